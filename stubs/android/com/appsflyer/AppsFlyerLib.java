// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib) in this project, not
// the real SDK: events are logged with android.util.Log (tag "AppsFlyerLib", message
// "<event> {<values>}") instead of being sent, and the AppsFlyer id is a stable
// per-install id kept in SharedPreferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS = "appsflyer-stand-in";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private Context appContext;
    private String uid;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        remember(context);
        Map<String, Object> sorted = new TreeMap<>();
        if (eventValues != null) {
            sorted.putAll(eventValues);
        }
        Log.i(TAG, eventName + " " + sorted);
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "setCustomerUserId {customerUserId=" + customerUserId + "}");
    }

    public synchronized String getAppsFlyerUID(Context context) {
        remember(context);
        if (uid != null) {
            return uid;
        }
        SharedPreferences prefs = appContext == null ? null
                : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        uid = prefs == null ? null : prefs.getString("uid", null);
        if (uid == null) {
            long random = Math.floorMod(new SecureRandom().nextLong(), 10000000000000000L);
            uid = System.currentTimeMillis() + "-" + random;
            if (prefs != null) {
                prefs.edit().putString("uid", uid).apply();
            } else {
                Log.w(TAG, "No context yet: AppsFlyer id " + uid + " is kept for this process only");
            }
        }
        return uid;
    }

    private synchronized void remember(Context context) {
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }
}
