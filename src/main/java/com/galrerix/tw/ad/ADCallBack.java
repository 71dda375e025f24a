/*
 * Ad result callback: Close reports whether the ad was watched, Error reports a failure.
 */
package com.galrerix.tw.ad;

public interface ADCallBack {

    /**
     * 广告播放完毕回调
     * @param isWatch//是否广告播放完毕
     */
    void Close(boolean isWatch, String[] type, int channelId);

    void Error(boolean isError, String[] type, int channelId);
}
