package com.galrerix.tw.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrerix.tw.sdk.GMSDK;

/**
 * SDK 的 SharedPreferences
 */
public class SharedPreferencesUtil {
    private static final String NAME = "gm_sdk";

    private static SharedPreferences sp() {
        return GMSDK.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
