package com.gm88.gmutils;

import java.util.Map;

/**
 * 通用工具
 */
public class UCommUtil {
    private static final String TAG = "UCommUtil";

    public static boolean isStrEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * 请求前打印参数，空值记为警告
     */
    public static void testMapInfo(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                SDKLog.w(TAG, "param " + entry.getKey() + " is null");
            } else {
                SDKLog.d(TAG, entry.getKey() + "=" + entry.getValue());
            }
        }
    }

    /**
     * 拼出 GET 形式的 url（用于日志）
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(String.valueOf(url));
        if (params != null) {
            char sep = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
                sep = '&';
            }
        }
        return sb.toString();
    }
}
