// Stand-in for the Facebook Android SDK (com.facebook.CallbackManager) in this
// project, not the real SDK: Factory.create() gives a manager that turns the result
// of the stand-in sign-in activity into a call on the registered login callback.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginCallbackManager;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LoginCallbackManager();
        }
    }
}
