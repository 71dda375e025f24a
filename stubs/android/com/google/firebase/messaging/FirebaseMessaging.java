// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging) in
// this project, not the real SDK: no Firebase server is reached and no message arrives. The
// registration token is made here, once per install (random, kept in the app's
// SharedPreferences "firebase-messaging-stand-in"), and each getToken() is logged with
// android.util.Log (tag "FirebaseMessaging"). Like the real SDK it needs no Context from the
// caller: it takes the app's from the running process.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "firebase-messaging-stand-in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        String t = token();
        Log.i(TAG, "getToken {token=" + t + "}");
        return Task.forResult(t);
    }

    private synchronized String token() {
        if (token != null) {
            return token;
        }
        Context context = application();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token = prefs == null ? null : prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // The shape of an FCM token: <installation id>:APA91b<registration>.
            token = random(16) + ":APA91b" + random(96);
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The app of this process (the real SDK gets it from its own start-up provider). */
    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "no application context; the token is kept for this process only: " + e);
            return null;
        }
    }
}
