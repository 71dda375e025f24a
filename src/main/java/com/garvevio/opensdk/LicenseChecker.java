/*
 * Reports the license state to a caller's callback. When the current user has both a user ID and a
 * token, and SdkContext.hadCheckToken is false, the token is first checked with the server through
 * UserSession. A successful server check still ends with the locally stored license flag deciding
 * between success and error. A server error is passed to the caller unchanged.
 */
package com.garvevio.opensdk;

import android.content.Context;
import android.text.TextUtils;

import com.garvevio.opensdk.common.GarveVioCallback;
import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.UserSession;

/**
 * 授权校验：有用户信息且尚未校验token时先向服务器校验，再回调本地结果
 */

public class LicenseChecker {
    private Context context;
    private GarveVioCallback callback;

    public LicenseChecker(Context context) {
        this.context = context;
    }

    /**
     * Maps SdkContext.licenseValid to a fixed reply: code 200 success when true, code 10003 failed
     * otherwise. It always answers the callback most recently stored by checkLicense.
     */
    private void notifyLocalResult() {
        if (SdkContext.licenseValid)
            callback.onSuccess("{\"code\":200,\"message\":\"success\"}");
        else
            callback.onError("{\"code\":10003,\"message\":\"failed\"}");
    }

    /**
     * synchronized only guards storing the callback field. If a second call arrives before the
     * server replies, it replaces the callback, so the first reply goes to the newer caller.
     */
    public synchronized void checkLicense(GarveVioCallback callback) {
        if (callback == null) throw new RuntimeException("callback(LicenseCheckerCallback) must be not null");
        this.callback = callback;

        AppInfo user = SdkContext.getCurrentUser();
        String userID = user.getUserId();
        String token = user.getAdId();
        Logger.log("userId = " + userID + ", token = " + (TextUtils.isEmpty(token) ? "" : "***") + ", hadCheckToken：" + SdkContext.hadCheckToken);
        // Any missing ID or token, or a token already checked, skips the network and answers from
        // the local flag at once.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(token) || SdkContext.hadCheckToken) {
            notifyLocalResult();
        } else {
            UserSession.checkToken(context, userID, token, new GarveVioCallback() {
                @Override
                public void onError(String error) {
                    LicenseChecker.this.callback.onError(error);
                }

                @Override
                public void onSuccess(String success) {
                    notifyLocalResult();
                }
            });
        }
    }
}
