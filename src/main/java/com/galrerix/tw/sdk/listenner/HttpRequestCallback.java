package com.galrerix.tw.sdk.listenner;

/**
 * 网络请求回调，按需覆写
 */
public class HttpRequestCallback {

    public void onSuccess(String response) {
    }

    /**
     * 请求成功并已解析的数据
     */
    public void onSuccessObj(Object obj) {
    }

    /**
     * 服务器返回失败
     */
    public void onFail(String error) {
    }

    /**
     * 网络错误
     */
    public void onError(String error) {
    }
}
