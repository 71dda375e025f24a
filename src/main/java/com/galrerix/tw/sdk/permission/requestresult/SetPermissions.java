package com.galrerix.tw.sdk.permission.requestresult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒绝且不再询问时，引导用户去应用详情页手动授权
 */
public class SetPermissions {

    public static void openAppDetails(final Activity activity, String permissionNames) {
        new AlertDialog.Builder(activity)
                .setMessage("需要" + permissionNames + "權限，請到「應用信息 -> 權限」中授予！")
                .setPositiveButton("去手動授權", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
