package com.garvevio.opensdk.util;

import android.util.Log;

/**
 * SDK 日志：统一经 android.util.Log 输出，默认 tag 为 "GarveVioOpenSDK"
 */
public final class Logger {
    private static final String TAG = "GarveVioOpenSDK";

    private Logger() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    /**
     * 调用方传入的 tag 多为混淆后的短名（"d"、"i"），统一挂在 SDK 的 tag 下便于过滤
     */
    private static String tagOf(String tag) {
        if (tag == null || tag.isEmpty() || TAG.equals(tag)) {
            return TAG;
        }
        return TAG + "." + tag;
    }
}
