package com.global.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.global.sdk.base.Config;
import com.global.sdk.manager.GameHttpManager;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import org.json.JSONObject;

/**
 * Appota 支付：为当前订单（Config 中的 OrderInfo）下 appota 单，在网页支付界面打开订单的 pay_url；
 * 结果由支付网页经 WebViewActivity 告知（成功 200）。
 */
public class AppotaPayActivity extends Activity {
    private static final String TAG = AppotaPayActivity.class.getSimpleName();
    public static final String PAY_TYPE = "appota";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            createOrder();
        }
    }

    private void createOrder() {
        OrderInfo order = Config.getInstance().getOrderInfo();
        if (order == null) {
            SDKLog.e(TAG, "no order to pay");
            finish();
            return;
        }
        String price = order.getProductPrice() != null ? order.getProductPrice() : order.getCoins();
        GameHttpManager.doCreatOrder(this, PAY_TYPE, order.getNotifyUrl(), order.getProductName(), price,
                order.getProductId(), order.getDeveloperinfo(), order.getRoleId(), order.getServerId(),
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            String payUrl = new JSONObject(result).getJSONObject("channel_order_info").getString("pay_url");
                            SDKLog.d(TAG, "pay_url " + payUrl);
                            WebViewActivity.startH5(AppotaPayActivity.this, payUrl, PAY_TYPE);
                        } catch (Exception e) {
                            SDKLog.e(TAG, "no pay_url in " + result, e);
                        }
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastHelper.toast(AppotaPayActivity.this, msg);
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastHelper.toast(AppotaPayActivity.this, msg);
                        finish();
                    }
                });
    }
}
