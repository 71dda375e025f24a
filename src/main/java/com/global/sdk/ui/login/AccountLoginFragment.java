/*
 * Collects an email address, checks it, and asks the server to send a code whose type depends on
 * where the page was opened from. The title frame comes from BaseTitleFragment, which calls
 * onCreateContentView to build this content. The isForget argument picks the title and prefills
 * the email, and fromPage is read from Config. A click on Next stores the email in Config and
 * calls doSendCode. If the server reports success, doSendCode moves to GMRegFragment and hands it
 * the same arguments. A "reg" request that fails with "100000" goes to LoginMainFragment instead.
 */
package com.global.sdk.ui.login;

import com.global.sdk.ui.LoginMainFragment;
import com.global.sdk.ui.GMRegFragment;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.util.GlobalUtil;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:邮件登录Fragment
 */
public class AccountLoginFragment extends BaseTitleFragment implements View.OnClickListener {
    private EditText email_ET;
    private TextView tvbtnNext;
    private ImageView ivNext;
    private TextView tvHelp;
    private RelativeLayout rlClear;
    //隐私协议
    private LinearLayout protocol_LL;

    private ImageView logo_IV;
    private TextView hint_TV;
    /**
     * Read from Config when the view is built. The value "bind" hides the protocol row and makes
     * Next send a "bind" code whatever isForget says.
     */
    private String fromPage = "";
    /**
     * Set to false after the "100000" redirect and never set back to true in this class, so later
     * failures from the same instance show no toast.
     */
    private boolean isNeedShowFailToast = true;//控制Fail里的toast是否展示

    /**
     * True only when arguments exist and carry isForget=true; it then selects the reset title, a
     * prefilled email and the "forgetpass" send type.
     */
    private boolean isForget = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; BaseTitleFragment adds the returned view to its content
        // layout at MATCH_PARENT size.
        View v =
                inflater.inflate(R.layout.gm_login_view_email_login, null, false);
        fromPage = Config.getInstance().getFromPage();
        protocol_LL = v.findViewById(R.id.gm_fragment_login_entrance_read_protocol);
        email_ET = v.findViewById(R.id.gm_input_email_et);
        tvbtnNext = v.findViewById(R.id.gm_login_view_email_login_email_tvbtn_next);
        ivNext = v.findViewById(R.id.gm_login_next_iv);
        logo_IV = v.findViewById(R.id.gm_reset_password_success_iv_icon);
        hint_TV = v.findViewById(R.id.gm_login_email_hint_tv);
        rlClear = v.findViewById(R.id.rl_gm_email_clear);
        tvHelp = v.findViewById(R.id.gm_login_view_email_login_tv_help);

        protocol_LL.setOnClickListener(this);
        // These three views are null-checked, but protocol_LL and rlClear are used directly and
        // must be in the layout or these calls throw.
        if(null != ivNext)ivNext.setOnClickListener(this);
        if(null != tvbtnNext)tvbtnNext.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        if (null != tvHelp)tvHelp.setOnClickListener(this);

        isForget = getArguments() != null && getArguments().getBoolean("isForget");
        if(isForget) {
            if (getArguments() != null) {
                String email = getArguments().getString("email");
                email_ET.setText(email);
            }
            setTitleText(getString(R.string.gm_getnew_password));
        }else {

            setTitleText(getString(R.string.gm_login_in));
        }

        // getSy() yields an object that may be null, so it is checked before unboxing to avoid a
        // NullPointerException.
        if(Config.getInstance().getSy() != null && Config.getInstance().getSy()) {
            logo_IV.setImageDrawable(getResources().getDrawable(R.drawable.ic_oversea_logo_gm));//海外logo
        } else {
            logo_IV.setImageDrawable(Config.getIconFromPackageName(GMSDK.getApplication().getPackageName(), GMSDK.getApplication()));//用应用图标设置最上方的logo
        }

        if(StringUtils.isEquals(fromPage, "bind")){
            protocol_LL.setVisibility(View.GONE);
        }
        // Second pass over the logo: the overseas case keeps the image set above, while other
        // cases replace the package icon, with getApplicationDrawable() on API 21+ or a Glide load
        // of the game image URL below it.
        if(Config.getInstance().getSy() != null && Config.getInstance().getSy()) {
            //海外logo 已在上面设置
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            logo_IV.setImageDrawable(getApplicationDrawable());
        }else{
            //当前版本低于21
            Glide.with(baseActivity)
                .load(Config.getInstance().getGame_image_url())
                .placeholder(R.drawable.bg_button_white)
                .into(logo_IV);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clear and protocol clicks are matched against the held views' ids, and Next and help
        // clicks against resource ids.
        if (v.getId()==rlClear.getId()){
            email_ET.setText("");
        } else if(v.getId() == protocol_LL.getId()) {
            gotoYinsi(1);
        } else if(v.getId() == R.id.gm_login_view_email_login_email_tvbtn_next || v.getId() == R.id.gm_login_next_iv) {
            String email = email_ET.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(email)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string.gm_email_must_not_be_empty));
                return;
            } else if (!GlobalUtil.isEmail(email)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string
                        .gm_email_must_currect));
                return;
            }

            // Stored before the request, so it stays set even if sending the code fails.
            Config.getInstance().setLoginEmail(email);

            // Bind is checked first, then forget, which also records the reset email, and
            // otherwise a "reg" code is sent.
            if(StringUtils.isEquals(fromPage, "bind")){
                doSendCode(email, "bind");
            }else if(isForget){
                Config.getInstance().setResetEmail(email);
                doSendCode(email, "forgetpass");
            } else {
                doSendCode(email, "reg");
            }
        } else if(v.getId() == R.id.gm_login_view_email_login_tv_help) {
            goHelpCenter();
        }
    }

    private void doSendCode(String email, final String sendType){
        GameHttpManager.doSendCode(email, sendType, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A missing or non-boolean "status" throws JSONException, which is only
                    // printed; status false leaves the page unchanged.
                    boolean registBol = object.getBoolean("status");
                    if (registBol) {
                        GMRegFragment captchaFragment = getFragmentByName(baseActivity, GMRegFragment.class);
                        // Passing the current arguments keeps isForget and email available to the
                        // code-entry page.
                        redirectFragment(captchaFragment, getArguments());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // For a "reg" request, "100000" sends the user to LoginMainFragment with "1" and
                // turns off failure toasts for this fragment.
                if(sendType.equals("reg") && msg.equals("100000")) {//把用户直接引入到登录界面
                    LoginMainFragment loginPasswordFragment = LoginMainFragment.newInstance("1");
                    redirectFragment(loginPasswordFragment);
                    isNeedShowFailToast = false;
                } else {
                    if(isNeedShowFailToast) {
                        ToastHelper.toast(GMSDK.getActivity(),msg);
                    }
                }
            }
        });
    }



}
