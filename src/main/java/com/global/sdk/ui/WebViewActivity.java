/*
 * Shows a general or payment web page in a WebView with a progress bar, and passes results from
 * the page back to the SDK through a JavaScript bridge named "GmGameInfo". The startH5 overloads
 * pack the URL, optional pay info, pay type, coin flag and esg type into intent extras. onCreate
 * copies these into fields that later choose the user agent, decide how links are handled and
 * supply the data for a repeat payment. paySucc and paySuccCard build a result from the order
 * stored in Config and report code 200, while the other bridge calls just close the screen. doPay
 * creates an order through GameHttpManager; for esgpay it opens a new instance of this activity on
 * the returned pay URL and then closes the current one.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.EsgPayEndInfo;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.global.sdk.ui.dialog.DialogStackManager;
import com.global.sdk.ui.dialog.PlatResultDialog;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

    private static final String TAG = WebViewActivity.class.getName();

    /**
     * Both views come from the activity_weblogin layout and are looked up in onCreate.
     */
    private WebView mWebView;
    private ProgressBar mPgb;

    private String mUrl;
    private static final String INTENT_URL = "url";

    /**
     * JSON order details from the caller, read again only when a paySuccCard dialog of type 2 asks
     * to pay again. It is null when the caller passed an empty string, because startH5 leaves
     * empty extras out.
     */
    private String payInfoStr;
    /**
     * Chooses the user agent and whether non-http links leave the app. It is null when no pay type
     * was given.
     */
    private String payType;

    /**
     * Not used on this screen. It is only forwarded unchanged to the next instance that doPay
     * opens.
     */
    private String esgType;

    private static final String EsgPay_Type = "EsgPay_Type";


    private static final String PAY_INFO = "PAY_INFO";
    private static final String PAY_TYPE = "PAY_TYPE";
    private static final String USE_COINS = "use_coins";
    /**
     * Read with a default of 0, then forwarded both to order creation and to the next instance
     * that doPay starts.
     */
    private int use_coin_type;


    /**
     * The short overloads fill the missing arguments with empty strings and 0. Empty strings are
     * not stored as extras, so onCreate reads them back as null.
     */
    public static void startH5(Context context, String url) {
        Log.i(TAG,"url:::" +url);
        startH5(context,url,"","",0,"");
    }


    public static void startH5(Context context, String url,String payType) {
        startH5(context,url,"",payType,0,"");
    }

    /**
     * Example: startH5(ctx, url, "", "esgpay", 1, "") stores url, use_coins=1 and PAY_TYPE=esgpay,
     * and leaves out PAY_INFO and EsgPay_Type. use_coins is always written, even when it is 0.
     */
    public static void startH5(Context context, String url, String payInfo,String payType,int useCoinType,String esgType) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(USE_COINS,useCoinType);
        if (!TextUtils.isEmpty(payInfo)) {
            intent.putExtra(PAY_INFO, payInfo);
        }
        if (!TextUtils.isEmpty(payType)) {
            intent.putExtra(PAY_TYPE, payType);
        }
        if (!TextUtils.isEmpty(esgType)) {
            intent.putExtra(EsgPay_Type, esgType);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weblogin);

        mWebView = findViewById(R.id.weblogin_wv);
        mPgb = findViewById(R.id.weblogin_pb);
        mUrl = getIntent().getStringExtra(INTENT_URL);
        payInfoStr = getIntent().getStringExtra(PAY_INFO);
        payType = getIntent().getStringExtra(PAY_TYPE);
        Log.i(TAG,"payType:" + payType);

        esgType = getIntent().getStringExtra(EsgPay_Type);

        // Falls back to 0 when the extra is absent.
        use_coin_type = getIntent().getIntExtra(USE_COINS,0);

        // The settings, clients and bridge are installed before loadUrl, so the first page already
        // has GmGameInfo.
        doWebViewSetting();
        mWebView.loadUrl(mUrl);
    }

    private void doWebViewSetting() {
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

        // esgpay and xsolla pages get a fixed mobile browser agent, and every other page gets the
        // system http.agent property.
        if(StringUtils.isEquals(payType,"esgpay") || StringUtils.isEquals(payType,"xsolla")){
            mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.117 Mobile Safari/537.36」");
        }else{
            mWebView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        }

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SDKLog.d(TAG, "override url:" + url);
                // sms links are not loaded. They go to a messaging app through ACTION_SENDTO, and
                // true stops the WebView from handling them.
                if (url.startsWith("sms")) {
                    Uri smsUri = Uri.parse(url);
                    Intent intentMessage = new Intent(Intent.ACTION_SENDTO, smsUri);
                    startActivity(intentMessage);
                    return true;
                }

                // esgpay hands non-http schemes to external apps
                if(StringUtils.isEquals(payType,"esgpay")){
                    // If no app can take the scheme, or parsing fails, the exception is swallowed.
                    // True is still returned, so the WebView never tries to load the non-http URL
                    // itself.
                    try {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    }catch (Exception e){
                        return true;
                    }
                }

                // The default returns false, so the WebView loads every other URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setMessage("SSL错误");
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
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and otherwise shown with the current value; for
                // example, 40 shows the bar at 40.
                if (newProgress == 100) {
                    mPgb.setVisibility(View.GONE);
                } else {
                    mPgb.setVisibility(View.VISIBLE);
                    mPgb.setProgress(newProgress);
                }
            }

        };
        mWebView.setWebChromeClient(webChromeClient);
        // Applied on every API level here, so each load bypasses the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach the GMGameInfo methods under this name.
        mWebView.addJavascriptInterface(new GMGameInfo(), "GmGameInfo");
    }



    @Override
    public void onBackPressed() {
        // The back key steps back through the web history first and closes the screen only when no
        // earlier page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Bound to the main looper so that onFail can hand its error text over for a toast whatever
     * thread it runs on. Only what == 2 is handled, with msg.obj holding the message string.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:
                    String payResult = (String) msg.obj;
                    ToastHelper.toast(GMSDK.getActivity(), payResult);
                    break;

            }

        }
    };

    /**
     * payInfo must hold productName, productId, price, roleid, serverid and extra; notifyUrl is
     * optional and defaults to "". A missing key is caught and logged, and no order is made. The
     * OrderInfo goes into Config before the request, so paySucc and paySuccCard can report it
     * later. The payType parameter hides the field of the same name.
     */
    private void doPay(final String payType, final String payInfo, final int useCoins) {
        SDKLog.d(TAG, "doPay" + payInfo);
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            String mProductName = jsonObject.getString("productName");
            String mProductId = jsonObject.getString("productId");
            String mPrice = jsonObject.getString("price");
            String mRoleId = jsonObject.getString("roleid");
            String serverId = jsonObject.getString("serverid");
            String mExt = jsonObject.getString("extra");
            String notifyUrl = "";
            if (jsonObject.has("notifyUrl")) {
                notifyUrl = jsonObject.getString("notifyUrl");
            }


            OrderInfo orderInfoBean = new OrderInfo();
            orderInfoBean.setProductPrice(mPrice);
            orderInfoBean.setDeveloperinfo(mExt);
            orderInfoBean.setProductName(mProductName);
            orderInfoBean.setProductId(mProductId);
            orderInfoBean.setRoleId(mRoleId);
            orderInfoBean.setServerId(serverId);
            Config.getInstance().setOrderInfo(orderInfoBean);

            // useCoins is sent as a string, next to the use_coin_type field taken from the intent.
            GameHttpManager.doCreatOrder(this, payType, String.valueOf(useCoins), use_coin_type, notifyUrl, mProductName, mPrice, mProductId, mExt, mRoleId, serverId, new HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        SDKLog.e(TAG,"doCreatOrder.."+jsonObject1.toString());
                        // Only esgpay opens channel_order_info.pay_url in a new instance that
                        // carries the same pay info, coin flag and esg type. Every successful
                        // reply then closes all SDK dialogs and this instance. A reply that fails
                        // to parse closes nothing.
                        if (payType.equals("esgpay")){
                            SDKLog.e(TAG,"doCreatOrderesgpay.."+jsonObject1.toString());
                            String pay_url = jsonObject1.getJSONObject("channel_order_info").getString("pay_url");
                            WebViewActivity.startH5(WebViewActivity.this,pay_url,payInfo,payType,use_coin_type,esgType);
                        }
                        DialogStackManager.getInstance().finishAllDialog();
                        WebViewActivity.this.finish();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFail(String errorString) {
                    // On failure the error text goes to mHandler as what 2 and is shown as a toast
                    // on the host activity.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = errorString;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public class GMGameInfo {
        @JavascriptInterface
        public void paySucc() {
            SDKLog.d(TAG, "get pay result succ");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("extra", Config.getInstance().getOrderInfo().getDeveloperinfo());
                jsonObject.put("price", Config.getInstance().getOrderInfo().getProductPrice());
                jsonObject.put("productId", Config.getInstance().getOrderInfo().getProductId());
                jsonObject.put("productName", Config.getInstance().getOrderInfo().getProductName());
                jsonObject.put("roleId", Config.getInstance().getOrderInfo().getRoleId());
                jsonObject.put("roleName", Config.getInstance().getOrderInfo().getRoleName());
                jsonObject.put("serverId", Config.getInstance().getOrderInfo().getServerId());
                jsonObject.put("serverName", Config.getInstance().getOrderInfo().getServerName());
                if (Config.getInstance().getmUser() != null) {
                    if (!Config.getInstance().getmUser().isPaid()) {
                        Config.getInstance().getmUser().setPaid(true);
                        Bundle firebaseParams = new Bundle();
                        firebaseParams.putString("value", Config.getInstance().getOrderInfo().getProductPrice());
                        Bundle fbParams = new Bundle();
                        fbParams.putString("_valueToSum", Config.getInstance().getOrderInfo().getProductPrice());
                        AfFbEvent.doEventNew(null, "fire_first_purchase", "fb_first_purchase", null, firebaseParams, fbParams);
                    }
                }
                CallBackManager.makeCallBack(200, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void payFailed(String message) {
            SDKLog.d(TAG, "get pay result failed");
            ToastHelper.toast(GMSDK.getActivity(), message);
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void paySuccCard(final String result) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("extra", Config.getInstance().getOrderInfo().getDeveloperinfo());
                jsonObject.put("price", Config.getInstance().getOrderInfo().getProductPrice());
                jsonObject.put("productId", Config.getInstance().getOrderInfo().getProductId());
                jsonObject.put("productName", Config.getInstance().getOrderInfo().getProductName());
                jsonObject.put("roleId", Config.getInstance().getOrderInfo().getRoleId());
                jsonObject.put("roleName", Config.getInstance().getOrderInfo().getRoleName());
                jsonObject.put("serverId", Config.getInstance().getOrderInfo().getServerId());
                jsonObject.put("serverName", Config.getInstance().getOrderInfo().getServerName());
                CallBackManager.makeCallBack(200, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (result != null) {
                SDKLog.d(TAG, "get paySuccCard result success" + result);
            }
            // The result dialogs and finish are run on the UI thread, because bridge calls arrive
            // on a background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EsgPayEndInfo esgPayEndInfo = new Gson().fromJson(result, EsgPayEndInfo.class);

                        if (!TextUtils.isEmpty(esgPayEndInfo.getResultType())){
                            if (esgPayEndInfo.getResultType().equals("1")){
                                final PlatResultDialog mPlatResultDialog = new PlatResultDialog(WebViewActivity.this,1,esgPayEndInfo.getAmount_text(),esgPayEndInfo.getRemark());
                                mPlatResultDialog.show();
                                mPlatResultDialog.setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPlatResultDialog.dismiss();
                                        WebViewActivity.this.finish();
                                    }
                                });
                            }else if(esgPayEndInfo.getResultType().equals("2")){
                                final PlatResultDialog mPlatResultDialog = new PlatResultDialog(WebViewActivity.this,2,esgPayEndInfo.getAmount_text(),esgPayEndInfo.getRemark());
                                mPlatResultDialog.show();
                                mPlatResultDialog.setCancalListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPlatResultDialog.dismiss();
                                        WebViewActivity.this.finish();
                                    }
                                });

                                mPlatResultDialog.setGoingListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Paying again reuses payInfoStr from the intent, forces
                                        // pay type esgpay and sends useCoins as 1.
                                        doPay("esgpay",payInfoStr,1);

                                    }
                                });
                            }else if (esgPayEndInfo.getResultType().equals("3")){
                                WebViewActivity.this.finish();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


        @JavascriptInterface
        public void payCancel() {
            SDKLog.d(TAG, "get pay result cancel");
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void paClose() {
            SDKLog.d(TAG, "get pay result close");
            WebViewActivity.this.finish();
        }

    }

}
