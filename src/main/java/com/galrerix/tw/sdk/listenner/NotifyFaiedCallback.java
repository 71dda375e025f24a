package com.galrerix.tw.sdk.listenner;

/**
 * 补单通知失败次数已满
 */
public interface NotifyFaiedCallback {
    void enough();
}
