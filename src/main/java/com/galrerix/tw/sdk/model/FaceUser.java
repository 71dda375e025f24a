package com.galrerix.tw.sdk.model;

import java.io.Serializable;

/**
 * Facebook 登录信息
 */
public class FaceUser implements Serializable {

    private String token;
    private String uid;
    private String appid;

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

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
