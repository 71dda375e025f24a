package com.garvevio.opensdk.util;

import android.app.Activity;
import android.content.Context;

import com.garvevio.opensdk.AppInfo;
import com.garvevio.opensdk.network.DeviceInfo;

import java.lang.ref.WeakReference;

/**
 * SDK 运行时状态：应用 Context、当前 Activity、当前用户（AppInfo）、设备信息，以及登录 / 授权 / 下单的标记
 */
public final class SdkContext {
    /**
     * 最近一次 AppMart 登录是否成功
     */
    public static volatile boolean authSucceeded;
    /**
     * 授权（license）是否有效：只在服务器校验通过后由 {@link UserSession#checkToken} 置为 true
     */
    public static volatile boolean licenseValid;
    /**
     * 本次运行是否已向服务器校验过 token
     */
    public static volatile boolean hadCheckToken;
    /**
     * 当前支付的游戏订单号 / 透传参数，拼到支付页面的 url 上
     */
    public static volatile String cpOrderId;
    public static volatile String developerPayload;

    private static volatile Context appContext;
    private static volatile WeakReference<Activity> activityRef;
    private static final AppInfo appInfo = new AppInfo();
    private static final UserAccount account = new UserAccount();
    private static volatile DeviceInfo deviceInfo;
    private static volatile String androidId;

    private SdkContext() {
    }

    /**
     * 以当前 Activity 初始化（可重复调用，每次更新 Activity）
     */
    public static synchronized void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (appContext == null) {
            Context context = activity.getApplicationContext();
            appContext = context != null ? context : activity;
            androidId = SdkUtils.getAndroidId(appContext);
            DeviceInfo info = new DeviceInfo();
            info.populate(appContext);
            deviceInfo = info;
        }
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Activity getActivity() {
        WeakReference<Activity> ref = activityRef;
        return ref == null ? null : ref.get();
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * 当前用户，与 {@link #getAppInfo()} 是同一个对象
     */
    public static AppInfo getCurrentUser() {
        return appInfo;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static UserAccount getAccount() {
        return account;
    }
}
