// Stand-in for Google Play services (com.google.android.gms.ads.identifier.AdvertisingIdClient,
// play-services-ads-identifier) in this project, not the real library: the advertising id is
// the one of the AppsFlyer stand-in (AppsFlyerProperties "advertiserId"), so both agree;
// limit-ad-tracking is off.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.appsflyer.AppsFlyerProperties;

import java.io.IOException;

public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /** The advertising id of AppsFlyerProperties.getInstance().getString("advertiserId"). */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = AppsFlyerProperties.getInstance().getString("advertiserId");
        if (id == null) {
            throw new IOException("no advertising id");
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
