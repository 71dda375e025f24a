/*
 * Collects device and app identity values and exposes them as a Bundle keyed by HTTP header names,
 * which ApiRequest.Builder copies into request headers. populate fills the stored fields. Other
 * values are read live on each toBundle call: the ad id, the uuids, the account token and play id,
 * the locale and the OS release. getSign timestamps and signs six identity values and stores that
 * timestamp for getTime, so the two agree only when read in that order.
 */
package com.garvevio.opensdk.network;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.garvevio.opensdk.SdkStorage;
import com.garvevio.opensdk.util.DeviceIds;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.util.HeaderUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
  private String packageId;
  private String deviceModel;
  private String deviceId;
  private String osVersion;
  private String device;
  private String androidId;
  private String sdkVersion;
  private String timestamp;
  private String extraParams;
  private String reserved;
  private String reserved2;
  private String reserved3;
  private String reserved4;
  private String reserved5;
  private String reserved6;
  private String reserved7;
  private String reserved8;

  /**
   * Any locale containing en_ collapses to en, so en_GB gives en, and zh_TW maps to zh_HK. Others
   * pass through unchanged, for example fr_FR.
   */
  private String resolveLocale() {
    String locale = SdkContext.getContext().getResources().getConfiguration().locale.toString();
    if (locale != null) {
      if (locale.contains("en_")) {
        locale = "en";
      }
      if ("zh_TW".equals(locale)) {
        locale = "zh_HK";
      }
    }
    return locale;
  }

  public String getAdid() {
    return SdkStorage.getAdId();
  }

  /**
   * Model, device id, OS release and device name pass through HeaderUtils.sanitize before storage,
   * while the package name and Android id are stored as given.
   */
  public void populate(Context context) {
    setPackageId(context.getPackageName());
    setDeviceModel(HeaderUtils.sanitize(android.os.Build.MODEL));
    setDeviceId(HeaderUtils.sanitize(SdkUtils.getDeviceId(context)));
    setOsVersion(HeaderUtils.sanitize(android.os.Build.VERSION.RELEASE));
    setDevice(HeaderUtils.sanitize(android.os.Build.DEVICE));
    setAndroidId(SdkUtils.getAndroidId(context));
    setSdkVersion("1.1.1");
  }

  public void setAndroidId(String androidId) {
    this.androidId = androidId;
  }

  public String getAndroidId() {
    return this.androidId;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDevice() {
    return this.device;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public String getDeviceModel() {
    return this.deviceModel;
  }

  public void setPackageId(String packageId) {
    this.packageId = packageId;
  }

  public String getOsVersion() {
    return this.osVersion;
  }

  public void setExtraParams(String extraParams) {
    this.extraParams = extraParams;
  }

  public String getDeviceUuid() {
    return DeviceIds.getUuid();
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

  /**
   * Key order matters here. x-sign is computed before x-time is read, so x-time carries the
   * timestamp that getSign just stored. Before any getSign call, getTime returns null.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("X-Package-Id", getPackageId());
    bundle.putString("X-Device-Model", getDeviceModel());
    bundle.putString("X-Device-Id", getDeviceId());
    bundle.putString("X-Device-UUID", getDeviceUuid());
    bundle.putString("X-Device-OS", getOsVersion());
    bundle.putString("X-Device", getDevice());
    bundle.putString("X-Locale", getLocale());
    bundle.putString("X-ADID", getAdid());
    bundle.putString("X-Android-Id", getAndroidId());
    bundle.putString("X-SDK-Version", getSdkVersion());
    bundle.putString("X-User-Token", getUserToken());
    bundle.putString("X-GarveVio-Params", getGarveVioParams());
    bundle.putString("X-GarveVio-UUID", getGarveVioUuid());
    // x-os-version uses the raw release string, while X-Device-OS uses the sanitized copy stored
    // by populate.
    bundle.putString("x-os-version", getSystemOsVersion());
    bundle.putString("x-play-id", getPlayId());
    bundle.putString("x-sign", getSign());
    bundle.putString("x-time", getTime());
    return bundle;
  }


  public void setReserved7(String reserved7) {
    this.reserved7 = reserved7;
  }

  public String getLocale() {
    return resolveLocale();
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String getSystemOsVersion() {
    return android.os.Build.VERSION.RELEASE;
  }

  public String getPackageId() {
    return packageId;
  }

  public String getPlayId() {
    return SdkContext.getAccount().getPlayId();
  }

  public String getGarveVioParams() {
    return SdkStorage.getUserIdFromProvider();
  }

  /**
   * @return QooApp的uuid
   */
  public String getGarveVioUuid() {
    return SdkStorage.getUuidFromProvider();
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  /**
   * Signs the device headers with the current time, which is also stored for the x-time header.
   */
  public String getSign() {
    // Each call takes a new millisecond timestamp and overwrites the stored one, so two calls in a
    // row can give different x-time values. Only these six entries are signed, and
    // SdkUtils.buildSignature receives the timestamp as a separate argument.
    long timestamp = System.currentTimeMillis();
    setTimestamp(String.valueOf(timestamp));
    Map<String, Object> local = new HashMap<>();
    local.put("X-Package-Id", getPackageId());
    local.put("X-Device-Model", getDeviceModel());
    local.put("X-Device-Id", getDeviceId());
    local.put("X-Device-UUID", getDeviceUuid());
    local.put("X-Device-OS", getOsVersion());
    local.put("X-Device", getDevice());
    return SdkUtils.buildSignature(local, timestamp);
  }

  /**
   * Returns the value stored by the latest getSign call, as decimal milliseconds.
   */
  public String getTime() {
    return timestamp;
  }

  public String getUserToken() {
    return SdkContext.getAccount().getToken();
  }

}
