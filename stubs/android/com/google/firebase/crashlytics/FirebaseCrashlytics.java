// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics)
// in this project, not the real SDK: instead of attaching keys to crash reports it
// logs each call with android.util.Log (tag "FirebaseCrashlytics",
// message "<call> {<key>=<value>}").
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey {" + key + "=" + value + "}");
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "setUserId {userId=" + identifier + "}");
    }
}
