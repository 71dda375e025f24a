package com.garvevio.opensdk.network;

import android.net.SSLSessionCache;
import android.os.Build;

import java.io.IOException;

/**
 * HTTP 传输层：把 {@link ApiRequest} 转成具体 HTTP 客户端的请求（Req），发出并把响应（Resp）解析成 {@link ApiResponse}。
 * 实现：{@link HttpUrlConnectionTransport}（HttpURLConnection）与 {@link ApacheRequestExecutor}（Apache HttpClient）。
 */
public abstract class HttpTransport<Req, Resp> {

    /**
     * 按系统版本选择实现：Android 2.3（API 9）起用 HttpURLConnection，更早的用 Apache HttpClient
     *
     * @param timeout         连接 / 读取超时，毫秒
     * @param sslSessionCache TLS 会话缓存，可为 null
     */
    public static HttpTransport<?, ?> create(int timeout, SSLSessionCache sslSessionCache) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return new HttpUrlConnectionTransport(timeout, sslSessionCache);
        }
        return new ApacheRequestExecutor(timeout, sslSessionCache);
    }

    abstract ApiResponse parseResponse(Resp response) throws IOException;

    abstract ApiResponse execute(ApiRequest request) throws IOException;

    abstract Req buildRequest(ApiRequest request) throws IOException;

    /**
     * 发出请求；请求已取消时抛出 IOException
     */
    public ApiResponse performRequest(ApiRequest request) throws IOException {
        if (request == null) {
            throw new IllegalArgumentException("request must be not null");
        }
        if (request.isCanceled()) {
            throw new IOException("request canceled: " + request.getUrl());
        }
        ApiResponse response = execute(request);
        return response == null ? new ApiResponse() : response;
    }
}
