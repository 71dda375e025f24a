/*
 * Builds each payment and account ApiRequest by appending a path to GarveVioRequest.baseUrl and
 * choosing the verb and params. Every builder calls setUrl, then setMethod, then setParams. As a
 * result, GET params end up in the query string and POST params are sent later as a form body, and
 * setUrl also attaches the device headers. Path pieces such as user ids and purchase tags are
 * concatenated as given, without URL encoding.
 */
package com.garvevio.opensdk.network;

import com.garvevio.opensdk.network.ApiRequest.Builder;
import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequests {

  private String buildUrl(String endpoint) {
    return GarveVioRequest.baseUrl + endpoint;
  }

  public ApiRequest getProducts() {
    final String url = buildUrl("/payment/products");
    Logger.log("url = " + url);
    Map<String, Object> params = new HashMap<>();
    // The account token is read when getProducts runs, so the request carries whichever token is
    // current at build time.
    params.put("token", SdkContext.getAccount().getToken());
    ApiRequest apiRequest = new Builder()
        .setUrl(url)
        .setMethod(BaseRequest.HttpMethod.GET)
        .setParams(params)
        .build();

    return apiRequest;
  }

  public ApiRequest getAuth(String play_user_id, int user_id_changed) {
    final String url = buildUrl("/payment/auth");
    Logger.log("url = " + url);
    Map<String, Object> params = new HashMap<>();
    params.put("play_id", SdkContext.getAccount().getPlayId());
    params.put("play_user_id", play_user_id);
    // Appending an empty string turns the int into text, so 0 becomes "0".
    params.put("user_id_changed", user_id_changed + "");

    ApiRequest apiRequest = new Builder()
        .setUrl(url)
        .setMethod(BaseRequest.HttpMethod.POST)
        .setParams(params)
        .build();

    return apiRequest;
  }

  public ApiRequest loginUser(String user_id, String userLoginToken) {
    // For example, user_id 42 yields baseUrl/users/42, and the same id is also sent as a form
    // field.
    final String url = buildUrl("/users" + "/" + user_id);
    Logger.log("url = " + url);
    Map<String, Object> params = new HashMap<>();
    params.put("user_id", user_id);
    params.put("userLoginToken", userLoginToken);

    ApiRequest apiRequest = new Builder()
        .setUrl(url)
        .setMethod(BaseRequest.HttpMethod.POST)
        .setParams(params)
        .build();

    return apiRequest;
  }

  public ApiRequest sync() {
    final String url = buildUrl("/sync");
    Logger.log("url = " + url);
    Map<String, Object> params = new HashMap<>();
    // All three values come from the same sources that setUrl reads for the X-GarveVio-Params,
    // X-Device-UUID and x-play-id headers, each read at call time.
    params.put("garvevio_params", SdkContext.getDeviceInfo().getGarveVioParams());
    params.put("uuid", SdkContext.getDeviceInfo().getDeviceUuid());
    params.put("play_id", SdkContext.getDeviceInfo().getPlayId());

    ApiRequest apiRequest = new Builder()
        .setUrl(url)
        .setMethod(BaseRequest.HttpMethod.POST)
        .setParams(params)
        .build();

    return apiRequest;
  }


  public ApiRequest getPurchase(String purchase_tag) {
    final String url = buildUrl("/payment/purchases" + "/" + purchase_tag);
    Logger.log("url = " + url);
    // The map is empty, so setParams adds no query string and the URL stays
    // baseUrl/payment/purchases/ followed by the tag.
    Map<String, Object> params = new HashMap<>();

    ApiRequest apiRequest = new Builder()
        .setUrl(url)
        .setMethod(BaseRequest.HttpMethod.GET)
        .setParams(params)
        .build();

    return apiRequest;
  }

  /**
   * 消耗
   */
  public ApiRequest consumePurchase(String tx_code, String token) {
    // For example, tx_code T1 gives /payment/purchases/T1/consume.
    String endpoint = "/payment/purchases" + "/" + tx_code + "/consume";
    final String url = buildUrl(endpoint);

    Map<String, Object> params = new HashMap<>();
    params.put("purchase_id", tx_code);
    params.put("token", token);

    ApiRequest apiRequest = new Builder()
        .setUrl(url)
        .setMethod(BaseRequest.HttpMethod.POST)
        .setParams(params)
        .build();
    return apiRequest;
  }

  public ApiRequest getPurchases(String pageSize, String pageNumber) {
    final String url = buildUrl("/payment/purchases");
    Logger.log("url = " + url);
    Map<String, Object> params = new HashMap<>();
    params.put("filter", pageSize);
    params.put("productIds", pageNumber);

    ApiRequest apiRequest = new Builder()
        .setUrl(url)
        .setMethod(BaseRequest.HttpMethod.GET)
        .setParams(params)
        .build();

    return apiRequest;
  }
}
