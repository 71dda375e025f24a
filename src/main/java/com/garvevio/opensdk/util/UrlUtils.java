package com.garvevio.opensdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL 拼接 / 编码
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * 按 UTF-8 对参数值做 URL 编码（空格编码为 %20）；null 返回 ""
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 在 url 后追加查询参数，params 依次为 name, value, name, value...；
     * value 为 null 的参数跳过
     */
    public static String withParams(String url, String[] params) {
        if (params == null || params.length == 0) {
            return url;
        }
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be name/value pairs");
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (int i = 0; i < params.length; i += 2) {
            if (params[i] == null || params[i + 1] == null) {
                continue;
            }
            sb.append(hasQuery ? '&' : '?').append(encode(params[i])).append('=').append(encode(params[i + 1]));
            hasQuery = true;
        }
        return sb.toString();
    }

    /**
     * 在 url 后追加 map 中的查询参数，值为 null 的参数跳过；每个值都做 URL 编码
     */
    public static String buildUrl(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            char separator = hasQuery ? '&' : '?';
            if (sb.length() > 0 && (sb.charAt(sb.length() - 1) == '?' || sb.charAt(sb.length() - 1) == '&')) {
                separator = 0;
            }
            if (separator != 0) {
                sb.append(separator);
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
            hasQuery = true;
        }
        return sb.toString();
    }
}
