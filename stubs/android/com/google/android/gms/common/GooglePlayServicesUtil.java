// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil,
// play-services-base) in this project, not the real library: Google Play services are
// always reported available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Answers ConnectionResult.SUCCESS. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
