/*
 * Callback for a payment flow that ends in completion, an error string, or cancellation.
 */
package com.garvevio.opensdk.common;

public interface PaymentCallback {

  void onComplete(String result);

  void onError(String error);

  void onCancel();

}
