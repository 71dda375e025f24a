/*
 * Runs a login handshake with a helper app over broadcasts and an external activity. login first
 * answers from the cached app and login JSON when both exist; otherwise it registers
 * AuthResultReceiver for the auth action, broadcasts the login action, keeps the callback, and
 * starts the helper activity through a custom-scheme URI, or shows an install prompt when nothing
 * resolves it. When the auth broadcast arrives, the receiver parses user id and token, saves the
 * JSON, and handleAuthResult completes the login through UserSession.requestLogin, reporting to
 * the kept callback and clearing the session on failure.
 */
package com.garvevio.opensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.garvevio.opensdk.common.GarveVioCallback;
import com.garvevio.opensdk.common.model.ResponseThrowable;
import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkConstants;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.StringUtils2;
import com.garvevio.opensdk.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class GarveVioAuth {
    private static final String TAG = "GarveVioAuth";
    private final String loginAction;
    private final String authAction;
    /**
     * Matches only authAction, so the loginAction broadcasts this class sends are not delivered to
     * its own receiver.
     */
    private IntentFilter filter;
    private GarveVioCallback callback;
    private AuthResultReceiver receiver;
    private Context context;

    public GarveVioAuth(Context context) {
        authAction = SdkConstants.PACKAGE_PREFIX + ".sdk.AUTH";
        loginAction = SdkConstants.PACKAGE_PREFIX + ".sdk.LOGIN";
        this.context = context;
        filter = new IntentFilter();
        filter.addAction(authAction);
    }

    /**
     * Drops any earlier receiver first, so each instance has at most one AuthResultReceiver
     * registered; a failed registration is swallowed, and then no result will ever reach the
     * callback.
     */
    private void registerReceiver() {
        try {
            unregisterReceiver();
            receiver = new AuthResultReceiver();
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
    }

    private void unregisterReceiver() {
        try {
            if (receiver != null)
                context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {

        }
    }

    /**
     * On a cache hit the callback runs synchronously and is not stored; otherwise it runs later
     * from the receiver or from handleAuthResult. authSucceeded is reset here and set true only on
     * the success path of handleAuthResult.
     */
    public void login(GarveVioCallback callback, boolean forbidVisitor) {
        String appInfo = SdkStorage.getAppJson();
        String loginInfo = SdkStorage.getLoginJson();
        Logger.log("==缓存数据：" + (loginInfo != null) + ", appInfo: " + (appInfo != null));
        SdkContext.authSucceeded = false;
        // Both cached strings must be non-empty; if the app JSON lacks user_id or token, the
        // JSONException is printed and control falls through to the full handshake instead of
        // failing.
        if (StringUtils2.isNotEmpty(appInfo) && StringUtils2.isNotEmpty(loginInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(appInfo);
                String userId = jsonObject.getString("user_id");
                SdkContext.getAppInfo().setAdId( jsonObject.getString("token"));
                UserSession.setUserId(userId);
                callback.onSuccess(loginInfo);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The receiver is registered before the helper activity starts so a result broadcast sent
        // back quickly is not missed.
        registerReceiver();
        context.sendBroadcast(new Intent(loginAction));

        // Kept so the receiver and handleAuthResult, which run later, report to this caller; a
        // second login call replaces it.
        this.callback = callback;
        String param = "qoohelper://auth?package=" + context.getPackageName() + "&sdk_version=" + SdkConfig.VERSION_NAME+"&forbid_visitor="+forbidVisitor;
        Logger.log("授权url = " + param);
        Intent intent = new Intent();
        intent.setAction(SdkConstants.PACKAGE_PREFIX + ".action.VIEW");
        intent.setData(Uri.parse(param));
        // resolveActivity returns null when no installed activity handles this action and URI; the
        // prompt then uses the current activity, or the app context if none is set.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Notifier.showInstallPrompt(SdkContext.getActivity() == null ? SdkContext.getAppContext() : SdkContext.getActivity());
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Every outcome broadcasts loginAction; a success with empty data is reported as error 1001
     * and clears the stored session, the same as a failed request.
     */
    public void handleAuthResult(final String userId, final String token) {

        UserSession.requestLogin(context, userId, token, new GarveVioCallback() {
            @Override
            public void onError(String msg) {
                Logger.logError("错误：" + msg);
                context.sendBroadcast(new Intent(loginAction));
                callback.onError(msg);
                SdkStorage.clearSession(context);
            }

            @Override
            public void onSuccess(String data) {
                Logger.log("结果：" + data);
                SdkContext.authSucceeded = true;
                context.sendBroadcast(new Intent(loginAction));
                if (StringUtils2.isNotEmpty(data)) {
                    UserSession.setUserId(userId);
                    callback.onSuccess(data);
                    SdkContext.getAppInfo().setAdId(token);
                } else {
                    callback.onError(new ResponseThrowable(1001, "parse data error: " + data).toString());
                    SdkStorage.clearSession(context);
                }
            }
        });
    }

    /**
     * The result extra carries JSON with user_id and token; an empty result forwards the error
     * extra, and a parse failure reports error 1001. The raw JSON is saved before the server
     * login, so a later login can reuse it unless clearSession removes it.
     */
    class AuthResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("result");
            Logger.log(TAG, TextUtils.isEmpty(token) ? "empty result" : "result received");
            if (callback != null) {
                if (TextUtils.isEmpty(token)) {
                    callback.onError(intent.getStringExtra("error"));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(token);
                        String userId = jsonObject.getString("user_id");
                        String accessToken = jsonObject.getString("token");
                        Logger.log("user_id = " + userId);
                        SdkStorage.saveAppJson(GarveVioAuth.this.context, token);
                        handleAuthResult(userId, accessToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GarveVioAuth.this.context.sendBroadcast(new Intent(loginAction));
                        callback.onError(new ResponseThrowable(1001, e.getMessage()).toString());
                    }
                }
            }
            // Runs even when callback is null, so each registration handles at most one broadcast.
            unregisterReceiver();
        }
    }

}
