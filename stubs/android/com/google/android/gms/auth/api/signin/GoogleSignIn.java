// Stand-in for Google Play services sign-in (GoogleSignIn) in this project, not the
// real SDK: makes clients whose sign-in intent opens the stand-in SignInHubActivity,
// and reads that activity's result back into a Task.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID);
        if (id == null) {
            int status = data == null ? SignInHubActivity.STATUS_CANCELED
                    : data.getIntExtra(SignInHubActivity.EXTRA_STATUS, SignInHubActivity.STATUS_CANCELED);
            return Task.forException(new ApiException(status));
        }
        return Task.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN)));
    }
}
