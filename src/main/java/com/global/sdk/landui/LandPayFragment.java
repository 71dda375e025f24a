/*
 * Shows a landscape grid of payment methods and starts a purchase with the one the player taps.
 * onCreateView reads the "payInfo" JSON argument into mPayInfo and a comma-separated method list
 * from Config. It filters that list by price and the no-limit flag, then hands it to
 * LandPayAdapter. A tap stores a currency code in Config and logs a selection event. It then
 * either calls doPay directly or goes through requestMyPlatInfo, which checks the platform balance
 * and chooses between doPay and a PlatForPayDialog. doPay creates the server order, stores order
 * data in Config, starts the channel-specific flow and closes the fragment, so mPayInfo must be
 * set before any tile is tapped.
 */
package com.global.sdk.landui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.GlobalCallback;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.global.sdk.model.PListBean;
import com.global.sdk.model.PayPalUpInfo;
import com.galrerix.tw.sdk.model.Payinfo;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.ui.AppotaPayActivity;
import com.galrerix.tw.sdk.ui.BaseFragment;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.ui.dialog.PlatForPayDialog;
import com.global.sdk.util.PayPalUtil;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment listens for clicks itself so that the return row and the customer-service row can
 * share one handler.
 */
public class LandPayFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = LandPayFragment.class.getName();
    private RelativeLayout customer_RL;
    private RelativeLayout return_RL;
    /**
     * Raw JSON string from the "payInfo" argument, read by every payment step. Keys used are
     * productName, productId, price, roleid, serverid and extra, plus the optional notifyUrl and
     * fromNoLimitPay. It stays null when no arguments were passed, so each later parse falls into
     * its catch block.
     */
    private String mPayInfo;
    private android.content.BroadcastReceiver receiveBroadCast;
    private GridView gvPayItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root parameters are not applied against
        // the container.
        View view = inflater.inflate(R.layout.gm_paytype_land, null, false);
        return_RL = view.findViewById(R.id.rl_choose_account_return);
        customer_RL = view.findViewById(R.id.rl_choose_account_customer);
        gvPayItems = view.findViewById(R.id.gm_pay_gv);
        return_RL.setOnClickListener(this);
        customer_RL.setOnClickListener(this);
        // The adapter starts with no data and reports a count of 0 until setDataList is called
        // below.
        LandPayAdapter payAdapter = new LandPayAdapter(baseActivity);
        gvPayItems.setAdapter(payAdapter);
        Bundle data = getArguments();
        if (data != null) {
            mPayInfo = data.getString("payInfo");
        }

        // payment is a comma-separated list of method tokens such as "google,mycard,paypal". The
        // grid stays empty when this is empty.
        String payment = Config.getInstance().getmPayment();
        if (!TextUtils.isEmpty(payment)) {
            SDKLog.e(TAG, payment);
            String mPrice = "";
            String fromNoLimitPay = "";
            try {
                // price is read before fromNoLimitPay. If only fromNoLimitPay is missing,
                // getString throws but mPrice keeps its value. If mPayInfo is null, both stay "".
                JSONObject jsonObject = new JSONObject(mPayInfo);
                mPrice = jsonObject.getString("price");

                //是否是没有额度的
                fromNoLimitPay = jsonObject.getString("fromNoLimitPay");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
            }
            // Method tokens are removed by text replacement rather than by editing a list, so the
            // two replace calls cover both positions. Example: "google,paypal,mycard" with price
            // "0.99" becomes "google,mycard". "google,paypal" becomes "google,", whose trailing
            // empty token String.split drops. An unparsable or empty price converts to 0 and also
            // removes the method.
            if (payment.contains("paypal")) {
                if (StringUtils.toFloat(mPrice, 0) <= 0.99f) {
                    payment = payment.replace("paypal,", "").replace("paypal", "");
                }
            }

            if (payment.contains("esgpay")) {
                // One configured esgpay entry becomes two tiles, card and wallet, which the click
                // handler sends down different isFree paths.
                payment = payment.replace("esgpay", "esgpay,esgpay_wallet");
            }

            // When the order is marked fromNoLimitPay "1", the "google" token is stripped the same
            // way as paypal above.
            if (StringUtils.isEquals(fromNoLimitPay, "1")) {
                payment = payment.replace("google,", "").replace("google", "");
            }

            // If every token was stripped (for example payment was just "paypal" at a low price),
            // split yields one empty token. That gives one tile that matches no icon branch and no
            // click branch.
            List<String> list = Arrays.asList(payment.split(","));
            payAdapter.setDataList(list);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only two views register this listener, so any other id falls through and does nothing.
        if (view.getId() == customer_RL.getId()) {
            goKefu();
        } else if (view.getId() == return_RL.getId()) {
            dofinish();
        }
    }

    /**
     * Adapter that maps each method token to a grid tile. It owns its data through setDataList,
     * and each tile's click starts that method's payment flow.
     */
    class LandPayAdapter extends BaseAdapter {
        private Context context;

        public void setDataList(List<String> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        private List<String> dataList;

        public LandPayAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        LayoutInflater inflater;

        @Override
        public int getCount() {
            // Returns 0 while dataList is null, so the grid can render before onCreateView
            // supplies the list.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public long getItemId(int i) {
            // Item ids are never used for lookup here, so every item reports 0.
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // View-holder reuse: a new tile is inflated only when the GridView has no recycled
            // view, and the holder is stored in the tag so later binds skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_pay_view_gv, null);
                holder.payIcon = (ImageView) view.findViewById(R.id.gm_pay_item_icon);
                holder.payRL = (RelativeLayout) view.findViewById(R.id.gm_pay_item_rl);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String payType = dataList.get(i);

            // Chooses the icon from the token. For a token that no branch matches, a recycled view
            // keeps the icon from its previous binding.
            if (StringUtils.isEquals(payType, "google")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_googlenew));
            } else if (StringUtils.isEquals(payType, "mycard")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_mycardnew));
            } else if (StringUtils.isEquals(payType, "paypal")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_paypal));
            } else if (StringUtils.isEquals(payType, "esgpay")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_esgame));
            } else if (StringUtils.isEquals(payType, "molpay")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_molpay));
            } else if (StringUtils.isEquals(payType, "codapay")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_codanew));
            } else if (StringUtils.isEquals(payType, "esgpay_wallet")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_esgame));
            } else if (StringUtils.isEquals(payType, "appota")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_appota));
            } else if (StringUtils.isEquals(payType, "xsolla")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_xsolla));
            } else if (StringUtils.isEquals(payType, "payssion")) {
                holder.payIcon.setImageDrawable(getResources().getDrawable(R.drawable.os_paytype_payssion));
            }
            // A new listener is attached on every bind and captures this position's payType, so a
            // recycled tile always dispatches for the method it currently shows.
            holder.payRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (StringUtils.isEquals(payType, "google")) {
                        // The purchase-list request runs asynchronously while doPay below starts
                        // at once. The pay currency from "currency_symbol" is therefore written to
                        // Config whenever that callback arrives, not before the order is created.
                        GMSDK.getPurchaseList(new GlobalCallback() {
                            @Override
                            public void onSuccess(String str) {
                                try {
                                    JSONObject data=new JSONObject(str);
                                    String currencySymbol = data.getString("currency_symbol");
                                    Config.getInstance().setPayCurrency(currencySymbol);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(String msg) {
                                SDKLog.d(TAG, "doPurchaseListDone=" + msg);
                            }
                        });
                        AfFbEvent.doEvent("FB_SELECT_GOOGLE_PAYMENT", "AF_SELECT_GOOGLE_PAYMENT", "FIRE_SELECT_GOOGLE_PAYMENT", null,null,null);
                        doPay("google", mPayInfo, "");

                    } else if (StringUtils.isEquals(payType, "mycard")) {
                        // Each channel branch writes its fixed currency code into Config, then
                        // sends a selection event, then goes through the balance check in
                        // requestMyPlatInfo instead of creating the order directly.
                        Config.getInstance().setPayCurrency("TWD");
                        AfFbEvent.doEvent("fb_select_mycard_payment", "af_select_mycard_payment", "fire_select_mycard_payment", null,null,null);
                        requestMyPlatInfo("mycard", mPayInfo);

                    } else if (StringUtils.isEquals(payType, "paypal")) {
                        Config.getInstance().setPayCurrency("USD");
                        AfFbEvent.doEvent("fb_select_paypal_payment", "af_select_paypal_payment", "fire_select_paypal_payment", null,null,null);
                        requestMyPlatInfo("paypal", mPayInfo);

                    } else if (StringUtils.isEquals(payType, "esgpay")) {
                        Config.getInstance().setPayCurrency("VND");
                        AfFbEvent.doEvent("fb_select_esgCard_payment", "af_select_esgCard_payment", "fire_select_esgCard_payment", null,null,null);
                        AfFbEvent.doEvent("fb_select_esgame_payment", "af_select_esgame_payment", "fire_select_esgame_payment", null,null,null);
                        // Card and wallet both request with type "esgpay" and differ only in
                        // isFree. "1" marks card and "0" marks wallet, and only "0" triggers the
                        // lowest-amount comparison in requestMyPlatInfo.
                        requestMyPlatInfo("esgpay", mPayInfo, "1");

                    } else if (StringUtils.isEquals(payType, "esgpay_wallet")) {
                        Config.getInstance().setPayCurrency("VND");
                        AfFbEvent.doEvent("fb_select_esgWallet_payment", "af_select_esgWallet_payment", "fire_select_esgWallet_payment", null,null,null);
                        AfFbEvent.doEvent("fb_select_esgame_payment", "af_select_esgame_payment", "fire_select_esgame_payment", null,null,null);
                        requestMyPlatInfo("esgpay", mPayInfo, "0");

                    } else if (StringUtils.isEquals(payType, "molpay")) {
                        Config.getInstance().setPayCurrency("USD");
                        AfFbEvent.doEvent("fb_select_Razer_payment", "af_select_Razer_payment", "fire_select_Razer_payment", null,null,null);
                        requestMyPlatInfo("molpay", mPayInfo);

                    } else if (StringUtils.isEquals(payType, "xsolla")) {
                        Config.getInstance().setPayCurrency("USD");
                        AfFbEvent.doEvent("fb_select_xsolla_payment", "af_select_xsolla_payment", "fire_select_xsolla_payment", null,null,null);
                        requestMyPlatInfo("xsolla", mPayInfo);
                    }else if (StringUtils.isEquals(payType, "payssion")) {
                        Config.getInstance().setPayCurrency("USD");
                        AfFbEvent.doEvent("fb_select_payssion_payment", "af_select_payssion_payment", "fire_select_payssion_payment", null,null,null);
                        requestMyPlatInfo("payssion", mPayInfo);
                    } else if (StringUtils.isEquals(payType, "codapay")) {
                        Config.getInstance().setPayCurrency("IDR");
                        AfFbEvent.doEvent("fb_select_codapay_payment", "af_select_codapay_payment", "fire_select_codapay_payment", null,null,null);
                        requestMyPlatInfo("codapay", mPayInfo);

                    } else if (StringUtils.isEquals(payType, "appota")) {
                        // The appota tile skips order creation here and only opens
                        // AppotaPayActivity on the SDK's activity, without passing mPayInfo.
                        Intent intent = new Intent();
                        intent.setClass(GMSDK.getActivity(), AppotaPayActivity.class);
                        GMSDK.getActivity().startActivity(intent);

                    }

                }
            });
            return view;
        }

        private class ViewHolder {
            ImageView payIcon;
            RelativeLayout payRL;
        }
    }

    /**
     * Creates the server order for typePay, then dispatches on the type to the matching channel
     * flow. isFree is forwarded unchanged to order creation and, for esgpay, to the web page.
     */
    private void doPay(final String typePay, final String payinfo, final String isFree) {
        SDKLog.d(TAG, "doPay" + payinfo);
        try {
            // All six of these keys are required. A missing one throws JSONException, which the
            // outer catch only logs, so no order is created and the fragment stays open.
            JSONObject jsonObject = new JSONObject(payinfo);
            final String productName = jsonObject.getString("productName");
            final String productId = jsonObject.getString("productId");
            final String price = jsonObject.getString("price");
            final String roleid = jsonObject.getString("roleid");
            final String serverid = jsonObject.getString("serverid");
            final String productDescription = jsonObject.getString("extra");
            String notifyUrl = "";
            if (jsonObject.has("notifyUrl")) {
                notifyUrl = jsonObject.getString("notifyUrl");
            }
            // Reuses any OrderInfo already in Config so fields set elsewhere survive. Only price,
            // developer info and product name are overwritten. The later productId update in
            // savePayInfo depends on this object being present.
            OrderInfo orderInfoBean = Config.getInstance().getOrderInfo() != null ? Config.getInstance().getOrderInfo() : new OrderInfo();
            orderInfoBean.setProductPrice(price);
            orderInfoBean.setDeveloperinfo(productDescription);
            orderInfoBean.setProductName(productName);
            Config.getInstance().setOrderInfo(orderInfoBean);

            // The server reply is expected to be JSON whose channel_order_info object carries each
            // channel's launch data, such as pay_url, AuthCode or developerPayload.
            GameHttpManager.doCreatOrder(GMSDK.getActivity(), typePay, isFree, notifyUrl, productName, price, productId, productDescription, roleid, serverid, new HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        SDKLog.e(TAG, "doCreatOrder.." + json.toString());
                        // mycard reads AuthCode and FacReturnURL from channel_order_info. If
                        // either is missing, the inner catch swallows the error, but dofinish
                        // still runs, so the picker closes without launching MyCard.
                        if (typePay.equals("mycard")) {
                            savePayInfo(result);
                            eventPurches(productName, "mycard");
                            try {
                                String mAuthCode = new JSONObject(result).getJSONObject("channel_order_info").getString("AuthCode");
                                String mFackURL = new JSONObject(result).getJSONObject("channel_order_info").getString("FacReturnURL");
                                MyCardPay.getInstance().doMyCardPay(mAuthCode, mFackURL);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dofinish();

                        } else if (typePay.equals("google")) {  //google
                            // Google order data must be saved before the purchase starts so the
                            // Payinfo in Config is populated when the purchase flow runs.
                            savePayInfo(result);
                            eventPurches(productName, "google");
                            doGooglePayNew(productId);
                            dofinish();

                        } else if (typePay.equals("paypal")) {//paypal
                            savePayInfo(result);
                            try {
                                JSONObject orderJSON = new JSONObject(result);
                                String channel_order_info = orderJSON.getString("channel_order_info");
                                // channel_order_info is read as a string and parsed by Gson, so
                                // its field names must match PayPalUpInfo's.
                                PayPalUpInfo downInfo = new Gson().fromJson(channel_order_info, PayPalUpInfo.class);
                                PayPalUtil.startPayPal(downInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dofinish();
                        } else if (typePay.equals("esgpay")) {
                            SDKLog.e(TAG, "doCreatOrderesgpay.." + json.toString());
                            String pay_url = json.getJSONObject("channel_order_info").getString("pay_url");
                            // Unlike the other web channels, esgpay also passes the original
                            // payinfo, the type, a 0 argument and isFree to the web page.
                            WebViewActivity.startH5(GMSDK.getActivity(), pay_url, payinfo, typePay, 0, isFree);
                            dofinish();


                        } else if (typePay.equals("molpay")) {
                            SDKLog.e(TAG, "doCreatOrdermolpay.." + json.toString());
                            String pay_url = json.getJSONObject("channel_order_info").getString("pay_url");
                            WebViewActivity.startH5(GMSDK.getActivity(), pay_url);
                            dofinish();

                        } else if (typePay.equals("codapay")) {
                            SDKLog.e(TAG, "doCreatOrdercodapay.." + json.toString());
                            String pay_url = json.getJSONObject("channel_order_info").getString("pay_url");
                            WebViewActivity.startH5(GMSDK.getActivity(), pay_url);
                            dofinish();

                        } else if (typePay.equals("xsolla")) {
                            SDKLog.e(TAG, "doCreatOrderxsollapay.." + json.toString());
                            String pay_url = json.getJSONObject("channel_order_info").getString("pay_url");
                            // xsolla and payssion pass their type to startH5, while molpay,
                            // codapay and the generic branch pass only the URL.
                            WebViewActivity.startH5(GMSDK.getActivity(), pay_url,typePay);
                            dofinish();

                        }else if (typePay.equals("payssion")) {
                            SDKLog.e(TAG, "doCreatOrderpayssion.." + json.toString());
                            String pay_url = json.getJSONObject("channel_order_info").getString("pay_url");
                            WebViewActivity.startH5(GMSDK.getActivity(), pay_url,typePay);
                            dofinish();

                        }else {
                            //其他支付通用方式
                            String pay_url = json.getJSONObject("channel_order_info").getString("pay_url");
                            // Any other type is expected to provide a pay_url in
                            // channel_order_info and is opened in the web view.
                            WebViewActivity.startH5(GMSDK.getActivity(), pay_url);
                            dofinish();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks pay_url for a web channel, ends
                        // here without dofinish, leaving the picker open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Server-side order failures are shown as a toast with the server's message
                    // and the picker stays open.
                    ToastHelper.toast(GMSDK.getActivity(), msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies notify_url, order_id, productId and developerPayload from the order reply into a
     * fresh Payinfo held by Config. Nothing is stored when channel_order_info is absent, and
     * order_id is read only in that case too.
     */
    private void savePayInfo(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            Payinfo jsonBean = new Payinfo();
            if (jo.has("channel_order_info")) {
                if (jo.getJSONObject("channel_order_info").has("notify_url")) {
                    jsonBean.setNotify_url(jo.getJSONObject("channel_order_info").getString("notify_url"));
                }

                if (jo.has("order_id")) {
                    jsonBean.setOrderId(jo.getString("order_id"));
                }

                if (jo.getJSONObject("channel_order_info").has("productId")) {
                    jsonBean.setPurchaseId(jo.getJSONObject("channel_order_info").getString("productId"));
                }

                if (jo.getJSONObject("channel_order_info").has("developerPayload")) {
                    jsonBean.setDeveloperPayload(jo.getJSONObject("channel_order_info").getString("developerPayload"));
                }
                // The Payinfo is stored even if only some of its fields were found, replacing any
                // earlier one.
                Config.getInstance().setmPayInfo(jsonBean);

                if (jo.getJSONObject("channel_order_info").has("productId")) {
                    // Assumes Config already holds an OrderInfo. doPay sets one before the order
                    // request, so this holds when it is reached from doPay.
                    Config.getInstance().getOrderInfo().setProductId(jo.getJSONObject("channel_order_info").getString("productId"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void doGooglePayNew(String skuID) {
        Log.d(TAG, "新版Google支付, skuID +" + skuID);
        // Starts the purchase by product id only. The order details it may need were saved to
        // Config by savePayInfo beforehand.
        GooglePayManager.doPay(skuID);
    }

    ///事件上报统计
    private void eventPurches(String productName, String PayMode) {
        //fb,af,fire事件上报
        String FB_PURCHASES = "fb_initiated_checkout";
        String AF_PURCHASES = "af_initiated_checkout";
        String FIRE_PURCHASES = "fire_initiated_checkout";

        //FB内容标准
        Bundle parameters_fb = new Bundle();
        parameters_fb.putString("fb_content_type", productName); // 商品名称
        parameters_fb.putString("fb_content_id", PayMode); // 支付方式

        //AF内容标准
        Map<String, Object> eventValues_af = new HashMap<String, Object>();
        eventValues_af.put("af_content_type", productName);   // 商品名称
        eventValues_af.put("af_content_id", PayMode);         // 支付方式

        //Firebase内容标准
        Bundle parameters_fire = new Bundle();
        parameters_fire.putString("fire_content_type", productName); // 商品名称
        parameters_fire.putString("fire_content_id", PayMode); // 支付方式

        // Sends one checkout-started event under three naming schemes, each carrying the product
        // name as content type and the pay method as content id.
        AfFbEvent.doEvent(FB_PURCHASES, AF_PURCHASES, FIRE_PURCHASES, parameters_fb, eventValues_af, parameters_fire);

    }




    /**
     * 请求查询平台余额信息
     */
    private void requestMyPlatInfo(final String typePay, final String payInfo) {
        // Overload for channels without a card or wallet distinction. It passes an empty isFree,
        // which never matches the "0" wallet check.
        requestMyPlatInfo(typePay, payInfo, "");
    }


    /**
     * 请求查询平台余额信息
     */
    private void requestMyPlatInfo(final String typePay, final String payInfo, final  String isFree) {
        // Defaults used if payInfo cannot be parsed. The balance request is still sent with them.
        String mProductName = "";
        String mPrice = "";
        String mDeveloperInfo = "";
        String fromNoLimitPay = "";
        long mRoleid = 0L;
        String mProductId = "";
        int mServerId = 0;
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            mProductName = jsonObject.getString("productName");
            mPrice = jsonObject.getString("price");
            mDeveloperInfo = jsonObject.getString("extra");
            // roleid must parse as a long and serverid as an int. If either fails, the catch
            // resets only mProductId, so fields parsed earlier keep their values. Example: with
            // serverid missing, name, price and roleid are kept and mServerId stays 0.
            mRoleid = jsonObject.getLong("roleid");
            mProductId = jsonObject.getString("productId");
            mServerId = jsonObject.getInt("serverid");
            if (jsonObject.has("fromNoLimitPay")) {
                fromNoLimitPay = jsonObject.getString("fromNoLimitPay");
            }

        } catch (Exception e) {
            mProductId = "";
            e.printStackTrace();
        }
        // Final copies are needed because the nested callbacks capture these values.
        final String finalFromNoLimitPay = fromNoLimitPay;
        final String finalProductId = mProductId;
        final String finalPrice = mPrice;
        // mProductName is passed for both of the first two product arguments.
        GmHttpManager.getAccountPlatBalance(typePay, mProductName, mProductName, mPrice, mDeveloperInfo, mRoleid, mServerId,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccessObj(Object t) {
                        super.onSuccessObj(t);
                        final AccountPlatBalanceInfo mAccountPlatBalanceInfo = (AccountPlatBalanceInfo) t;

                        //当平台额度大于0时去请求查询该商品的资费信息进行提醒
                        if (mAccountPlatBalanceInfo != null && StringUtils.toFloat(mAccountPlatBalanceInfo.getPromote_coins(), 0) > 0) {
                            // Only the esgpay wallet path compares the product price with the
                            // lowest esgpay amount. Every other method with a balance closes the
                            // picker and opens the dialog with zero amounts.
                            if (StringUtils.isEquals(typePay, "esgpay") && StringUtils.isEquals(isFree, "0")) {

                                // For orders with a limit, the product's vi-VN price is found in
                                // the purchase list by productId. For no-limit orders, the else
                                // branch converts the price instead.
                                if (!StringUtils.isEquals(finalFromNoLimitPay, "1")) {  //有额度的需要计算是否够
                                    GameHttpManager.getPurchaseList("vi-VN", new HttpRequestCallback() {
                                        @Override
                                        public void onSuccessObj(Object t) {
                                            PListBean pListBeanNew = (PListBean) t;
                                            Config.getInstance().setmPListViBean(pListBeanNew);


                                            // The loop stops after the first product whose
                                            // EmployID equals the productId. If none matches, no
                                            // callback follows and the picker stays open.
                                            for (PListBean.PurchaselistBean mPurchaselistBean : pListBeanNew.getPurchaselist()) {
                                                if (StringUtils.isEquals(mPurchaselistBean.getEmployID(), finalProductId)) {

                                                    try {
                                                        // The price text is reduced to its numeric part and
                                                        // read as a long to compare with the lowest amount.
                                                        // A failure here is only logged.
                                                        final long productPriceVi = StringUtils.toLong(StringUtils.getNumbers(mPurchaselistBean.getPrice()));
                                                        //查询越南盾最低额度
                                                        GameHttpManager.getLowestAmount("esgpay", new HttpRequestCallback() {
                                                            @Override
                                                            public void onSuccess(String result) {
                                                                try {
                                                                    JSONObject json = new JSONObject(result);

                                                                    String amount = json.has("amount") ? json.getString("amount") : "";
                                                                    String lowest_remark = json.has("lowest_remark") ? json.getString("lowest_remark") : "";
                                                                    final long leastAmount = StringUtils.toLong(amount);
                                                                    // Pays directly only when the price text contains
                                                                    // "VND" and the price is at or below the lowest
                                                                    // amount. Example: a price of 20000 with a lowest
                                                                    // amount of 50000 goes to doPay, while 80000 closes
                                                                    // the picker and opens the dialog with both numbers.
                                                                    if (mPurchaselistBean.getPrice().contains("VND") && productPriceVi <= leastAmount) { //越南旧盾直接走平台支付
                                                                        LandPayFragment.this.doPay(typePay, payInfo, isFree);
                                                                    } else {
                                                                        LandPayFragment.this.dofinish();
                                                                        new PlatForPayDialog(GMSDK.getActivity(), payInfo, typePay, isFree, mAccountPlatBalanceInfo, leastAmount, lowest_remark, productPriceVi).show();
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    });

                                } else {
                                    // No-limit orders have no purchase-list entry to match, so the
                                    // raw price is converted to vi-VN price text by the server
                                    // before the same comparison.
                                    GameHttpManager.getPriceSwitch(finalPrice, "vi-VN", new HttpRequestCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                String price_text = jsonObject.getString("price_text");
                                                final long productPriceVi = StringUtils.toLong(StringUtils.getNumbers(price_text));
                                                GameHttpManager.getLowestAmount("esgpay", new HttpRequestCallback() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        try {
                                                            JSONObject json = new JSONObject(result);

                                                            String amount = json.has("amount") ? json.getString("amount") : "";
                                                            String lowest_remark = json.has("lowest_remark") ? json.getString("lowest_remark") : "";
                                                            final long leastAmount = StringUtils.toLong(amount);
                                                            // Same threshold as above but without the "VND" text
                                                            // check. An empty or missing amount is converted by
                                                            // StringUtils.toLong before comparing.
                                                            if (productPriceVi <= leastAmount) {
                                                                LandPayFragment.this.doPay(typePay, payInfo, isFree);
                                                            } else {
                                                                // The picker is closed before the dialog is shown on
                                                                // the SDK's activity, so the dialog does not rely on
                                                                // this fragment.
                                                                LandPayFragment.this.dofinish();
                                                                new PlatForPayDialog(GMSDK.getActivity(), payInfo, typePay, isFree, mAccountPlatBalanceInfo, leastAmount, lowest_remark, productPriceVi).show();
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            } else {
                                LandPayFragment.this.dofinish();
                                // Zero amounts and an empty remark tell the dialog there is no
                                // lowest-amount comparison for this method.
                                new PlatForPayDialog(GMSDK.getActivity(), payInfo, typePay, isFree, mAccountPlatBalanceInfo, 0, "", 0).show();
                            }

                        } else {
                            // Without a usable balance, the order is created directly with the
                            // same arguments.
                            LandPayFragment.this.doPay(typePay, payInfo, isFree);
                        }
                    }

                    // A failed balance lookup shows nothing and leaves the picker open, so the
                    // player can tap again.
                    @Override
                    public void onFail(String msg) {
                        //获取信息失败

                    }
                });
    }
}
