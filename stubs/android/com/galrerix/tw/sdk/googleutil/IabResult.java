// Stand-in for Google's sample in-app billing helper (IabResult) in this project,
// not Google's code: the outcome of a billing call, as a response code and message
// (0 ok, 1 user cancelled, 7 item already owned, 8 item not owned, -1002 bad
// response, -1003 signature verification failed, -1004 purchase screen not started,
// -1007 no purchase to consume).
package com.galrerix.tw.sdk.googleutil;

public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
