package com.garvevio.opensdk.util;

import android.text.TextUtils;

import com.galrerix.tw.sdk.util.ConfigManager;

/**
 * SDK 常量
 */
public final class SdkConstants {
    /**
     * 商店应用（AppMart）的包名：授权 action（.sdk.AUTH / .sdk.LOGIN / .action.VIEW）和 ContentProvider（.provider）都以它为前缀
     */
    public static final String PACKAGE_PREFIX = "com.garvevio.appmart";

    /**
     * GMConfig.xml 中的配置：&lt;garvevio url="..."/&gt;
     */
    private static final String CONFIG_SECTION = "garvevio";
    private static final String CONFIG_URL = "url";

    private static String baseUrl;

    private SdkConstants() {
    }

    /**
     * AppMart 支付 / 授权服务器的地址，取自 assets/GMConfig.xml 的 garvevio url（不带结尾的 "/"）；
     * 未配置时返回 ""
     */
    public static synchronized String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            String url = null;
            try {
                url = ConfigManager.getInstance().getValue(CONFIG_SECTION, CONFIG_URL);
            } catch (RuntimeException e) {
                Logger.error("SdkConstants", "cannot read garvevio url from GMConfig.xml: " + e);
            }
            if (TextUtils.isEmpty(url)) {
                Logger.error("SdkConstants", "garvevio url is not set in GMConfig.xml");
                return "";
            }
            url = url.trim();
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            baseUrl = url;
        }
        return baseUrl;
    }
}
