// Stand-in for the LINE SDK (com.linecorp.linesdk.auth.LineLoginApi) in this project,
// not the real SDK: the login intent opens the stand-in LineAuthenticationActivity,
// and its result intent is read back into a LineLoginResult.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public final class LineLoginApi {

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        Intent intent = new Intent(context, LineAuthenticationActivity.class);
        intent.putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
        intent.putStringArrayListExtra(LineAuthenticationActivity.EXTRA_SCOPES, scopes);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "Login result intent is null");
        }
        String code = intent.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE);
        if (!LineApiResponseCode.SUCCESS.name().equals(code)) {
            LineApiResponseCode responseCode = LineApiResponseCode.CANCEL.name().equals(code)
                    ? LineApiResponseCode.CANCEL : LineApiResponseCode.INTERNAL_ERROR;
            return LineLoginResult.error(responseCode,
                    intent.getStringExtra(LineAuthenticationActivity.EXTRA_ERROR));
        }
        String userId = intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID);
        LineProfile profile = userId == null ? null
                : new LineProfile(userId, intent.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME));
        LineCredential credential = new LineCredential(
                new LineAccessToken(intent.getStringExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN)));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, credential, profile, new LineApiError(""));
    }
}
