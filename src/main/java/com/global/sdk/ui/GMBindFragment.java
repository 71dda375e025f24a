/*
 * Presents a form that binds the current account to an email address: the user enters an email, a
 * password and an emailed verification code, asks for the code, then submits. onCreateView
 * inflates the layout and initView looks up the views and wires their listeners. Button taps
 * validate the fields and start HTTP requests, and the request callbacks post Messages to
 * mHandler, which turns them into toasts. A successful bind also fires callback code 701,
 * broadcasts a refresh intent and opens the user center, while a failed bind fires 702. The
 * send-code countdown is kept in mTimeCount and cancelled in onDestroy.
 */
package com.global.sdk.ui;

import com.global.sdk.ui.user.UserCenterFragment;
import com.galrerix.tw.sdk.ui.EmailFragment;
import com.galrerix.tw.sdk.ui.BaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.util.GlobalUtil;
import com.global.sdk.util.TimeCount;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.ToastHelper;

/**
 * Relies on BaseFragment for the baseActivity field and the redirectFragment method, which are
 * used for dialogs, back navigation and screen changes.
 */
public class GMBindFragment extends BaseFragment {

    private EditText mEtAccount;
    private EditText mEtpwd;
    private EditText mEtCode;
    private ImageView mIvKefu;
    private ImageView mIvAccountClear;
    private ImageView mIvPwdClear;
    private View mBack;
    private TextView mAccoutSubmit;
    private TextView mTvGmTitle;
    private TextView mTvGmId;
    /**
     * Text view that acts as the send-code button; it is passed to TimeCount as the view its
     * countdown drives.
     */
    private TextView mCbCode;
    private TextView mAccountReg;
    /**
     * Countdown for the send-code button; it is null until the first code request, and each later
     * request replaces it with a new instance.
     */
    private TimeCount mTimeCount;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root and attachToRoot false returns the layout unattached, so the
        // container's layout params are not applied here.
        View view = inflater.inflate(R.layout.gm_bind_dialog, null, false);
        initView(view);
        return view;
    }

    private void initView(View root) {

        mEtAccount = (EditText) root.findViewById(R.id.gm_useraccount_et);
        mEtpwd = (EditText) root.findViewById(R.id.gm_userpwd_et);
        mEtCode = (EditText) root.findViewById(R.id.gm_usercode_et);
        mCbCode = root.findViewById(R.id.gm_usercode);

        mIvAccountClear = (ImageView) root.findViewById(R.id.gm_useraccount_clear);
        mIvPwdClear = (ImageView) root.findViewById(R.id.gm_userpwd_clear);
        mAccoutSubmit = (TextView) root.findViewById(R.id.gm_login_et);
        mTvGmTitle = (TextView) root.findViewById(R.id.gm_login_title);
        // Replaces the layout's title text with the bind-account string.
        mTvGmTitle.setText(R.string.gm_bind_acount);
        mIvKefu = (ImageView) root.findViewById(R.id.gm_regBind_email);

        mBack = root.findViewById(R.id.gm_login_back);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra toast appears only when an activity is available and the auto-test
                // status is on; the back navigation below runs either way.
                if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                    ToastUtil.toast(GMSDK.getActivity(),"取消绑定");
                }
                baseActivity.onBackPressed();
            }
        });
        mIvAccountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also fires the account TextWatcher, so the password is
                // emptied and the account clear icon becomes GONE.
                mEtAccount.setText("");
            }
        });
        mIvPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtpwd.setText("");
            }
        });
        mIvKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EmailFragment fragment = new EmailFragment();
                redirectFragment(fragment);
            }
        });

        /**
         * 绑定界面，邮箱验证码
         */
        mCbCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks the raw text, while the email check below uses the text after trimming
                // and removing every space.
                if(TextUtils.isEmpty(mEtAccount.getText().toString())){

                    DialogPresenter.showTipsDialog(baseActivity, baseActivity.getString(R.string.gm_enter_email), baseActivity.getString(R.string.gm_login_delete_account_confirm),null);

                    return;
                }
                if(!GlobalUtil.isEmail(mEtAccount.getText().toString().trim().replace(" ",""))){


                    DialogPresenter.showTipsDialog(baseActivity,GMSDK.getActivity().getString(R.string.gm_email_must_currect),GMSDK.getActivity().getString(R.string.gm_login_delete_account_confirm),null);
                    return;
                }
                // Starts a 60000 ms countdown that ticks every 1000 ms, so 60 ticks, before the
                // request is sent; it therefore runs whether the request succeeds or fails.
                mTimeCount = new TimeCount(60000, 1000, mCbCode);
                mTimeCount.start();
                // Sends the normalized address with the purpose string "bind"; the result comes
                // back through the callback rather than a return value.
                GameHttpManager.doSendCode(mEtAccount.getText().toString().trim().replace(" ",""), "bind", new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {

                        DialogPresenter.showTipsDialog(baseActivity, baseActivity.getString(R.string.gm_sendcode_succ), baseActivity.getString(R.string.gm_login_delete_account_confirm),null);

                        // On success the user sees both the dialog above and a toast of the same
                        // text, because this message uses code 2, which mHandler shows as a toast.
                        sendMessage(2, GMSDK.getActivity().getResources().getString(R.string.gm_sendcode_succ));

                    }

                    @Override
                    public void onFail(String error) {

                        // The server's error text is shown as a toast through the shared code-2
                        // branch of mHandler.
                        sendMessage(2, error);
                    }
                });

            }
        });
        /**
         * 邮箱绑定
         */
        mAccoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String account = mEtAccount.getText().toString().trim().replace(" ", "");
                final String pwd = mEtpwd.getText().toString().trim().replace(" ", "");
                String code = mEtCode.getText().toString().trim().replace(" ", "");

                // Checks run in this order (email empty, password empty, code empty, email
                // format), and only the first failing one shows a toast.
                if (TextUtils.isEmpty(account)) {

                    ToastHelper.toast(GMSDK.getActivity(), baseActivity.getString(R.string.gm_email_must_not_be_empty));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {

                    ToastHelper.toast(GMSDK.getActivity(), baseActivity.getString(R.string.gm_pwd_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(code)) {

                    ToastHelper.toast(GMSDK.getActivity(), baseActivity.getString(R.string.gm_code_not_be_empty));
                    return;
                }

                if (!GlobalUtil.isEmail(account)) {
                    ToastHelper.toast(GMSDK.getActivity(), baseActivity.getString(R.string.gm_email_must_currect));
                    return;
                }

                // The normalized account is passed in two argument positions; all outcomes are
                // reported only through the callback below.
                GmHttpManager.doRegister(true, account, pwd, account, code, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Code 1 with an empty obj makes mHandler show the bind-success string
                        // instead of any server text.
                        Message message = new Message();
                        message.what = 1;
                        message.obj ="";
                        mHandler.sendMessage(message);

                        // Notifies the SDK callback listeners with code 701 after the success
                        // toast has been queued.
                        CallBackManager.makeCallBack(701);

                        if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                            ToastUtil.toast(GMSDK.getActivity(),"绑定成功");
                        }

                        // The broadcast carries action com.bind.refresh and the extra
                        // bind_refresh=1, and it is sent only while the fragment still has an
                        // activity.
                        Intent intent = new Intent();
                        intent.setAction("com.bind.refresh");
                        intent.putExtra("bind_refresh", 1);
                        if(null != baseActivity){
                            baseActivity.sendBroadcast(intent);
                        }

                        // The fragment moves to the user center only after the success message,
                        // callback and broadcast have been issued.
                        UserCenterFragment fragment = new UserCenterFragment();
                        redirectFragment(fragment);

                    }

                    @Override
                    public void onFail(String error) {

                        // The message is built first but sent last, after callback 702 and the
                        // optional test toast.
                        Message message = new Message();
                        message.what = 2;
                        message.obj =error;
                        CallBackManager.makeCallBack(702);

                        if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                            ToastUtil.toast(GMSDK.getActivity(),"绑定失败");
                        }

                        mHandler.sendMessage(message);
                    }
                    @Override
                    public void onError(String error) {

                        // An error is handled like a failure, with the same 702 callback, but uses
                        // code 3, which mHandler handles in the same branch as code 2.
                        Message message = new Message();
                        message.what = 3;
                        message.obj =error;
                        CallBackManager.makeCallBack(702);
                        if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                            ToastUtil.toast(GMSDK.getActivity(),"绑定失败");
                        }
                        mHandler.sendMessage(message);
                    }
                });

            }
        });

        /**
         * 修改账号内容时清空密码，并显示清除账号的X
         */
        mEtAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When before and count are both 0, no characters were replaced or added, so
                // nothing happens; any real edit, such as typing one character (before 0, count
                // 1), empties the password.
                if (count == 0 && before == 0) {
                    return;
                } else {
                    mEtpwd.setText("");
                }

            }


            /*
            * 对输入的用户行为的处理（判断输入的字符串是否为空来显示X图标）
            */
            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear icon with GONE, which frees its layout space, when the account
                // is empty, and shows it otherwise.
                if (TextUtils.isEmpty(mEtAccount.getText().toString())) {

                    mIvAccountClear.setVisibility(View.GONE);

                } else {

                    mIvAccountClear.setVisibility(View.VISIBLE);
                }

            }
        });

        // On focus the icon appears only if there is text; losing focus always hides it with
        // INVISIBLE, which keeps its space in the layout.
        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    if (!mEtAccount.getText().toString().isEmpty()) {
                        mIvAccountClear.setVisibility(View.VISIBLE);
                    } else {
                        mIvAccountClear.setVisibility(View.INVISIBLE);

                    }

                } else {
                    mIvAccountClear.setVisibility(View.INVISIBLE);

                }
            }
        });


        mEtpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the account field: the password clear icon is GONE while the field
                // is empty and visible otherwise.
                if (TextUtils.isEmpty(mEtpwd.getText().toString())) {
                    mIvPwdClear.setVisibility(View.GONE);
                } else {
                    mIvPwdClear.setVisibility(View.VISIBLE);
                }

            }
        });

        // Shows the password clear icon only while the field has focus and text.
        mEtpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!mEtpwd.getText().toString().isEmpty()) {
                        mIvPwdClear.setVisibility(View.VISIBLE);
                    } else {
                        mIvPwdClear.setVisibility(View.INVISIBLE);
                    }

                } else {
                    mIvPwdClear.setVisibility(View.INVISIBLE);
                }


            }
        });

    }


    /**
     * Wraps a code and a text into a Message so the send-code callbacks reach the toast logic in
     * mHandler.
     */
    private void sendMessage(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Built in a field initializer, so it uses the looper of the thread that constructs the
     * fragment; posting to it moves toast work onto that thread instead of the HTTP callback's
     * thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (GMSDK.getActivity() != null) {

                        ToastHelper.toast(GMSDK.getActivity(), baseActivity.getString(R.string.gm_bind_success));
                    }
                    break;
                case 2:
                // Codes 2 and 3 share this branch and toast msg.obj as text; a null obj shows
                // nothing, and unknown codes fall through to default.
                case 3:
                    if (GMSDK.getActivity() != null && null != msg.obj) {
                        ToastHelper.toast(GMSDK.getActivity(), String.valueOf(msg.obj));

                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unmarked as handled, so Handler's own
            // handleMessage also runs after this callback.
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown that mTimeCount currently holds so it stops ticking after the
        // fragment is destroyed; it stays null if no code was ever requested.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }

    }

    @Override
    protected void onBackPressed() {
        // Forwards back navigation to the host activity, and does nothing once the fragment has no
        // activity.
        if(null != baseActivity){
            baseActivity.onBackPressed();
        }
    }
}
