package com.garvevio.opensdk.config;

import com.garvevio.opensdk.util.SdkConstants;

/**
 * 服务器接口地址
 */
public final class ApiConfig {
    /**
     * AppMart 服务器地址（即 {@link SdkConstants#getBaseUrl()}，取自 GMConfig.xml 的 garvevio url）；
     * SDK 初始化时会再次写入
     */
    public static String apiUrl = SdkConstants.getBaseUrl();

    private ApiConfig() {
    }
}
