/*
 * Logs one named event to Facebook AppEventsLogger, AppsFlyer and Firebase Analytics, each using
 * the GMSDK activity as its context. The FbBundle argument alone chooses the mode: when it is null
 * each service gets a fixed success parameter and the caller's AfBundle and GpBundle are ignored;
 * otherwise the three caller bundles are passed on unchanged. Each event name goes only to its own
 * service.
 */
package com.galrerix.tw.sdk.base;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrerix.tw.sdk.GMSDK;

import java.util.HashMap;
import java.util.Map;

//FB 登录事件
//
//        FB 支付事件
//
//        AF 登录事件
//
//        AF 支付事件
//
//        GPL 登录事件
//        GPL 支付事件

public class AfFbEvent {
    public static void doEvent(String FbEvent, String AfEvent, String GPEvent, Bundle FbBundle, Map<String, Object> AfBundle, Bundle GpBundle) {
        // Only FbBundle is tested; in the else branch AfBundle and GpBundle are passed as given,
        // even if they are null.
        if (FbBundle == null) {
            Bundle params = new Bundle();
            params.putString("fb_success","SUCCESS");
            // A new logger and a new success map are built on every call; nothing is kept between
            // events.
            AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
            logger.logEvent(FbEvent, params);

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success","SUCCESS");
            AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), AfEvent, eventValue);

            Bundle gpParams = new Bundle();
            gpParams.putString("success", "SUCCESS");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(GMSDK.getActivity());
            mFirebaseAnalytics.logEvent(GPEvent, gpParams);

        } else {
            AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
            logger.logEvent(FbEvent, FbBundle);

            AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), AfEvent, AfBundle);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(GMSDK.getActivity());
            mFirebaseAnalytics.logEvent(GPEvent, GpBundle);
        }

    }
}
