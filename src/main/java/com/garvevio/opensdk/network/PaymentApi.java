/*
 * Single, eagerly created entry point for the payment and account calls. Each method asks the
 * shared PaymentRequests for a ready ApiRequest, wraps it in a new GarveVioRequest, and passes the
 * caller's callback to execute2. No state is kept between calls apart from that PaymentRequests
 * instance.
 */
package com.garvevio.opensdk.network;

import com.garvevio.opensdk.common.GarveVioCallback;

public class PaymentApi {
  private static PaymentApi instance = new PaymentApi();
  private PaymentRequests requests = new PaymentRequests();

  private PaymentApi() {
  }

  public static PaymentApi getInstance() {
    return instance;
  }

  public void queryProducts(GarveVioCallback callback) {
    GarveVioRequest request = new GarveVioRequest(requests.getProducts());
    request.execute2(callback);
  }

  /**
   * user_id_changed reaches the request as its decimal text, so 1 is sent as "1".
   */
  public void queryAuth(String play_user_id, int user_id_changed, GarveVioCallback callback) {
    GarveVioRequest request = new GarveVioRequest(requests.getAuth(play_user_id, user_id_changed));
    request.execute2(callback);
  }

  public void queryPurchase(String purchase_tag, GarveVioCallback callback) {
    GarveVioRequest request = new GarveVioRequest(requests.getPurchase(purchase_tag));
    request.execute2(callback);
  }

  /**
   * Both values go into the request path and form fields unchanged, as built by
   * PaymentRequests.loginUser.
   */
  public void loginUser(String user_id, String userLoginToken, GarveVioCallback callback) {
    GarveVioRequest request = new GarveVioRequest(requests.loginUser(user_id, userLoginToken));
    request.execute2(callback);
  }

  public void sync(GarveVioCallback callback) {
    GarveVioRequest request = new GarveVioRequest(requests.sync());
    request.execute2(callback);
  }

  /**
   * tx_code becomes both a path segment and the purchase_id field of the consume request.
   */
  public void consumePurchase(String tx_code, String token, GarveVioCallback callback) {
    GarveVioRequest request = new GarveVioRequest(requests.consumePurchase(tx_code, token));
    request.execute2(callback);
  }

  public void queryPurchases(String pageSize, String pageNumber, GarveVioCallback callback) {
    GarveVioRequest request = new GarveVioRequest(requests.getPurchases(pageSize, pageNumber));
    request.execute2(callback);
  }
}
