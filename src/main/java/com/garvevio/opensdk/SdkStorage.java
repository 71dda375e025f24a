/*
 * Persists SDK session data in one private SharedPreferences file and reads two values from the
 * helper app's content provider. Most getters reach the file through SdkContext's application
 * context and return null when the SDK is not initialized or no context exists, while savers take
 * a context argument or use that same context. clearSession deletes the stored JSON and token and
 * blanks the in-memory AppInfo held by SdkContext, so the next GarveVioAuth.login runs the full
 * handshake. Most savers commit synchronously; removeKeys applies asynchronously.
 */
package com.garvevio.opensdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.garvevio.opensdk.util.SdkConstants;
import com.garvevio.opensdk.util.SdkContext;

public class SdkStorage {
    private static final String PREFS_NAME = "BOSSGA_DATA";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_USER_ID = "garvevio_user_id";
    private static final String PROVIDER_AUTHORITY = SdkConstants.PACKAGE_PREFIX + ".provider";
    private static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/qoosdk");
    /**
     * Filled by the first provider read that finds a row and kept for the life of the process;
     * while it is null or empty, each call queries again.
     */
    private static String cachedUuid;

    private SdkStorage() {
    }

    /**
     * Null means not initialized or no context; an empty string means nothing was saved.
     */
    public static String getAndroidId() {
        if (!SdkContext.isInitialized()) {
            return null;
        }
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(KEY_ANDROID_ID, "");
        } else {
            return null;
        }
    }

    /**
     * Only the app JSON, login JSON and token keys are removed; stored app id, user id and ad id
     * stay in the file, while in memory the ad id, token and user id are all nulled.
     */
    public static void clearSession(Context context) {
        String[] keys = {AppInfo.KEY_APP_JSON, AppInfo.KEY_LOGIN_JSON, AppInfo.KEY_ACCESS_TOKEN};
        removeKeys(context, keys);
        SdkContext.getAppInfo().setAdId(null);
        SdkContext.getAppInfo().setAccessToken(null);
        SdkContext.getAppInfo().setUserId(null);
    }

    /**
     * App id and public key are written even when null, and putString with null removes that key;
     * user id and token are written only when non-null, so existing stored values survive a save
     * without them. Expiry is not saved.
     */
    public static void saveAppInfo(Context context, AppInfo appInfo) {
        if (context == null || appInfo == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppInfo.KEY_APP_ID, appInfo.getAppId());
        if (appInfo.getUserId() != null) {
            editor.putString(AppInfo.KEY_USER_ID, appInfo.getUserId());
        }
        editor.putString(AppInfo.KEY_GOOGLE_PUBLIC_KEY, appInfo.getGooglePublicKey());
        if (appInfo.getAccessToken() != null) {
            editor.putString(AppInfo.KEY_ACCESS_TOKEN, appInfo.getAccessToken());
        }
        editor.commit();
    }

    public static void saveAdId(Context context, String adId) {
        if (context == null || adId == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppInfo.KEY_AD_ID, adId);
        editor.commit();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * reads right after already see the removal.
     */
    public static void removeKeys(Context context, String[] keys) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0, l = keys.length; i < l; i++)
            editor.remove(keys[i]);
        editor.apply();
    }

    /**
     * Silently does nothing when the id is null or the SDK is not yet initialized.
     */
    public static void saveAndroidId(String androidId) {
        if (androidId == null || !SdkContext.isInitialized()) {
            return;
        }
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_ANDROID_ID, androidId);
            editor.commit();
        }
    }

    /**
     * Uses its own key, separate from AppInfo.KEY_USER_ID; the same key is the column name read by
     * getUserIdFromProvider.
     */
    public static String getGarveVioUserId() {
        if (!SdkContext.isInitialized()) {
            return null;
        }
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(KEY_USER_ID, "");
        } else {
            return null;
        }
    }

    /**
     * GarveVioAuth's receiver passes the raw auth result here, and login treats it, together with
     * the login JSON, as a cache.
     */
    public static void saveAppJson(Context context, String json) {
        if (context == null || json == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppInfo.KEY_APP_JSON, json);
        editor.commit();
    }

    public static void saveGarveVioUserId(String userId) {
        if (userId == null || !SdkContext.isInitialized()) {
            return;
        }
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_USER_ID, userId);
            editor.commit();
        }
    }

    /**
     * Defaults to null rather than an empty string, unlike the other string getters here, so an
     * absent token matches AppInfo.hasAccessToken returning false.
     */
    public static String getAccessToken() {
        if (!SdkContext.isInitialized()) {
            return null;
        }
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(AppInfo.KEY_ACCESS_TOKEN, null);
        } else {
            return null;
        }
    }


    public static void saveLoginJson(Context context, String loginJson) {
        if (context == null || loginJson == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppInfo.KEY_LOGIN_JSON, loginJson);
        editor.commit();
    }

    /**
     * Reads AppInfo.KEY_USER_ID, not the key used by getGarveVioUserId, so the two can hold
     * different values.
     */
    public static String getUserId() {
        if (!SdkContext.isInitialized()) {
            return null;
        }
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(AppInfo.KEY_USER_ID, "");
        } else {
            return null;
        }
    }

    public static void saveUserId(Context context, String userId) {
        if (context == null || userId == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppInfo.KEY_USER_ID, userId);
        editor.commit();
    }

    public static String getAdId() {
        if (!SdkContext.isInitialized()) {
            return null;
        }
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(AppInfo.KEY_AD_ID, "");
        } else {
            return null;
        }
    }

    /**
     * Unlike most getters, this one and getLoginJson skip the initialization check and depend only
     * on a non-null context.
     */
    public static String getAppJson() {
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(AppInfo.KEY_APP_JSON, null);
        } else {
            return null;
        }
    }

    /**
     * Always returns a new AppInfo, with all fields unset when there is no context; only app id,
     * user id and public key are loaded, so token, ad id and expiry stay at their defaults even
     * when stored.
     */
    public static AppInfo loadAppInfo() {
        AppInfo appInfo = new AppInfo();
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            appInfo.setAppId(prefs.getString(AppInfo.KEY_APP_ID, null));
            appInfo.setUserId(prefs.getString(AppInfo.KEY_USER_ID, null));
            appInfo.setGooglePublicKey(prefs.getString(AppInfo.KEY_GOOGLE_PUBLIC_KEY, null));

        }
        return appInfo;
    }

    public static String getLoginJson() {
        Context context = SdkContext.getAppContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(AppInfo.KEY_LOGIN_JSON, null);
        } else {
            return null;
        }
    }

    /**
     * Queries with no projection or selection and reads the last row returned; any exception,
     * including one from a null app context, is printed and yields null.
     */
    public static String getUserIdFromProvider() {
        if (!SdkContext.isInitialized()) {
            return null;
        }
        String userId = null;
        Cursor cursor = null;
        try {
            cursor = SdkContext.getAppContext()
                    .getContentResolver()
                    .query(CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
            if (cursor != null && cursor.moveToLast()) {
                int index = cursor.getColumnIndex(SdkStorage.KEY_USER_ID);
                userId = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * Returns the cached value when present, without touching the provider; otherwise it reads the
     * garvevio_uuid column of the last row, and a failure leaves the cache empty so the next call
     * retries.
     */
    public static String getUuidFromProvider() {
        if (!SdkContext.isInitialized()) {
            return null;
        }
        if (TextUtils.isEmpty(cachedUuid)) {
            Cursor cursor = null;
            try {
                cursor = SdkContext.getAppContext()
                        .getContentResolver()
                        .query(CONTENT_URI,
                                null,
                                null,
                                null,
                                null);
                if (cursor != null && cursor.moveToLast()) {
                    int index = cursor.getColumnIndex("garvevio_uuid");
                    cachedUuid = cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return cachedUuid;
    }


}
