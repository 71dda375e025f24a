/*
 * Contract for handling a finished permission request, given the requested names and their grant
 * codes.
 */
package com.galrerix.tw.sdk.permission.requestresult;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 回调权限申请结果
 */
public interface IRequestPermissionsResult {

    boolean doRequestPermissionsResult(Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults);
}
