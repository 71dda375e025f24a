package com.global.sdk.base;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AfFbEvent {
    private static final String TAG = "AfFbEvent";

    public static void doEvent(String fb, String af, String firebase, Bundle bundle, Map<String, Object> afParams, Bundle firebaseParams) {
        if (bundle == null) {
            SDKLog.i(TAG, fb + "  " + af + "  " + firebase);
            SDKLog.e(TAG, "上报方式为SUCCESS");
            Bundle fbParams = new Bundle();
            fbParams.putString("fb_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fb, fbParams);
            }

            Map<String, Object> afMap = new HashMap<>();
            afMap.put("af_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), af, afMap);
            }

            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(firebase, firebaseBundle);
            }
        } else {
            SDKLog.i(TAG, fb + "  " + af + "  " + firebase + "  " + bundle.toString());
            SDKLog.e(TAG, "上报方式为订制数据");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fb, bundle);
            }

            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), af, afParams);
            }

            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(firebase, firebaseParams);
            }
        }
    }


    public static void doEvent(String event, Bundle bundle, Map<String, Object> afParams, Bundle firebaseParams) {
        if (bundle == null) {
            SDKLog.i(TAG, event);
            SDKLog.e(TAG, "上报方式为SUCCESS");
            Bundle fbParams = new Bundle();
            fbParams.putString("fb_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent("fb_" + event, fbParams);
            }

            Map<String, Object> afMap = new HashMap<>();
            afMap.put("af_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), "af_" + event, afMap);
            }

            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_" + event, firebaseBundle);
            }
        } else {
            SDKLog.i(TAG, event + "  " + bundle.toString());
            SDKLog.e(TAG, "上报方式为订制数据");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent("fb_" + event, bundle);
            }

            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), "af_" + event, afParams);
            }

            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_" + event, firebaseParams);
            }
        }
    }


    public static void doEvent(String event) {
        if (GMSDK.getActivity() != null) {
            AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(event);
        }
    }


    public static void doEvent(String fb, Bundle bundle) {
        if (GMSDK.getActivity() != null) {
            AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fb, bundle);
        }
    }


    public static void doEventNew(String af, String firebase, String fb, Map<String, Object> mapData) {
        doEventNew(af, firebase, fb, AfFbEvent.toMapParam(mapData), AfFbEvent.toBundleParam(mapData), AfFbEvent.toBundleParam(mapData));
    }

    public static void doEventNew(String af, String firebase, String fb, Map<String, Object> afParams, Bundle firebaseParams, Bundle fbParams) {
        if (GMSDK.getActivity() == null) return;
        if (StringUtils.isNoEmpty(af)) {
            AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), af, addCommonParam(afParams));
            Log.i(TAG, "doEventNew :" + af + "/" + String.valueOf(afParams));
        }
        if (StringUtils.isNoEmpty(firebase)) {
            FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(firebase, addCommonParam(firebaseParams));
            Log.i(TAG, "doEventNew :" + firebase + "/" + String.valueOf(firebaseParams));
        }
        if (StringUtils.isNoEmpty(fb)) {
            AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fb, addCommonParam(fbParams));
            Log.i(TAG, "doEventNew :" + fb + "/" + String.valueOf(fbParams));
        }
    }

    public static Bundle toBundleParam(Map<String, Object> mapData) {
        Bundle bundle = new Bundle();
        if (mapData != null)
            for (String keyStr : mapData.keySet()) {
                // 如果基本信息没有取到，设置空字符串
                if (mapData.get(keyStr) != null) {

                    if (mapData.get(keyStr) instanceof String)
                        bundle.putString(keyStr, (String) mapData.get(keyStr));
                } else {
                    bundle.putString(keyStr, "");
                }
            }
        return bundle;
    }


    public static Map<String, Object> toMapParam(Map<String, Object> mapData) {
        Map<String, Object> param = new HashMap<>();
        if (mapData != null)
            for (String keyStr : mapData.keySet()) {
                // 如果基本信息没有取到，设置空字符串
                if (mapData.get(keyStr) != null) {
                    if (mapData.get(keyStr) instanceof String)
                        param.put(keyStr, mapData.get(keyStr));
                } else {
                    param.put(keyStr, "");
                }
            }
        return param;
    }

    public static Map<String, Object> addCommonParam(Map<String, Object> map) {
        if (map == null)
            map = new HashMap<>();
        map.put("sdk_version", "v" + GMSDK.SDK_VERSION);
        map.put("publish_id", ConfigManager.getInstance().getReleaseId());
        if (Config.getInstance().getmUser() != null)
            map.put("userid", Config.getInstance().getmUser().getUid());
        return map;
    }


    public static Bundle addCommonParam(Bundle params) {
        if (params == null)
            params = new Bundle();
        params.putString("sdk_version", "v" + GMSDK.SDK_VERSION);
        params.putString("publish_id", ConfigManager.getInstance().getReleaseId());
        if (Config.getInstance().getmUser() != null) {
            params.putString("userid", Config.getInstance().getmUser().getUid());
        }
        return params;
    }

    // 登录账号
    public static void doEventLogin(String method) {
        Map<String, Object> afParams = new HashMap<>();
        afParams.put("login_method", method);
        Bundle fbParams = new Bundle();
        fbParams.putString("method", method);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("login_method", method);
        doEventNew("af_login", "login", "login", afParams, fbParams, firebaseParams);
    }

    // 绑定账号
    public static void doEventBind(String method) {
        Map<String, Object> afParams = new HashMap<>();
        afParams.put("login_method", method);
        Bundle fbParams = new Bundle();
        fbParams.putString("method", method);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("login_method", method);
        doEventNew("account_bind", "account_bind", "account_bind", afParams, fbParams, firebaseParams);
    }

    // 注册账号
    public static void doEventReg(String method) {
        Map<String, Object> afParams = new HashMap<>();
        afParams.put("login_method", method);
        Bundle fbParams = new Bundle();
        fbParams.putString("method", method);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("login_method", method);
        doEventNew("af_complete_registration", "sign_up", "fb_mobile_complete_registration", afParams, fbParams, firebaseParams);
    }
}
