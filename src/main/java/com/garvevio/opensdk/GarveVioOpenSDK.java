package com.garvevio.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrerix.tw.sdk.util.ConfigManager;
import com.garvevio.opensdk.common.GarveVioCallback;
import com.garvevio.opensdk.common.PaymentCallback;
import com.garvevio.opensdk.common.model.Code;
import com.garvevio.opensdk.common.model.ResponseThrowable;
import com.garvevio.opensdk.config.ApiConfig;
import com.garvevio.opensdk.network.BaseRequest;
import com.garvevio.opensdk.network.GarveVioRequest;
import com.garvevio.opensdk.network.HttpTransport;
import com.garvevio.opensdk.network.PaymentApi;
import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkConstants;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GarveVio（AppMart）支付 SDK 入口：支付、关闭支付界面、消耗商品。
 * <p>
 * 第一次支付时用传入的 Activity 初始化：服务器地址取自 assets/GMConfig.xml 的
 * &lt;garvevio url="..." publickey="..." appid="..."/&gt;（publickey 为校验服务器响应签名的 RSA 公钥，X.509 / Base64；
 * appid 可省略，默认为应用包名）。未登录 AppMart 时先经 AppMart 应用授权登录（{@link GarveVioAuth}），
 * 再打开支付页面（{@link PaymentFragment}）。支付结果只有经服务器确认订单已支付后才回调 onComplete。
 */
public class GarveVioOpenSDK {
    private static final String TAG = "GarveVioOpenSDK";
    private static final int TIMEOUT_MILLIS = 15000;
    private static final String CONFIG_SECTION = "garvevio";
    private static final String CONFIG_PUBLIC_KEY = "publickey";
    private static final String CONFIG_APP_ID = "appid";
    private static final String PURCHASE_CONSUMED = "consumed";
    private static volatile GarveVioOpenSDK instance;

    private PaymentFragment paymentFragment;
    private boolean networkReady;

    private GarveVioOpenSDK() {
    }

    public static GarveVioOpenSDK getInstance() {
        if (instance == null) {
            synchronized (GarveVioOpenSDK.class) {
                if (instance == null) {
                    instance = new GarveVioOpenSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 购买商品
     *
     * @param callback         支付结果：onComplete(订单 JSON，data 含 purchase_id / token / product_id)、onError(错误 JSON)、onCancel
     * @param activity         当前 Activity
     * @param productId        商品 ID
     * @param cpOrderId        游戏方订单号
     * @param developerPayload 透传参数
     */
    public void purchase(final PaymentCallback callback, final Activity activity, final String productId,
                         String cpOrderId, String developerPayload) {
        if (callback == null) throw new RuntimeException("callback(PaymentCallback) must be not null");
        Logger.log(TAG, "purchase productId = " + productId + ", cpOrderId = " + cpOrderId);
        if (activity == null || activity.isFinishing()) {
            callback.onError(new ResponseThrowable(Code.APP_INIT_ERROF, "activity is null or finishing").toString());
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            callback.onError(new ResponseThrowable(Code.APP_INIT_ERROF, "product_id is empty").toString());
            return;
        }
        String initError = initialize(activity);
        if (initError != null) {
            callback.onError(new ResponseThrowable(Code.APP_INIT_ERROF, initError).toString());
            return;
        }
        SdkContext.cpOrderId = cpOrderId;
        SdkContext.developerPayload = developerPayload;

        AppInfo user = SdkContext.getCurrentUser();
        if (StringUtils2.isNotEmpty(user.getUserId()) && StringUtils2.isNotEmpty(user.getAdId())) {
            runOnMainThread(() -> showPaymentUI(activity, productId, callback));
        } else {
            loginThenPay(activity, productId, callback);
        }
    }

    /**
     * 关闭支付界面
     */
    public void closePaymentUI() {
        final PaymentFragment fragment;
        synchronized (this) {
            fragment = paymentFragment;
            paymentFragment = null;
        }
        if (fragment != null) {
            runOnMainThread(fragment::closeDialog);
        }
    }

    /**
     * 消耗已支付的商品，消耗后才能再次购买（POST /payment/purchases/{purchase_id}/consume）
     */
    public void consume(final GarveVioCallback callback, final String purchaseId, String token) {
        if (callback == null) throw new RuntimeException("callback(GarveVioCallback) must be not null");
        if (!isReady()) {
            callback.onError(new ResponseThrowable(Code.APP_INIT_ERROF, "GarveVioOpenSDK is not initialized").toString());
            return;
        }
        if (TextUtils.isEmpty(purchaseId) || TextUtils.isEmpty(token)) {
            callback.onError(new ResponseThrowable(Code.NOT_PURCHASED, "purchase_id or token is empty").toString());
            return;
        }
        PaymentApi.getInstance().consumePurchase(purchaseId, token, new GarveVioCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    if (TextUtils.equals(purchaseId, data.optString("purchase_id"))
                            && PURCHASE_CONSUMED.equals(data.optString("status"))) {
                        callback.onSuccess(result);
                        return;
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "consume: " + e.getMessage());
                }
                callback.onError(new ResponseThrowable(Code.PARSE_ERROR, "purchase " + purchaseId + " is not consumed").toString());
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 未登录 AppMart：有缓存的登录信息或已安装 AppMart 时授权登录，成功后打开支付页面；否则提示安装 AppMart
     */
    private void loginThenPay(final Activity activity, final String productId, final PaymentCallback callback) {
        boolean cached = StringUtils2.isNotEmpty(SdkStorage.getAppJson()) && StringUtils2.isNotEmpty(SdkStorage.getLoginJson());
        if (!cached && !isStoreAppInstalled(activity)) {
            Notifier.showInstallPrompt(activity);
            callback.onError(new ResponseThrowable(Code.NO_GARVEVIO, "AppMart is not installed").toString());
            return;
        }
        new GarveVioAuth(SdkContext.getAppContext()).login(new GarveVioCallback() {
            @Override
            public void onSuccess(String result) {
                runOnMainThread(() -> showPaymentUI(activity, productId, callback));
            }

            @Override
            public void onError(String error) {
                callback.onError(TextUtils.isEmpty(error) ? new ResponseThrowable(Code.NOT_LOGIN, "login failed").toString() : error);
            }
        }, false);
    }

    @SuppressWarnings("deprecation")
    private void showPaymentUI(Activity activity, String productId, PaymentCallback callback) {
        if (activity.isFinishing()) {
            callback.onError(new ResponseThrowable(Code.APP_INIT_ERROF, "activity is finishing").toString());
            return;
        }
        closePaymentUI();
        PaymentFragment fragment = PaymentFragment.newInstance();
        fragment.setOptions(DialogOptions.newBuilder().build());
        fragment.setProductId(productId);
        fragment.setPaymentCallback(callback);
        try {
            fragment.show(activity.getFragmentManager(), WebDialogFragment.TAG);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "cannot show payment UI: " + e);
            callback.onError(new ResponseThrowable(Code.APP_INIT_ERROF, "cannot show payment UI").toString());
            return;
        }
        synchronized (this) {
            paymentFragment = fragment;
        }
    }

    /**
     * 初始化 SDK 状态与网络层，失败时返回原因
     */
    private synchronized String initialize(Activity activity) {
        SdkContext.init(activity);
        if (networkReady) {
            return null;
        }
        String baseUrl = SdkConstants.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "garvevio url is not set in GMConfig.xml";
        }
        String publicKey = configValue(CONFIG_PUBLIC_KEY);
        if (TextUtils.isEmpty(publicKey)) {
            return "garvevio publickey is not set in GMConfig.xml";
        }
        String appId = configValue(CONFIG_APP_ID);
        AppInfo appInfo = SdkContext.getAppInfo();
        appInfo.setAppId(TextUtils.isEmpty(appId) ? activity.getPackageName() : appId);
        appInfo.setGooglePublicKey(publicKey);
        GarveVioRequest.setBaseUrl(baseUrl);
        ApiConfig.apiUrl = baseUrl;
        BaseRequest.setClient(HttpTransport.create(TIMEOUT_MILLIS, null));
        networkReady = true;
        return null;
    }

    private synchronized boolean isReady() {
        return networkReady && SdkContext.isInitialized();
    }

    private static String configValue(String attribute) {
        try {
            String value = ConfigManager.getInstance().getValue(CONFIG_SECTION, attribute);
            return value == null ? null : value.trim();
        } catch (RuntimeException e) {
            Logger.error(TAG, "cannot read GMConfig.xml: " + e);
            return null;
        }
    }

    private static boolean isStoreAppInstalled(Activity activity) {
        Intent intent = new Intent(SdkConstants.PACKAGE_PREFIX + ".action.VIEW", Uri.parse("qoohelper://auth"));
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
