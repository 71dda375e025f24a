package com.galrerix.tw.sdk.permission.request;

import android.app.Activity;

/**
 * 请求权限接口
 */
public interface IRequestPermissions {
    /**
     * 申请权限
     * @param activity                   传递父级活动
     * @param permissionName             申请的权限
     * @param permissionCode             申请权限的请求码
     * @return                           授予返回true,反之false
     */
    boolean requestPermissions(Activity activity, String[] permissionName, int permissionCode);
}
