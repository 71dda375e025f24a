// Stand-in for the Facebook Android SDK's callback manager in this project, not the
// real SDK: for the login request code it reads the account returned by the stand-in
// com.facebook.FacebookActivity, makes it the current AccessToken and calls the
// callback registered through LoginManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Date;

public class LoginCallbackManager implements CallbackManager {

    private FacebookCallback<LoginResult> callback;

    void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            AccessToken accessToken = new AccessToken(token,
                    data.getStringExtra(FacebookActivity.EXTRA_APPLICATION_ID),
                    data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                    new Date(data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, 0L)));
            AccessToken.setCurrentAccessToken(accessToken);
            if (callback != null) {
                callback.onSuccess(new LoginResult(accessToken));
            }
        } else if (callback != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook sign-in returned no account (result "
                        + resultCode + ")"));
            }
        }
        return true;
    }
}
