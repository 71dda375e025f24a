/*
 * Callback pair that receives either a result string or an error string.
 */
package com.garvevio.opensdk.common;

public interface GarveVioCallback {
  void onSuccess(String result);

  void onError(String error);
}
