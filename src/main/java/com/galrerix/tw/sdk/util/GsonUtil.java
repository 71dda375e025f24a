/*
 * Parses JSON text into an object of the given class with fastjson's JSON.parseObject; parse
 * errors propagate to the caller.
 */
package com.galrerix.tw.sdk.util;

import com.alibaba.fastjson.JSON;

public class GsonUtil {

    public static <T> T parseJsonWithGson(String jsonData, Class<T> aClass) throws Exception {
        return JSON.parseObject(jsonData, aClass);
    }
}
