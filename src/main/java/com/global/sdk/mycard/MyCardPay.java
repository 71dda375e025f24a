package com.global.sdk.mycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.gmutils.http.HttpInvoker;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import tw.com.mycard.paymentsdk.MyCardSDK;

/**
 * MyCard 支付：用下单返回的 AuthCode 打开 MyCard 支付界面；付款成功后把结果交给订单的
 * FacReturnURL（服务器据此确认并完成订单），服务器确认后回调 200（订单信息 JSON）；
 * 用户取消 201，付款或确认失败 202。
 */
public class MyCardPay {
    private static final String TAG = MyCardPay.class.getSimpleName();
    private static final String EXTRA_AUTH_CODE = "authCode";
    private static final String EXTRA_RETURN_URL = "facReturnUrl";

    private static MyCardPay mInstance;

    private MyCardPay() {
    }

    public static synchronized MyCardPay getInstance() {
        if (mInstance == null) {
            mInstance = new MyCardPay();
        }
        return mInstance;
    }

    /**
     * @param authCode    下单返回的 channel_order_info.AuthCode
     * @param facReturnUrl 下单返回的 channel_order_info.FacReturnURL，付款结果交给它
     */
    public void doMyCardPay(final String authCode, final String facReturnUrl) {
        SDKLog.d(TAG, "doMyCardPay " + authCode + " " + facReturnUrl);
        if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(facReturnUrl)) {
            CallBackManager.makeCallBack(202, "pay failed");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = GMSDK.getActivity();
                Intent intent = new Intent(activity, PayHostActivity.class);
                intent.putExtra(EXTRA_AUTH_CODE, authCode);
                intent.putExtra(EXTRA_RETURN_URL, facReturnUrl);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 支付成功回调给游戏的订单信息（与其他支付方式的 200 相同）
     */
    static String orderResult() {
        JSONObject result = new JSONObject();
        OrderInfo order = Config.getInstance().getOrderInfo();
        if (order == null) {
            return result.toString();
        }
        try {
            result.put("extra", order.getDeveloperinfo());
            result.put("price", order.getProductPrice());
            result.put("productId", order.getProductId());
            result.put("productName", order.getProductName());
            result.put("roleId", order.getRoleId());
            result.put("roleName", order.getRoleName());
            result.put("serverId", order.getServerId());
            result.put("serverName", order.getServerName());
            User user = Config.getInstance().getmUser();
            if (user != null && !user.isPaid()) {
                user.setPaid(true);
                Bundle value = new Bundle();
                value.putString("value", order.getProductPrice());
                Bundle sum = new Bundle();
                sum.putString("_valueToSum", order.getProductPrice());
                AfFbEvent.doEventNew(null, "fire_first_purchase", "fb_first_purchase", null, value, sum);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "orderResult", e);
        }
        return result.toString();
    }

    /**
     * 承载 MyCard 支付界面的透明界面：收 MyCard 的结果并通知服务器
     */
    public static class PayHostActivity extends Activity {
        private String facReturnUrl;
        private boolean started;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            super.onCreate(savedInstanceState);
            facReturnUrl = getIntent().getStringExtra(EXTRA_RETURN_URL);
            started = savedInstanceState != null && savedInstanceState.getBoolean("started");
            if (!started) {
                started = true;
                new MyCardSDK(this).StartPayActivityForResult(com.galrerix.tw.sdk.base.Config.isDebug(),
                        getIntent().getStringExtra(EXTRA_AUTH_CODE));
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBoolean("started", started);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != tw.com.mycard.paymentsdk.baseLib.Config.Payment_RequestCode) {
                return;
            }
            JSONObject result;
            try {
                result = new JSONObject(data.getStringExtra(tw.com.mycard.paymentsdk.baseLib.Config.PaySDK_Result));
            } catch (Exception e) {
                SDKLog.e(TAG, "MyCard result unreadable", e);
                done(202, "pay failed");
                return;
            }
            SDKLog.d(TAG, "MyCard result " + resultCode + " " + result);
            if (resultCode == RESULT_OK && "1".equals(result.optString("returnCode"))
                    && "3".equals(result.optString("payResult"))) {
                notifyServer(result);
            } else if (resultCode == RESULT_CANCELED) {
                done(201, "pay cancel");
            } else {
                ToastHelper.toast(this, result.optString("returnMsg"));
                done(202, "pay failed");
            }
        }

        /**
         * 付款结果交给订单的 FacReturnURL（MyCard 交易结果通知的字段），服务器确认后才算成功
         */
        private void notifyServer(JSONObject result) {
            Map<String, String> params = new HashMap<>();
            params.put("ReturnCode", result.optString("returnCode"));
            params.put("ReturnMsg", result.optString("returnMsg"));
            params.put("PayResult", result.optString("payResult"));
            params.put("FacTradeSeq", result.optString("facTradeSeq"));
            params.put("PaymentType", result.optString("paymentType"));
            params.put("Amount", result.optString("amount"));
            params.put("Currency", result.optString("currency"));
            params.put("MyCardTradeNo", result.optString("myCardTradeNO"));
            params.put("MyCardType", result.optString("myCardType"));
            params.put("PromoCode", result.optString("promoCode"));
            params.put("Hash", result.optString("hash"));
            new HttpInvoker().postAsync(facReturnUrl, params, new HttpInvoker.OnResponsetListener() {
                @Override
                public void OnResponse(String response) {
                    SDKLog.d(TAG, "FacReturnURL answered " + response);
                    String error;
                    try {
                        JSONObject answer = new JSONObject(response);
                        if (answer.optBoolean("status")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    done(200, orderResult());
                                }
                            });
                            return;
                        }
                        error = answer.optString("errortext");
                    } catch (Exception e) {
                        error = response;
                    }
                    final String message = error;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.toast(PayHostActivity.this, message);
                            done(202, "pay failed");
                        }
                    });
                }
            });
        }

        private void done(int what, String obj) {
            CallBackManager.makeCallBack(what, obj);
            finish();
        }
    }
}
