/*
 * Static helpers that read device data from Android system services and Build: the Wi-Fi MAC
 * address, model, manufacturer and phone device id. Each needs only a Context or nothing, and none
 * keeps state between calls.
 */
package com.galrerix.tw.sdk.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class DeviceInfo {

    /**
     * Returns an empty string when there is no WifiManager or no connection info; an exception
     * instead yields the fixed notice text followed by the exception's message.
     */
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    return info.getMacAddress();
                } else {
                    return "";
                }
            } else {
                return "";
            }

        } catch (Exception e) {
            return (" 获取本机mac地址出错,请保证是WIFI,或者请重新打开网络!\n" + e
                    .getMessage());
        }
    }


    /**
     * 得到设备型号
     *
     * @return sm-a5000
     */
    public static String getDeviceModelName() {
        Build build = new Build();
        // MODEL is a static field, so reading it through the new Build instance gives the same
        // value as Build.MODEL.
        String deviceModelName = build.MODEL;
        return deviceModelName;
    }

    /**
     * 得到设备厂商
     *
     * @return
     */
    public static String getDeviceManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getIMEI(Context context) {
        try {
            // Returns an empty string without READ_PHONE_STATE, and likewise when any call below
            // throws.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                // "phone" is the telephony service name; String.valueOf turns a null device id
                // into the text "null".
                return String.valueOf(telephonyManager.getDeviceId());
            }
        } catch (Exception e) {
            return "";
        }
    }
}
