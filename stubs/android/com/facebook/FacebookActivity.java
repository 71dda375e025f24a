// Stand-in for the Facebook Android SDK's sign-in screen (com.facebook.FacebookActivity)
// in this project, not the real SDK: with no Facebook server it signs in at once
// with a stable per-install Facebook user id and a fresh access token (both kept
// in SharedPreferences), returns them as RESULT_OK extras and finishes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Base64;

public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_APPLICATION_ID = "com.facebook.application_id";
    public static final String EXTRA_EXPIRES = "com.facebook.expires";

    private static final String PREFS = "com.facebook.stand_in_account";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecureRandom random = new SecureRandom();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + Math.floorMod(random.nextLong(), 900000000000000L));
        }
        byte[] bytes = new byte[30];
        random.nextBytes(bytes);
        String token = "EAA" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        long expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        prefs.edit()
                .putString("user_id", userId)
                .putString("access_token", token)
                .putLong("expires", expires)
                .apply();

        Intent result = new Intent();
        result.putExtra(EXTRA_USER_ID, userId);
        result.putExtra(EXTRA_ACCESS_TOKEN, token);
        result.putExtra(EXTRA_APPLICATION_ID, applicationIdFor(getPackageName()));
        result.putExtra(EXTRA_EXPIRES, expires);
        setResult(RESULT_OK, result);
        finish();
    }

    // A stable numeric app id derived from the package name.
    private static String applicationIdFor(String packageName) {
        long hash = 1125899906842597L;
        for (int i = 0; i < packageName.length(); i++) {
            hash = 31 * hash + packageName.charAt(i);
        }
        return String.valueOf(100000000000000L + Math.floorMod(hash, 900000000000000L));
    }
}
