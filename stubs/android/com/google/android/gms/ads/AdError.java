// Stand-in for the Google Mobile Ads SDK's AdError in this project, not the real SDK.
package com.google.android.gms.ads;

public class AdError {

    static final String DOMAIN = "com.google.android.gms.ads";

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
