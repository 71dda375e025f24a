package com.global.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrerix.tw.sdk.googleutil.IabHelper;
import com.galrerix.tw.sdk.googleutil.IabResult;
import com.galrerix.tw.sdk.googleutil.Purchase;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.model.Payinfo;
import com.galrerix.tw.sdk.ui.PayActivity;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.gm88.gmutils.SDKLog;

/**
 * Google 支付：交给旧版 SDK 的支付界面（PayActivity）完成购买、通知服务器、消耗与回调。
 * 当前订单（Payinfo：订单号、商品 id、通知地址）在 Config 中，由下单时存入。
 */
public class GooglePayManager {
    private static final String TAG = GooglePayManager.class.getSimpleName();
    private static GooglePayManager mInstance;

    private GooglePayManager() {
    }

    public static synchronized GooglePayManager getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePayManager();
        }
        return mInstance;
    }

    /**
     * 购买当前订单的商品
     *
     * @param skuId 商品 id（下单返回的 channel_order_info.productId）
     */
    public static void doPay(String skuId) {
        Payinfo payinfo = Config.getInstance().getmPayInfo();
        if (payinfo == null || TextUtils.isEmpty(payinfo.getOrderId())) {
            SDKLog.e(TAG, "doPay " + skuId + ": no order");
            CallBackManager.makeCallBack(202, "pay failed");
            return;
        }
        if (TextUtils.isEmpty(payinfo.getPurchaseId())) {
            payinfo.setPurchaseId(skuId);
        } else if (!TextUtils.isEmpty(skuId) && !skuId.equals(payinfo.getPurchaseId())) {
            // 服务器的商品 id 为准：服务器只认订单自己的商品
            SDKLog.w(TAG, "doPay " + skuId + ": the order " + payinfo.getOrderId() + " is for " + payinfo.getPurchaseId());
        }
        SDKLog.d(TAG, "doPay " + payinfo.getPurchaseId() + " order " + payinfo.getOrderId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = GMSDK.getActivity();
                activity.startActivity(new Intent(activity, PayActivity.class));
            }
        });
    }

    /**
     * 调试：下一次购买成为“掉单”——商店已付款、本地记为待通知，但不通知服务器（之后由补单找到）；
     * withOrderId 为 false 时购买也不带订单号（developerPayload 为空）
     */
    public void openDebugDropOrder(boolean withOrderId) {
        SDKLog.w(TAG, "openDebugDropOrder withOrderId=" + withOrderId);
        PayActivity.debugDropOrder = withOrderId ? 1 : 0;
    }

    /**
     * 服务器确认后消耗购买，商品可再次购买
     */
    public void consume(final Purchase purchase) {
        if (purchase == null) {
            return;
        }
        final IabHelper helper = new IabHelper(GMSDK.getActivity(), ConfigManager.getInstance().getGoogle_billing());
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    SDKLog.e(TAG, "consume: billing setup failed " + result);
                    helper.dispose();
                    return;
                }
                try {
                    helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase p, IabResult r) {
                            SDKLog.d(TAG, "consume " + p.getSku() + ": " + r);
                            helper.dispose();
                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    SDKLog.e(TAG, "consume: " + e.getMessage());
                    helper.dispose();
                }
            }
        });
    }
}
