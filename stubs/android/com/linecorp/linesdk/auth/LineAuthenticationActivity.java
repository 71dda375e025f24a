// Stand-in for the LINE SDK's login screen (LineAuthenticationActivity) in this
// project, not the real SDK: with no LINE server it signs in at once with a stable
// per-install LINE user id and display name and a fresh access token (kept in
// SharedPreferences), returns them as RESULT_OK extras and finishes. The profile is
// only returned when the "profile" scope was asked for; a missing channel id fails
// with INTERNAL_ERROR.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;

public class LineAuthenticationActivity extends Activity {

    static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.channel_id";
    static final String EXTRA_SCOPES = "com.linecorp.linesdk.scopes";
    static final String EXTRA_RESPONSE_CODE = "com.linecorp.linesdk.response_code";
    static final String EXTRA_ERROR = "com.linecorp.linesdk.error";
    static final String EXTRA_USER_ID = "com.linecorp.linesdk.user_id";
    static final String EXTRA_DISPLAY_NAME = "com.linecorp.linesdk.display_name";
    static final String EXTRA_ACCESS_TOKEN = "com.linecorp.linesdk.access_token";

    private static final String PREFS = "com.linecorp.linesdk.stand_in_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        if (channelId == null || channelId.isEmpty()) {
            result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.INTERNAL_ERROR.name());
            result.putExtra(EXTRA_ERROR, "No LINE channel id given");
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        SecureRandom random = new SecureRandom();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            StringBuilder id = new StringBuilder("U");
            for (int i = 0; i < 32; i++) {
                id.append(Character.forDigit(random.nextInt(16), 16));
            }
            userId = id.toString();
        }
        String displayName = "LINE user " + userId.substring(1, 7);
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        prefs.edit()
                .putString("user_id", userId)
                .putString("channel_id", channelId)
                .putString("access_token", token)
                .apply();

        result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
        result.putExtra(EXTRA_ACCESS_TOKEN, token);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes != null && scopes.contains(Scope.PROFILE.getCode())) {
            result.putExtra(EXTRA_USER_ID, userId);
            result.putExtra(EXTRA_DISPLAY_NAME, displayName);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
