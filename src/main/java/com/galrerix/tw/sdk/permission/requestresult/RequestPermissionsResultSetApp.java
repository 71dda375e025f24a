/*
 * Handles the result of a permission request through a lazily created shared instance. It returns
 * true when every grant code is PERMISSION_GRANTED. Otherwise it collects the denied permissions
 * for which no rationale should be shown. If there are any, it passes them through
 * PermissionUtils.getPermissionNames to SetPermissions.openAppDetails. It returns false whenever
 * any permission was denied.
 */
package com.galrerix.tw.sdk.permission.requestresult;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.galrerix.tw.sdk.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限结果跳转
 */
public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {

    private static RequestPermissionsResultSetApp requestPermissionsResult;     // 类实例
    /**
     * 获取类实例
     * @return          实例
     */
    public static RequestPermissionsResultSetApp getInstance(){
        if (requestPermissionsResult == null)
            requestPermissionsResult = new RequestPermissionsResultSetApp();
        return requestPermissionsResult;
    }
    @Override
    public boolean doRequestPermissionsResult(Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1.判断是否全部授予
        boolean allGranted = true;           // 全部授予时为true
        // Breaks at the first denial. An empty grantResults array leaves allGranted true.
        for (int grantResult: grantResults) {
            if(grantResult != PackageManager.PERMISSION_GRANTED){
                allGranted = false;
                break;
            }else {
                allGranted = true;
            }
        }

        // 2.如果全部授予
        if(allGranted){
            return true;
        }else {
            //3. 收集用户拒绝了而且不再提示的权限
            List<String> permissionList = new ArrayList<String>();
            // grantResults is read with the same index i as permissions, so the two arrays must
            // line up one to one.
            for (int i = 0; i < permissions.length; i++) {
                boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(activity,permissions[i]);        // 是否需要显示权限说明
                // shouldShowRequestPermissionRationale:为true(意味着用户上次拒绝了并且没有点击不再询问 ) 或者为false(意味着第一次申请用户拒绝了 或者 拒绝了并且选择了不在询问)
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED && !isTip) {                        // 不再提示
                    // 添加到集合中
                    permissionList.add(permissions[i]);
                }
            }
            // Denials that still allow a rationale add no list entry. In that case nothing is
            // opened, and the method still returns false.
            if(permissionList.size() > 0)
                SetPermissions.openAppDetails(activity, PermissionUtils.getInstance().getPermissionNames(permissionList));
            return false;
        }
    }
}
