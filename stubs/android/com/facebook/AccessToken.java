// Stand-in for the Facebook Android SDK (com.facebook.AccessToken) in this project,
// not the real SDK: a plain holder for the token that the stand-in sign-in
// (com.facebook.FacebookActivity) hands back, kept in memory as the current token.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " applicationId:" + applicationId
                + " expires:" + expires + "}";
    }
}
