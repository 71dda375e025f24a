// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerProperties) in this project,
// not the real SDK: "advertiserId" answers this device's advertising id, a UUID made
// once per process and then kept; other keys answer null.
package com.appsflyer;

import java.util.UUID;

public class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private String advertiserId;

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String key) {
        if (!"advertiserId".equals(key)) {
            return null;
        }
        if (advertiserId == null) {
            advertiserId = UUID.randomUUID().toString();
        }
        return advertiserId;
    }
}
