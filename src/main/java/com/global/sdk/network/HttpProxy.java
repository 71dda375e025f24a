package com.global.sdk.network;

import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;

import java.util.Map;

/**
 * 直接以给定参数请求 SDK 服务器
 */
public class HttpProxy {

    public static void post(Map<String, String> params, Class<?> bean, HttpRequestCallback callback) {
        GameHttpManager.request(params, bean, callback);
    }
}
