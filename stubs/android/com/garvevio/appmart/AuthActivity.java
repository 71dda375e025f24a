// Stand-in of the AppMart store app (package com.garvevio.appmart) in this project, not the
// real app: the host installs it in the package manager as a phone would have it installed.
// It answers the payment SDK's sign-in (GarveVioAuth: action com.garvevio.appmart.action.VIEW,
// data qoohelper://auth?package=...): off the main thread it signs in on the garvevio server
// replacement (POST <GMConfig.xml garvevio url>/appmart/login, see sdkserver.GarveVioActions)
// with a stable AppMart account of this install (name and password made on first use, kept in
// SharedPreferences), broadcasts com.garvevio.appmart.sdk.AUTH to the asking package with extra
// "result" {"user_id":...,"token":...} (the AppMart login token) or extra "error"
// {"code":...,"message":...}, and finishes.
package com.garvevio.appmart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.garvevio.opensdk.util.SdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class AuthActivity extends Activity {

    static final String ACTION_AUTH = "com.garvevio.appmart.sdk.AUTH";

    private static final String PREFS = "com.garvevio.appmart.stand_in_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null || !"qoohelper".equals(data.getScheme()) || !"auth".equals(data.getHost())) {
            finish();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String account = prefs.getString("account", null);
        String password = prefs.getString("password", null);
        if (account == null || password == null) {
            account = "am" + randomHex(8);
            password = randomHex(16);
            prefs.edit().putString("account", account).putString("password", password).apply();
        }
        final String name = account;
        final String secret = password;
        final String caller = data.getQueryParameter("package");
        new Thread(() -> {
            Intent result = signIn(name, secret).setPackage(caller);
            runOnUiThread(() -> {
                sendBroadcast(result);
                finish();
            });
        }, "appmart-sign-in").start();
    }

    /** The AUTH broadcast with the answer of POST /appmart/login. */
    private static Intent signIn(String account, String password) {
        Intent intent = new Intent(ACTION_AUTH);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SdkConstants.getBaseUrl() + "/appmart/login").openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String form = "account=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            try (InputStream in = c.getInputStream()) {
                answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (answer.optInt("code") != 200) {
                return intent.putExtra("error", new JSONObject().put("code", answer.optInt("code"))
                        .put("message", answer.optString("message")).toString());
            }
            JSONObject user = answer.getJSONObject("data");
            return intent.putExtra("result", new JSONObject().put("user_id", user.getString("user_id"))
                    .put("token", user.getString("token")).toString());
        } catch (IOException | JSONException e) {
            return intent.putExtra("error", "{\"code\":1002,\"message\":" + JSONObject.quote("AppMart sign-in failed: " + e) + "}");
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }
}
