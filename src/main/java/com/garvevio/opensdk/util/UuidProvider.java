package com.garvevio.opensdk.util;

/**
 * 请求参数 uuid 的来源，与请求头 X-Device-UUID 是同一个值（见 {@link DeviceIds}）
 */
public final class UuidProvider {

    private UuidProvider() {
    }

    public static String getUuid() {
        return DeviceIds.getUuid();
    }
}
