package com.global.sdk.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 两个字符串是否相等（可为 null）
     */
    public static boolean isEquals(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * 是否非 null 且非空串
     */
    public static boolean isNoEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * 转 float，失败时返回默认值
     */
    public static float toFloat(String str, float defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 转 long，失败时返回 0
     */
    public static long toLong(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 取出字符串中的全部数字，如 "20,000 VND" 得 "20000"
     */
    public static String getNumbers(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
