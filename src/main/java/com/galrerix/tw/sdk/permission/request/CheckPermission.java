/*
 * Checks the runtime grant state of each named permission with ContextCompat.checkSelfPermission.
 * One method answers whether all are granted, and the other lists those that are not.
 */
package com.galrerix.tw.sdk.permission.request;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查
 */
public class CheckPermission {
    /**
     * 检查权限是否全部授予
     * @param context           上下文
     * @param permissions       权限数组
     * @return                  授权了返回true,反之false
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // Stops at the first missing grant. An empty array never enters the loop and counts as all
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {   // 判断是否授予了权限
                return false;
            }
        }
        return true;
    }

    // 检查失败的权限
    public static List<String> checkPermissionDenied(Context context, String[] permissions) {
        // The result keeps the input order and any duplicates, and is empty when everything is
        // granted.
        List<String> list = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)     // 权限被拒绝
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);       // 添加到集合中
            }
        }
        return list;
    }
}
