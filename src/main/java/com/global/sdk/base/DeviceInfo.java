/*
 * Static helpers that read device identifiers and model data from the Android system services and
 * Build constants. Each identifier method returns "" instead of throwing when the value cannot be
 * obtained.
 */
package com.global.sdk.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class DeviceInfo {


    /**
     * 获取设备IMEI(移动设备身份码)
     *
     * @return IMEI (移动设备身份码)
     */
    public static String getIMEI(Context context) {
        try {
            // Without the READ_PHONE_STATE permission it returns "" straight away, before any
            // TelephonyManager call.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(context.TELEPHONY_SERVICE);
                // A null device id becomes "". Any exception, such as a SecurityException from the
                // telephony service, is swallowed, and "" is returned at the end.
                String deviceId = tm.getDeviceId();
                return deviceId == null ? "" : deviceId;
        } catch (Exception e) {
        }
        return "";

    }

    /**
     * 获取设备wifi的mac地址
     */
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // It returns "" when the Wi-Fi service or the connection info is missing, or when any
            // exception is thrown. A null from getMacAddress is passed through as null.
            if (wifi == null)
                return "";

            WifiInfo info = wifi.getConnectionInfo();
            if (info == null)
                return "";
            else
                return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModelName() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取生产厂商
     */
    public static String getDeviceManufacturerName() {
        return android.os.Build.MANUFACTURER;
    }
}
