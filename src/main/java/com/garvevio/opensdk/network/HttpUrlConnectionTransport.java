/*
 * Sends an ApiRequest over HttpURLConnection and reads the reply into an ApiResponse. execute
 * builds the connection, writing a form-encoded body for POST, and links request cancellation to
 * disconnect. It then parses the reply, which is where getResponseCode waits for the server. The
 * same timeout value, in milliseconds, applies to connecting and to reading.
 */
package com.garvevio.opensdk.network;

import android.net.SSLSessionCache;

import com.garvevio.opensdk.util.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

class HttpUrlConnectionTransport extends HttpTransport<HttpURLConnection, HttpURLConnection> {

    private static final String TAG = HttpUrlConnectionTransport.class.getSimpleName();
    private int timeout;

    public HttpUrlConnectionTransport(int timeout, SSLSessionCache sslSessionCache) {
        this.timeout = timeout;
    }

    /**
     * Registers a task on the request that disconnects the given connection.
     */
    private static void disconnectOnCancel(final ApiRequest request,
                                             final HttpURLConnection connection) {
        // Replaces any task set earlier on this request; disconnecting aborts a connection still
        // waiting for a reply.
        request.setOnCancel(new Runnable() {
            @Override
            public void run() {
                connection.disconnect();
            }
        });
    }

    @Override
    ApiResponse parseResponse(HttpURLConnection connection) throws IOException {
        ApiResponse result = new ApiResponse();
        final int responseCode = connection.getResponseCode();
        // Set before setBody, although setBody reads the body's JSON code rather than this one.
        result.setCode(responseCode);
        // Statuses of 400 and above have their body on the error stream; getInputStream would
        // throw IOException for them.
        final InputStream stream = responseCode < 400 ?
                connection.getInputStream() :
                connection.getErrorStream();
        String body = ResponseDecoder.readStream(stream);
        result.setBody(body);

        Logger.log("result:" + body);

        // fallback message if there is no body in the response
        result.setFallbackMessage(connection.getResponseMessage());

        return result;
    }

    @Override
    ApiResponse execute(ApiRequest request) throws IOException {
        final HttpURLConnection connection = buildRequest(request);

        // make ApiRequest disconnect when it is canceled.
        disconnectOnCancel(request, connection);

        // An IOException here, such as a timeout, propagates to the caller instead of producing a
        // response.
        ApiResponse result = parseResponse(connection);

        if (result == null) {
            result = new ApiResponse();
        }
        return result;
    }

    @Override
    HttpURLConnection buildRequest(ApiRequest request) throws IOException {
        Logger.log("请求的url: " + request.getUrl());
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // 设置请求方式
        connection.setRequestMethod(request.getMethod().toString());

        // 设置超时
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);

        // 是否输入参数
        connection.setDoInput(true);

        // 设置不使用缓存
        connection.setUseCaches(false);

        // 设置header
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");

        // Set after the defaults, so a request header named Connection or Charset replaces the
        // value above.
        Map<String, String> headers = request.getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
            Logger.log(entry.getKey() + "=" + entry.getValue());
        }

        StringBuilder sb = new StringBuilder();
        // 组装参数
        Map<String, Object> params = request.getParams();
        // Only POST writes params; for GET, PUT and DELETE this method does not send the params
        // map.
        if ("POST".equals(request.getMethod().toString())) {
            // 设置请求方式 application/x-www-form-urlencoded
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Opening the output stream starts the connection, so all headers must be set before
            // this point.
            connection.setDoOutput(true);
            // 获取输出流
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            boolean isFirst = true;

            // Entries with null values are skipped, values are URL-encoded as UTF-8, and keys are
            // appended as they are. For example, {a="x y", b=null, c=1} becomes a=x+y&c=1.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) continue;
                sb.append((isFirst ? "" : "&") + entry.getKey() + "=");
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                isFirst = false;
            }

            Logger.log("参数组装：" + sb.toString());

            // writeBytes keeps only the low byte of each char, which suits the encoded values
            // since URLEncoder output is ASCII.
            os.writeBytes(sb.toString());
            os.flush();
            os.close();
        }
        return connection;
    }
}
