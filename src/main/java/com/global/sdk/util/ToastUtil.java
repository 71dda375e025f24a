package com.global.sdk.util;

import android.content.Context;

import com.gm88.gmutils.ToastHelper;

/**
 * Toast，可在任意线程调用
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        ToastHelper.toast(context, msg);
    }
}
