/*
 * Requests runtime permissions through a lazily created shared instance. Below Android 6.0,
 * requestPermissions returns true at once. Otherwise it filters the array with CheckPermission and
 * asks the system only for the permissions not yet granted. A false return means a system dialog
 * was started, and the outcome arrives later in the activity's permission result callback under
 * the given request code.
 */
package com.galrerix.tw.sdk.permission.request;

import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * 请求权限类
 */
public class RequestPermissions implements IRequestPermissions {

    private static RequestPermissions requestPermissions;       // request实例
    /**
     * 获取request实例
     * @return      request实例
     */
    public static RequestPermissions getInstance(){
        if (requestPermissions == null)
            requestPermissions = new RequestPermissions();
        return requestPermissions;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissionName, int permissionCode) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Android6.0以下，不用动态获取申请
            return true;
        }
        return requestNeedPermission(activity,permissionName,permissionCode);
    }

    // 请求全部权限（未使用）
    private boolean requestAllPermission(Activity activity, String[] permissionName, int permissionCode) {
        if(CheckPermission.checkPermissionAllGranted(activity,permissionName)){     // 检查是否全部拥有权限
            return true;
        }else {
            ActivityCompat.requestPermissions(activity,permissionName,permissionCode);  // 申请全部权限
            return false;
        }
    }

    // 请求需要的权限
    private boolean requestNeedPermission(Activity activity, String[] permissionName, int permissionCode) {
        // Only denied permissions are sent, so the dialog never lists ones already held. For
        // example, with CAMERA granted and LOCATION denied, only LOCATION is requested.
        List<String> permissionList = CheckPermission.checkPermissionDenied(activity,permissionName);
        if(permissionList.size() == 0){         // 没有要申请的权限
            return true;
        }else{          // 转为数组然后交给系统申请
            ActivityCompat.requestPermissions(activity,permissionList.toArray(new String[permissionList.size()]),permissionCode);
            return false;
        }
    }
}
