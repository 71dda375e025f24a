/*
 * Builds form requests for the game's account, payment, settings and logging endpoints, and posts
 * them asynchronously through HttpInvoker. It then turns each JSON reply into callback calls and
 * shared state. Most of the older methods post to the host held in gmUrl, send game_id, lang from
 * getLang and the device id from Config, and count a reply as success only when its boolean status
 * field is true, otherwise passing errortext to onFail. Successful guest, token and account logins
 * store a User in Config and FileUserInfoManager before telling the caller, and may then fire
 * retention events and a login-type lookup that reads the stored token, so the save must come
 * first. The methods after the new-SDK marker build their maps with GameHttpManager.params and
 * hand them to GameHttpManager.request, and asLogin wraps older login calls so that their results
 * are posted to the main thread.
 */
package com.galrerix.tw.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.LocaleList;

import com.appsflyer.AppsFlyerLib;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.UserControl;
import com.galrerix.tw.sdk.base.AfFbEvent;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.base.DeviceInfo;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.model.Game;
import com.galrerix.tw.sdk.model.Setting;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.galrerix.tw.sdk.util.GsonUtil;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.FeedbackListInfo;
import com.global.sdk.model.LoginTypeBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求接口
 */


public class GmHttpManager {

    /**
     * Log tag shared by every SDKLog call in this class; it holds the fully qualified class name.
     */
    private static final String TAG = GmHttpManager.class.getName();
    /**
     * Read once when the class is initialised, so a host changed in ConfigManager afterwards is
     * not seen by these requests. The older methods copy it into a local url before posting.
     */
    private static String gmUrl = ConfigManager.getInstance().getUrl_host();

    /**
     * 静默登陆
     */
    public static void doFastLogin(Context context, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.fastlogin");
        // device_no and gaid both carry the same getAd value from Config.
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        // Model and brand come straight from android.os.Build.
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);

        // The built URL is only logged. postAsync receives url and the map separately.
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        // The listener runs when the reply arrives, after this method has already returned, so
        // callers learn the outcome only through callback.
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "result：" + response);

                    // A reply equal to this literal is treated as a transport failure and reported
                    // as "NetWork Error" without any attempt to parse it.
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail("NetWork Error");//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if status is missing or not a boolean, which sends control
                    // to the catch block below.
                    if (jsonObject.getBoolean("status")) {
                        User user = new User();
                        user.setToken(jsonObject.getString("token"));
                        user.setUid(jsonObject.getString("uid"));
                        user.setNickname(jsonObject.getString("nickname"));
                        // Fast login is always recorded as a guest login. The account paths use
                        // "account" instead.
                        user.setLoginType("guest");

                        // Ties later analytics events to the uid the server returned.
                        AppsFlyerLib.getInstance().setCustomerUserId(jsonObject.getString("uid"));

                        //保存用户信息到内存和文件中
                        Config.getInstance().setmUser(user);
                        // The user is saved to Config and the file before anything else reads it.
                        // The doGetLoginType call below takes its token from Config.getmUser().
                        FileUserInfoManager.getInstance().saveUser(user);
                        //上报留存
                        if (jsonObject.getInt("days") != 0) {
                            // A days value of 0 is skipped here. doAppflyerLeft itself only reacts
                            // to 2, 3 and 7: days=3 sends the third-day events, and days=5 sends
                            // nothing. A missing days or new_user field throws into the catch
                            // after the user has already been saved.
                            doAppflyerLeft(jsonObject.getInt("days"));
                        }
                        if (jsonObject.getBoolean("new_user")) {
                            // Only for first-time users. The private doGetLoginType fetches the
                            // login type and then sends the registration event with it, using the
                            // token of the user stored just above.
                            doGetLoginType();
                        }
                        // Runs after Config and the file are updated, so the caller can read the
                        // new user from Config inside onSuccess.
                        callback.onSuccess(response);
                    } else {
                        // A false status passes the server's errortext through unchanged.
                        callback.onFail(jsonObject.getString("errortext"));//登陆失败
                        // Also broadcasts the ACTION_LOGIN_FAILED message, so listeners outside
                        // this callback learn of the failure.
                        UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                    }
                } catch (Exception e) {
                    // Any parse error or missing field reports the localized login_failed string.
                    // This lookup needs GMSDK.getActivity() to return a live activity.
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                    SDKLog.e(TAG, "activite error...", e);
                    UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

                }
            }
        });

    }

    /**
     * 激活游戏
     */
    public static void doActiveGame(Context context) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "system.active");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("device_no", Config.getInstance().getAd());
        // imei, device_no and gaid all send the same getAd value.
        params.put("imei", Config.getInstance().getAd());
        // Unix time in whole seconds: 1700000000123 ms divided by 1000 gives "1700000000".
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote_id", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);

        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        // The reply is discarded, so activation is fire-and-forget and has no caller-visible
        // outcome.
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String json) {


            }
        });
    }

    /**
     * Token登陆
     */
    public static void doTokenLogin(String token, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.login_by_token");
        // The token is sent exactly as the caller passed it.
        params.put("token", token);
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("gaid", Config.getInstance().getAd());
        params.put("device_no", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);

        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "result：" + response);
                    // Same transport-failure check as doFastLogin.
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail("NetWork Error");//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        User user = new User();
                        user.setToken(jsonObject.getString("token"));
                        user.setUid(jsonObject.getString("uid"));
                        // No login type is set on this User. The doTokenLogin overload below adds
                        // one through asLogin.
                        user.setNickname(jsonObject.getString("nickname"));

                        AppsFlyerLib.getInstance().setCustomerUserId(jsonObject.getString("uid"));
                        //保存用户信息到内存和文件中
                        Config.getInstance().setmUser(user);
                        // The user is saved before the login-type lookup below, which reads the
                        // token back from Config.
                        FileUserInfoManager.getInstance().saveUser(user);
                        //上报留存
                        if (jsonObject.getInt("days") != 0) {
                            doAppflyerLeft(jsonObject.getInt("days"));
                        }
                        if (jsonObject.getBoolean("new_user")) {
                            doGetLoginType();
                        }
                        // Called only after Config and the file hold the new user.
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));//登陆失败
                        UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                    }
                } catch (Exception e) {
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                    SDKLog.e(TAG, "activite error...", e);
                    UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

                }
            }
        });

    }

    /**
     * 获取系统设置
     */
    public static void doGetSysSetting() {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        // This request carries only action, game_id and lang, so it needs no logged-in user.
        params.put("action", "system.get_settings");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("lang", getLang());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        SDKLog.d(TAG, "lang: " + getLang());
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    // Every path through this listener sends message 100 exactly once. It is sent
                    // here for an empty body, and otherwise at the end, even when parsing throws.
                    if (response.isEmpty()) {
                        UserControl.sendMsg(100);//初始化完成
                        return;
                    }
                    SDKLog.d(TAG, "doGetSysSetting_result：" + response);

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // The whole reply is mapped onto Setting by Gson, not read field by field.
                        Setting setting = GsonUtil.parseJsonWithGson(response, Setting.class);

                        //保存设置到内存中
                        Config.getInstance().setSetting(setting);
                        // The enable_try flag is passed to setOnlyFastLogin, and enable_ads is
                        // passed to setShowAds.
                        Config.getInstance().setOnlyFastLogin(setting.isEnable_try());
                        Config.getInstance().setShowAds(setting.getEnable_ads());

                        String enable_payment = setting.getEnable_payment();
                        // The payment switch is kept as the raw string the server sent.
                        Config.getInstance().setmPayment(enable_payment);
                    }

                } catch (Exception e) {

                }
                // Reached after a true status, a false status or a swallowed exception. In the
                // last two cases Config keeps whatever settings it held before.
                UserControl.sendMsg(100);//初始化完成
            }
        });

    }

    /**
     * facebook登陆
     */
    public static void doFacebookLogin(String open_code, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.connect");
        params.put("open_code", open_code);
        // open_data is a JSON string built from the Facebook user already held in Config, so
        // getmFaceUser() must be set before this call.
        JSONObject openData = new JSONObject();
        try {
            openData.put("access_token", Config.getInstance().getmFaceUser().getToken());
            openData.put("id", Config.getInstance().getmFaceUser().getUid());
            openData.put("app_id", Config.getInstance().getmFaceUser().getAppid());
        } catch (JSONException e) {
            // If a put fails, openData stays partial and the request still goes out with it.
            e.printStackTrace();
        }
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        // The nested JSON travels as one string field inside the flat params map.
        params.put("open_data", openData.toString());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "result：" + response);
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail("NetWork Error");//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // Unlike the guest and token paths, no User is built or stored here. The
                        // callback runs first, and doGetLoginType afterwards reads the token from
                        // whatever user Config holds at that point.
                        callback.onSuccess(response);
                        //上报留存
                        if (jsonObject.getInt("days") != 0) {
                            doAppflyerLeft(jsonObject.getInt("days"));
                        }
                        if (jsonObject.getBoolean("new_user")) {
                            doGetLoginType();
                        }
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));//登陆失败
                        UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                    }
                } catch (Exception e) {
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                    SDKLog.e(TAG, "activite error...", e);
                    UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

                }
            }
        });

    }

    /**
     * LINE登陆
     */
    public static void doLINELogin(String accessToken, String userID, String displayName, String open_code, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        // The Facebook, LINE and Google methods all use user.connect. They differ only in
        // open_code and in the keys placed inside open_data.
        params.put("action", "user.connect");
        params.put("open_code", open_code);
        params.put("gaid", Config.getInstance().getAd());
        JSONObject openData = new JSONObject();
        try {
            // LINE credentials are passed through as given under accessToken, userID and
            // displayName.
            openData.put("accessToken", accessToken);
            openData.put("userID", userID);
            openData.put("displayName", displayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        params.put("lang", getLang());
        params.put("open_data", openData.toString());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "result：" + response);
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail("NetWork Error");//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // As with Facebook, the caller is notified before the retention and
                        // login-type steps. No User is saved by this method.
                        callback.onSuccess(response);
                        //上报留存
                        if (jsonObject.getInt("days") != 0) {
                            doAppflyerLeft(jsonObject.getInt("days"));
                        }
                        if (jsonObject.getBoolean("new_user")) {
                            doGetLoginType();
                        }
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));//登陆失败
                        UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                    }
                } catch (Exception e) {
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                    SDKLog.e(TAG, "activite error...", e);
                    UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

                }
            }
        });

    }

    /**
     * Google登陆
     */
    public static void doGoogleLogin(String userID, String clientID, String idToken, String open_code, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.connect");
        params.put("open_code", open_code);
        JSONObject openData = new JSONObject();
        try {
            // Google credentials go into open_data under userID, clientID and idToken.
            openData.put("userID", userID);
            openData.put("clientID", clientID);
            openData.put("idToken", idToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("open_data", openData.toString());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "result：" + response);
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail("NetWork Error");//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // As with the other connect paths, the caller is notified first and this
                        // method stores no user.
                        callback.onSuccess(response);
                        //上报留存
                        if (jsonObject.getInt("days") != 0) {
                            doAppflyerLeft(jsonObject.getInt("days"));
                        }
                        if (jsonObject.getBoolean("new_user")) {
                            doGetLoginType();
                        }
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));//登陆失败
                        UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                    }
                } catch (Exception e) {
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                    SDKLog.e(TAG, "activite error...", e);
                    UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");

                }
            }
        });

    }


    /**
     * 创建订单
     */
    public static void doCreatOrder(final Context context, String payment_code, String notify_url, String item_name, String coins,
                                    String developerinfo, String roleid, String serverid, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "order.create");
        params.put("payment_code", payment_code);
        // Needs a logged-in user, because the token is read from Config.getmUser() without the
        // isLogin guard used by other methods.
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("coins", coins);
        params.put("notify_url", notify_url);
        params.put("developerinfo", developerinfo);
        params.put("game_id", Config.getInstance().getGameId());
        params.put("item_name", item_name);
        params.put("gaid", Config.getInstance().getAd());
        // The AppsFlyer device id is read through GMSDK.getActivity(), so that activity must be
        // available when the order is created.
        params.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getActivity()));
        params.put("roleid", roleid);
        params.put("serverid", serverid);
        params.put("lang", getLang());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);

        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {
                try {
                    // An empty reply fails with the localized order-creation message, but without
                    // the toast that the exception path shows.
                    if (response.isEmpty()) {
                        callback.onFail(context.getResources().getString(R.string.gm_order_creat_failed));//创建订单失败
                        return;
                    }
                    SDKLog.d(TAG, "result：" + response);


                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {

                        // The raw reply is handed over, and the caller reads the order fields from
                        // it.
                        callback.onSuccess(response);

                    } else {
                        callback.onFail(jsonObject.getString("errortext"));//创建订单失败
                    }
                } catch (Exception e) {
                    // Exceptions both show a toast and call onFail with the same localized text.
                    ToastHelper.toast(GMSDK.getActivity(), context.getResources().getString(R.string.gm_order_creat_failed));
                    SDKLog.e(TAG, "activite error...", e);
                    callback.onFail(context.getResources().getString(R.string.gm_order_creat_failed));//创建订单失败
                }
            }
        });

    }

    /**
     * 创建订单
     *
     * @param item_id 商品序列id，或道具编号
     */
    public static void doCreatOrder(final Context context, String item_id, String payment_code, String notify_url, String item_name, String coins,
                                    String developerinfo, String roleid, String serverid, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "order.create");
        params.put("payment_code", payment_code);
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("coins", coins);
        params.put("notify_url", notify_url);
        params.put("developerinfo", developerinfo);
        params.put("game_id", Config.getInstance().getGameId());
        params.put("item_name", item_name);
        params.put("gaid", Config.getInstance().getAd());
        params.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getActivity()));
        params.put("roleid", roleid);
        params.put("serverid", serverid);
        // This item_id field is the only request difference from the overload above.
        params.put("item_id", item_id);
        params.put("lang", getLang());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    if (response.isEmpty()) {
                        callback.onFail(context.getResources().getString(R.string.gm_order_creat_failed));//创建订单失败
                        return;
                    }
                    SDKLog.d(TAG, "result：" + response);


                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {

                        callback.onSuccess(response);

                    } else {
                        callback.onFail(jsonObject.getString("errortext"));//创建订单失败
                    }
                } catch (Exception e) {
                    ToastHelper.toast(GMSDK.getActivity(), context.getResources().getString(R.string.gm_order_creat_failed));
                    SDKLog.e(TAG, "activite error...", e);
                    callback.onFail(context.getResources().getString(R.string.gm_order_creat_failed));//创建订单失败
                }
            }
        });

    }

    /**
     * 获取游戏连接
     */
    public static void doGetGameURL(final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "game.info");
        params.put("lang", getLang());
        // This action takes the game id under id rather than game_id.
        params.put("id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);

        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {
                try {
                    SDKLog.d(TAG, "doGetGameURL result：" + response);
                    // Here the transport-failure literal maps to the localized login_failed text
                    // instead of "NetWork Error".
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {

                        Game game = new Game();
                        // All four fields are required. A missing one throws into the catch, and
                        // mGame is left unchanged.
                        game.setDown_url(jsonObject.getString("down_url"));
                        game.setGame_icon(jsonObject.getString("game_icon"));
                        game.setGame_name(jsonObject.getString("game_name"));
                        game.setPlay_link(jsonObject.getString("play_link"));

                        // The game is stored before the callback, so onSuccess can read it from
                        // Config.
                        Config.getInstance().setmGame(game);
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                }
            }
        });

    }

    /**
     * 向订单校验服务器发起请求
     */
    public static void doPostPaySucc(String orderUrl, int responseCode, String data, String signature, final HttpRequestCallback callback) {

        // Posts to the verification URL the caller supplies, not gmUrl, and sends none of the
        // usual game or device fields.
        String url = orderUrl;
        Map<String, String> params = new HashMap<String, String>();
        // A fixed version value sent with every verification request.
        params.put("versionCode", "20");
        // The int is sent as decimal text; a responseCode of 0 becomes "0".
        params.put("RESPONSE_CODE", responseCode + "");
        params.put("INAPP_PURCHASE_DATA", data);
        params.put("INAPP_DATA_SIGNATURE", signature);

        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String json) {
                // The reply is logged at error level on every call, not only on failure.
                SDKLog.e(TAG, "doPostPaySucc OnResponse " + json);
                try {
                    JSONObject response = new JSONObject(json);
                    if (response.getBoolean("status")) {
                        callback.onSuccess(json);
                    } else {
                        // A false status passes the whole raw reply, not errortext, so callers
                        // must parse it themselves if they need details.
                        callback.onFail(json);//支付失败
                    }
                } catch (JSONException e) {
                    callback.onFail(json);//支付失败
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 创建上报角色
     */

    public static void doUpadateRole(String spotType, String gameLevel, String roleName, String severId, String roleId) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "system.update_role");
        params.put("game_id", Config.getInstance().getGameId());
        // The token is empty when no user is logged in, so role reports can be sent before login.
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("status", spotType);
        // device_info comes from the static Config.getDeviceInfo(), not from the Config instance.
        params.put("device_info", Config.getDeviceInfo());
        params.put("game_level", gameLevel);
        params.put("role_name", roleName);
        params.put("server_id", severId);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("role_id", roleId);
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);

        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    // The reply is only logged, so callers get no result from this method.
                    SDKLog.d(TAG, "doUpadateRole result：" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getBoolean("status");
                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });
    }

    /**
     * 创建预约订单
     */
    public static void doBookCreate(String productId, String productprice, String packageName, String serverid, String roleid, String creattime, String order_code, final HttpRequestCallback httpRequestCallback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "book.create");
        params.put("game_id", Config.getInstance().getGameId());
        // Needs a logged-in user, because the token is read without an isLogin check.
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("serverid", serverid);
        params.put("roleid", roleid);
        // Payment code and product name are fixed here, and notify_url is always sent empty.
        params.put("payment_code", "google");
        params.put("product_name", "预约礼包");
        params.put("product_id", productId);
        params.put("price", productprice);
        params.put("notify_url", "");
        params.put("package_name", packageName);
        params.put("purchase_time", creattime);
        // order_code is sent as purchase_token, and creattime as purchase_time, both unchanged.
        params.put("purchase_token", order_code);

        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(url, params));
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "doBookCreate result：" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // Success passes an empty string rather than the reply.
                        httpRequestCallback.onSuccess("");
                    } else {
                        httpRequestCallback.onFail(jsonObject.getString("errortext"));
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                    // Any parse error or missing field is reported as "NetWork Error".
                    httpRequestCallback.onFail("NetWork Error");//网络请求失败
                }
            }
        });
    }

    /**
     * Sends one registration event under three names, each with the login type under its own key.
     * For example, "account" goes into fb_registration_method, af_registration_method and
     * fire_registration_method.
     */
    private static void doAppflyerRegist(String loginType) {
        Bundle params = new Bundle();
        params.putString("fb_registration_method", loginType);
        Map<String, Object> afParams = new HashMap<>();
        afParams.put("af_registration_method", loginType);
        Bundle bundle = new Bundle();
        bundle.putString("fire_registration_method", loginType);
        AfFbEvent.doEvent("fb_mobile_complete_registration",
                "af_complete_registration",
                "fire_complete_registration",
                params, afParams, bundle);
    }

    /**
     * Maps the server's days count to retention events. Only 2, 3 and 7 each send one set of three
     * event names with null parameters; any other value, such as 1 or 30, sends nothing.
     */
    private static void doAppflyerLeft(int days) {

        switch (days) {
            case 2:
                AfFbEvent.doEvent("fb_nextday_left", "af_nextday_left", "fire_nextday_left", null, null, null);
                break;
            case 3:
                AfFbEvent.doEvent("fb_thirdday_left", "af_thirdday_left", "fire_thirdday_left", null, null, null);
                break;
            case 7:
                AfFbEvent.doEvent("fb_weekday_left", "af_weekday_left", "fire_weekday_left", null, null, null);
                break;
        }
    }

    /**
     * Fetches the login type and stores it in Config, without firing events or notifying anyone.
     * Both account flows call it after saving a user, because the token is read from
     * Config.getmUser().
     */
    public static void doGetLoginType(final boolean isRegist) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.get_login_type");
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("device_no", Config.getInstance().getAd());

        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "doGetLoginType result：" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        String login_type = jsonObject.getString("login_type");
                        Config.getInstance().setLoginType(login_type);
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });
    }

    /**
     * Success passes only the login_type string, not the whole reply. A false status and an
     * exception both report "NetWork Error".
     */
    public static void doGetLoginType(final HttpRequestCallback httpRequestCallback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.get_login_type");
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("device_no", Config.getInstance().getAd());

        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "doGetLoginType result：" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        String login_type = jsonObject.getString("login_type");
                        Config.getInstance().setLoginType(login_type);
                        httpRequestCallback.onSuccess(login_type);
                    } else {
                        httpRequestCallback.onFail("NetWork Error");//网络请求失败
                    }
                } catch (Exception e) {
                    httpRequestCallback.onFail("NetWork Error");//网络请求失败
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });
    }

    /**
     * Same request as the public overloads, plus the registration event on success. Login callers
     * reach it only when the reply has new_user set to true.
     */
    private static void doGetLoginType() {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.get_login_type");
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("device_no", Config.getInstance().getAd());

        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "doGetLoginType result：" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        String login_type = jsonObject.getString("login_type");
                        Config.getInstance().setLoginType(login_type);
                        doAppflyerRegist(login_type);
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });
    }

    /**
     * Fire-and-forget page log. The token is empty before login, and the reply is ignored.
     */
    public static void logClickEvent(String type, String page_name) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "system.user_log_page");
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("device_name", DeviceInfo.getDeviceModelName());
        params.put("device_manufacturer",  DeviceInfo.getDeviceManufacturerName()); // 设备厂商
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("type", type);
        params.put("lang", getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("android_id", Config.getInstance().getAd());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("page_name", page_name);
        // The os and version values are fixed literals rather than read from the device.
        params.put("os", "android");
        params.put("version", "14");
        UCommUtil.testMapInfo(params);
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

            }
        });
    }

    /**
     * Reports a payment problem with the caller's data string. The token and user_id fall back to
     * empty strings when no user is logged in, and the reply is ignored.
     */
    public static void logPayExceptionEvent(String data) {
        String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "order.exception");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("payment_code", "google");
        params.put("data", data);
        params.put("lang",  getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("android_id", Config.getInstance().getAd());
        params.put("gaid", Config.getInstance().getAd());
        params.put("device_name", DeviceInfo.getDeviceModelName());
        params.put("device_manufacturer", DeviceInfo.getDeviceManufacturerName());
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("user_id", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getUid() : "");
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("os", "android");
        params.put("version", "14");
        UCommUtil.testMapInfo(params);
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String json) {

            }
        });
    }

    /**
     * callback.onSuccess runs only when status is true. A false status or an exception only writes
     * to the log, so callers must not wait for onFail.
     */
    public static void getShareInfo(String shareId, String shareName, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "game.share");
        params.put("lang", getLang());
        params.put("id", Config.getInstance().getGameId());
        // Needs a logged-in user, because the token is read without an isLogin check.
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("share_id", shareId);
        params.put("name", shareName);
        UCommUtil.testMapInfo(params);

        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String json) {
                try {
                    SDKLog.d(TAG, "getShareInfo result：" + json);
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("status")) {
                        callback.onSuccess(json);
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });
    }

    /**
     * Returns language-country for the primary locale; English in the US gives "en-US". A locale
     * with no country code yields a trailing dash, such as "en-".
     */
    public static String getLang() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later this takes the first entry of the user's locale list. Earlier
            // releases use Locale.getDefault() instead.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        SDKLog.d(TAG, locale.getLanguage() + "-" + locale.getCountry());

        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static void doRegister(boolean isBind, String userName, String password, String mail, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.reg");
        // Passing isBind as true adds action_type=bind. The token below is sent whenever a user is
        // logged in, and is empty otherwise.
        if (isBind) {
            params.put("action_type", "bind");
        }
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("user_name", userName);
        params.put("password", password);
        params.put("email", mail);
        params.put("lang", getLang());
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("gaid", Config.getInstance().getAd());
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "result：" + response);
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail("NetWork Error");//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        User user = new User();
                        user.setToken(jsonObject.getString("token"));
                        user.setUid(jsonObject.getString("uid"));
                        user.setNickname(jsonObject.getString("nickname"));
                        // Both registering and binding save the user with login type "account".
                        user.setLoginType("account");

                        //保存用户信息到内存和文件中
                        Config.getInstance().setmUser(user);
                        FileUserInfoManager.getInstance().saveUser(user);

                        // Refreshes the stored login type for binds as well as fresh
                        // registrations.
                        doGetLoginType(true);
                        // A bind skips the retention and registration events, which follow only a
                        // fresh registration.
                        if (!isBind) {
                            //上报留存
                            if (jsonObject.getInt("days") != 0) {
                                doAppflyerLeft(jsonObject.getInt("days"));
                            }

                            if (jsonObject.getBoolean("new_user")) {
                                doGetLoginType();
                            }
                        }
                        callback.onSuccess(response);
                    } else {
                        // Unlike the login paths, a failed registration sends no
                        // ACTION_LOGIN_FAILED message.
                        callback.onFail(jsonObject.getString("errortext"));//登陆失败

                    }
                } catch (Exception e) {
                    // Needs GMSDK.getActivity() to resolve the localized text.
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });

    }

    /**
     * Follows the same flow as doFastLogin, but with login type "account" and an extra login-type
     * refresh before the retention steps.
     */
    public static void doAccoutLogin(String userName, String password, String mail, final HttpRequestCallback callback) {
        final String url = gmUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.login");
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("user_name", userName);
        params.put("password", password);
        params.put("email", mail);
        params.put("lang", getLang());
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);

        HttpInvoker httpInvoker = new HttpInvoker();
        httpInvoker.postAsync(url, params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "result：" + response);
                    if (response.equals("网络请求数据失败")) {
                        callback.onFail("NetWork Error");//网络请求失败
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        User user = new User();
                        user.setToken(jsonObject.getString("token"));
                        user.setUid(jsonObject.getString("uid"));
                        user.setNickname(jsonObject.getString("nickname"));
                        user.setLoginType("account");

                        //保存用户信息到内存和文件中
                        Config.getInstance().setmUser(user);
                        FileUserInfoManager.getInstance().saveUser(user);

                        // Runs before the days and new_user checks, and reads the token of the
                        // user saved just above.
                        doGetLoginType(true);

                        //上报留存
                        if (jsonObject.getInt("days") != 0) {
                            doAppflyerLeft(jsonObject.getInt("days"));
                        }

                        if (jsonObject.getBoolean("new_user")) {
                            doGetLoginType();
                        }
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));//登陆失败
                        UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                    }
                } catch (Exception e) {
                    // An exception here sends no ACTION_LOGIN_FAILED message, while a false status
                    // does.
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));//登陆失败
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });

    }

    //////////////// 新版 SDK（com.global.sdk）的账号接口，回调在主线程

    /**
     * 用保存的 token 登录，loginType 为该账号的登录方式
     */
    public static void doTokenLogin(String loginType, String token, HttpRequestCallback callback) {
        // Wraps the callback so that loginType is written onto the saved user and results are
        // reposted to the main thread. The older doTokenLogin never sets a login type itself.
        doTokenLogin(token, asLogin(loginType, callback));
    }

    /**
     * 账号密码登录
     */
    public static void getNoticeAndLogin(Activity activity, String userName, String password, String mail, HttpRequestCallback callback) {
        // Delegates to doAccoutLogin. asLogin then saves the user again with type "account" and
        // moves the callbacks to the main thread.
        doAccoutLogin(userName, password, mail, asLogin("account", callback));
    }

    /**
     * 邮箱注册或绑定（带邮箱验证码）
     */
    public static void doRegister(final boolean isBind, String userName, String password, String mail, String code,
                                  final HttpRequestCallback callback) {
        // Starts from the common new-SDK params for user.reg. Unlike the older doRegister, it also
        // sends the email verification code.
        Map<String, String> params = GameHttpManager.params("user.reg");
        if (isBind) {
            params.put("action_type", "bind");
        }
        params.put("user_name", userName);
        params.put("password", password);
        params.put("email", mail);
        params.put("code", code);
        params.put("phone_model", android.os.Build.MODEL);
        params.put("phone_brand", android.os.Build.BRAND);
        // No model class is given, so the reply string that reaches onSuccess is parsed here into
        // a User.
        GameHttpManager.request(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply must carry token, uid and nickname. A missing field goes to onFail
                    // with the JSON exception's message, and nothing is saved.
                    JSONObject jsonObject = new JSONObject(response);
                    User user = new User();
                    user.setToken(jsonObject.getString("token"));
                    user.setUid(jsonObject.getString("uid"));
                    user.setNickname(jsonObject.getString("nickname"));
                    user.setLoginType("account");
                    // No login-type refresh or analytics events follow here, unlike the older
                    // registration path.
                    Config.getInstance().setmUser(user);
                    FileUserInfoManager.getInstance().saveUser(user);
                    callback.onSuccess(response);
                } catch (JSONException e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

            @Override
            public void onError(String error) {
                // Errors are forwarded through onError, kept separate from onFail, so callers see
                // the same split that GameHttpManager makes.
                callback.onError(error);
            }
        });
    }

    /**
     * 上次登录方式与本机关联账号，存入新版 Config
     */
    public static void doGetLastLoginType(final HttpRequestCallback callback) {
        GameHttpManager.request(GameHttpManager.params("user.get_login_type"), null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply is stored as a LoginTypeBean in the new-SDK Config, a different class
                // from the Config imported here, before it is forwarded.
                com.global.sdk.base.Config.getInstance().setmLoginTypeBean(new Gson().fromJson(response, LoginTypeBean.class));
                callback.onSuccess(response);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 找回密码：邮箱验证码 + 新密码
     */
    public static void doForgetPass(String email, String code, String password, HttpRequestCallback callback) {
        Map<String, String> params = GameHttpManager.params("user.forget_pass");
        params.put("email", email);
        params.put("code", code);
        params.put("password", password);
        // The caller's callback goes straight to GameHttpManager.request, with no local handling.
        GameHttpManager.request(params, null, callback);
    }

    /**
     * 平台币余额
     */
    public static void getAccountPlatBalance(String payType, String productId, String productName, String price,
                                             String extra, long roleId, int serverId, HttpRequestCallback callback) {
        Map<String, String> params = GameHttpManager.params("order.balance");
        params.put("payment_code", payType);
        params.put("item_id", productId);
        params.put("item_name", productName);
        params.put("coins", price);
        params.put("developerinfo", extra);
        // Numeric ids are sent as decimal strings; a roleId of 1024 becomes "1024".
        params.put("roleid", String.valueOf(roleId));
        params.put("serverid", String.valueOf(serverId));
        GameHttpManager.request(params, AccountPlatBalanceInfo.class, callback);
    }

    public static void getOrderList(int offset, int size, HttpRequestCallback callback) {
        Map<String, String> params = GameHttpManager.params("order.list");
        // This list pages by offset, while getUserFeedbackList pages by page number.
        params.put("offset", String.valueOf(offset));
        params.put("size", String.valueOf(size));
        GameHttpManager.request(params, com.global.sdk.model.OrderInfo.class, callback);
    }

    public static void getUserFeedbackList(int page, int size, HttpRequestCallback callback) {
        Map<String, String> params = GameHttpManager.params("feedback.list");
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        GameHttpManager.request(params, FeedbackListInfo.class, callback);
    }

    /**
     * 上报设备支付信息（PayPal 付款后）
     */
    public static void getDevicePayInfo() {
        // Sends the static Config.getDeviceInfo() string, with null for both the model class and
        // the callback.
        Map<String, String> params = GameHttpManager.params("system.device_pay");
        params.put("device_info", Config.getDeviceInfo());
        GameHttpManager.request(params, null, null);
    }

    /**
     * 登录成功后记下登录方式并保存，回调转到主线程
     */
    private static HttpRequestCallback asLogin(final String loginType, final HttpRequestCallback callback) {
        // Created when the wrapper is built. Posting to it moves each result onto the main thread,
        // whichever thread the HTTP listener ran on.
        final Handler main = new Handler(Looper.getMainLooper());
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(final String response) {
                // Reads the user that doTokenLogin or doAccoutLogin stored in Config just before
                // it called onSuccess, so that order in those methods must be kept. The type
                // change and file save happen on the calling thread, before the post.
                User user = Config.getInstance().getmUser();
                user.setLoginType(loginType);
                FileUserInfoManager.getInstance().saveUser(user);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response);
                    }
                });
            }

            @Override
            public void onFail(final String error) {
                // Failure text is reposted to the main thread unchanged, with no user update.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(error);
                    }
                });
            }
        };
    }
}
