// Stand-in for the Facebook Android SDK (com.facebook.appevents.AppEventsLogger) in
// this project, not the real SDK: instead of sending app events to Facebook it logs
// each one with android.util.Log (tag "AppEventsLogger", message "<event> {<params>}").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> sorted = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sorted.put(key, parameters.get(key));
            }
        }
        Log.i(TAG, eventName + " " + sorted);
    }
}
