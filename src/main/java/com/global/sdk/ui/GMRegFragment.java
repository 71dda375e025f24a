/*
 * Runs an email sign-up screen: it inflates the form, points each clickable view at one click
 * dispatcher, and checks the email, password and code before passing them to the HTTP managers.
 * The HTTP callbacks do not change the UI themselves. They hand a what code and a text to
 * sendMessage, and a main-looper Handler then closes the loading indicator. For what 1 it shows a
 * success dialog that leads to the account login screen, and for what 2 it shows a tips dialog
 * with the text. Asking for a code starts a 60-second countdown on the code button, which is
 * cancelled when the view is destroyed. Any edit to the email empties the password and code
 * fields, so both must be typed again for the new address.
 */
package com.global.sdk.ui;

import com.galrerix.tw.sdk.ui.FastLoginFragment;
import com.galrerix.tw.sdk.ui.BaseFragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.listenner.ToastTipsClickListenner;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.login.AccountLoginFragment;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.util.GlobalUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.TimeCount;
import com.global.sdk.util.ToastUtil;

public class GMRegFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "GMRegFragment";
    private View mBack;
    private EditText mEtEmail;
    private EditText mEtpwd;
    private EditText mEtCode;
    private ImageView mIvCodeClear;
    private ImageView mIvPwdClear;
    private ImageView mIvEmailClear;
    private TextView mAccountReg;
    private TextView mAccoutSubmit;
    private TextView mCdb;
    private TextView mForgetPass;
    private LinearLayout mFacebook;
    private LinearLayout mFastLogin;
    private ImageView mEmail;
    private TextView mTitle;
    private LinearLayout mGoogle;
    private LinearLayout mTwitter;
    private LinearLayout mLINE;
    private LinearLayout mLast;
    private boolean openKeFu;
    private TimeCount mTimeCount;
    private View mXieyi;
    private View mKoXieyi;
    private View mKoYinsi;
    private View mLlOther;
    private View mLlKo;

    /**
     * Bound to the main looper, so dialogs from HTTP callbacks appear on the UI thread whatever
     * thread the callback runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including the what 2 messages that submit validation sends
            // before showLoading has been called.
            baseActivity.dismissLoading();
            switch (msg.what) {
                // The response text in msg.obj is not used here; the move to AccountLoginFragment
                // happens only when the dialog's button is tapped.
                case 1: {//reg
                    DialogPresenter.showTipsDialog(baseActivity,
                            baseActivity.getString(R.string.gm_account_reg_success),
                            baseActivity.getString(R.string.gm_forgetpass_succ_tologin), new ToastTipsClickListenner() {
                                @Override
                                public void onClick(View view) {
                                    redirectFragment(getFragmentByName(baseActivity, AccountLoginFragment.class));
                                }
                            });
                }
                break;
                case 2: {
                    // String.valueOf turns a null obj into the text "null" instead of throwing.
                    DialogPresenter.showTipsDialog(baseActivity, String.valueOf(msg.obj), baseActivity.getString(R.string.gm_login_delete_account_confirm), null);
                }
                break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gm_login_view_reg, null, false);
        mEtEmail = view.findViewById(R.id.gm_email_et);
        mEtpwd = view.findViewById(R.id.gm_password_et);
        mEtCode = view.findViewById(R.id.gm_code_et);
        mIvCodeClear = view.findViewById(R.id.gm_code_clear);
        mIvPwdClear = view.findViewById(R.id.gm_password_clear);
        mIvEmailClear = view.findViewById(R.id.gm_email_clear);
        mAccountReg = view.findViewById(R.id.tv_accout_reg);
        mAccountReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mForgetPass = view.findViewById(R.id.tv_accout_forgetpass);
        mForgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAccoutSubmit = view.findViewById(R.id.gm_login_et);
        mCdb = view.findViewById(R.id.gm_usercode_et);
        mEmail = view.findViewById(R.id.gm_regBind_email);
        mTitle = view.findViewById(R.id.gm_login_title);
        mBack = view.findViewById(R.id.gm_login_back);
        // The fixed literal title is used only when ConfigManager returns "1" for the
        // "esgame"/"confirm" lookup and the language contains "vi". For example, "vi-VN" gets the
        // literal and "en" falls back to R.string.gm_reg, as does any config value other than "1".
        if (StringUtils.isEquals(ConfigManager.getInstance().getValue("esgame", "confirm"), "1")) {
            if (GmHttpManager.getLang().contains("vi")) {
                mTitle.setText("ESgame");
            } else {
                mTitle.setText(R.string.gm_reg);
            }
        } else {
            mTitle.setText(R.string.gm_reg);
        }

        mFacebook = view.findViewById(R.id.tv_login_by_facebook);
        mFastLogin = view.findViewById(R.id.tv_login_by_fast);
        mGoogle = view.findViewById(R.id.tv_login_by_google);
        mLINE = view.findViewById(R.id.tv_login_by_line);
        mTwitter = view.findViewById(R.id.tv_login_by_twitter);
        mLast = view.findViewById(R.id.tv_login_by_last);
        // Hidden on creation; its click listener is still set below, but a GONE view receives no
        // taps.
        mLast.setVisibility(View.GONE);
        setLoginType(mGoogle, mFacebook, mTwitter, mLINE, mFastLogin);


        mXieyi = view.findViewById(R.id.tv2_gm_account_xieyiyinsi);
        mKoXieyi = view.findViewById(R.id.tv_ko2_gm_account_xieyiyinsi);
        mKoYinsi = view.findViewById(R.id.tv_ko4_gm_account_xieyiyinsi);
        mLlOther = view.findViewById(R.id.gm_account_xieyiyinsi_ll);
        mLlKo = view.findViewById(R.id.gm_account_xieyiyinsi_ll_ko);

        // Languages starting with "ko" get the second agreement row, whose two links call
        // gotoYinsi(1) and gotoYinsi(2). Every other language gets the single mXieyi link, which
        // calls gotoYinsi(1). Only one of the two rows is visible at a time.
        if (GmHttpManager.getLang().startsWith("ko")) {
            mLlKo.setVisibility(View.VISIBLE);
            mLlOther.setVisibility(View.GONE);
        } else {
            mLlOther.setVisibility(View.VISIBLE);
            mLlKo.setVisibility(View.GONE);
        }

        // Every view uses this fragment as its listener, and onClick tells them apart by comparing
        // ids, so each view needs its own id.
        mXieyi.setOnClickListener(this);
        mKoXieyi.setOnClickListener(this);
        mKoYinsi.setOnClickListener(this);
        mCdb.setOnClickListener(this);
        mFacebook.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mFastLogin.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mTwitter.setOnClickListener(this);
        mLINE.setOnClickListener(this);
        mLast.setOnClickListener(this);
        mIvCodeClear.setOnClickListener(this);
        mIvPwdClear.setOnClickListener(this);
        mIvEmailClear.setOnClickListener(this);
        mAccountReg.setOnClickListener(this);
        mForgetPass.setOnClickListener(this);
        mAccoutSubmit.setOnClickListener(this);
        mBack.setOnClickListener(this);

        //设置账号输入框监听
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count != 0 || before != 0) {
                    //用户修改过帐号以后,清空密码框和验证码框
                    mEtpwd.setText("");
                    mEtCode.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field holds text; GONE also frees the space
                // it takes.
                if (TextUtils.isEmpty(mEtEmail.getText().toString())) {
                    mIvEmailClear.setVisibility(View.GONE);
                } else {
                    mIvEmailClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the icon becomes INVISIBLE even if text remains, but the next
                // edit can show it again through afterTextChanged.
                if (hasFocus && !mEtEmail.getText().toString().isEmpty()) {
                    mIvEmailClear.setVisibility(View.VISIBLE);
                } else {
                    mIvEmailClear.setVisibility(View.INVISIBLE);
                }
            }
        });


        //设置密码输入框监听
        mEtpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same rule as the email field: the clear icon is visible only while the
                // password is non-empty.
                if (TextUtils.isEmpty(mEtpwd.getText().toString())) {
                    mIvPwdClear.setVisibility(View.GONE);

                } else {
                    mIvPwdClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mEtpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule as for the email: the icon is hidden when focus leaves, whatever
                // the contents.
                if (hasFocus && !mEtpwd.getText().toString().isEmpty()) {
                    mIvPwdClear.setVisibility(View.VISIBLE);

                } else {
                    mIvPwdClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mFacebook.getId()) {

            // This toast appears only when test mode is on and GMSDK has an activity. The login
            // flow continues the same way in both cases; the Twitter branch has no such toast.
            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择Facebook登录");
            }


            facebookLogin();
        } else if (v.getId() == mEmail.getId()) {

            goKefuNew("FromRegister");
            // Set after goKefuNew returns. onResume only resets it, and nothing else in this class
            // reads it.
            openKeFu = true;
        } else if (v.getId() == mFastLogin.getId()) {

            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择游客登录");
            }


            redirectFragment(getFragmentByName(baseActivity, FastLoginFragment.class));
        } else if (v.getId() == mGoogle.getId()) {

            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择Google登录");
            }


            googleLogin();
        } else if (v.getId() == mTwitter.getId()) {
            twitterLogin();
        } else if (v.getId() == mLINE.getId()) {

            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择Line登录");
            }


            lineLogin();
        } else if (v.getId() == mXieyi.getId()) {
            gotoYinsi(1);
        } else if (v.getId() == mKoXieyi.getId()) {
            gotoYinsi(1);
        } else if (v.getId() == mKoYinsi.getId()) {
            gotoYinsi(2);
        } else if (v.getId() == mBack.getId()) {
            onBackPressed();

        } else if (v.getId() == mCdb.getId()) {
            if (TextUtils.isEmpty(mEtEmail.getText().toString())) {

                DialogPresenter.showTipsDialog(baseActivity, baseActivity.getString(R.string.gm_enter_email), baseActivity.getString(R.string.gm_login_delete_account_confirm), null);
                return;
            }
            if (!GlobalUtil.isEmail(mEtEmail.getText().toString().trim().replace(" ", ""))) {
                DialogPresenter.showTipsDialog(baseActivity, baseActivity.getString(R.string.gm_email_must_currect), baseActivity.getString(R.string.gm_login_delete_account_confirm), null);

                return;
            }
            // The countdown lasts 60000 ms with one tick every 1000 ms, which is 60 ticks on mCdb.
            // It starts before the request, so it keeps running when sending the code fails.
            mTimeCount = new TimeCount(60000, 1000, mCdb);          //构造CountDownTimer对象
            mTimeCount.start();
            // The send reports through what 2 in both outcomes, so success and failure appear in
            // the same tips dialog. The handler's dismissLoading also runs here even though this
            // path never calls showLoading.
            GameHttpManager.doSendCode(mEtEmail.getText().toString().trim().replace(" ", ""), "reg", new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    // Reads the string through GMSDK.getActivity() instead of baseActivity.
                    sendMessage(2, GMSDK.getActivity().getResources().getString(R.string.gm_sendcode_succ));
                }

                @Override
                public void onFail(String msg) {
                    sendMessage(2, msg);
                }
            });
        } else if (v.getId() == mIvCodeClear.getId()) {
            mEtCode.setText("");

        } else if (v.getId() == mIvPwdClear.getId()) {
            mEtpwd.setText("");

        } else if (v.getId() == mIvEmailClear.getId()) {
            mEtEmail.setText("");

        } else if (v.getId() == mLast.getId()) {
            doLastLogin();
        } else if (v.getId() == mAccountReg.getId()) {
            onBackPressed();
        } else if (v.getId() == mForgetPass.getId()) {
            redirectFragment(getFragmentByName(baseActivity, GetPwdFragment.class));
        } else if (v.getId() == mAccoutSubmit.getId()) {

            // All three fields are normalized the same way, removing every space, so "pass word"
            // is sent as "password".
            String account = mEtEmail.getText().toString().trim().replace(" ", "");
            String pwd = mEtpwd.getText().toString().trim().replace(" ", "");
            String code = mEtCode.getText().toString().trim().replace(" ", "");
            // The checks run in the order email, password, code, and only the first empty one is
            // reported. This path does not test the email format; the code request above does.
            if (TextUtils.isEmpty(account)) {

                sendMessage(2, GMSDK.getActivity().getResources().getString(R.string.gm_email_must_not_be_empty));

                return;
            }
            if (TextUtils.isEmpty(pwd)) {

                sendMessage(2, GMSDK.getActivity().getResources().getString(R.string.gm_pwd_not_empty));
                return;
            }
            if (TextUtils.isEmpty(code)) {

                sendMessage(2, GMSDK.getActivity().getResources().getString(R.string.gm_code_not_be_empty));

                return;
            }
            // Loading is shown only after validation passes; the handler dismisses it for both
            // callback outcomes.
            baseActivity.showLoading();
            // account is passed as both the second and the fourth argument, and the first argument
            // is false.
            GmHttpManager.doRegister(false, account, pwd, account, code, new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    sendMessage(1, response);
                }

                @Override
                public void onFail(String msg) {
                    sendMessage(2, msg);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only clears the flag; resuming the fragment triggers nothing else.
        if (openKeFu) {
            openKeFu = false;
        }
    }

    private void sendMessage(int what, String obj) {
        // The Handler switch has no default, so a what value other than 1 or 2 only dismisses the
        // loading indicator.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stays null until the first code request. Cancelling stops further ticks against mCdb
        // once the view is torn down.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }
}
