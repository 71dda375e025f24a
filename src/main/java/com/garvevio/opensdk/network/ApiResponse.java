/*
 * Holds one HTTP exchange's status and body and turns them into a success flag or an error string.
 * The status code from setCode and the body's own JSON "code" field are tracked separately.
 * setBody records a ResponseThrowable when the body's code is not the success value or the body is
 * not JSON, and isSuccess needs both codes to match. getErrorString later fills in a message on
 * the lazily created throwable, taken from the status code, the body's "message" field or the
 * fallback message.
 */
package com.garvevio.opensdk.network;

import com.garvevio.opensdk.common.model.Code;
import com.garvevio.opensdk.common.model.ResponseThrowable;
import com.garvevio.opensdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    private String body;
    private int code;
    private ResponseThrowable throwable;

    /**
     * Used only when a non-transport error body cannot be parsed as JSON.
     */
    private String fallbackMessage;

    public String getBody() {
        return body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBody(String body) {
        this.body = body;

        // If the body's code is not the success value, the whole body goes into the throwable.
        // Unparseable text gets PARSE_ERROR, so a non-JSON body is already an error at this point.
        try {
            JSONObject jsonObject = new JSONObject(body);
            // code从body中获取
            if (Code.SUCCESS_CODE != jsonObject.optInt("code")) {
                throwable = new ResponseThrowable(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throwable = new ResponseThrowable(Code.PARSE_ERROR, "PARSE ERROR!");
        }
    }

    public String getErrorString() {
        if (code != Code.SUCCESS_CODE) {
            switch (code) {
                case Code.ERR_TIMEOUT:
                    getThrowable().message = "Timeout to connect to the server";
                    break;

                case Code.ERR_URL:
                    getThrowable().message = "Can not support the url format";
                    break;

                case Code.ERR_ENCODE:
                    getThrowable().message = "Can not support the encoding";
                    break;
                case Code.ERR_IO:
                    getThrowable().message = "Can not connect to the server";
                    break;

                default:
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        getThrowable().message = jsonObject.optString("message");
                        // Replaces the HTTP status with the code from the body, so getCode
                        // afterwards reports the server's error code.
                        code = jsonObject.optInt("code");

                        Logger.log("error = " + getThrowable().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getThrowable().message = fallbackMessage;
                        break;
                    }
                    break;
            }
            return getThrowable().toString();
        } else {
            return getThrowable().toString();
        }
    }

    public void setFallbackMessage(String fallbackMessage) {
        this.fallbackMessage = fallbackMessage;
    }

    public ResponseThrowable getThrowable() {
        // Created from the current code only when setBody did not set one. Later calls return the
        // same instance, so the message writes in getErrorString stick.
        if (throwable == null) {
            throwable = new ResponseThrowable(code);
        }
        return throwable;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        // Both checks must pass: a success status with a body whose "code" differs gives false,
        // and so does a missing or non-numeric "code", which getInt rejects.
        if (code == Code.SUCCESS_CODE && body != null) {
            try {
                return new JSONObject(body).getInt("code") == Code.SUCCESS_CODE;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
