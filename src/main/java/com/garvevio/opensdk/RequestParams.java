/*
 * Holds the SDK's fixed user-facing strings and builds the URLs it sends to the server: the
 * payment page, the channel notify result and the download link. Each builder starts from
 * commonParams, which is a copy of cached device and app values with the current locale refreshed.
 * The builder then adds its own query values before UrlUtils.buildUrl attaches them to the base
 * URL. getCallbackType classifies payment-page redirects for PaymentFragment, and isChinaRegion
 * picks the language Notifier shows.
 */
package com.garvevio.opensdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garvevio.opensdk.config.ApiConfig;
import com.garvevio.opensdk.util.SdkConstants;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.util.StringUtils2;
import com.garvevio.opensdk.util.UrlUtils;
import com.garvevio.opensdk.util.UuidProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RequestParams {
    public static final String ERROR_NETWORK = "Network problem. Please retry.";
    public static final String ERROR_TIMEOUT = "Timeout to connect to the server";
    public static final String ERROR_URL_FORMAT = "Can not support the url format";
    public static final String ERROR_ENCODING = "Can not support the encoding";
    public static final String ERROR_CONNECT = "Can not connect to the server";
    public static final String MSG_UNAUTHORIZED = "Unauthorized";
    public static final String MSG_RETRY = "Retry";
    public static final String USER_ID_FORMAT = "Your user ID：%s";
    /**
     * These three values are the non-empty results getCallbackType can return; PaymentFragment
     * switches on them.
     */
    public static final String CALLBACK_TYPE_GOOGLE = "callback_type_payment_google";
    public static final String CALLBACK_TYPE_SUCCESS = "callback_type_payment_success";
    public static final String CALLBACK_TYPE_CANCELED = "callback_type_payment_canceled";
    public static final String NOTICE_TITLE = "Notice";
    public static final String PROMPT_TITLE_CN = "提示";
    public static final String INSTALL_MESSAGE = "Please Install Or Upgrade to the latest AppMart version";
    public static final String INSTALL_MESSAGE_CN = "你還沒安裝AppMart或AppMart版本太低，請先安裝或升級";
    public static final String INSTALL_BUTTON = "Install";
    public static final String INSTALL_BUTTON_CN = "安裝";
    public static final String SDK_VERSION = "1.1.1";
    // 参数缓存， 避免每次重复取值
    private static Map<String, Object> paramsCache;
    private static final String DOWNLOAD_URL = "https://apps.appmart.example/dl?from=sdk";

    /**
     * Any locale string containing "en_", such as en_US or en_GB, becomes "en". Others are
     * returned as Locale.toString gives them, for example zh_TW.
     */
    public static String getLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.toString();
        if (language != null && language.contains("en_"))
            language = "en";
        return language;
    }

    /**
     * Only the path /payment/pay/result counts. A query containing "google" anywhere gives the
     * google type. Otherwise status=canceled gives the canceled type, and any other query, or none
     * at all, gives the success type. Every other path gives "".
     */
    public static String getCallbackType(Uri uri){
        if (StringUtils2.isEmpty(uri))
            return "";

        if ("/payment/pay/result".equals(uri.getPath())) {
            if (uri.getQuery() != null && uri.getQuery().contains("google")) {
                return CALLBACK_TYPE_GOOGLE;
            } else {
                return TextUtils.equals("canceled", uri.getQueryParameter("status")) ? CALLBACK_TYPE_CANCELED : CALLBACK_TYPE_SUCCESS;
            }
        }
        return "";

    }
    public static String requestUrl(String json) {
        final String url = ApiConfig.apiUrl;
        String.format(url, json);
        // The text is appended as a path segment after ApiConfig.apiUrl, and an empty parameter
        // array is passed to UrlUtils.withParams.
        return UrlUtils.withParams(url + "/" + json, new String[0]);
    }

    /**
     * 构建支付的url
     */
    public static String buildPaymentUrl(String accessToken, String productID) {
        // A mode and theme of 0 select the default style.
        return buildPaymentUrlWithStyle(accessToken, productID, 0, 0);
    }

    public static String buildPaymentUrlWithStyle(String accessToken, String productID, int mode, int theme) {
        Map<String, Object> params = commonParams();
        // token, style, otome, cpOrderId and developerPayload are always put, even when null.
        // product_id is added only when it is non-empty.
        params.put("token", accessToken);
        params.put("style", mode);
        params.put("otome", theme);

        params.put("cpOrderId", SdkContext.cpOrderId);
        params.put("developerPayload", SdkContext.developerPayload);

        if (!TextUtils.isEmpty(productID)) {
            params.put("product_id", productID);
        }

        // PaymentFragment detects this page by the "client?" that follows this path once query
        // parameters are added.
        String url = SdkConstants.getBaseUrl() + "/payment/client";

        return UrlUtils.buildUrl(url, params);
    }

    public static String buildNotifyUrl(String accessToken, String fID, String channel, int status) {
        Map<String, Object> params = commonParams();
        params.put("token", accessToken);
        params.put("fid", fID);
        params.put("channel", channel);
        // status carries the channel's error code; for example, it is 0 when the WeChat broadcast
        // had no errCode extra.
        params.put("status", status);
        String url = SdkConstants.getBaseUrl() + "/channel-server/notify/result";
        return UrlUtils.buildUrl(url, params);
    }

    public static Map<String, Object> commonParams() {
        Context context = SdkContext.getContext();
        // If the context is null on the first call, the context-dependent keys are never added,
        // because the cache is not rebuilt later.
        if (paramsCache == null) {
            paramsCache = new HashMap<>();
            // The OS release, device and model are URL-encoded before caching; package_id,
            // android_id and the provider values are stored as read.
            paramsCache.put("os", UrlUtils.encode(Build.VERSION.RELEASE));
            paramsCache.put("device", UrlUtils.encode(Build.DEVICE));
            paramsCache.put("device_model", UrlUtils.encode(Build.MODEL));
            paramsCache.put("sdk_version", SDK_VERSION);
            if (context != null) {
                paramsCache.put("package_id", context.getPackageName());
                paramsCache.put("device_id", UrlUtils.encode(SdkUtils.getDeviceId(context)));
                paramsCache.put("android_id", SdkUtils.getAndroidId(context));
                paramsCache.put("adid", SdkStorage.getAdId());
                paramsCache.put("uuid", UuidProvider.getUuid());
                paramsCache.put("garvevio_params", SdkStorage.getUserIdFromProvider());
                paramsCache.put("garvevio_uuid", SdkStorage.getUuidFromProvider());
            }
        }
        if (context != null)
            paramsCache.put("locale", getLanguage(context));
        // Returns a copy so that the put calls made by each builder do not change the cache.
        return new HashMap<>(paramsCache);
    }

    public static String getDownloadUrl() {
        // The download link carries the same common device and app parameters as API requests.
        return UrlUtils.buildUrl(DOWNLOAD_URL, commonParams());
    }

    /**
     * Reads the JVM default locale, not the app resources' configuration that getLanguage uses.
     */
    public static boolean isChinaRegion() {
        Locale locale = Locale.getDefault();
        String region = locale.getCountry();
        return TextUtils.equals("CN", region) || TextUtils.equals("HK", region) || TextUtils.equals("TW", region);
    }
}
