/*
 * Concrete request for the SDK's server. execute2 moves send onto ThreadPools2's pool, and once
 * BaseRequest finishes retrying, parseResponse checks the result on ThreadPools2's executor. A
 * success response must carry a "data" section and a "signature" that StringUtils2.verifySign
 * accepts before the callback's onSuccess runs. Every other outcome becomes one onError call with
 * a ResponseThrowable string.
 */
package com.garvevio.opensdk.network;

import com.garvevio.opensdk.ThreadPools2;
import com.garvevio.opensdk.common.GarveVioCallback;
import com.garvevio.opensdk.common.model.ResponseThrowable;
import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class GarveVioRequest extends BaseRequest {

    private ApiRequest request;
    /**
     * Static, so setBaseUrl changes it for every instance.
     */
    public static String baseUrl = "https://api.gamestore.example";

    public GarveVioRequest(ApiRequest request) {
        this.request = request;
    }

    public static void setBaseUrl(String baseUrl) {
        GarveVioRequest.baseUrl = baseUrl;

        Logger.log("the url is: " + GarveVioRequest.baseUrl);
    }

    @Override
    protected Object parseResponse(final ApiResponse response, final GarveVioCallback callback) {
        // Returns at once; the callback runs later on another thread.
        ThreadPools2.getExecutor().execute(() -> {
            String errorString = null;
            String body = response.getBody();

            if (response.isSuccess()) {
                if (StringUtils2.isNotEmpty(SdkContext.getContext())) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);

                        // The signed text is taken from the raw body, not the parsed object, so
                        // verifySign sees the exact characters the server sent. For
                        // {"code":..,"data":{"id":1},"signature":"s"}, start + 7 skips the 7
                        // characters of "data": and end stops before ,"signature", leaving
                        // {"id":1}. This needs "signature" to follow "data" directly with no space
                        // after the comma; otherwise 1001 is reported.
                        int start = body.indexOf("\"data\":");
                        int end = body.indexOf(",\"signature\"");

                        if (start > 0 && end > 0 && start < end) {
                            String data = body.substring(start + 7, end);
                            Logger.log("data = " + data);

                            String sign = jsonObject.optString("signature");

                            if (StringUtils2.isNotEmpty(data) && StringUtils2.verifySign(data, sign)) {
                                // verify success.
                                callback.onSuccess(jsonObject.toString());
                            } else {
                                // verify failure.
                                errorString = new ResponseThrowable(1008, "check sign error").toString();
                            }
                        } else {
                            errorString = new ResponseThrowable(1001, "parse data error!").toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorString = new ResponseThrowable(1001, "parse data error").toString();
                    }
                } else {
                    errorString = new ResponseThrowable(1007, "cannot find public key").toString();
                }
            } else {
                // Not a success, so the message comes from ApiResponse, which may also update its
                // code.
                errorString = response.getErrorString();
            }

            // Null after a verified success, so onError runs only when a branch set an error.
            if (StringUtils2.isNotEmpty(errorString)) {
                callback.onError(errorString);
            }
        });
        return response;
    }

    @Override
    public void execute2(GarveVioCallback garveVioCallback) {
        ThreadPools2.getPool().execute(() -> {
            send(request, garveVioCallback);
        });
    }
}
