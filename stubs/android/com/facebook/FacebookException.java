// Stand-in for the Facebook Android SDK (com.facebook.FacebookException) in this
// project, not the real SDK: the error the stand-in login flow reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
