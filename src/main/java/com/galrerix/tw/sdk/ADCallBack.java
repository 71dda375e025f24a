package com.galrerix.tw.sdk;

/**
 * Callback for ad close and ad failure, keyed by platform name and ad unit.
 */
public interface ADCallBack {
    /**
     * 广告关闭
     * @param type //广告平台名称
     * @param adUnit //广告ID
     */
    void onAdClosed(String type,String adUnit);

    /**
     * 广告请求失败
     */

    void onAdFailed();
}
