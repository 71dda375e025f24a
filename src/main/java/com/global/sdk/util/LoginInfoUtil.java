package com.global.sdk.util;

import com.galrerix.tw.sdk.util.SharedPreferencesUtil;

/**
 * 最近一次登录方式
 */
public class LoginInfoUtil {

    private static final String SP_LAST_LOGIN_TYPE = "sp_last_login_type";

    public static void setLastLoginType(int type) {
        SharedPreferencesUtil.saveInt(SP_LAST_LOGIN_TYPE, type);
    }
}
