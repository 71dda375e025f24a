// Stand-in for the Facebook Android SDK (com.facebook.login.LoginManager) in this
// project, not the real SDK: logging in starts the stand-in sign-in activity
// com.facebook.FacebookActivity for a result; the fragment's CallbackManager then
// hands that result to the callback registered here.
package com.facebook.login;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof LoginCallbackManager)) {
            throw new FacebookException("Unexpected CallbackManager; use CallbackManager.Factory.create()");
        }
        ((LoginCallbackManager) callbackManager).setCallback(callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    // The stand-in sign-in grants whatever is asked for; nothing reads the permissions back.
    @SuppressWarnings("deprecation")
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(fragment.getActivity(), FacebookActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
