package com.galrerix.tw.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.GMCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.ui.LoginActivity;

/**
 * SDK 入口
 */
public class GMSDK {
    private static GMSDK mInstance;
    private static Activity mActivity;//当前界面
    private static Context mApplication;

    public static GMSDK getInstance() {
        if (mInstance == null) {
            mInstance = new GMSDK();
        }
        return mInstance;
    }

    /**
     * 设置游戏回调
     */
    public static void setCallBack(GMCallback callback) {
        CallBackManager.getInstance().setCallback(callback);
    }

    /**
     * 初始化：激活设备，拉取系统设置，完成后回调 100
     */
    public static void initMainActivity(Activity activity, String gameId) {
        initActivity(activity);
        Config.getInstance().setGameId(gameId);
        Config.getInstance().getGoogleID();
        GmHttpManager.doActiveGame(activity);
        GmHttpManager.doGetSysSetting();
    }

    public static void initActivity(Activity activity) {
        mActivity = activity;
        mApplication = activity.getApplication();
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static Context getApplication() {
        return mApplication;
    }

    /**
     * 打开登录界面
     */
    public void dologin() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }
}
