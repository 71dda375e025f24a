package com.gm.wzsgdcz.sdk.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

    private String token;
    private String uid;
    private String nickname;
    private String loginType;//guest/google/line/facebook/twitter/account
    private String lastTime;//上次登录时间（毫秒）
    private boolean paid;//是否付费过

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public String toString() {
        return "User{uid='" + uid + "', nickname='" + nickname + "', loginType='" + loginType + "'}";
    }
}
