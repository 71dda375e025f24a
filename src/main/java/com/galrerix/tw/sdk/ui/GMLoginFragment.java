/*
 * Builds the account-and-password login screen and routes its taps to third-party logins, customer
 * service, fast login, registration or a server login. onCreateView wires the views, and text and
 * focus listeners keep the clear icons in step with the field contents and wipe the password
 * whenever the account is edited. onResume refills the last stored user together with a
 * placeholder password, and submitting that placeholder selects a token login instead of a
 * password login. Either login, once it succeeds, fetches a game URL and posts it to mHandler,
 * which closes the loading indicator and opens the game activity, or toasts the error on message
 * 2.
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

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.galrerix.tw.OverSeaGameActivity;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传统登录
 */
public class GMLoginFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = GMLoginFragment.class.getSimpleName();

    //用户账号
    private EditText mEtAccount;
    //用户账密码
    private EditText mEtpwd;

    //清除账号文本
    private ImageView mIvAccountClear;
    //清除密码文本
    private ImageView mIvPwdClear;

    //账号注册
    private TextView mAccountReg;
    //账号提交
    private TextView mAccoutSubmit;

    //FB登录
    private ImageView mFacebook;
    //客服邮箱
    private ImageView mEmail;
    //快速登录
    private ImageView mFastLogin;
    //GOOGLE登录
    private ImageView mGoogle;
    //LINE登录
    private ImageView mLINE;
    //平台账号登录
    private ImageView mGm;

    /**
     * onResume writes this fixed value into the password field, and onClick compares the trimmed
     * password against it to choose the token login, so a typed password equal to it also takes
     * the token route.
     */
    private static String _PASSWORD = "!@#$%^&*()_+";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and not attached, because the fragment returns the view for
        // the framework to attach.
        View view = inflater.inflate(R.layout.gm_login_view_bind, null, false);
        mEtAccount = view.findViewById(R.id.gm_useraccount_et);
        mEtpwd = view.findViewById(R.id.gm_userpwd_et);
        mIvAccountClear = view.findViewById(R.id.gm_useraccount_clear);
        mIvPwdClear = view.findViewById(R.id.gm_userpwd_clear);

        mAccountReg = view.findViewById(R.id.tv_accout_reg);
        mAccountReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAccoutSubmit = view.findViewById(R.id.gm_login_et);

        mFacebook = view.findViewById(R.id.gm_login_fb);
        mEmail = view.findViewById(R.id.gm_regBind_email);
        mFastLogin = view.findViewById(R.id.gm_login_fast);
        mGoogle = view.findViewById(R.id.gm_login_google);
        mLINE = view.findViewById(R.id.gm_login_line);
        mGm = view.findViewById(R.id.gm_login_gm);

        mFacebook.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mFastLogin.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mLINE.setOnClickListener(this);
        mGm.setOnClickListener(this);
        mIvAccountClear.setOnClickListener(this);
        mIvPwdClear.setOnClickListener(this);
        mAccountReg.setOnClickListener(this);
        mAccoutSubmit.setOnClickListener(this);

        // Account watcher: any real edit wipes the password, and the clear icon follows whether
        // the field is empty.
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The password is kept only when nothing was removed and nothing inserted;
                // deleting one character gives before=1, count=0 and clears it, so a stored
                // placeholder never pairs with a different account.
                if (count == 0 && before == 0) {
                } else {
                    mEtpwd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // GONE here removes the icon from the layout, while the focus listener below uses
                // INVISIBLE, which keeps its space.
                if (TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    mIvAccountClear.setVisibility(View.GONE);
                } else {
                    mIvAccountClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon shows only while the field has focus and holds text; losing focus hides
                // it even when text remains.
                if (hasFocus && !mEtAccount.getText().toString().isEmpty()) {
                    mIvAccountClear.setVisibility(View.VISIBLE);
                } else {
                    mIvAccountClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Password watcher drives only the clear icon; unlike the account watcher it touches no
        // other field.
        mEtpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
        // Dispatches by comparing the tapped view's id with each field's id, so every listened
        // view needs a distinct layout id.
        if (v.getId() == mFacebook.getId()) {
            SDKLog.d(TAG, "mFacebook...");
            //跟facebook的通讯
            facebookLogin();
        } else if (v.getId() == mEmail.getId()) {
            //客服
            goKefu();
        } else if (v.getId() == mFastLogin.getId()) {
            redirectFragment(FastLoginFragment.getFragmentByName(baseActivity,
                    FastLoginFragment.class));
        } else if (v.getId() == mGoogle.getId()) {
            //跟google的通讯
            googleLogin();
        } else if (v.getId() == mLINE.getId()) {
            //跟LINE的通讯
            lineLogin();
        } else if (v.getId() == mIvAccountClear.getId()) {
            // Emptying the account also fires the account watcher, which clears the password too.
            mEtAccount.setText("");
        } else if (v.getId() == mIvPwdClear.getId()) {
            mEtpwd.setText("");
        } else if (v.getId() == mAccountReg.getId()) {
            redirectFragment(RegFragment.getFragmentByName(baseActivity, RegFragment.class));
        } else if (v.getId() == mAccoutSubmit.getId()) {
            // Both values are trimmed, so input of only spaces counts as empty and gets the
            // matching toast.
            String pwd = mEtpwd.getText().toString().trim();
            String account = mEtAccount.getText().toString().trim();

            if (TextUtils.isEmpty(account)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string
                        .gm_account_not_empty));
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string
                        .gm_pwd_not_empty));
                return;
            }
            // The loading indicator is dismissed in mHandler when message 1 or 2 arrives.
            baseActivity.showLoading();
            //下面是真正的登录请求
            //密码为回填的占位密码时用token登录，否则用账号密码登录
            if (pwd.equals(_PASSWORD)) {
                //是之前登录过的，使用token登录
                GmHttpManager.doTokenLogin(FileUserInfoManager.getInstance().getLastUser().getToken(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The login response itself is not read; success only triggers a second
                        // request for the game URL.
                        GmHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The same down_url goes first to the callback manager under
                                    // code 110, then to mHandler as message 1 so the activity
                                    // switch runs on the handler's thread.
                                    CallBackManager.makeCallBack(110, jsonObject.getString("down_url"));
                                    mHandler.obtainMessage(1, jsonObject.getString("down_url")).sendToTarget();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                // The error text travels as obj so message 2 can toast it.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = error;
                                mHandler.sendMessage(msg);
                            }
                        });

                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                //使用账号密码登录
                GmHttpManager.doAccoutLogin(account, pwd, "", new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Same two-step chain as the token branch: login, then the game URL
                        // request, with failures at either step sent as message 2.
                        GmHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    CallBackManager.makeCallBack(110, jsonObject.getString("down_url"));
                                    mHandler.obtainMessage(1, jsonObject.getString("down_url")).sendToTarget();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = error;
                                mHandler.sendMessage(msg);
                            }
                        });

                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });

            }
        }

    }

    /**
     * Created without a looper argument, so it handles messages on the looper of the thread that
     * builds the fragment; message 1 carries the game URL and message 2 an error string.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //用户登录成功的回调
                case 1:
                    baseActivity.dismissLoading();
                    // String.valueOf turns the URL object into the extra passed to goToActivity,
                    // giving "null" if obj is null.
                    baseActivity.goToActivity(OverSeaGameActivity.class, String.valueOf(msg.obj));
                    break;
                case 2:
                    baseActivity.dismissLoading();
                    String error = (String) msg.obj;
                    //login is failed
                    ToastHelper.toast(GMSDK.getActivity(), error);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Prefill only runs when a last user is stored; the nickname is shown, or the uid when the
        // nickname is empty.
        if (FileUserInfoManager.getInstance().getLastUser() != null) {
            SDKLog.d(TAG, "nickname  " + FileUserInfoManager.getInstance().getLastUser().getNickname());
            SDKLog.d(TAG, "uid  " + FileUserInfoManager.getInstance().getLastUser().getUid());
            if (FileUserInfoManager.getInstance().getLastUser().getNickname().isEmpty()) {
                mEtAccount.setText(FileUserInfoManager.getInstance().getLastUser().getUid());
            } else {
                mEtAccount.setText(FileUserInfoManager.getInstance().getLastUser().getNickname());
            }
            // This has to follow the account setText, because setting the account fires the
            // watcher that clears the password; in the other order the placeholder would be wiped.
            mEtpwd.setText(_PASSWORD);
        }
    }
}
