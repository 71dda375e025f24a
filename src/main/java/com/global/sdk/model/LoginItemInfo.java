package com.global.sdk.model;

import java.io.Serializable;

/**
 * 登录方式列表中的一项（level 为 0 表示最近一次使用的登录方式）
 */
public class LoginItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int level = 1;
    private String loginCode;
    private String loginName;
    private int icon;

    public LoginItemInfo(String loginCode, String loginName, int icon) {
        this.loginCode = loginCode;
        this.loginName = loginName;
        this.icon = icon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getIcon() {
        return icon;
    }
}
