/*
 * Entry activity that registers the GMSDK result callback, shows the demo layout and starts SDK
 * initialization with a fixed id once storage permissions are in place. Initialization takes one
 * of two paths: straight from onCreate when requestPermissions returns true, or from
 * onRequestPermissionsResult after the system dialog when doRequestPermissionsResult approves the
 * grant. Tapping the main image repeats the permission check and then starts login. Of the
 * callback codes handled, only 100 and 400 act: 100 starts login and 400 finishes the activity.
 */
package com.galrerix.tw;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.manager.GMCallback;
import com.galrerix.tw.sdk.permission.PermissionUtils;
import com.galrerix.tw.sdk.permission.request.IRequestPermissions;
import com.galrerix.tw.sdk.permission.request.RequestPermissions;
import com.galrerix.tw.sdk.permission.requestresult.IRequestPermissionsResult;
import com.galrerix.tw.sdk.permission.requestresult.RequestPermissionsResultSetApp;
import com.galrerix.tw.sdk.ui.BaseActivity;

public class OverSeaFaceActivity extends BaseActivity {

    ImageView imageView;
    /**
     * Both permission helpers come from getInstance, so this activity works through one shared
     * requester and one shared result checker.
     */
    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initMainActivity runs, so it is already in place for any message the
        // SDK sends during initialization.
        GMSDK.setCallBack(new GMCallback(){
            @Override
            public void onCallBack(Message msg) {
                switch (msg.what) {
                    case 100:
                        GMSDK.getInstance().dologin();
                        break;
                    case 110://FB分享成功
                        break;
                    case 111://FB分享失败
                        break;
                    case 112://FB登录失败
                        break;
                    case 400://广告播放完毕
                        finish();
                        break;
                    case 101://登出
                    case 115://分享获得奖励
                    case 116://分享成功
                        break;
                }
            }
        });
        setContentView(R.layout.demo_activity);
        imageView = findViewById(R.id.img_main);
        //预留登入接口
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check runs on every tap, so login starts only after
                // requestPermissions reports true.
                if (!requestPermissions()) {
                    return;
                }
                GMSDK.getInstance().dologin();
            }
        });

        // Returning here skips only initialization; the layout and click listener are already set,
        // and init is retried from onRequestPermissionsResult.
        if (!requestPermissions()) {
            return;//请先获取权限在进行调用
        }
        GMSDK.initMainActivity(this,"1701");
    }

    private boolean requestPermissions() {
        // Asks for storage read and write under REQUEST_CODE_STORAGE, which is the request the
        // result handler below answers.
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return requestPermissions.requestPermissions(this, permissions, PermissionUtils.REQUEST_CODE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so every permission result passes through
        // doRequestPermissionsResult and can trigger initialization.
        if (requestPermissionsResult.doRequestPermissionsResult(this, permissions, grantResults)) {
            GMSDK.initMainActivity(this,"1701");
        } else {
            Toast.makeText(this, "請給APP授權，否則功能無法正常使用！", Toast.LENGTH_LONG).show();
        }
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
