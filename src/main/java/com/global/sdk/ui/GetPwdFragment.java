/*
 * Runs the password reset by email. The user first requests a verification code for the entered
 * address, which starts a 60-second countdown on the code button and sends a request. The user
 * then submits the code with the new password typed twice. Input checks and network results are
 * all posted as messages to mHandler, which runs on the main looper and shows the dialogs. After a
 * successful reset, confirming the dialog moves to the account login screen.
 */
package com.global.sdk.ui;

import com.galrerix.tw.sdk.ui.BaseFragment;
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
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.listenner.ToastTipsClickListenner;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.login.AccountLoginFragment;
import com.global.sdk.util.GlobalUtil;
import com.global.sdk.util.TimeCount;

/**
 * 找回密码界面
 */

public class GetPwdFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "GMRegFragment";
    //获取验证码
    private TextView mCdb;
    //获取倒记时
    private TimeCount mTimeCount;
    //邮箱
    private EditText mEtEmail;
    //验证码
    private EditText mEtCode;
    //密码
    private EditText mEtPwd;
    //确认密码
    private EditText mEtPwdAg;
    //提交
    private TextView mAccoutSubmit;

    private ImageView mEmailClear;
    private ImageView mCodeClear;
    private ImageView mPwdClear;
    private ImageView mPwdAgClear;

    private ImageView mKefu;

    private View mBack;
    private boolean openKeFu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent and returned from onCreateView, so the fragment
        // framework attaches it.
        View inflate = inflater.inflate(R.layout.gm_login_view_getpwd, null, false);
        //email
        mEtEmail = (EditText) inflate.findViewById(R.id.gm_useremail_et);
        //code
        mEtCode = (EditText) inflate.findViewById(R.id.gm_usercode_et);
        //pwd
        mEtPwd = (EditText) inflate.findViewById(R.id.gm_userpwd_et);
        //确认密码
        mEtPwdAg = (EditText) inflate.findViewById(R.id.gm_userpwdag_et);

        mEmailClear = (ImageView) inflate.findViewById(R.id.gm_useremail_clear);
        mCodeClear = (ImageView) inflate.findViewById(R.id.gm_usercode_clear);
        mPwdClear = (ImageView) inflate.findViewById(R.id.gm_userpwd_clear);
        mPwdAgClear = (ImageView) inflate.findViewById(R.id.gm_userpwdag_clear);

        mKefu = (ImageView) inflate.findViewById(R.id.gm_regBind_email);

        //获取验证码
        mCdb = (TextView) inflate.findViewById(R.id.gm_usercode);
        mCdb.setOnClickListener(this);
        mEmailClear.setOnClickListener(this);
        mKefu.setOnClickListener(this);
        //提交
        mAccoutSubmit = (TextView) inflate.findViewById(R.id.gm_login_et);
        mAccoutSubmit.setOnClickListener(this);
        mBack = inflate.findViewById(R.id.gm_login_back);
        mBack.setOnClickListener(this);

        // This replaces the listener set just above, so a tap on back calls onBackPressed and
        // never reaches onClick.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When no characters were removed and none were inserted (before and count both
                // 0), nothing changed, so the other fields are kept. Clearing an already empty
                // email with setText("") is one such case.
                if (count == 0 && before == 0) {
                    return;
                }
                // Any real edit to the email discards the code and both passwords, so a code
                // entered for one address is never submitted with another.
                mEtCode.setText("");
                mEtPwd.setText("");
                mEtPwdAg.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon shows only while the email has text; GONE also frees its layout
                // space.
                if (TextUtils.isEmpty(mEtEmail.getText().toString())) {
                    mEmailClear.setVisibility(View.GONE);

                } else {
                    mEmailClear.setVisibility(View.VISIBLE);
                }
            }
        });

        //如果有焦点并且文本框里面有文字，就显示
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the icon with INVISIBLE, which keeps its space, while
                // emptying the field uses GONE.
                if (hasFocus && !mEtEmail.getText().toString().isEmpty()) {
                    mEmailClear.setVisibility(View.VISIBLE);
                } else {
                    mEmailClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEtPwdAg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(mEtPwdAg.getText().toString())) {
                    mPwdClear.setVisibility(View.GONE);

                }
            }
        });

        mEtPwdAg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!mEtPwdAg.getText().toString().isEmpty()) {

                    }
                }
            }
        });


        return inflate;
    }

    /**
     * Click handling dispatches on view id: send code, clear email, customer service, or submit.
     */
    @Override
    public void onClick(View view) {
        //发送验证码
        if (view.getId() == mCdb.getId()) {
            //判断email是否为空
            if (TextUtils.isEmpty(mEtEmail.getText().toString())) {
                // An empty email is reported directly with a dialog, because onClick already runs
                // on the UI thread. No countdown starts and no request is sent.
                DialogPresenter.showTipsDialog(baseActivity, baseActivity.getString(R.string.gm_enter_email), baseActivity.getString(R.string.gm_login_delete_account_confirm), null);
                return;
            }

            //校验邮箱格式
            if (!GlobalUtil.isEmail(mEtEmail.getText().toString().trim().replace(" ", ""))) {

                DialogPresenter.showTipsDialog(baseActivity, baseActivity.getString(R.string.gm_email_must_currect), baseActivity.getString(R.string.gm_login_delete_account_confirm), null);

                return;
            }
            //60秒
            mTimeCount = new TimeCount(60 * 1000, 1000, mCdb);
            //开始倒计时
            mTimeCount.start();
            // Both outcomes post message 1, so the user always sees a dialog. On success the
            // dialog shows a fixed text; on failure it shows the server's error.
            GameHttpManager.doSendCode(mEtEmail.getText().toString().trim().replace(" ", ""), "forgetpass", new HttpRequestCallback() {
                @Override
                public void onSuccess(String data) {
                    sendMessage(1, GMSDK.getActivity().getResources().getString(R.string.gm_sendcode_succ));
                }

                @Override
                public void onFail(String err) {

                    sendMessage(1, err);
                }
            });

        } else if (view.getId() == mEmailClear.getId()) {
            mEtEmail.setText("");
        } else if (view.getId() == mKefu.getId()) {
            goKefu();
        } else if (view.getId() == mAccoutSubmit.getId()) {
            //重置密码
            String email = mEtEmail.getText().toString().trim().replace(" ", "");
            String code = mEtCode.getText().toString().trim().replace(" ", "");
            // The password sent comes from the confirmation field and pwd2 from the first field;
            // the equality check below makes them the same.
            String pwd = mEtPwdAg.getText().toString().trim().replace(" ", "");
            String pwd2 = mEtPwd.getText().toString().trim().replace(" ", "");
            // Checks run in this order: email empty, password empty, code empty, passwords differ,
            // email format. The first failing check posts its message and stops the submit.
            if (TextUtils.isEmpty(email)) {
                sendMessage(1, GMSDK.getActivity().getResources().getString(R.string.gm_email_must_not_be_empty));
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                sendMessage(1, GMSDK.getActivity().getResources().getString(R.string.gm_pwd_not_empty));
                return;
            }

            if (TextUtils.isEmpty(code)) {
                sendMessage(1, GMSDK.getActivity().getResources().getString(R.string.gm_code_not_be_empty));
                return;
            }

            if (!pwd.equals(pwd2)) {
                sendMessage(1, GMSDK.getActivity().getResources().getString(R.string.gm_two_pwd_same));
                return;
            }

            if (!GlobalUtil.isEmail(email)) {
                sendMessage(1, GMSDK.getActivity().getResources().getString(R.string.gm_email_must_currect));
                return;
            }

            // The loading indicator appears only after every check passes. Handler cases 1 and 2
            // both dismiss it.
            baseActivity.showLoading();

            GmHttpManager.doForgetPass(email, code, pwd, new HttpRequestCallback() {
                @Override
                public void onSuccess(String data) {
                    // The server's data string is passed along, but case 2 shows fixed success
                    // strings instead.
                    sendMessage(2, data);
                }

                @Override
                public void onFail(String err) {
                    sendMessage(1, err);
                }
            });
        }
    }

    /**
     * Created on the main looper, so messages posted from network callbacks are handled on the UI
     * thread. Message 1 shows obj as plain tips; message 2 shows the reset-success dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Dismissing is harmless here even for validation messages, which arrive
                    // before any loading was shown.
                    baseActivity.dismissLoading();
                    //提示信息
                    DialogPresenter.showTipsDialog(baseActivity, String.valueOf(msg.obj), baseActivity.getString(R.string.gm_login_delete_account_confirm), null);
                    break;
                case 2:

                    baseActivity.dismissLoading();

                    //成功
                    DialogPresenter.showTipsDialog(baseActivity, baseActivity.getString(R.string.gm_forgetpass_success), baseActivity.getString(R.string.gm_forgetpass_succ_tologin), new ToastTipsClickListenner() {
                        @Override
                        public void onClick(View v) {
                            // Confirming the success dialog finds or creates the account login
                            // fragment and switches to it.
                            AccountLoginFragment fragmentByName = getFragmentByName(baseActivity, AccountLoginFragment.class);
                            redirectFragment(fragmentByName);
                        }
                    });


                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (openKeFu) {
            openKeFu = false;
        }
    }


    /**
     * A new Message is built for each call, with what selecting the handler case and obj carrying
     * the text.
     */
    private void sendMessage(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mTimeCount stays null until a code has been requested. A running countdown still holds
        // mCdb from the view being destroyed, so it is cancelled here.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }
}
