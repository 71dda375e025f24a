package com.galrerix.tw.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方应用是否安装
 */
public class CheckApkExist {
    private static final String FACEBOOK_PKG = "com.facebook.katana";

    public static boolean checkFacebookExist(Context context) {
        return isInstalled(context, FACEBOOK_PKG);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
