/*
 * Fixed build constants; VERSION_NAME is sent in the auth URI and appended to the web user agent.
 */
package com.garvevio.opensdk;

/**
 * Build-specific config values.
 */
public final class SdkConfig {
    public static final String VERSION_NAME = "1.1.1";
    public static final String PACKAGE_NAME = "com.garvevio.opensdk";
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

}
