package com.garvevio.opensdk.util;

/**
 * 清理要作为 HTTP header 值发送的设备信息
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    /**
     * 只保留可见 ASCII 字符（0x20-0x7E），去掉首尾空白；null 返回 ""。
     * header 值中出现换行或非 ASCII 字符（如中文机型名）会导致请求失败。
     */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c <= 0x7E) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}
