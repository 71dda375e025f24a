package com.garvevio.opensdk.util;

import com.garvevio.opensdk.AppInfo;

/**
 * 当前登录的 AppMart 账号，读的是 {@link SdkContext#getAppInfo()} 中的登录信息：
 * token 为 AppMart 的登录 token（AppInfo.adId），playId 为 AppMart 的用户 ID（AppInfo.userId）
 */
public final class UserAccount {

    UserAccount() {
    }

    public String getToken() {
        AppInfo appInfo = SdkContext.getAppInfo();
        return appInfo == null ? null : appInfo.getAdId();
    }

    public String getPlayId() {
        AppInfo appInfo = SdkContext.getAppInfo();
        return appInfo == null ? null : appInfo.getUserId();
    }
}
