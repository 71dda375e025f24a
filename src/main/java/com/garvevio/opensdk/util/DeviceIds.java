package com.garvevio.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机安装的 UUID：首次生成后保存在 SDK 的 SharedPreferences（BOSSGA_DATA / device_uuid），之后一直沿用。
 * SDK 未初始化时先保存在内存，初始化后写入。
 */
public final class DeviceIds {
    private static final String PREFS_NAME = "BOSSGA_DATA";
    private static final String KEY_UUID = "device_uuid";
    private static String uuid;

    private DeviceIds() {
    }

    public static synchronized String getUuid() {
        Context context = SdkContext.getAppContext();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (uuid == null && prefs != null) {
            uuid = prefs.getString(KEY_UUID, null);
        }
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        if (prefs != null && !uuid.equals(prefs.getString(KEY_UUID, null))) {
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
