package com.garvevio.opensdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.garvevio.opensdk.AppInfo;
import com.garvevio.opensdk.SdkStorage;
import com.garvevio.opensdk.common.GarveVioCallback;
import com.garvevio.opensdk.common.model.Code;
import com.garvevio.opensdk.common.model.ResponseThrowable;
import com.garvevio.opensdk.network.PaymentApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与 AppMart 服务器的会话：登录（换取支付用的 access token）、token / 授权校验、订单校验。
 * 回调都在主线程（见 GarveVioRequest）。
 */
public final class UserSession {
    private static final String TAG = "UserSession";
    /**
     * 订单已支付（未消耗）
     */
    private static final String PURCHASE_PAID = "paid";
    /**
     * 上一次向服务器校验过的登录 token，用于判断是否换了用户
     */
    private static volatile String lastCheckedToken;

    private UserSession() {
    }

    public static void setUserId(String userId) {
        SdkContext.getAppInfo().setUserId(userId);
        Context context = SdkContext.getAppContext();
        if (context != null && userId != null) {
            SdkStorage.saveUserId(context, userId);
        }
    }

    /**
     * 用 AppMart 授权得到的 userId / token 登录（POST /users/{user_id}），成功后保存支付用的 access token 和登录结果
     */
    public static void requestLogin(final Context context, final String userId, final String token, final GarveVioCallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            callback.onError(new ResponseThrowable(Code.NOT_LOGIN, "user_id or token is empty").toString());
            return;
        }
        PaymentApi.getInstance().loginUser(userId, token, new GarveVioCallback() {
            @Override
            public void onSuccess(String result) {
                String accessToken = readAccessToken(result, userId);
                if (TextUtils.isEmpty(accessToken)) {
                    callback.onError(new ResponseThrowable(Code.PARSE_ERROR, "login data error").toString());
                    return;
                }
                SdkContext.getAppInfo().setAccessToken(accessToken);
                SdkStorage.saveLoginJson(context, result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 用当前用户的 userId 和 AppMart 登录 token 重新登录，换取新的 access token
     */
    public static void refreshLogin(final GarveVioCallback callback) {
        AppInfo user = SdkContext.getAppInfo();
        String userId = user.getUserId();
        String token = user.getAdId();
        Logger.log(TAG, "refreshLogin userId = " + userId);
        Context context = SdkContext.getAppContext();
        requestLogin(context, userId, token, callback);
    }

    /**
     * 向服务器校验登录 token 与授权（POST /payment/auth）。授权是否有效只由服务器签名的结果决定：
     * data.play_user_id 为当前用户且 data.licensed 为 true 时才置 {@link SdkContext#licenseValid}，否则为 false。
     */
    public static void checkToken(Context context, final String userId, final String token, final GarveVioCallback callback) {
        int userChanged = isUserChanged(token) ? 1 : 0;
        PaymentApi.getInstance().queryAuth(userId, userChanged, new GarveVioCallback() {
            @Override
            public void onSuccess(String result) {
                boolean licensed = false;
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    licensed = TextUtils.equals(userId, data.optString("play_user_id"))
                            && data.optBoolean("licensed", false);
                } catch (JSONException e) {
                    Logger.error(TAG, "checkToken: " + e.getMessage());
                }
                SdkContext.licenseValid = licensed;
                SdkContext.hadCheckToken = true;
                lastCheckedToken = token;
                saveAndroidId();
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                SdkContext.licenseValid = false;
                callback.onError(error);
            }
        });
    }

    /**
     * 查询订单（GET /payment/purchases/{purchase_id}）：只有该订单已支付（status=paid）且带有消耗用的 token 时才算成功
     */
    public static void verifyPurchase(final GarveVioCallback callback, final String purchaseId) {
        if (TextUtils.isEmpty(purchaseId)) {
            callback.onError(new ResponseThrowable(Code.NOT_PURCHASED, "purchase id is empty").toString());
            return;
        }
        PaymentApi.getInstance().queryPurchase(purchaseId, new GarveVioCallback() {
            @Override
            public void onSuccess(String result) {
                String status = null;
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    status = data.optString("status");
                    if (TextUtils.equals(purchaseId, data.optString("purchase_id"))
                            && PURCHASE_PAID.equals(status)
                            && !TextUtils.isEmpty(data.optString("token"))) {
                        callback.onSuccess(result);
                        return;
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "verifyPurchase: " + e.getMessage());
                }
                callback.onError(new ResponseThrowable(Code.NOT_PURCHASED,
                        "purchase " + purchaseId + " is not completed" + (TextUtils.isEmpty(status) ? "" : " (" + status + ")")).toString());
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    private static String readAccessToken(String result, String userId) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            if (!TextUtils.equals(userId, data.optString("user_id"))) {
                Logger.error(TAG, "login answer is for another user");
                return null;
            }
            return data.optString("access_token", null);
        } catch (JSONException e) {
            Logger.error(TAG, "login: " + e.getMessage());
            return null;
        }
    }

    private static boolean isUserChanged(String token) {
        try {
            return SdkUtils.isUserChanged(lastCheckedToken, token);
        } catch (RuntimeException e) {
            // 取不到 android id 等情况，按换了用户处理
            return true;
        }
    }

    private static void saveAndroidId() {
        String androidId = SdkContext.getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            SdkStorage.saveAndroidId(SdkUtils.md5(androidId));
        }
    }
}
