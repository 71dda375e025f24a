/*
 * Full-screen dialog offering two "esgpay" options: card, which passes esgType "1", and balance,
 * which passes "0". A choice parses the JSON pay-info string and asks GmHttpManager for the
 * account's platform balance. Positive promote coins open PlatForPayDialog; otherwise an order is
 * created through GameHttpManager.doCreatOrder. On order success every stacked dialog is closed
 * and the payType decides which channel flow starts. Order failures are posted to a main-looper
 * Handler that toasts the message. Order and payment details are stored on the Config singleton
 * along the way.
 */
package com.global.sdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.global.sdk.model.PayPalUpInfo;
import com.galrerix.tw.sdk.model.Payinfo;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.util.PayPalUtil;
import com.global.sdk.util.StringUtils;
import com.galrerix.tw.sdk.ui.PayTypeDialog;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EsgPayDialog extends BaseDialog implements View.OnClickListener{

    private static final String TAG = PayTypeDialog.class.getName();
    private Context mContext;
    /**
     * JSON string read for the keys productName, price, extra, roleid, serverid, productId and an
     * optional notifyUrl. It is passed on unchanged to later dialogs and pages.
     */
    private String mPayInfo;
    private ImageView gm_esg_back;
    private LinearLayout llPayTypeCard;
    private LinearLayout llPayTypeBalance;

    public EsgPayDialog(Context context, String payInfo) {
        super(context, R.style.gm_dialog);
        mContext = context;
        mPayInfo = payInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 24 and above the window gets no title and full-screen flags. This runs before
        // initView, because requestWindowFeature must be called before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initView();
    }

    private void initView() {

        // Inflated without a parent and then installed with setContentView, so the views exist
        // once onCreate returns.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gm_msg_paytype_dialog, null);

        gm_esg_back = (ImageView) view.findViewById(R.id.gm_esg_back);
        llPayTypeCard = (LinearLayout) view.findViewById(R.id.ll_pay_type_card);
        llPayTypeBalance = (LinearLayout) view.findViewById(R.id.ll_pay_type_balance);

        gm_esg_back.setOnClickListener(this);
        llPayTypeCard.setOnClickListener(this);
        llPayTypeBalance.setOnClickListener(this);

        setContentView(view);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back icon only dismisses. Both pay rows use the same flow and differ only in the
        // esgType code.
        if (id == R.id.gm_esg_back) {

            dismiss();

        } else if (id == R.id.ll_pay_type_card) {

            requestMyPlatInfo("esgpay", mPayInfo, "1");

        } else if (id == R.id.ll_pay_type_balance) {

            requestMyPlatInfo("esgpay", mPayInfo, "0");

        }

    }

    /**
     * The mPayInfo parameter shadows the field with the same name.
     */
    private void requestMyPlatInfo(final String typePay, final String mPayInfo, final String esgType) {
        String productName = "";
        String price = "";
        String strExtra = "";
        long roleId = 0;
        int serverId = 0;
        try {
            // Keys are read in order, and the first missing key or malformed JSON stops parsing
            // inside the catch. Values read before it are kept and the rest keep their defaults.
            // For example, a missing "roleid" keeps productName, price and extra but sends roleId
            // 0 and serverId 0. The request is still sent.
            JSONObject mJsonObj = new JSONObject(mPayInfo);
            productName = mJsonObj.getString("productName");
            price = mJsonObj.getString("price");
            strExtra = mJsonObj.getString("extra");
            roleId = mJsonObj.getLong("roleid");
            serverId = mJsonObj.getInt("serverid");
        }catch (Exception e){
            e.printStackTrace();
        }

        // A loading view is shown before the request, and both callbacks hide it.
        showLoading();

        GmHttpManager.getAccountPlatBalance(typePay, typePay, productName, price, strExtra, roleId, serverId, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object object) {
                super.onSuccessObj(object);
                dismissLoading();
                // The cast assumes the callback delivers an AccountPlatBalanceInfo. For example,
                // promote_coins "12.5" gives 12.5 > 0 and opens PlatForPayDialog. "0", or a value
                // toFloat maps to its fallback 0, goes straight to doPay, as does a null result.
                AccountPlatBalanceInfo platBalanceInfo = (AccountPlatBalanceInfo) object;
                if (platBalanceInfo != null) {

                    if (StringUtils.toFloat(platBalanceInfo.getPromote_coins(), 0) > 0) {
                        new PlatForPayDialog(mContext, mPayInfo, typePay, esgType, platBalanceInfo, 0,"",0).show();
                    } else {
                        doPay(typePay,mPayInfo, esgType);
                    }
                } else {
                    doPay(typePay,mPayInfo, esgType);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Failure only hides the loading view; no message is shown here.
                dismissLoading();
            }
        });
    }

    private void doPay(String payType, String payInfo, String esgType) {
        SDKLog.d(TAG, "doPay" + payInfo);
        try {
            // Unlike requestMyPlatInfo, any missing required key aborts the whole payment with the
            // order-failed toast. roleid and serverid are read as strings, while notifyUrl may be
            // absent and then stays "".
            JSONObject mJsonObj = new JSONObject(payInfo);
            final String productName = mJsonObj.getString("productName");
            final String productId = mJsonObj.getString("productId");
            String price = mJsonObj.getString("price");
            String roleid = mJsonObj.getString("roleid");
            String serverid = mJsonObj.getString("serverid");
            final String developerinfo = mJsonObj.getString("extra");
            String notifyUrl = "";
            if (mJsonObj.has("notifyUrl")) {
                notifyUrl = mJsonObj.getString("notifyUrl");
            }

            // Config's OrderInfo is set before the request; savePayInfo later adds the productId
            // to this same object, so it relies on this step having run.
            OrderInfo mOrderInfoBean = new OrderInfo();
            mOrderInfoBean.setProductPrice(price);
            mOrderInfoBean.setDeveloperinfo(developerinfo);
            mOrderInfoBean.setProductName(productName);
            Config.getInstance().setOrderInfo(mOrderInfoBean);
            GameHttpManager.doCreatOrder(mContext, payType, esgType,0, notifyUrl, productName, price, productId,
                    developerinfo, roleid, serverid, new HttpRequestCallback() {

                        @Override
                        public void onSuccess(String msg) {
                            try {
                                JSONObject mJsonObj = new JSONObject(msg);
                                SDKLog.e(TAG, "doCreatOrder.." + mJsonObj.toString());
                                // Every stacked dialog is closed after the response parses, before
                                // any channel flow starts.
                                DialogStackManager.getInstance().finishAllDialog();
                                // From this dialog payType is always "esgpay", because both click
                                // paths pass that literal. The other branches run only for other
                                // payType values.
                                if (payType.equals("mycard")) {

                                    // savePayInfo runs first, so a missing AuthCode or
                                    // FacReturnURL, caught just below, still leaves the pay info
                                    // stored.
                                    savePayInfo(msg);
                                    eventPurches(productName, "mycard");

                                    try {
                                        String pAuthCode = new JSONObject(msg).getJSONObject("channel_order_info")
                                                .getString("AuthCode");
                                        String pFacReturnURL = new JSONObject(msg).getJSONObject("channel_order_info")
                                                .getString("FacReturnURL");

                                        MyCardPay.getInstance().doMyCardPay(pAuthCode, pFacReturnURL);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else if (payType.equals("google")) {
                                    savePayInfo(msg);
                                    eventPurches(productName, developerinfo);
                                    doGooglePayNew(productId);
                                } else if (payType.equals("paypal")) {
                                    savePayInfo(msg);
                                    //将payInfo 变成一个对象---实体
                                    PayPalUpInfo upInfo;
                                    try {
                                        Gson gson = new Gson();
                                        // channel_order_info is read as a JSON string and mapped
                                        // by Gson onto PayPalUpInfo.
                                        String payPalInfo = new JSONObject(msg).getString("channel_order_info");
                                        upInfo = gson.fromJson(payPalInfo, PayPalUpInfo.class);
                                        PayPalUtil.startPayPal(upInfo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (payType.equals("esgpay")) {
                                    SDKLog.e(TAG, "doCreatOrderesgpay.." + mJsonObj.toString());
                                    // The esgpay branch passes the pay-info string, payType and
                                    // esgType to the web page along with pay_url. Unlike the
                                    // mycard, google and paypal branches, it does not call
                                    // savePayInfo.
                                    String url = mJsonObj.getJSONObject("channel_order_info").getString("pay_url");
                                    WebViewActivity.startH5(mContext, url, payInfo , payType, 0,esgType);
                                }else if (payType.equals("molpay")) {
                                    SDKLog.e(TAG, "doCreatOrdermolpay.." + mJsonObj.toString());
                                    String url = mJsonObj.getJSONObject("channel_order_info").getString("pay_url");
                                    // The molpay, codapay and fallback branches open only the
                                    // pay_url.
                                    WebViewActivity.startH5(mContext, url);
                                }else if (payType.equals("codapay")) {
                                    SDKLog.e(TAG, "doCreatOrdercodapay.." + mJsonObj.toString());
                                    String url = mJsonObj.getJSONObject("channel_order_info").getString("pay_url");
                                    WebViewActivity.startH5(mContext, url);
                                } else
                                {

                                    String url = mJsonObj.getJSONObject("channel_order_info").getString("pay_url");
                                    WebViewActivity.startH5(mContext, url);
                                }

                            } catch (JSONException e) {

                                // A missing channel_order_info or pay_url in the success body
                                // lands here. By then finishAllDialog may already have run, so
                                // only the toast remains.
                                e.printStackTrace();
                                ToastHelper.toast(mContext, mContext.getString(R.string.gm_order_creat_failed));
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // The failure text goes through mHandler, so the toast runs on the
                            // main thread whatever thread delivers the callback. The what value
                            // must match the check in handleMessage.
                            Message message = new Message();
                            message.what = 2;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }

                    });
        } catch (JSONException e) {

            e.printStackTrace();
            ToastHelper.toast(mContext, mContext.getString(R.string.gm_order_creat_failed));
        }
    }

    /**
     * Nothing is stored unless channel_order_info is present, and each inner key is optional.
     * order_id is read from the top level. For example,
     * {"order_id":"A1","channel_order_info":{"productId":"p"}} stores orderId A1 and purchaseId p,
     * and also sets productId p on Config's OrderInfo.
     */
    private void savePayInfo(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            Payinfo mPayinfoBean = new Payinfo();
            if (object.has("channel_order_info")) {
                if (object.getJSONObject("channel_order_info").has("notify_url")) {
                    mPayinfoBean.setNotify_url(object.getJSONObject("channel_order_info").getString("notify_url"));
                }
                if (object.has("order_id")) {
                    mPayinfoBean.setOrderId(object.getString("order_id"));
                }
                if (object.getJSONObject("channel_order_info").has("productId")) {
                    mPayinfoBean.setPurchaseId(object.getJSONObject("channel_order_info").getString("productId"));
                }
                if (object.getJSONObject("channel_order_info").has("developerPayload")) {
                    mPayinfoBean.setDeveloperPayload(object.getJSONObject("channel_order_info").getString("developerPayload"));
                }
                // A new Payinfo replaces whatever Config held before, so fields absent in this
                // response are no longer carried over.
                Config.getInstance().setmPayInfo(mPayinfoBean);
                if (object.getJSONObject("channel_order_info").has("productId")) {
                    Config.getInstance().getOrderInfo().setProductId(object.getJSONObject("channel_order_info").getString("productId"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doGooglePay() {
        // Launches GooglePayManager as an activity from the SDK's current activity.
        Intent intent = new Intent(GMSDK.getActivity(), GooglePayManager.class);
        GMSDK.getActivity().startActivity(intent);
    }

    private void doGooglePayNew(String skuID) {
        Log.d(TAG, "新版Google支付, skuID +" + skuID);
        // Hands the SKU straight to GooglePayManager's static doPay.
        GooglePayManager.doPay(skuID);
    }

    /**
     * Puts the product name and the second argument under content-type and content-id keys in
     * three tracking formats. The mycard branch passes "mycard" as that second argument.
     */
    private void eventPurches(String productName, String developerinfo) {

        // Facebook
        //fb_content_type表示支持的产品种类或产品组，可以是商品名称或商品类别
        Bundle params = new Bundle();
        params.putString("fb_content_type", productName);
        params.putString("fb_content_id", developerinfo);

        // Appsflyer
        Map<String, Object> afValue = new HashMap<>();
        afValue.put("af_content_type", productName);
        afValue.put("af_content_id", developerinfo);

        // firbase
        Bundle fireParams = new Bundle();
        fireParams.putString("fire_content_type", productName);
        fireParams.putString("fire_content_id", developerinfo);

    }

    /**
     * Bound to the main looper so toasts run on the UI thread. Only the what value sent by doPay's
     * onFail is handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                String errMsg = (String) msg.obj;
                ToastHelper.toast(GMSDK.getActivity(), errMsg);
            }
        }
    };

    /**
     * Puts the given values under the same keys doPay reads, apart from productId.
     */
    private void showPayDialog(String ProductName, String productPrice, String roleId, String serverId, String developerinfo, String notifyUrl) {
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("productName", ProductName);
            mJsonObj.put("price", productPrice);
            mJsonObj.put("roleid", roleId);
            mJsonObj.put("serverid", serverId);
            mJsonObj.put("extra", developerinfo);
            mJsonObj.put("notifyUrl", notifyUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
