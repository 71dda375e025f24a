// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds) in this
// project, not the real SDK: no ad network is reached. Initialising only logs (tag
// "MobileAds"); ads load at once with stand-in content. For tests, setNoFill(true) (not in
// the real SDK) makes every load fail with ERROR_CODE_NO_FILL, as an empty ad network would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private static final String TAG = "MobileAds";

    private static volatile boolean noFill;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "initialize {package=" + (context == null ? null : context.getPackageName()) + "}");
    }

    /** Stand-in only: when true, every ad load fails with AdRequest.ERROR_CODE_NO_FILL. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** Stand-in only: the error a load of this ad unit ends in, or null when it loads. */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad unit id", AdError.DOMAIN);
        }
        if (noFill) {
            return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill", AdError.DOMAIN);
        }
        return null;
    }
}
