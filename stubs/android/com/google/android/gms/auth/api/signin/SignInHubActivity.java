// Stand-in for Google Play services' sign-in screen (SignInHubActivity) in this
// project, not the real SDK: with no Google server it signs in at once with a stable
// per-install Google account id (kept in SharedPreferences), makes an id token for
// the requested client id (an unsigned JWT: iss, aud, sub, iat, exp), returns them
// as RESULT_OK extras and finishes.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public class SignInHubActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "com.google.android.gms.auth.client_id";
    static final String EXTRA_ID = "com.google.android.gms.auth.id";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.id_token";
    static final String EXTRA_STATUS = "com.google.android.gms.auth.status";
    static final int STATUS_CANCELED = 12501;

    private static final String PREFS = "com.google.android.gms.signin.stand_in_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            long random = Math.floorMod(new SecureRandom().nextLong(), 100000000000000000L);
            id = String.format("1%020d", random);
            prefs.edit().putString("id", id).apply();
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_STATUS, 0);
        result.putExtra(EXTRA_ID, id);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        if (clientId != null && !clientId.isEmpty()) {
            result.putExtra(EXTRA_ID_TOKEN, idToken(id, clientId));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String idToken(String id, String clientId) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", clientId)
                    .put("azp", clientId)
                    .put("sub", id)
                    .put("iat", now)
                    .put("exp", now + 3600);
            return encode(header) + "." + encode(claims) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(JSONObject json) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
