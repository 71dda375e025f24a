/*
 * Turns a game's purchase request into a server-side order and then into the matching in-app
 * payment flow. A shared instance keeps the last OrderInfo, which createOrder stores and
 * savePayInfo reads and updates. The channel comes from Config: one forced channel, a
 * comma-separated list that either opens a picker or names one channel, or, when no list is set,
 * the _PAYTYPE_GOOGLE channel. After GameHttpManager.doCreatOrder succeeds, the server's
 * channel_order_info is saved into Config and hands off to a web page, a native payment flow or
 * the GarveVioOpenSDK purchase. Order failures go through the main-thread handler as a toast, and
 * GarveVio results reach the game through CallBackManager codes 200, 201 and 202.
 */
package com.global.sdk.ui.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.landui.LandPayActivity;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.global.sdk.model.PayPalUpInfo;
import com.galrerix.tw.sdk.model.Payinfo;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.ui.AppotaPayActivity;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.WebViewActivity;
import com.galrerix.tw.sdk.ui.PayTypeDialog;
import com.global.sdk.util.PayPalUtil;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.gson.Gson;
import com.garvevio.opensdk.GarveVioOpenSDK;
import com.garvevio.opensdk.common.PaymentCallback;
import com.garvevio.opensdk.common.GarveVioCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pending order at a time, so a second createOrder call replaces the infoBean that an
 * earlier order's server response will later read.
 */
public class CreateOrderInfo {

    private static final String TAG = CreateOrderInfo.class.getName();
    private static CreateOrderInfo mInstance;
    /**
     * Channel identifiers that go to GameHttpManager.doCreatOrder and pick the savePayInfo branch;
     * they must match the strings in Config's payment list and the savePayInfo switch cases.
     */
    public static final String _PAYTYPE_Appota = "appota";
    public static final String _PAYTYPE_GOOGLE = "google";
    public static final String _PAYTYPE_MYCARD = "mycard";
    public static final String _PAYTYPE_PAYPAL = "paypal";
    public static final String _PAYTYPE_CODAPAY = "codapay";
    public static final String _PAYTYPE_ESGAME_WALLTE = "esgpay_wallet";
    public static final String _PAYTYPE_ESGAME = "esgpay";
    public static final String _PAYTYPE_RAZER_GOLD = "molpay";
    public static final String _PAYTYPE_XSOLLA = "xsolla";
    public static final String _PAYTYPE_PAYSSION = "payssion";

    /**
     * Used only when Config.getQoo() is true, which skips the configured payment list entirely.
     */
    public static final String _PAYTYPE_QOO = "garvevio";


    /**
     * Set by createOrder and read by savePayInfo after the network reply, which may overwrite its
     * productId with the server's value.
     */
    private OrderInfo infoBean;
    /**
     * Bound to the main looper so the error toast always runs on the UI thread, whatever thread
     * delivers the order-failure callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Code 2 carries the server's failure text in msg.obj; any other code is ignored.
                case 2: //下单失败
                    String error = (String)msg.obj;
                    ToastHelper.toast(GMSDK.getActivity(), error);
                    break;
            }
        }
    };

    /**
     * Lazily builds the single shared instance; the inner null check stops two threads that both
     * saw null from creating two objects.
     */
    public static CreateOrderInfo getInstance(){
        if (mInstance == null){
            synchronized (CreateOrderInfo.class){
                if (mInstance == null)
                    mInstance = new CreateOrderInfo();
            }
        }
        return mInstance;
    }

    /**
     * Entry point for a purchase: keeps the order for later steps and forwards the fields the
     * order request needs.
     */
    public void createOrder(final OrderInfo orderInfoBean){
        this.infoBean = orderInfoBean;
        final String productName = infoBean.getProductName();
        final String productPrice = infoBean.getProductPrice();
        final String roleId = infoBean.getRoleId();
        final String roleName = infoBean.getRoleName();
        final String serverId = infoBean.getServerId();
        final String serverName = infoBean.getServerName();
        final String user_info = infoBean.getDeveloperinfo();//上层传入的额外参数
        final String productId = infoBean.getProductId();
        final String notifyUrl = infoBean.getNotifyUrl();
        final String fromNoLimitPay = infoBean.getFromNoLimitPay();

        // Arguments are passed by position, so keep this order in step with the selectPayChannel
        // signature.
        selectPayChannel(productName, productPrice, roleId, serverId, user_info, productId, fromNoLimitPay, notifyUrl);
    }

    /**
     * Chooses one channel or opens a picker; every server order placed here ends in savePayInfo on
     * success or a code-2 handler message on failure.
     */
    private void selectPayChannel(final String productName, final String productPrice,
                                  final String roleId, final String serverId, final String developerinfo, final String productId,
                                  final String fromNoLimitPay, final String notifyUrl){

        // The forced channel returns right after placing its order, so the payment list below is
        // never consulted for it.
        if(Config.getInstance().getQoo()){
            GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_QOO, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    savePayInfo(_PAYTYPE_QOO, response);
                }

                @Override
                public void onFail(String msg) {
                    Message msgg = new Message();
                    msgg.what = 2;
                    msgg.obj = msg;
                    mHandler.sendMessage(msgg);
                }
            });
            return;
        }
        // Expected as a comma-separated list of the channel constants.
        String payTypes = Config.getInstance().getmPayment();//后台配置了众多支付方式
        SDKLog.i(TAG, "payTypes " + payTypes);
        if (null != payTypes){
            String[] types = payTypes.split(",");
            // With exactly two entries, PayPal and Google, a price at or below 0.99 drops PayPal.
            // For example "google,paypal" at "0.99" becomes "google,", and split drops the
            // trailing empty string, so one entry remains and the Google branch runs.
            if (types.length == 2 &&  payTypes.contains("paypal") && payTypes.contains("google")) {
                if (StringUtils.toFloat(productPrice, 0f) <= 0.99f) {
                    // Both replaces are needed because "paypal" may come before or after the
                    // comma.
                    payTypes = payTypes.replace("paypal,", "").replace("paypal", "");
                }
            }
            // With two or more entries no order is created here; the picker gets the same order
            // fields instead.
            if (payTypes.split(",").length > 1){//下单之前，弹窗选择支付方式
                showPayDialog(productName, productPrice,productId,roleId,serverId,developerinfo, fromNoLimitPay, notifyUrl);
                return;
            } else if (payTypes.contains(_PAYTYPE_GOOGLE)){

                // Single-channel branches are tested with contains, so their order matters;
                // "esgpay_wallet" contains "esgpay" and is routed as _PAYTYPE_ESGAME.
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_GOOGLE, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo(_PAYTYPE_GOOGLE, response);
                        // This branch passes developerinfo as the event's second argument, where
                        // the other branches pass the channel name.
                        eventPurches(productName, developerinfo);
                    }
                    @Override
                    public void onFail(String msg) {
                        SDKLog.d(TAG,"doCreatOrder onFail" + msg);
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            }
            else if (payTypes.contains("mycard")){
                // Each remaining single-channel branch follows the same pattern: place the order
                // under its channel name, then hand the reply to savePayInfo and record the
                // purchase event.
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), "mycard", notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo("mycard", response);
                        eventPurches(productName, "mycard");
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            } else if (payTypes.contains("paypal")) {
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_PAYPAL, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo(_PAYTYPE_PAYPAL, response);
                        eventPurches(productName, _PAYTYPE_PAYPAL);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            } else if (payTypes.contains("codapay")) {
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_CODAPAY, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo(_PAYTYPE_CODAPAY, response);
                        eventPurches(productName, _PAYTYPE_CODAPAY);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            } else if (payTypes.contains("esgpay")) {
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_ESGAME, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo(_PAYTYPE_ESGAME, response);
                        eventPurches(productName, _PAYTYPE_ESGAME);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            } else if (payTypes.contains("molpay")) {
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_RAZER_GOLD, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo(_PAYTYPE_RAZER_GOLD, response);
                        eventPurches(productName, _PAYTYPE_RAZER_GOLD);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            } else if (payTypes.contains("xsolla")) {
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_XSOLLA, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo(_PAYTYPE_XSOLLA, response);
                        eventPurches(productName, _PAYTYPE_XSOLLA);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            }else if (payTypes.contains("payssion")) {
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_PAYSSION, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        savePayInfo(_PAYTYPE_PAYSSION, response);
                        eventPurches(productName, _PAYTYPE_PAYSSION);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgg = new Message();
                        msgg.what = 2;
                        msgg.obj = msg;
                        mHandler.sendMessage(msgg);
                    }
                });

            } else if (payTypes.contains("appota")) {
                // Appota places no server order and skips savePayInfo, so infoBean and Config's
                // pay info stay as they were for this path.
                Intent i = new Intent();
                i.setClass(GMSDK.getActivity(), AppotaPayActivity.class);
                GMSDK.getActivity().startActivity(i);

            }

        }else {//没有配置支付方式，则走默认的
            // With no configured list the Google channel is used, the same as a list holding only
            // "google".
            GameHttpManager.doCreatOrder(GMSDK.getActivity(), _PAYTYPE_GOOGLE, notifyUrl, productName, productPrice, productId, developerinfo, roleId, serverId, new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    savePayInfo(_PAYTYPE_GOOGLE, response);
                    eventPurches(productName, developerinfo);
                }
                @Override
                public void onFail(String msg) {
                    Message msgg = new Message();
                    msgg.what = 2;
                    msgg.obj = msg;
                    mHandler.sendMessage(msgg);
                }
            });
        }

    }

    /**
     * Parses the order reply, keeps its payment details in Config, then starts the flow for
     * payName. Any missing key that a branch needs throws JSONException, which is only printed, so
     * the user sees no payment screen and no toast.
     */
    private void savePayInfo(String payName,String response) {
        try {
            JSONObject json=new JSONObject(response);
            Payinfo info=new Payinfo();
            // Payinfo is filled and stored only when channel_order_info exists; order_id is read
            // only inside this check, even though it is a top-level key.
            if (json.has("channel_order_info")){
                if (json.getJSONObject("channel_order_info").has("notify_url")){
                    info.setNotify_url(json.getJSONObject("channel_order_info").getString("notify_url"));
                }if (json.has("order_id")){
                    info.setOrderId(json.getString("order_id"));
                }if (json.getJSONObject("channel_order_info").has("productId")){
                    info.setPurchaseId(json.getJSONObject("channel_order_info").getString("productId"));
                }if (json.getJSONObject("channel_order_info").has("developerPayload")){
                    info.setDeveloperPayload(json.getJSONObject("channel_order_info").getString("developerPayload"));
                }
                Config.getInstance().setmPayInfo(info);
                // Replaces the game's product id with the server's, so the Google flow below
                // charges the server-given SKU.
                if (json.getJSONObject("channel_order_info").has("productId")){
                    infoBean.setProductId(json.getJSONObject("channel_order_info").getString("productId"));
                }
            }
            // payName is always one of the constants passed by selectPayChannel, so default is
            // reached only by a name with no case of its own, such as _PAYTYPE_ESGAME_WALLTE.
            switch (payName){
                case _PAYTYPE_PAYPAL:
                    // A JSONException here is caught locally, so the pay_url page in the cases
                    // below still opens.
                    try {
                        String result = json.getString("channel_order_info");
                        Gson gson = new Gson();
                        PayPalUpInfo upInfo = gson.fromJson(result, PayPalUpInfo.class);
                        PayPalUtil.startPayPal(upInfo);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //继续走下面的pay_url网页支付
                case _PAYTYPE_ESGAME:
                case _PAYTYPE_CODAPAY:
                case _PAYTYPE_RAZER_GOLD:
                case _PAYTYPE_PAYSSION:
                    // Shared web checkout: channel_order_info must carry pay_url, or the outer
                    // catch stops the flow.
                    String paUrl=json.getJSONObject("channel_order_info").getString("pay_url");
                    Log.i(TAG,"payurl:::"+paUrl);
                    WebViewActivity.startH5(GMSDK.getActivity(), paUrl);
                    break ;

                case _PAYTYPE_GOOGLE:
                    // Uses infoBean's product id, which savePayInfo may already have replaced with
                    // the server's productId.
                    doGooglePayNew(infoBean.getProductId());
                    break;
                case _PAYTYPE_MYCARD:
                    // The native flow needs both AuthCode and FacReturnURL from the reply.
                    String authCode = json.getJSONObject("channel_order_info").getString("AuthCode");
                    String facReturnUrl = json.getJSONObject("channel_order_info").getString("FacReturnURL");
                    MyCardPay.getInstance().doMyCardPay(authCode,facReturnUrl);
                    break ;
                case _PAYTYPE_XSOLLA:
                    String payUrl = json.getJSONObject("channel_order_info").getString("pay_url");
                    // Passes the channel name as a third argument, unlike the shared web checkout
                    // cases above.
                    WebViewActivity.startH5(GMSDK.getActivity(), payUrl, _PAYTYPE_XSOLLA);
                    break;
                case _PAYTYPE_QOO:
                    // Reads from the Payinfo built above: purchase id from
                    // channel_order_info.productId, order id from the top-level order_id.
                    String developerPayload = info.getDeveloperPayload();
                    doQooPay(info.getPurchaseId(), info.getOrderId(),developerPayload);
                    break;
                default:
                    // Unknown channel names fall back to the Google flow.
                    doGooglePayNew(infoBean.getProductId());
                    break ;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens GooglePayManager as an activity with no product id.
     */
    private void doGooglePay(){
        Intent i = new Intent(GMSDK.getActivity(), GooglePayManager.class);
        GMSDK.getActivity().startActivity(i);
    }

    /**
     * Starts the Google purchase for the given SKU through GooglePayManager's static call.
     */
    private void doGooglePayNew(String skuId){
        Log.d(TAG, "新版Google支付, skuID +" + skuId);
        GooglePayManager.doPay(skuId);
    }
    /**
     * productNo and mch_order_id come from Payinfo's purchase id and order id; the game hears the
     * outcome only through CallBackManager codes 200, 201 or 202.
     */
    private void doQooPay(String productNo,String mch_order_id,String developerPayload){
        Log.d(TAG,"QOO 支付 productId="+ productNo + "cpOrderId" + mch_order_id + "developerPayload" + developerPayload);

        GarveVioOpenSDK.getInstance().purchase(new PaymentCallback() {
            @Override
            public void onComplete(String result) {

                try {
                    // The result must hold a "data" object; without it the JSONException is
                    // printed and the game gets no callback at all.
                    JSONObject jsonObject  = new JSONObject(result).getJSONObject("data");
                    String purchase_id = jsonObject.optString("purchase_id");
                    // optString returns an empty string for a missing key, so consumption still
                    // goes ahead with empty values rather than throwing.
                    String token = jsonObject.optString("token");

                    // Arguments go in token then purchase id, while consumePurchase passes them to
                    // the SDK in the reverse order.
                    consumePurchase(token,purchase_id);

                    String product_id = jsonObject.optString("product_id");

                    Log.d(TAG,"product_id=" +product_id +"Consumed");
                    // The payment UI is closed here on completion and again when consumption
                    // succeeds.
                    GarveVioOpenSDK.getInstance().closePaymentUI();
                    //支付成功，回调订单信息给上层
                    JSONObject paramObj = new JSONObject();
                    try {
                        // The success payload is built from Config's stored order, not from
                        // infoBean, so it reflects whatever order Config holds at this time.
                        paramObj.put("extra", Config.getInstance().getOrderInfo().getDeveloperinfo());
                        Log.d(TAG,"extra=" +Config.getInstance().getOrderInfo().getDeveloperinfo());

                        paramObj.put("price", Config.getInstance().getOrderInfo().getProductPrice());
                        paramObj.put("productId", Config.getInstance().getOrderInfo().getProductId());
                        paramObj.put("productName", Config.getInstance().getOrderInfo().getProductName());
                        paramObj.put("roleId", Config.getInstance().getOrderInfo().getRoleId());
                        paramObj.put("roleName", Config.getInstance().getOrderInfo().getRoleName());
                        paramObj.put("serverId", Config.getInstance().getOrderInfo().getServerId());
                        paramObj.put("serverName", Config.getInstance().getOrderInfo().getServerName());
                        // Runs only for a logged-in user not yet marked as paid.
                        if (null != Config.getInstance().getmUser() && Config.getInstance().getmUser().isPaid() == false){
                            // The flag is set before the event, so later purchases by the same
                            // user object never fire the first-purchase event again.
                            Config.getInstance().getmUser().setPaid(true);
                            //Af 首冲事件
                            Bundle bundle = new Bundle();
                            bundle.putString("value", Config.getInstance().getOrderInfo().getProductPrice());
                            Bundle params = new Bundle();
                            params.putString("_valueToSum", Config.getInstance().getOrderInfo().getProductPrice());
                            //首冲
                            AfFbEvent.doEventNew(null, "fire_first_purchase", "fb_first_purchase",null,bundle,params);
                        }
                        // Code 200 carries extra, price, productId, productName, roleId, roleName,
                        // serverId and serverName as a JSON string.
                        CallBackManager.makeCallBack(200, paramObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String err) {
                Log.i(TAG, "Purchase onError");
                // 202 marks failure and 201 marks cancel; both send fixed text, and the SDK's
                // error text is only logged.
                CallBackManager.makeCallBack(202, "pay failed");
            }
            @Override
            public void onCancel() {
                Log.i(TAG, "Purchase cancel");
                CallBackManager.makeCallBack(201, "pay cancel");
            }
        },GMSDK.getActivity(),productNo,mch_order_id,developerPayload);
    }
    /**
     * 消耗
     */
    public void consumePurchase(String token,String purchaseId){
        /**
         * 获取到token和purchaseId，消耗商品，便于用户再次购买
         *
         * 实现QooAppCallback回调接口
         */
        GarveVioOpenSDK.getInstance().consume(new GarveVioCallback() {
            // Consumption frees the product to be bought again; a failure is only logged and the
            // game has already had its 200 callback.
            @Override
            public void onSuccess(String result) {

                Log.d(TAG,"response = " + result);
                GarveVioOpenSDK.getInstance().closePaymentUI();
            }

            @Override
            public void onError(String error) {

                Log.e(TAG,"error = "+error);
            }
        },purchaseId,token);
    }

    /**
     * Builds three bundles or maps with fb_, af_ and fire_ key prefixes, each pairing the product
     * name as content type with the second argument as content id.
     */
    private void eventPurches(String producName, String productId){

        Bundle faceBundle = new Bundle();
        faceBundle.putString("fb_content_type", producName);
        faceBundle.putString("fb_content_id", productId);

        Map<String, Object> af = new HashMap<String, Object>();
        af.put("af_content_type", producName);
        af.put("af_content_id", productId);

        Bundle firebase = new Bundle();
        firebase.putString("fire_content_type", producName); //固定参数
        firebase.putString("fire_content_id", productId); //固定参数
    }
    /**
     * Packs the order into one JSON string for the picker; roleid and serverid are lower-case keys
     * here, unlike the camel-case keys in the purchase callback.
     */
    private void showPayDialog(String productName, String price, String productId, String roleid, String serverid, String extra, String fromNoLimitPay,String notifyUrl){

        JSONObject object = new JSONObject();
        try {
            object.put("productName", productName);
            object.put("productId", productId);
            object.put("price", price);
            object.put("roleid", roleid);
            object.put("serverid", serverid);
            object.put("extra", extra);
            object.put("notifyUrl", notifyUrl);
            object.put("fromNoLimitPay", fromNoLimitPay);
            // Landscape mode uses a full activity that gets the JSON as the "payInfo" extra;
            // portrait uses a dialog built on the current activity.
            if (Config.getInstance().getLandscape()){
                Intent intent = new Intent(GMSDK.getActivity(), LandPayActivity.class);
                intent.putExtra("payInfo", object.toString());
                GMSDK.getActivity().startActivity(intent);
            }else {
                // The dialog gets the same JSON string as the landscape activity, so both paths
                // must read the same keys.
                PayTypeDialog dialog=new PayTypeDialog(GMSDK.getActivity(),object.toString());
                dialog.show();
            }

        } catch (JSONException e) {
            // JSONObject.put throws only for invalid values such as NaN, so with these string
            // fields the picker normally opens.
            e.printStackTrace();
        }

    }
}
