// Stand-in for Google Play services sign-in (GoogleSignInClient) in this project,
// not the real SDK: its sign-in intent opens the stand-in SignInHubActivity and
// carries the client id an id token was requested for.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_CLIENT_ID, options.serverClientId);
        return intent;
    }
}
