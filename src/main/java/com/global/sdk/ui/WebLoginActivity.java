/*
 * Shows a login web page in a full-screen WebView and takes the page's result through a JavaScript
 * bridge registered as "GmGameInfo". startH5 puts the URL in the intent, and onCreate reads it
 * back, configures the view and loads it. When the page calls loginSucc with a JSON string, a
 * successful result becomes the current user and is saved. It may also trigger retention events
 * and a login-type lookup, and it is reported to the SDK with callback code 110. A failed result
 * reports code 112 and closes the screen, and unparsable input only closes it. The static helpers
 * make up the analytics path: doGetLoginType posts a request whose answer feeds doAppflyerRegist.
 */
package com.global.sdk.ui;

import com.galrerix.tw.sdk.ui.BaseActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.gm.wzsgdcz.sdk.model.User;
import com.global.sdk.network.HttpProxy;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLoginActivity extends BaseActivity {

    /**
     * The fully qualified class name is used as the log tag, including by the static helpers and
     * the bridge thread.
     */
    private static final String TAG = WebLoginActivity.class.getName();
    private WebView mWebView;

    /**
     * Assigned in onCreate before doWebViewSetting runs, because that method calls contains on it.
     * Callers must pass a non-null url for the same reason.
     */
    private String mUrl;
    private static final String INTENT_URL = "url";
    /**
     * Replaces the WebView's default agent only for URLs that pass the substring check in
     * doWebViewSetting.
     */
    private static final String USER_AGENT = "Mozilla/5.0 Google";

    /**
     * The URL travels under INTENT_URL and is read back in onCreate. The given context must be
     * able to start an activity.
     */
    public static void startH5(Context context, String url) {
        Intent intent = new Intent(context, WebLoginActivity.class);
        intent.putExtra(INTENT_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code rather than inflated from a layout, so it fills the whole
        // content area and there is no progress indicator.
        mWebView = new WebView(this);
        setContentView(mWebView);
        mUrl = getIntent().getStringExtra(INTENT_URL);
        // Settings, clients and the bridge must all be in place before loadUrl, so that the first
        // page can already call GmGameInfo.
        doWebViewSetting();
        mWebView.loadUrl(mUrl);
    }

    private void doWebViewSetting() {
        // JavaScript must be on for the page to call loginSucc through the bridge registered at
        // the end of this method.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The default agent string is read only to log it, at error level, before any override.
        String userAgent = mWebView.getSettings().getUserAgentString();
        SDKLog.e(TAG, "USER_AGENT --->  " + userAgent);
        // Google pages get a fixed user agent
        if (mUrl.contains("google")) {
            mWebView.getSettings().setUserAgentString(USER_AGENT);
        }
        // Every navigation loads in this same view, and returning true keeps it out of an external
        // browser.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SDKLog.d(TAG, "override url:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebLoginActivity.this);
                builder.setMessage("ssl证书验证失败");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Only the back key's ACTION_UP is consumed, dismissing the dialog. Any
                        // other key returns false and gets the default handling.
                        if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
        mWebView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient();
        mWebView.setWebChromeClient(webChromeClient);
        // On KitKat and later the cache is bypassed, so each load comes from the network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Page scripts reach the bridge as GmGameInfo. Only its methods annotated
        // @JavascriptInterface are exposed to them.
        mWebView.addJavascriptInterface(new GMGameInfo(), "GmGameInfo");
    }

    @Override
    public void onBackPressed() {
        // The back key walks back through the web history first, and closes the screen only when
        // there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * WebView calls the bridge methods on its own background thread, not the main thread.
     */
    private class GMGameInfo {

        @JavascriptInterface
        public void loginSucc(String loginResult) {
            SDKLog.d(TAG, "get loginSucc " + loginResult);
            try {
                JSONObject jsonObject = new JSONObject(loginResult);
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    //网页登录的账号成为当前账号
                    User user = new User();
                    user.setToken(jsonObject.getString("token"));
                    user.setUid(jsonObject.getString("uid"));
                    user.setNickname(jsonObject.optString("nickname"));
                    // The login type is a fixed constant, whatever the page reports.
                    user.setLoginType("twitter");
                    // This must happen before doGetLoginType, which reads the token from the user
                    // stored in Config.
                    Config.getInstance().setmUser(user);
                    FileUserInfoManager.getInstance().saveUser(user);
                    // A days value of 0 is skipped. Any other value is passed on, but only 2, 3
                    // and 7 produce an event.
                    if (jsonObject.getInt("days") != 0) {
                        doAppflyerLeft(jsonObject.getInt("days"));
                    }
                    if (jsonObject.getBoolean("new_user")) {
                        doGetLoginType();
                    }
                    // The success path sends 110 but does not call finish, so the screen stays
                    // open.
                    CallBackManager.makeCallBack(110);
                    // The confirmation toast appears only when a host activity exists and
                    // auto-test status is on.
                    if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                        ToastUtil.toast(GMSDK.getActivity(), "登录成功");
                    }
                } else {
                    SDKLog.e(TAG, "loginFailed:  -- >   " + loginResult);
                    CallBackManager.makeCallBack(112, "ACTION_LOGIN_FAILED");
                    if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                        ToastUtil.toast(GMSDK.getActivity(), "登录失败");

                    }
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }


        }

    }


    /**
     * Maps a day count to a retention event name. Values other than 2, 3 and 7 match no case and
     * are ignored.
     */
    private static void doAppflyerLeft(int days) {

        switch (days) {
            case 2:
                AfFbEvent.doEventNew("nextday_left", "nextday_left", "nextday_left", null);
                break;
            case 3:
                AfFbEvent.doEventNew("thirdday_left", "thirdday_left", "thirdday_left", null);
                break;
            case 7:
                AfFbEvent.doEventNew("7thday_left", "7thday_left", "7thday_left", null);
                break;

        }

    }

    /**
     * Posts action user.get_login_type with the game id, the current user's token and the
     * device_no from Config. The reply arrives asynchronously in onSuccess.
     */
    private static void doGetLoginType() {
        ConfigManager.getInstance().getUrl_host();
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.get_login_type");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("device_no", Config.getInstance().getAd());
        HttpProxy.post(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    SDKLog.d(TAG, "doGetLoginType result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    // login_type is read only when status is true. A missing key or bad JSON is
                    // caught and logged, and no event is sent.
                    if (status) {
                        String login_type = jsonObject.getString("login_type");
                        doAppflyerRegist(login_type);
                    }

                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                }
            }
        });

    }

    /**
     * Sends the same registration method to both Facebook App Events and AppsFlyer, using GMSDK's
     * activity as the context.
     */
    private static void doAppflyerRegist(String eventValue) {
        Bundle fbParams = new Bundle();
        fbParams.putString("fb_registration_method", eventValue);
        AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
        logger.logEvent("fb_mobile_complete_registration", fbParams);
        Map<String, Object> afParams = new HashMap<>();
        afParams.put("af_registration_method", eventValue);
        AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), "af_complete_registration", afParams);
    }

}
