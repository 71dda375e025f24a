/*
 * Exception that carries a numeric code and a message. It can be built directly or parsed from a
 * JSON body with code and message keys, and toString turns it back into that JSON shape.
 */
package com.garvevio.opensdk.common.model;

import com.garvevio.opensdk.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseThrowable extends  Exception{
  public int code;
  public String message;

  public ResponseThrowable(int code) {
    this.code = code;
  }

  public ResponseThrowable(int code, String message) {
    this.code = code;
    this.message = message;
  }

  /**
   * If the body is not valid JSON, the error is printed and code stays 0 while message stays null.
   * A missing key gives 0 or an empty string.
   */
  public ResponseThrowable(String body) {
    try {
      JSONObject json = new JSONObject(body);
      this.code = json.optInt("code");
      this.message = json.optString("message");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    // When StringUtils2.isEmpty reports the message empty, it is replaced with UNKNOW ERROR and
    // stored in the field, so later getMessage calls also return that text.
    message = StringUtils2.isEmpty(message) ? "UNKNOW ERROR" : message;
    String data = "{\"code\":0;\"message\":\"UNKNOW\"}";
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("code", code);
      jsonObject.put("message", message);
      data = jsonObject.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return data;
  }
}
