package com.garvevio.opensdk.util;

/**
 * ANDROID_ID 取不到时的设备 ID：由本机安装的 UUID（{@link DeviceIds}）得出，32 位十六进制，
 * 同一安装内保持不变
 */
public final class DeviceIdGenerator {

    private DeviceIdGenerator() {
    }

    public static String generate() {
        return DeviceIds.getUuid().replace("-", "");
    }
}
