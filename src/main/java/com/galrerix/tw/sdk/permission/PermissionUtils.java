package com.galrerix.tw.sdk.permission;

import android.Manifest;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限名称与请求码
 */
public class PermissionUtils {

    public static final int REQUEST_CODE_STORAGE = 100;//存储权限请求码

    private static PermissionUtils permissionUtils;

    public static PermissionUtils getInstance() {
        if (permissionUtils == null)
            permissionUtils = new PermissionUtils();
        return permissionUtils;
    }

    /**
     * 权限转为可读的名称，用"、"连接
     */
    public String getPermissionNames(List<String> permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            names.add(getPermissionName(permission));
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    private String getPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存儲";
            case Manifest.permission.READ_PHONE_STATE:
                return "電話";
            default:
                return permission;
        }
    }
}
