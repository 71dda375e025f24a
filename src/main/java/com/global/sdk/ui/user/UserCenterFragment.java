/*
 * A user-center screen inside the SDK's title-framed fragments. It inflates the layout and caches
 * its views. Each time the fragment becomes visible it refreshes three panels: the bound
 * login-method logos with the account label, the newest feedback item, and the newest order.
 * Orders come from a locally stored failed payment notification when one exists, otherwise from
 * the server list. Login bindings are read from the LoginTypeBean cached in Config, but only after
 * a last-login-type request succeeds. That same step fills the email field, which decides what the
 * reset-password click does.
 */
package com.global.sdk.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.model.FeedbackListInfo;
import com.global.sdk.model.LoginTypeBean;
import com.global.sdk.model.OrderInfo;
import com.galrerix.tw.sdk.model.PayNotify;
import com.global.sdk.ui.NormalQuestionActivity;
import com.global.sdk.ui.login.AccountLoginFragment;
import com.global.sdk.ui.login.BaseTitleFragment;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.galrerix.tw.sdk.util.PayInfoOrder;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;

import java.util.List;

/**
 * The fragment is its own click listener, so onCreateContentView registers five views with one
 * handler and onClick tells them apart by view id.
 */
public class UserCenterFragment extends BaseTitleFragment implements View.OnClickListener {
    private static final String TAG = "UserCenterFragment";

    private ImageView ivLogoTwitter, ivLogoLine, ivLogoGoogle, ivLogoFacebook;
    private TextView tvAccount, tvFeedbackTitle, tvFeedbackTime, tvOrderId, tvOrderTime, tvOrderPrice, tvOrderName, tvFeedbackNone;
    private TextView tvFeedbackViewAll,tvOrderViewAll;
    private ImageView ivFeedbackTimeIco, ivOrderStatus, ivFeedbackNew;
    private ImageView ivResetPassword, ivAccountBinding, ivAccountSwitch;
    private TextView tvVersion;
    private LinearLayout llOrderInfo;
    private RelativeLayout rlOrderEmpty;

    //绑定的邮箱
    private String email;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so no layout params from a container
        // are applied; the view is returned to the caller rather than attached here.
        View view = inflater.inflate(R.layout.gm_user_center, null, false);
        setTitleText(getString(R.string.user_center_title));
        setTitleRightIcoVisible(false);

        //登录方式logo
        ivLogoTwitter = (ImageView) view.findViewById(R.id.gm_usercenter_iv_logo_twitter);
        ivLogoLine = (ImageView) view.findViewById(R.id.gm_usercenter_iv_logo_line);
        ivLogoGoogle = (ImageView) view.findViewById(R.id.gm_usercenter_iv_logo_google);
        ivLogoFacebook = (ImageView) view.findViewById(R.id.gm_usercenter_iv_logo_facebook);
        //登陆uid
        tvAccount = (TextView) view.findViewById(R.id.gm_usercenter_tv_account);

        //建议的最新一条
        tvFeedbackTitle = (TextView) view.findViewById(R.id.gm_usercenter_tv_feedback);
        tvFeedbackTime = (TextView) view.findViewById(R.id.gm_usercenter_tv_feedback_time);
        ivFeedbackTimeIco = (ImageView) view.findViewById(R.id.gm_usercenter_iv_feedback_time);
        ivFeedbackNew = (ImageView) view.findViewById(R.id.gm_usercenter_iv_feedback_new);
        tvFeedbackNone = (TextView) view.findViewById(R.id.gm_usercenter_tv_feedback_none);

        tvFeedbackViewAll = (TextView)view.findViewById(R.id.gm_user_center_tv_feedback_all);
        //订单最新一条
        tvOrderId = (TextView) view.findViewById(R.id.gm_usercenter_tv_order_id);
        tvOrderTime = (TextView) view.findViewById(R.id.gm_usercenter_tv_order_time);
        tvOrderPrice = (TextView) view.findViewById(R.id.gm_usercenter_tv_order_price);
        tvOrderName = (TextView) view.findViewById(R.id.gm_usercenter_tv_order_name);
        ivOrderStatus = (ImageView) view.findViewById(R.id.gm_usercenter_tv_order_status);
        llOrderInfo = (LinearLayout)view.findViewById(R.id.gm_usercenter_ll_order_info);
        rlOrderEmpty = (RelativeLayout)view.findViewById(R.id.gm_user_center_rl_empty);
        tvOrderViewAll = (TextView)view.findViewById(R.id.gm_user_center_tv_order_all);

        //重置密码
        ivResetPassword = (ImageView) view.findViewById(R.id.gm_user_center_iv_reset_pwd);
        ivAccountBinding = (ImageView) view.findViewById(R.id.gm_user_center_iv_bind_act);
        ivAccountSwitch = (ImageView) view.findViewById(R.id.gm_user_center_iv_switch_act);
        //版本
        tvVersion = (TextView) view.findViewById(R.id.gm_usercenter_tv_version);

        // Only these five views get click listeners; the order and feedback detail views are
        // display only.
        tvOrderViewAll.setOnClickListener(this);
        tvFeedbackViewAll.setOnClickListener(this);
        ivResetPassword.setOnClickListener(this);
        ivAccountBinding.setOnClickListener(this);
        ivAccountSwitch.setOnClickListener(this);

        // The version line is built once, at view creation, so it uses whatever user Config holds
        // at that moment; if there is none, the uid part stays empty until the view is created
        // again.
        setVersionInfo();
        return view;
    }

    @Override
    protected void onVisible() {
        // Reloading on every visibility rather than once at creation means each panel shows
        // current data whenever the fragment is shown again.
        super.onVisible();
        setThirdLogo();
        getFeedbacks();
        getOrders();
    }

    private void getOrders() {
        // Any stored failed notification takes priority: the first one is shown with the
        // unusual-status icon and no server request is made; only an empty list falls through to
        // the server order list.
        List<PayNotify> notifyFailed = PayInfoOrder.doGetNotifyFailed();
        if (notifyFailed.size() > 0) {
            setOrderInfo(notifyFailed.get(0),false);
        } else{
            getFinishedOrderList();
        }
    }


    private void getFinishedOrderList(){
        // Asks for the order list with the arguments 0 and 100 but uses only the first record; for
        // example, with five records records.get(0) is shown with the finished icon.
        GmHttpManager.getOrderList(0, 100, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                super.onSuccessObj(obj);
                OrderInfo info = (OrderInfo) obj;
                List<OrderInfo.ResultBean> records = info.getResult();
                if (records.size() > 0) {
                    OrderInfo.ResultBean bean = records.get(0);
                    // The server record is copied into a PayNotify so that setOrderInfo can render
                    // both sources the same way.
                    PayNotify notifyBean = new PayNotify();
                    notifyBean.setProductName(bean.getProduct_name());
                    notifyBean.setOrderId(bean.getOrder_sn());
                    // The price is the amount with "$" appended as text, e.g. an amount of 4.99
                    // becomes "4.99$".
                    notifyBean.setProductPrice(bean.getOrder_amount() + "$");
                    notifyBean.setOrderTime(bean.getAdd_time());
                    setOrderInfo(notifyBean,true);
                }else{
                    setOrderEmpty();
                }
            }
        });
    }

    private void setOrderEmpty(){
        llOrderInfo.setVisibility(View.GONE);
        rlOrderEmpty.setVisibility(View.VISIBLE);
    }


    /**
     * isFinishStatus only picks the status icon: true for a server order, false for a local failed
     * notification. The other fields are copied as given.
     */
    private void setOrderInfo(PayNotify notifyBean,boolean isFinishStatus){
        llOrderInfo.setVisibility(View.VISIBLE);
        rlOrderEmpty.setVisibility(View.GONE);



        tvOrderId.setText(notifyBean.getOrderId());
        tvOrderTime.setText(notifyBean.getOrderTime());
        tvOrderName.setText(notifyBean.getProductName());
        tvOrderPrice.setText(notifyBean.getProductPrice());
        if(isFinishStatus){
            ivOrderStatus.setImageResource(R.drawable.ic_order_finish);
        }else{
            ivOrderStatus.setImageResource(R.drawable.ic_order_unusal);
        }
    }


    private void getFeedbacks() {
        // Only the first record of the result is shown; a record with status 1 also shows the new
        // badge, and any other status hides it.
        GmHttpManager.getUserFeedbackList(1, 1, new HttpRequestCallback() {

            @Override
            public void onSuccessObj(Object obj) {
                super.onSuccessObj(obj);
                FeedbackListInfo info = (FeedbackListInfo) obj;

                List<FeedbackListInfo.RecordBean> records = info.getRecord();
                if (records.size() > 0) {
                    FeedbackListInfo.RecordBean bean = records.get(0);
                    setFeedbackInfo(bean);
                }else{
                    setFeedbackNone();
                }
            }
        });
    }

    private void setFeedbackInfo(FeedbackListInfo.RecordBean bean){
        tvFeedbackTime.setText(bean.getUp_time());
        tvFeedbackTitle.setText(bean.getTitle());
        ivFeedbackTimeIco.setVisibility(View.VISIBLE);
        if (bean.getStatus() == 1) {
            ivFeedbackNew.setVisibility(View.VISIBLE);
        } else {
            ivFeedbackNew.setVisibility(View.GONE);
        }
        tvFeedbackNone.setVisibility(View.GONE);
    }

    private void setFeedbackNone(){
        // The texts are cleared rather than left alone, so an entry from an earlier visit is not
        // still shown under the "none" message.
        tvFeedbackTime.setText("");
        tvFeedbackTitle.setText("");
        tvFeedbackNone.setVisibility(View.VISIBLE);
        ivFeedbackTimeIco.setVisibility(View.GONE);
    }


    /**
     * 设置登录方式
     */
    private void setThirdLogo() {
        SDKLog.e(TAG, "BindAndKefuFragment.setBindData");
        // Only a successful response rebuilds the bindings, posted to the UI thread because
        // initData changes views. The failure path posts an empty runnable, so the logos and
        // account label keep their previous state.
        GmHttpManager.doGetLastLoginType(new HttpRequestCallback() {
            @Override
            public void onSuccess(String message) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    //初始化页面绑定账户信息
    private void initData() {
        // Each lookup scans the cached account list; a type with no entry yields "", which the
        // equals("") checks below turn into a hidden logo.
        String emailStr = getBindAccount("email");
        String facebookStr = getBindAccount("facebook");
        String googleStr = getBindAccount("google");
        String twiterStr = getBindAccount("twitter");
        String lineStr = getBindAccount("line");
        this.email = emailStr;
        Log.i(TAG, "initData:" + emailStr + "/" + facebookStr + "/" + googleStr + "/" + twiterStr + "/" + lineStr);

        // Logo visibility changes only when the configured login type is non-empty; otherwise the
        // four logos keep whatever visibility they already had.
        String type = Config.getInstance().getSettingLoginType();
        Log.i(TAG, "logintype :::" + type);

        if (StringUtils.isNoEmpty(type)) {

            if (!googleStr.equals("")) {
                ivLogoGoogle.setVisibility(View.VISIBLE);
            } else {
                ivLogoGoogle.setVisibility(View.GONE);
            }
            if (!facebookStr.equals("")) {
                ivLogoFacebook.setVisibility(View.VISIBLE);
            } else {
                ivLogoFacebook.setVisibility(View.GONE);
            }

            if (!lineStr.equals("")) {
                ivLogoLine.setVisibility(View.VISIBLE);
            } else {
                ivLogoLine.setVisibility(View.GONE);
            }

            if (!twiterStr.equals("")) {
                ivLogoTwitter.setVisibility(View.VISIBLE);
            } else {
                ivLogoTwitter.setVisibility(View.GONE);
            }
        }
        // The label prefers the bound email and falls back to the user's uid; e.g. with no email
        // entry getBindAccount returns "" and the uid is shown.
        if (StringUtils.isNoEmpty(emailStr)) {
            tvAccount.setText(emailStr);
        } else {
            tvAccount.setText(Config.getInstance().getmUser().getUid());
        }
    }


    /**
     * 获取绑定的账号
     */
    private String getBindAccount(String type) {
        String value = "";
        // A linear scan that stops at the first entry whose type matches, so with duplicate types
        // the first one wins. Email entries return getAccount and all other types return getInfo;
        // no match leaves the initial "".
        for (int i = 0; i < Config.getInstance().getmLoginTypeBean().getAccount_list().size(); i++) {
            LoginTypeBean.AccountListBean account = Config.getInstance().getmLoginTypeBean().getAccount_list().get(i);
            if (type.equals(account.getType())) {
                if ("email".equals(type)) {
                    value = account.getAccount();
                } else {
                    value = account.getInfo();
                }
                break;
            }
        }
        return value;
    }

    /**
     * 跳转到重置密码界面
     */
    private void toResetpasswordFragment() {
        // The login fragment is looked up by class and opened with isForget set to true and the
        // bound email, taken from the field filled by initData.
        AccountLoginFragment accountLoginFragment =
                getFragmentByName(baseActivity, AccountLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForget", true);
        bundle.putString("email", email);
        redirectFragment(accountLoginFragment,bundle);
    }

    private void setVersionInfo() {
        String uid = "";
        // Guards against there being no logged-in user yet when the view is created; uid then
        // stays "".
        if (Config.getInstance().getmUser() != null) {
            uid = Config.getInstance().getmUser().getUid();
        }
        // The text is "V", the SDK version, two spaces, the release id, two spaces and the uid.
        tvVersion.setText("V" + GMSDK.SDK_VERSION
                + "  " + ConfigManager.getInstance().getReleaseId() + "  "
                + uid);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with the id of a cached view; a click that
        // matches none of them does nothing.
        if(v.getId() == tvFeedbackViewAll.getId()){
            Intent intent = new Intent(this.getActivity(), NormalQuestionActivity.class);
            intent.putExtra("goback", "1");
            intent.putExtra("isMyFeedback", true);
            this.getActivity().startActivity(intent);
        }else if(v.getId() == tvOrderViewAll.getId()){
            GMSDK.showOrderRepair();
        }else if(v.getId() == ivResetPassword.getId()){
            // The reset-password flow needs a bound email, which is known only after initData has
            // run; until then the user gets a toast asking them to bind an email first.
            if(StringUtils.isNoEmpty(email)){
                toResetpasswordFragment();
            }else{
                ToastUtil.toast(getActivity(),getString(R.string.bind_email_first));
            }
        }else if(v.getId() == ivAccountBinding.getId()){
            GMSDK.showBind();
        }else if(v.getId() == ivAccountSwitch.getId()){
            GMSDK.showLogin();
        }
    }
}
