/*
 * Static helpers for the SDK: dp-to-pixel conversion, device identifiers, MD5 hashing, request
 * signing, package and permission queries, and a shared toast and progress dialog. md5 serves two
 * callers. buildSignature hashes sorted parameters together with the timestamp and the app ID and
 * token from SdkContext. isUserChanged compares the hashed Android ID with the value kept in
 * SdkStorage. getDeviceId prefers the Android ID and falls back to a generated one. The progress
 * dialog and the latest toast live in static fields shared by all callers.
 */
package com.garvevio.opensdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garvevio.opensdk.AppInfo;
import com.garvevio.opensdk.SdkStorage;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SdkUtils {
    private static final String TAG = "i";

    private static String cachedAppName;

    /**
     * One dialog is shared by all callers: showProgress replaces it and dismissProgress hides it.
     */
    private static ProgressDialog progressDialog;

    /**
     * Scales dp by the display density and truncates the result, e.g. 22dp at density 2.75 is
     * 60.5px, returned as 60.
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }


    /**
     * Any exception is logged and becomes an empty string, which getDeviceId treats as missing.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes, encoded in the platform
     * default charset.
     */
    public static String md5(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.update(string.getBytes());
        byte messageDigest[] = digest.digest();

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++)
            hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16)
                    .substring(1));


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            String s = Integer.toHexString(0xFF & messageDigest[i]);
            // toHexString drops a leading zero, so byte 0x05 gives "5" and is padded to "05",
            // keeping two digits per byte.
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }



    /**
     * 多个查询参数，按key顺序（asc）排序后拼接key和value；
     * 再追加timestamp + app_id + access_token(如果有)，取md5；
     * params为null时返回null
     */
    public static String buildSignature(Map<String, Object> params, long timestamp) {
        StringBuffer sb = new StringBuffer();

        String sign = null;
        AppInfo appInfo = SdkContext.getAppInfo();


        if (params != null) {
            // Sorts a copy, leaving the caller's map untouched; an empty map still signs the
            // timestamp and app ID alone.
            List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(params.entrySet());

            //排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {

                @Override
                public int compare(Map.Entry<String, Object> o1,
                                   Map.Entry<String, Object> o2) {
                    // Uses case-sensitive String order, so "Zeta" sorts before "alpha"; keys must
                    // be non-null.
                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });

            //拼起来
            for (int i = 0; i < infoIds.size(); i++) {
                Map.Entry<String, Object> entry = infoIds.get(i);

                sb.append(entry.getKey());
                // Values are appended via String.valueOf, so a null value adds the text "null".
                sb.append(entry.getValue());
            }

            // For example, params {b=2, a=1}, timestamp 1700 and app ID "x9" with no token hash
            // the string "a1b21700x9".
            sb.append(timestamp);
            sb.append(appInfo.getAppId());

            //如果有token
            if (appInfo.hasAccessToken()) {
                sb.append(appInfo.getAccessToken());
            }

            sign = SdkUtils.md5(sb.toString());
        }


        return sign;
    }

    /**
     * Holds the latest toast made by showToast; replacing it does not cancel earlier ones.
     */
    public static Toast toast;

    public static void showToast(Context mContext, CharSequence text) {


        if (mContext != null && text != null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * A null argument is ignored, and an IOException from close is printed rather than rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads three Play Services classes by name and returns false if any is missing;
     * getAdvertisingId then makes no Play Services call.
     */
    private static boolean isGmsAvailable() {
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.common.ConnectionResult");
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();


        // Scans the installed applications one by one for an exact name match; a null packageName
        // never matches.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName))
                return true;
        }

        return false;
    }

    /**
     * 是否用户已经更换用户
     * 1.未登录->登录（旧token为空，新token不为空）
     * 2.新旧token前16位不一致
     * 3.保存的uid与当前uid不一致
     * 4.保存的android_id与当前android_id的md5不一致
     */
    public static boolean isUserChanged(String oldToken, String newToken) {


        boolean isChanged = false;
        // Only the logged-out to logged-in case counts here; an empty new token falls through to
        // the uid and device checks.
        if (TextUtils.isEmpty(oldToken) && !TextUtils.isEmpty(newToken)) {
            isChanged = true;
        } else if (!TextUtils.isEmpty(oldToken) && !TextUtils.isEmpty(newToken)
                && oldToken.length() > 16 && newToken.length() > 16) {
            String oldPre = oldToken.substring(0, 16);
            String newPre = newToken.substring(0, 16);
            isChanged = !TextUtils.equals(oldPre, newPre);
        }

        if (!isChanged) {
            String oldUid = SdkStorage.getUserId();
            String newUid = SdkContext.getAppInfo().getUserId();

            String oldAndroidid = SdkStorage.getAndroidId();
            // This matches only if storage holds the MD5 form of the Android ID; a differing uid
            // or hash reports a change.
            String newAndroidid = SdkUtils.md5(SdkContext.getAndroidId());
            isChanged = !(TextUtils.equals(oldUid, newUid) && TextUtils.equals(oldAndroidid, newAndroidid));
        }

        return isChanged;
    }


    /**
     * 获取application自定义data信息
     */
    public static Bundle getMetaData(Context context) {

        ApplicationInfo appi = null;
        try {

            // metaData is null when the manifest declares none, so callers must handle null from
            // both paths.
            appi = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appi == null) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        return appi.metaData;

    }

    public static void showProgress(Context context) {
        // Dismisses the previous dialog first, even when context is null and no new one is shown.
        dismissProgress();
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks the IPC caller while handling an IPC call, and this app otherwise.
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, 0);
            if (info != null) {
                return info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null when the classes are missing, Play Services is not SUCCESS, no info comes back
     * or the lookup throws; getAdvertisingIdInfo blocks while it binds to Play Services.
     */
    public static String getAdvertisingId(Context context) {
        if (SdkUtils.isGmsAvailable()) {
            try {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                    return null;
                }

                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String adId;
                if (adInfo != null) {
                    adId = adInfo.getId();
                    Logger.debug(TAG, "getClientAdvertingID adid>" + adId);
                    return adId;
                }
            } catch (IOException e) {
                Logger.error(TAG, "getClientAdvertingID Unrecoverable error connecting to Google Play services (e.g. the old version of the service doesn\'t support getting AdvertisingId)");
            } catch (Exception e) {
                Logger.error(TAG, "getClientAdvertingID string adid : unknow exception(" + e.getMessage() + ")");
            }
        }
        Logger.debug("getClientAdvertingID no google class path");
        return null;
    }

    /**
     * Only a null or empty Android ID falls back to DeviceIdGenerator.
     */
    public static String getDeviceId(Context context) {
        String deviceId = SdkUtils.getAndroidId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdGenerator.generate();
        }
        return deviceId;
    }

    public static int getAppVersionCode(Context context) {
        return SdkUtils.getVersionCode(context, context.getPackageName());
    }
}
