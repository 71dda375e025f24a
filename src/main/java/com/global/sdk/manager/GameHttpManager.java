package com.global.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.model.NoticeInfo;
import com.global.sdk.model.PListBean;
import com.global.sdk.model.PayPalUpInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新版 SDK 的游戏、验证码、支付相关请求。回调都在主线程。
 */
public class GameHttpManager {
    private static final String TAG = GameHttpManager.class.getSimpleName();
    private static final String NETWORK_ERROR = "网络请求数据失败";

    /**
     * 公共参数：游戏、语言、设备、渠道、当前用户 token
     */
    public static Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("game_id", Config.getInstance().getGameId());
        params.put("lang", GmHttpManager.getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("device_no", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        return params;
    }

    /**
     * 发出请求：status 为 true 时 onSuccess(原始数据)，给了 bean 时再 onSuccessObj(解析后的对象)；
     * status 为 false 时 onFail(code 或 errortext)；网络错误时 onError
     */
    public static void request(Map<String, String> params, final Class<?> bean, final HttpRequestCallback callback) {
        UCommUtil.testMapInfo(params);
        new HttpInvoker().postAsync(ConfigManager.getInstance().getUrl_host(), params, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(final String response) {
                SDKLog.d(TAG, "result：" + response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response, bean, callback);
                    }
                });
            }
        });
    }

    private static void deliver(String response, Class<?> bean, HttpRequestCallback callback) {
        if (callback == null) {
            return;
        }
        if (NETWORK_ERROR.equals(response)) {
            callback.onError("NetWork Error");
            return;
        }
        boolean delivered = false;
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("status")) {
                Object obj = bean != null ? new Gson().fromJson(response, bean) : null;
                delivered = true;
                callback.onSuccess(response);
                if (bean != null) {
                    callback.onSuccessObj(obj);
                }
            } else {
                callback.onFail(json.has("code") ? json.getString("code") : json.optString("errortext"));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parse error", e);
            if (!delivered) {
                callback.onError(response);
            }
        }
    }

    /**
     * 游戏地址（登录后）
     */
    public static void doGetGameURL(final HttpRequestCallback callback) {
        GmHttpManager.doGetGameURL(callback);
    }

    /**
     * 发送邮箱验证码，type: reg / bind / forgetpass
     */
    public static void doSendCode(String email, String type, HttpRequestCallback callback) {
        Map<String, String> params = params("user.send_code");
        params.put("email", email);
        params.put("type", type);
        request(params, null, callback);
    }

    /**
     * 登录前公告设置
     */
    public static void doGetNoticeSetting(HttpRequestCallback callback) {
        request(params("system.notice"), NoticeInfo.class, callback);
    }

    public static void doCreatOrder(Context context, String payType, String notifyUrl, String productName, String price,
                                    String productId, String extra, String roleId, String serverId, HttpRequestCallback callback) {
        doCreatOrder(context, payType, "", 0, notifyUrl, productName, price, productId, extra, roleId, serverId, callback);
    }

    public static void doCreatOrder(Context context, String payType, String isFree, String notifyUrl, String productName, String price,
                                    String productId, String extra, String roleId, String serverId, HttpRequestCallback callback) {
        doCreatOrder(context, payType, isFree, 0, notifyUrl, productName, price, productId, extra, roleId, serverId, callback);
    }

    /**
     * 创建订单；useCoins 为 1 时用平台币（useCoinType 平台币类型）
     */
    public static void doCreatOrder(Context context, String payType, String useCoins, int useCoinType, String notifyUrl,
                                    String productName, String price, String productId, String extra, String roleId,
                                    String serverId, HttpRequestCallback callback) {
        Map<String, String> params = params("order.create");
        params.put("payment_code", payType);
        params.put("use_coins", useCoins);
        params.put("use_coin_type", String.valueOf(useCoinType));
        params.put("notify_url", notifyUrl);
        params.put("item_name", productName);
        params.put("coins", price);
        params.put("item_id", productId);
        params.put("developerinfo", extra);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        request(params, null, callback);
    }

    /**
     * 商品价格列表
     */
    public static void getPurchaseList(String lang, HttpRequestCallback callback) {
        Map<String, String> params = params("order.purchase_list");
        params.put("lang", lang);
        request(params, PListBean.class, callback);
    }

    /**
     * 支付方式的最低金额
     */
    public static void getLowestAmount(String payType, HttpRequestCallback callback) {
        Map<String, String> params = params("order.lowest_amount");
        params.put("payment_code", payType);
        request(params, null, callback);
    }

    /**
     * 价格换算成当地货币文字
     */
    public static void getPriceSwitch(String price, String lang, HttpRequestCallback callback) {
        Map<String, String> params = params("order.price_switch");
        params.put("price", price);
        params.put("lang", lang);
        request(params, null, callback);
    }

    public static void getPayPalToken(HttpRequestCallback callback) {
        request(params("paypal.token"), null, callback);
    }

    /**
     * PayPal 付款凭证（nonce）上报
     */
    public static void doPaypalUpData(PayPalUpInfo info, HttpRequestCallback callback) {
        Map<String, String> params = params("paypal.notify");
        params.put("order_id", info.getOrder_id());
        params.put("amount", info.getAmount());
        params.put("nonce", info.getNonce());
        request(params, null, callback);
    }

    public static void logClickEvent(String type, String pageName) {
        GmHttpManager.logClickEvent(type, pageName);
    }
}
