// Stand-in for the Facebook Android SDK (com.facebook.appevents.AppEventsConstants)
// in this project, not the real SDK: just the parameter names the app uses.
package com.facebook.appevents;

public class AppEventsConstants {

    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";

    private AppEventsConstants() {
    }
}
