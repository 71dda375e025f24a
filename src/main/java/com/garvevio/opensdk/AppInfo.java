/*
 * Holds one app's identity and session values (app id, public key, access token, user id, ad id,
 * expiry) as plain mutable fields, and defines the preference keys that SdkStorage uses to save
 * and load them.
 */
package com.garvevio.opensdk;

/**
 * App Info
 */
public class AppInfo {
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRE = "expire";
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_GOOGLE_PUBLIC_KEY = "goole_public_key";

    /**
     * KEY_APP_JSON and KEY_LOGIN_JSON hold raw JSON strings, which GarveVioAuth.login treats as a
     * login cache; SdkStorage.clearSession removes both along with the access token.
     */
    public static final String KEY_APP_JSON = "app_json";
    public static final String KEY_APP_TOKEN = "APP_TOKEN";
    public static final String KEY_LOGIN_JSON = "login_json";

    private String appId;
    private String googlePublicKey;
    private String accessToken;
    private String userId;
    private long expire;
    private String adId;

    public String getAppId() {
        return appId;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public long getExpire() {
        return expire;
    }

    public void setGooglePublicKey(String googlePublicKey) {
        this.googlePublicKey = googlePublicKey;
    }

    public String getGooglePublicKey() {
        return googlePublicKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Expired only when expire is positive and not past the current millis divided by 1,000,000;
     * for example, at 5,000,000,000 ms currentTime is 5000, so expire 5000 is expired, 5001 is
     * not, and 0 never is.
     */
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis() / 1000000;

        return expire > 0 && expire <= currentTime;
    }

    /**
     * Only a null token counts as absent, so an empty string still returns true.
     */
    public boolean hasAccessToken() {
        return accessToken != null;
    }

}
