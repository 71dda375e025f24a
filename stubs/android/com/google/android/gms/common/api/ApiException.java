// Stand-in for Google Play services (com.google.android.gms.common.api.ApiException)
// in this project, not the real SDK: a failed call with its status code
// (12501 = sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": " + (statusCode == 12501 ? "sign in cancelled" : "sign in failed"));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
