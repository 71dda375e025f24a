/*
 * Builds a registration form with account, password and email fields, each paired with a clear
 * icon. The form sits alongside buttons wired to inherited login helpers and to the fast-login and
 * account-login screens. Text watchers and focus listeners keep each clear icon in step with its
 * field, and any edit to the account field empties the password. Submitting strips spaces,
 * requires a non-empty account and password, shows a loading indicator and calls
 * GmHttpManager.doRegister. The register callbacks post to mHandler: on success it saves the
 * credentials to Config and moves to GMLoginFragment, and on failure it toasts the error.
 */
package com.galrerix.tw.sdk.ui;

import android.graphics.Paint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gm88.gmutils.ToastHelper;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;

public class RegFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RegFragment";

    private ImageView mFacebook;
    private ImageView mEmail;
    private ImageView mFastLogin;
    private ImageView mGoogle;
    private ImageView mLINE;
    private ImageView mGm;

    private EditText mEtAccount;
    private EditText mEtpwd;
    private EditText mEtEmail;
    private ImageView mIvAccountClear;
    private ImageView mIvPwdClear;
    private ImageView mIvEmailClear;
    private TextView mAccountReg;
    private TextView mAccoutSubmit;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params on the layout file's root are
        // not resolved against the container.
        View v = inflater.inflate(R.layout.gm_login_view_reg, null, false);
        mEtAccount = (EditText) v.findViewById(R.id.gm_useraccount_et);
        mEtpwd = (EditText) v.findViewById(R.id.gm_userpwd_et);
        mEtEmail = (EditText) v.findViewById(R.id.gm_useremail_et);
        mIvAccountClear = (ImageView) v.findViewById(R.id.gm_useraccount_clear);
        mIvPwdClear = (ImageView) v.findViewById(R.id.gm_userpwd_clear);
        mIvEmailClear = (ImageView) v.findViewById(R.id.gm_useremail_clear);
        mAccountReg = (TextView) v.findViewById(R.id.tv_accout_reg);
        mAccountReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mAccoutSubmit = (TextView) v.findViewById(R.id.gm_login_et);

        mFacebook = (ImageView) v.findViewById(R.id.gm_login_fb);
        mEmail = (ImageView) v.findViewById(R.id.gm_regBind_email);
        mFastLogin = (ImageView) v.findViewById(R.id.gm_login_fast);
        mGoogle = (ImageView) v.findViewById(R.id.gm_login_google);
        mLINE = (ImageView) v.findViewById(R.id.gm_login_line);
        mGm = (ImageView) v.findViewById(R.id.gm_login_gm);

        mFacebook.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mFastLogin.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mLINE.setOnClickListener(this);
        mGm.setOnClickListener(this);
        mIvAccountClear.setOnClickListener(this);
        mIvPwdClear.setOnClickListener(this);
        mIvEmailClear.setOnClickListener(this);
        mAccountReg.setOnClickListener(this);
        mAccoutSubmit.setOnClickListener(this);


        // The account watcher does two jobs: onTextChanged clears the password on any real edit,
        // and afterTextChanged toggles the clear icon.
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i1 is the count of characters replaced and i2 the count inserted, so both are
                // zero only for a change that alters nothing. Typing "a" gives i2 = 1 and deleting
                // one character gives i1 = 1. Either case wipes the password, and that in turn
                // hides the password clear icon through the password field's own watcher.
                if (i2 != 0 || i1 != 0) {
                    mEtpwd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text sets GONE, which drops the icon from the layout. Losing focus below
                // sets INVISIBLE, which keeps its space, so the two paths leave different layouts.
                if (TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    mIvAccountClear.setVisibility(View.GONE);
                } else {
                    mIvAccountClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The icon shows only when the field gains focus while it holds text. On blur it
                // hides even if text remains.
                if (b && !mEtAccount.getText().toString().isEmpty()) {
                    mIvAccountClear.setVisibility(View.VISIBLE);
                } else {
                    mIvAccountClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The password and email fields repeat the account field's icon pattern, without clearing
        // any other field.
        mEtpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(mEtpwd.getText().toString())) {
                    mIvPwdClear.setVisibility(View.GONE);
                } else {
                    mIvPwdClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !mEtpwd.getText().toString().isEmpty()) {
                    mIvPwdClear.setVisibility(View.VISIBLE);
                } else {
                    mIvPwdClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(mEtEmail.getText().toString())) {
                    mIvEmailClear.setVisibility(View.GONE);
                } else {
                    mIvEmailClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !mEtEmail.getText().toString().isEmpty()) {
                    mIvEmailClear.setVisibility(View.VISIBLE);
                } else {
                    mIvEmailClear.setVisibility(View.INVISIBLE);
                }
            }
        });


        return v;
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view's id with a stored view's id, and the first match
        // wins.
        if (view.getId() == mFacebook.getId()) {
            facebookLogin();
        } else if (view.getId() == mEmail.getId()) {
            goKefu();
        } else if (view.getId() == mFastLogin.getId()) {
            FastLoginFragment fragment = FastLoginFragment.getFragmentByName(baseActivity, FastLoginFragment.class);
            redirectFragment(fragment);
        } else if (view.getId() == mGoogle.getId()) {
            googleLogin();
        } else if (view.getId() == mLINE.getId()) {
            lineLogin();
        } else if (view.getId() == mIvAccountClear.getId()) {
            mEtAccount.setText("");
        } else if (view.getId() == mIvPwdClear.getId()) {
            mEtpwd.setText("");
        } else if (view.getId() == mIvEmailClear.getId()) {
            mEtEmail.setText("");
        } else if (view.getId() == mAccountReg.getId()) {
            GMLoginFragment fragment = GMLoginFragment.getFragmentByName(baseActivity, GMLoginFragment.class);
            redirectFragment(fragment);
        } else if (view.getId() == mAccoutSubmit.getId()) {
            // Each value is trimmed and then loses every ASCII space, so " ab c " becomes "abc".
            // Tabs and other whitespace inside the text are kept.
            String account = mEtAccount.getText().toString().trim().replace(" ", "");
            String pwd = mEtpwd.getText().toString().trim().replace(" ", "");
            String email = mEtEmail.getText().toString().trim().replace(" ", "");
            // Only account and password are required, so an empty email is sent as an empty
            // string. Each failed check toasts and returns before the loading indicator appears.
            if (TextUtils.isEmpty(account)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string.gm_account_not_empty));
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string.gm_pwd_not_empty));
                return;
            }
            // Only mHandler dismisses this indicator, and it does so in both the success and the
            // failure case.
            baseActivity.showLoading();
            // The first argument is passed as false. Both callbacks just post a message, so the UI
            // work runs on mHandler's thread.
            GmHttpManager.doRegister(false, account, pwd, email, new HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "";
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFail(String result) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Bound at field initialization to the looper of the thread that creates the fragment. what 1
     * means success and what 2 means failure, with the server text in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    baseActivity.dismissLoading();
                    // Credentials are re-read from the fields when the message is handled, with
                    // the same space stripping as on submit. They match the submitted values as
                    // long as the fields were not edited during loading.
                    Config.getInstance().setAccount(mEtAccount.getText().toString().trim().replace(" ", ""));
                    Config.getInstance().setPwd(mEtpwd.getText().toString().trim().replace(" ", ""));
                    // After storing the credentials, the user is sent to the account login screen
                    // rather than being logged in here.
                    GMLoginFragment fragment = GMLoginFragment.getFragmentByName(baseActivity, GMLoginFragment.class);
                    redirectFragment(fragment);
                    break;
                case 2:
                    baseActivity.dismissLoading();
                    String error = (String) msg.obj;
                    ToastHelper.toast(GMSDK.getActivity(), error);
                    break;
                default:
                    break;
            }
        }
    };


}
