package com.global.sdk.listenner;

/**
 * SDK 对游戏的通用结果回调
 */
public interface GlobalCallback {

    void onSuccess(String result);

    void onFailed(String msg);
}
