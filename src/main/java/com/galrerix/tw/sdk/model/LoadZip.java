package com.galrerix.tw.sdk.model;

import java.io.Serializable;

/**
 * 预加载的游戏资源包
 */
public class LoadZip implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
