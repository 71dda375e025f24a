/*
 * Shows a full-screen dialog with no title that offers two payment choices, and turns the choice
 * into a server-side order before handing off to the matching payment flow. A click logs selection
 * events to the Facebook and AppsFlyer loggers. doPay then parses the JSON order string given to
 * the constructor, records product name, price and extra data in Config's order info, and asks
 * GmHttpManager to create an order for the chosen type. On success, the response's
 * channel_order_info feeds either the MyCardPay or the GooglePayManager flow and the dialog
 * closes. On failure, the error text goes through mHandler and is shown as a toast.
 */
package com.galrerix.tw.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.galrerix.tw.sdk.model.Payinfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both option rows use this class as their click listener. The order JSON is kept as a raw string
 * and parsed only when a row is tapped, so a malformed string is reported then, not at
 * construction.
 */
public class PayTypeDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mGooglePay;
    private LinearLayout mMyCardPay;
    private Context mContext;
    private String mPayInfo;
    private static final String TAG = PayTypeDialog.class.getName();


    public PayTypeDialog(@NonNull Context context, String payInfo) {
        super(context, R.style.gm_dialog);
        this.mContext = context;
        this.mPayInfo = payInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set. initView is the only caller
        // of setContentView here, which is why it runs last in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        //背景透明//去除dialog背景色
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();
    }

    private void initView() {
        View paytypelayout = LayoutInflater.from(mContext).inflate(
                R.layout.gm_paytype_dialog, null);


        mGooglePay = (LinearLayout) paytypelayout
                .findViewById(R.id.paytype_google);
        mMyCardPay = (LinearLayout) paytypelayout
                .findViewById(R.id.paytype_mycard);

        mGooglePay.setOnClickListener(this);
        mMyCardPay.setOnClickListener(this);


        setContentView(paytypelayout);


        // Logs a loaded event to both analytics SDKs each time the dialog content is built. The
        // logging context is the SDK activity, not mContext.
        Bundle parameters = new Bundle();
        parameters.putString("fb_success", "SUCCESS");
        AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
        logger.logEvent("FB_SELECT_PAYMENT_METHOD_LOADED", parameters);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", "SUCCESS");
        AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), "AF_SELECT_PAYMENT_METHOD_LOADED", eventValue);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.paytype_google:


                // Selection events are logged before the order request, so they are recorded even
                // when order creation later fails.
                Bundle parameters = new Bundle();
                parameters.putString("fb_success", "SUCCESS");
                AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
                logger.logEvent("FB_SELECT_GOOGLE_PAYMENT", parameters);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_success", "SUCCESS");
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), "AF_SELECT_GOOGLE_PAYMENT", eventValue);


                doPay("google", mPayInfo);

                break;

            case R.id.paytype_mycard:


                Bundle parameters2 = new Bundle();
                parameters2.putString("fb_success", "SUCCESS");
                AppEventsLogger logger2 = AppEventsLogger.newLogger(GMSDK.getActivity());
                logger2.logEvent("FB_SELECT_MYCARD_PAYMENT", parameters2);
                Map<String, Object> eventValue2 = new HashMap<String, Object>();
                eventValue2.put("af_success", "SUCCESS");
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), "AF_SELECT_MYCARD_PAYMENT", eventValue2);

                doPay("mycard", mPayInfo);


                break;
            default:
                break;
        }


    }

    /**
     * As a field, this handler binds to the looper of the thread that constructs the dialog.
     * onFail posts here so the toast is shown on that thread, whichever thread the HTTP callback
     * runs on. Only what == 2 is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:
                    String error = (String) msg.obj;
                    ToastHelper.toast(GMSDK.getActivity(), error);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * payType is "google" or "mycard" as passed from onClick, and pau_order_object is the
     * constructor's JSON string. A parse failure in this method stops before any request is sent.
     */
    private void doPay(final String payType, final String pau_order_object) {
        SDKLog.d(TAG, "doPay" + pau_order_object);

        try {
            JSONObject orderobj = new JSONObject(pau_order_object);
            // Each getString throws JSONException when its key is absent, which jumps to the outer
            // catch and its order-failed toast. A numeric value is coerced, so "price": 30 yields
            // coins "30".
            String productName = orderobj.getString("productName");
            String coins = orderobj.getString("price");
            String role_id = orderobj.getString("roleid");
            String server_id = orderobj.getString("serverid");
            String developerinfo = orderobj.getString("extra");//透传


            // required field, value not used here
            orderobj.getString("notifyUrl");

            // Reuses the order info Config already holds, if there is one, so only coins,
            // developer info and product name are overwritten. It is stored back before the
            // request because onSuccess reads the product name from Config.
            OrderInfo orderInfo = Config.getInstance().getOrderInfo() != null ? Config.getInstance().getOrderInfo() : new OrderInfo();
            orderInfo.setCoins(coins);
            orderInfo.setDeveloperinfo(developerinfo);
            orderInfo.setProductName(productName);
            Config.getInstance().setOrderInfo(orderInfo);

            // Follow-up work depends on payType matching one of the two literal branches in
            // onSuccess.
            GmHttpManager.doCreatOrder(mContext, payType, "", productName, coins, developerinfo, role_id, server_id, new HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject res = new JSONObject(result);
                        SDKLog.e(TAG, "doCreatOrder.." + res.toString());

                        // If the response lacks channel_order_info or any key read below, the
                        // throw lands in the inner catch. That catch only prints the trace, so the
                        // dialog stays open and no toast appears.
                        if (payType.equals("mycard")) {

                            //facebook埋点
                            Bundle parameters = new Bundle();


                            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Config.getInstance().getOrderInfo().getProductName());
                            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "mycard");


                            AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
                            logger.logEvent("fb_mobile_initiated_checkout", parameters);

                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_content_type", Config.getInstance().getOrderInfo().getProductName());

                            eventValue.put("af_content_id", "mycard");


                            AppsFlyerLib.getInstance().trackEvent(mContext, "af_initiated_checkout", eventValue);




                            // The MyCard flow receives AuthCode and FacReturnURL from the
                            // response's channel_order_info. The dialog is dismissed only after
                            // this call returns.
                            com.global.sdk.mycard.MyCardPay.getInstance().doMyCardPay(res.getJSONObject("channel_order_info").getString("AuthCode"), res.getJSONObject("channel_order_info").getString("FacReturnURL"));


                            dismiss();
                        } else if (payType.equals("google")) {


                            // The Google branch needs a top-level order_id plus notify_url,
                            // productId and developerPayload inside channel_order_info. The
                            // Payinfo is saved to Config before launching, while
                            // GooglePayManager.doPay itself receives only the product id.
                            Payinfo payinfo = new Payinfo();
                            payinfo.setNotify_url(res.getJSONObject("channel_order_info").getString("notify_url"));
                            payinfo.setOrderId(res.getString("order_id"));
                            payinfo.setPurchaseId(res.getJSONObject("channel_order_info").getString("productId"));
                            payinfo.setDeveloperPayload(res.getJSONObject("channel_order_info").getString("developerPayload"));
                            Config.getInstance().setmPayInfo(payinfo);

                            //facebook埋点
                            Bundle parameters = new Bundle();

                            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Config.getInstance().getOrderInfo().getProductName());
                            // The MyCard branch reports the literal "mycard" as content id. This
                            // branch reports the store product id from the response instead.
                            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, payinfo.getPurchaseId());


                            AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
                            logger.logEvent("fb_mobile_initiated_checkout", parameters);

                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_content_type", Config.getInstance().getOrderInfo().getProductName());

                            eventValue.put("af_content_id", payinfo.getPurchaseId());


                            AppsFlyerLib.getInstance().trackEvent(mContext, "af_initiated_checkout", eventValue);


                            com.global.sdk.ui.GooglePayManager.doPay(payinfo.getPurchaseId());

                            dismiss();


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFail(String result) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (JSONException e) {
            // Reached only for errors in parsing the constructor's order string, since errors
            // inside the callbacks are caught there.
            e.printStackTrace();
            ToastHelper.toast(GMSDK.getActivity(), mContext.getResources().getString(R.string.gm_order_creat_failed));
        }

    }


}
