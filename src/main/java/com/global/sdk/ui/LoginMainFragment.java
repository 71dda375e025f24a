/*
 * Runs the account login screen. It shows a grid of login methods, account and password fields
 * filled from the saved user list, a dropdown of saved accounts, and links to registration,
 * password recovery, account lookup, support and the agreements. onCreateView binds the views and
 * listeners. onActivityCreated fills the grid and reorders it when the server reports the last
 * used login type. onResume fills in the last saved user. Submitting either logs in with a token,
 * when the password field holds the placeholder, or with the typed account and password, and then
 * requests the game URL. The HTTP callbacks post codes to mHandler, which closes the loading
 * dialog on the main thread. selectToken is shared state: onResume, dropdown selection and
 * deletion write it, and the token login reads it.
 */
package com.global.sdk.ui;

import com.global.sdk.ui.login.LoginAccountSelectFragment;
import com.galrerix.tw.sdk.ui.FastLoginFragment;
import com.galrerix.tw.sdk.ui.BaseFragment;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.model.LoginItemInfo;
import com.global.sdk.ui.adapter.SelectListAdapter;
import com.global.sdk.ui.dialog.AccountDelDialog;
import com.global.sdk.ui.dialog.LoadingDialog;
import com.global.sdk.ui.login.AccountLoginFragment;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.util.EventUtils;
import com.global.sdk.util.ListViewHeightUtil;
import com.global.sdk.util.LoginInfoUtil;
import com.global.sdk.util.StringUtils;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 账号登陆主页
 */

public class LoginMainFragment extends BaseFragment implements View.OnClickListener, SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener {
    /**
     * Tag for the debug logs written in onResume.
     */
    private static final String TAG = LoginMainFragment.class.getSimpleName();
    // 占位密码, 表示使用已保存账号的 token 登录
    private static String _PASSWORD = "!@#$%^&*()_+";
    /**
     * Grid of login methods, backed by LoginItemAdapter; its items drive the click routing set up
     * in onActivityCreated.
     */
    private GridView gvLoginItems;
    private EditText mEtAccount;
    private EditText mEtpwd;
    private RelativeLayout mIvAccountClear;
    private RelativeLayout mIvPwdClear;
    private TextView mAccountReg;//快速注册
    private TextView mAccoutGotPwd;//找回密码
    private TextView mAccoutSubmit;//直接登录
    private TextView sdkVersion;//显示 sdk 版本号
    private TextView releaseVersion;//显示打包Id
    private ImageView mAccountPullOrDown;
    private RelativeLayout mAccountPull;
    private TextView tvFindAccount;//find account
    /**
     * Set to false when support is opened and again in onResume.
     */
    private boolean openKeFu;

    private PopupWindow mSelectWindow;
    private SelectListAdapter selectListAdapter;
    private AccountDelDialog mAccountDelDialog;
    private LayoutInflater mInflater;
    /**
     * Token of the saved account now shown in the fields, sent by the token login path. It stays
     * empty until onResume, a dropdown pick or a deletion fills it.
     */
    private String selectToken = "";

    /**
     * A new dialog is created on each submit, and every handler branch cancels it, so handler
     * messages are expected only after a submit has created it.
     */
    private LoadingDialog loadingDialog;
    private View mBack;
    private ImageView mKFEmail;
    private ImageView ivGameBg;
    private TextView mTitle;
    private View mXieyi;
    private View mKoXieyi;
    private View mKoYinsi;
    private View mLlOther;
    private View mLlKo;
    /**
     * Bound to the main looper so HTTP callbacks can post from any thread. Codes used here: 2 is a
     * failure with its text in obj, 3 is a finished login, and 4 is an error that leaves for the
     * error page.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2://登录失败
                    loadingDialog.cancel();
                    // obj carries the text passed to an onFail callback, shown as a toast.
                    String tip = (String) msg.obj;
                    ToastHelper.toast(GMSDK.getActivity(), tip);
                    break;
                case 3://完成登陆
                    loadingDialog.cancel();
                    break;
                case 4://出现异常
                    loadingDialog.cancel();
                    // Code 4 is posted only by the token login's onError, and it replaces this
                    // screen with LoginErrorFragment.
                    LoginErrorFragment loginErrorFragment = new LoginErrorFragment();
                    redirectFragment(loginErrorFragment);
                    break;
                default:
                    loadingDialog.cancel();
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
        // Inflated with a null parent and attachToRoot false, so the container does not supply
        // layout params for the root here.
        View v = inflater.inflate(R.layout.gm_login_view_main, null, false);
        mBack = v.findViewById(R.id.gm_login_back);
        mBack.setOnClickListener(this);
        sdkVersion = (TextView) v.findViewById(R.id.tv_gm_versioncode);
        releaseVersion = (TextView) v.findViewById(R.id.tv_gm_releasecode);
        sdkVersion.setText("V" + GMSDK.SDK_VERSION);
        releaseVersion.setText(ConfigManager.getInstance().getReleaseId());
        gvLoginItems = (GridView) v.findViewById(R.id.gm_login_gv);
        // The arguments come from newInstance. A param of "1" shows the back button, and any other
        // value hides it.
        if (getArguments() != null) {
            String param = getArguments().getString("param");
            mBack.setVisibility(param.equals("1") ? View.VISIBLE : View.GONE);
        }
        mEtAccount = (EditText) v.findViewById(R.id.gm_useraccount_et);
        mEtpwd = (EditText) v.findViewById(R.id.gm_userpwd_et);
        mAccountPullOrDown = (ImageView) v.findViewById(R.id.gm_useraccount_pull_or_down);
        tvFindAccount= (TextView) v.findViewById(R.id.gm_login_find_account);
        // The account lookup link is shown only when at least one saved user exists.
        if (FileUserInfoManager.getInstance().getUserList() != null&&FileUserInfoManager.getInstance().getUserList().size() > 0){
            tvFindAccount.setVisibility(View.VISIBLE);
        }else {
            tvFindAccount.setVisibility(View.GONE);
        }
        mIvAccountClear = (RelativeLayout) v.findViewById(R.id.gm_useraccount_clear);
        mIvPwdClear = (RelativeLayout) v.findViewById(R.id.gm_userpwd_clear);
        mAccountPull = (RelativeLayout) v.findViewById(R.id.gm_useraccount_pull);
        mAccountReg = (TextView) v.findViewById(R.id.tv_accout_reg);
        mAccoutGotPwd = (TextView) v.findViewById(R.id.tv_accout_getpwd);
        mAccoutSubmit = (TextView) v.findViewById(R.id.gm_login_et);
        mKFEmail = (ImageView) v.findViewById(R.id.gm_regBind_email);
        ivGameBg = (ImageView) v.findViewById(R.id.gm_game_bg);
        mTitle = (TextView) v.findViewById(R.id.gm_login_title);
        //隐私协议
        mXieyi = v.findViewById(R.id.tv2_gm_account_xieyiyinsi);
        mKoXieyi = v.findViewById(R.id.tv_ko2_gm_account_xieyiyinsi);
        mKoYinsi = v.findViewById(R.id.tv_ko4_gm_account_xieyiyinsi);
        mLlOther = v.findViewById(R.id.gm_account_xieyiyinsi_ll);
        mLlKo = v.findViewById(R.id.gm_account_xieyiyinsi_ll_ko);

        mXieyi.setOnClickListener(this);
        mKoXieyi.setOnClickListener(this);
        mKoYinsi.setOnClickListener(this);
        tvFindAccount.setOnClickListener(this);
        mAccountPull.setOnClickListener(this);
        mKFEmail.setOnClickListener(this);
        mIvAccountClear.setOnClickListener(this);
        mIvPwdClear.setOnClickListener(this);
        mAccoutGotPwd.setOnClickListener(this);
        mAccountReg.setOnClickListener(this);
        mAccoutSubmit.setOnClickListener(this);
        // The title is replaced only when the config value esgame/confirm is "1" and the language
        // string contains "vi". Every other case uses the default login title.
        if (StringUtils.isEquals(ConfigManager.getInstance().getValue("esgame", "confirm"), "1")) {
            if (GmHttpManager.getLang().contains("vi")) {
                mTitle.setText("ESgame");
            } else {
                mTitle.setText(R.string.gm_login_in);
            }
        } else {
            mTitle.setText(R.string.gm_login_in);
        }
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any insertion or deletion in the account field empties the password field. An
                // edited account therefore cannot reuse the placeholder, or the token, of the
                // account shown before.
                if (count != 0 || before != 0) {
                    mEtpwd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is GONE when the field is empty and VISIBLE otherwise. The
                // focus listener below uses INVISIBLE instead, which keeps its space in the
                // layout.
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
                // The clear button shows only while the field is focused and not empty.
                if (hasFocus && !mEtAccount.getText().toString().isEmpty()) {
                    mIvAccountClear.setVisibility(View.VISIBLE);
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
            public void afterTextChanged(Editable editable) {
                // Same rule as the account field: GONE when empty, VISIBLE otherwise, with focus
                // loss switching it to INVISIBLE below.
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

        return v;
    }

    /**
     * Stores param under the key "param", which onCreateView reads to decide whether the back
     * button shows.
     */
    public static LoginMainFragment newInstance(String param) {
        LoginMainFragment loginMainFragment = new LoginMainFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        loginMainFragment.setArguments(args);
        return loginMainFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The background image is loaded with Glide only when the config URL is not empty, with
        // the placeholder shown during loading. Otherwise the layout's own image stays.
        if (StringUtils.isNoEmpty(Config.getInstance().getGame_image_url())) {
            Glide.with(baseActivity).load(Config.getInstance().getGame_image_url()).placeholder(R.drawable.img_game_login_top)
                    .into(ivGameBg);
        }
        // mInflater is set here and used by showAccountChoiceWindow, so the dropdown depends on
        // this step having run.
        mInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Declared final so the server callback below can replace the grid's data.
        final LoginItemAdapter mLoginItemAdapter = new LoginItemAdapter(baseActivity);
        gvLoginItems.setAdapter(mLoginItemAdapter);
        // Until the server replies, the grid shows getLoginTypList in its own order.
        mLoginItemAdapter.setDataList(getLoginTypList());
        gvLoginItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginItemInfo itemInfo = (LoginItemInfo) parent.getAdapter().getItem(position);
                if (itemInfo != null) {
                    // Level 0 marks the most recent login type. A recent item with code "login"
                    // opens account login, and any other recent code goes through doLastLogin
                    // rather than its own handler.
                    if (itemInfo.getLevel() == 0) {//如果为最近登录的
                        if (StringUtils.isEquals(itemInfo.getLoginCode(), "login")) {
                            AccountLoginFragment accountLoginFragment = getFragmentByName(baseActivity, AccountLoginFragment.class);
                            redirectFragment(accountLoginFragment);
                        } else {
                            doLastLogin();
                        }
                    } else {//如果为其他方式登录
                        if (StringUtils.isEquals(itemInfo.getLoginCode(), "facebook")) {
                            facebookLogin();//facebook登录
                        } else if (StringUtils.isEquals(itemInfo.getLoginCode(), "fastlogin")) {
                            FastLoginFragment fastLoginFragment =
                                    getFragmentByName(baseActivity, FastLoginFragment.class);
                            redirectFragment(fastLoginFragment);
                        } else if (StringUtils.isEquals(itemInfo.getLoginCode(), "google")) {
                            googleLogin();
                        } else if (StringUtils.isEquals(itemInfo.getLoginCode(), "twitter")) {
                            twitterLogin();
                        } else if (StringUtils.isEquals(itemInfo.getLoginCode(), "line")) {
                            lineLogin();
                        } else {
                            AccountLoginFragment accountLoginFragment = getFragmentByName(baseActivity, AccountLoginFragment.class);
                            redirectFragment(accountLoginFragment);
                        }
                    }
                }
            }
        });
        // The result is read from Config, not from the data argument, so this relies on the
        // request having stored the login type bean before onSuccess runs.
        GmHttpManager.doGetLastLoginType(new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                // The adapter is changed on the UI thread, since the callback thread is not
                // assumed to be the main one.
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no login type bean, the grid keeps its current order.
                        if (Config.getInstance().getmLoginTypeBean() == null) {
                            return;
                        }
                        String last_type = Config.getInstance().getmLoginTypeBean().getLast_login_type();
                        // "union_wakool" is mapped to "login" so that it matches the account login
                        // item.
                        if ("union_wakool".equals(last_type)) {
                            last_type = "login";
                        }
                        if (StringUtils.isNoEmpty(last_type)) {
                            // Fetches the list again and marks as level 0 the first item whose
                            // code matches. If none matches, levels stay as they were and the list
                            // is only sorted.
                            final List<LoginItemInfo> list = getLoginTypList();
                            for (LoginItemInfo loginItemInfo : list) {
                                if (loginItemInfo.getLoginCode().equals(last_type)) {
                                    loginItemInfo.setLevel(0);
                                    break;
                                }
                            }
                            // Lower levels sort first, so the item marked 0 moves to the front.
                            // For example, levels 1, 0, 2 end as 0, 1, 2. Equal levels compare as
                            // 1, never as 0.
                            Collections.sort(list, new Comparator<LoginItemInfo>() {
                                @Override
                                public int compare(LoginItemInfo loginItemInfo, LoginItemInfo t1) {
                                    if (loginItemInfo.getLevel() >= t1.getLevel()) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                            mLoginItemAdapter.setDataList(list);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view's id with one stored view. Only the first match
        // runs.
        if (view.getId() == mKFEmail.getId()) {
            openKeFu = false;
            goKefuNew("FromLogin");
        } else if (view.getId() == mIvAccountClear.getId()) {
            mEtAccount.setText("");
        } else if (view.getId() == mIvPwdClear.getId()) {
            mEtpwd.setText("");
        } else if (view.getId() == mXieyi.getId()) {
            // Both agreement views pass 1 to gotoYinsi. mKoYinsi passes 2.
            gotoYinsi(1);
        } else if (view.getId() == mKoXieyi.getId()) {
            gotoYinsi(1);
        } else if (view.getId() == mKoYinsi.getId()) {
            gotoYinsi(2);
        } else if (view.getId() == mAccountPull.getId()) {
            //展示下拉选择框
            if (!(FileUserInfoManager.getInstance().getUserList() == null
                    || FileUserInfoManager.getInstance().getUserList().size() < 2)) {
                // The dropdown opens only when at least two users are saved. With one or none, the
                // branch does nothing.
                showAccountChoiceWindow();
            }
        } else if (view.getId() == mAccountReg.getId()) {
            GMRegFragment regFragment = getFragmentByName(baseActivity, GMRegFragment.class);
            redirectFragment(regFragment);
        }else if (view.getId() == tvFindAccount.getId()){
            LoginAccountSelectFragment userAccountListFragment= getFragmentByName(baseActivity, LoginAccountSelectFragment.class);
            redirectFragment(userAccountListFragment);
        } else if (view.getId() == mAccoutGotPwd.getId()) {
            GetPwdFragment getPwdFragment = getFragmentByName(baseActivity, GetPwdFragment.class);
            redirectFragment(getPwdFragment);
        } else if (view.getId() == mBack.getId()) {
            onBackPressed();
        } else if (view.getId() == mAccoutSubmit.getId()) {
            // Both fields are trimmed and have every space removed before validation, so "a b c"
            // is sent as "abc".
            final String pwd = mEtpwd.getText().toString().trim().replace(" ", "");
            final String account = mEtAccount.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(account)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string.gm_account_not_empty));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string.gm_pwd_not_empty));
                return;
            }
            // The dialog stays up until mHandler receives one of the codes posted below.
            loadingDialog = new LoadingDialog(baseActivity);
            loadingDialog.show();
            // The placeholder means a saved account is shown unchanged. In that case the token
            // login sends selectToken, and the password itself is not sent.
            if (pwd.equals(_PASSWORD)) {
                // The login state 1 is set only on the token path.
                EventUtils.getIntance().setGm_login_statue(1);
                GmHttpManager.doTokenLogin("account", selectToken, new HttpRequestCallback(){
                    @Override
                    public void onSuccess(String data) {
                        // A successful login alone does not finish the screen. The game URL
                        // request must also succeed.
                        GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Code 3 closes the dialog. Callback 113 then passes the game URL
                                // result on, and dofinish closes the login flow.
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                                CallBackManager.makeCallBack(113, result);
                                dofinish();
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

                    @Override
                    public void onFail(String result) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    }

                    // Only the token path overrides onError, turning it into code 4 and the error
                    // page.
                    @Override
                    public void onError(String result) {
                        super.onError(result);
                        Message message = new Message();
                        message.what = 4;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    }
                });
            } else {
                // The typed account and password go to getNoticeAndLogin with an empty third
                // argument.
                GmHttpManager.getNoticeAndLogin(baseActivity, account, pwd, "", new HttpRequestCallback(){
                    @Override
                    public void onSuccess(String data) {
                        // The last login type is recorded as 4 before the game URL is fetched.
                        LoginInfoUtil.setLastLoginType(4);
                        GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                                CallBackManager.makeCallBack(113, result);
                                dofinish();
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
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks a third-party login as needed each time this screen resumes.
        Config.getInstance().setThirdNeedLogin(true);
        if (openKeFu) {
            openKeFu = false;
        }
        // Fills in the last user, using the nickname when it is not empty and the uid otherwise.
        // The account is set before the placeholder because the watcher empties the password on
        // every account change.
        if (FileUserInfoManager.getInstance().getLastUser() != null) {
            SDKLog.d(TAG, "nickname  " + FileUserInfoManager.getInstance().getLastUser().getNickname());
            SDKLog.d(TAG, "uid  " + FileUserInfoManager.getInstance().getLastUser().getUid());
            if (FileUserInfoManager.getInstance().getLastUser().getNickname().isEmpty()){
                mEtAccount.setText(FileUserInfoManager.getInstance().getLastUser().getUid());
            }else {
                mEtAccount.setText(FileUserInfoManager.getInstance().getLastUser().getNickname());
            }
            mEtpwd.setText(_PASSWORD);
            // Token of the last user, sent if the placeholder is submitted unchanged.
            selectToken = FileUserInfoManager.getInstance().getLastUser().getToken();
        }
        // The dropdown arrow is hidden when one user or none is saved. This code only hides it.
        if (FileUserInfoManager.getInstance().getUserList().size() <= 1) {
            mAccountPull.setVisibility(View.GONE);
        }
    }


    /**
     * Grid adapter for login methods. Each item shows a name, an icon, and a "last login" label
     * when its level is 0.
     */
    class LoginItemAdapter extends BaseAdapter {
        private Context context;

        LayoutInflater inflater;

        public LoginItemAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        private List<LoginItemInfo> dataList;

        public void setDataList(List<LoginItemInfo> dataList) {
            // Replaces the list reference and redraws. The list passed in is kept as given.
            this.dataList = dataList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 before setDataList is called, so the grid stays empty until data arrives.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0. The click handler reads the item by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView;
            ViewHolder holder;
            // New views get a ViewHolder stored as their tag, and recycled views reuse it to skip
            // view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                contentView = inflater.inflate(R.layout.item_login_view_gv, null);
                holder.tvLoginLately = (TextView) contentView.findViewById(R.id.gm_login_item_lately);
                holder.tvLoginName = (TextView) contentView.findViewById(R.id.gm_login_item_name);
                holder.ivLoginIcon = (ImageView) contentView.findViewById(R.id.gm_login_item_icon);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                contentView = convertView;
            }

            LoginItemInfo info = dataList.get(position);

            if (info != null) {
                // The label is reset on every bind, because a recycled view may still carry the
                // label of another item.
                if (info.getLevel() == 0) {
                    holder.tvLoginLately.setText(baseActivity.getString(R.string.gm_login_lastlogin));
                } else {
                    holder.tvLoginLately.setText("");
                }
                holder.tvLoginName.setText(info.getLoginName());
                holder.ivLoginIcon.setImageResource(info.getIcon());
            }

            return contentView;
        }

        private class ViewHolder {
            TextView tvLoginLately;
            TextView tvLoginName;
            ImageView ivLoginIcon;
        }
    }


    /**
     * 展示下拉的账号列表
     */
    private void showAccountChoiceWindow() {
        // The list adapter is built over the saved user list, with this fragment handling both
        // item picks and delete buttons.
        View contentView = mInflater.inflate(R.layout.gm_login_userlist_pull, null);
        LinearLayout listLayout = (LinearLayout) contentView.findViewById(R.id.fragment_login_username_select_listlayout);
        ListView list = (ListView) contentView.findViewById(R.id.fragment_login_username_select_list);
        selectListAdapter = new SelectListAdapter(getActivity(), FileUserInfoManager.getInstance().getUserList());
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        list.setAdapter(selectListAdapter);
        // The measured height of all list rows is capped at 460 px below.
        int listViewHeightBasedOnChildren = ListViewHeightUtil.getListViewHeightBasedOnChildren(list);
        // The width is the sum of the measured widths of the account field, the clear button and
        // the pull button, so the popup spans the whole input row.
        mSelectWindow = new PopupWindow(listLayout, mEtAccount.getMeasuredWidth()
                + mIvAccountClear.getMeasuredWidth() + mAccountPull.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.gm_bg_account_shot_corner));
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        // For example, a measured height of 600 becomes 460, while 300 stays 300.
        int height_grade = listViewHeightBasedOnChildren >= 460 ? 460 : listViewHeightBasedOnChildren;
        mSelectWindow.setHeight(height_grade);
        mSelectWindow.setOnDismissListener(this);
        // Drops below the account field, shifted 10 px right. The arrow icon flips here and is
        // flipped back in onDismiss.
        mSelectWindow.showAsDropDown(mEtAccount, 10, 0);
        mAccountPullOrDown.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_accountlist_down));
    }

    @Override
    public void onDismiss() {
        // Restores the arrow icon, however the popup was closed.
        mAccountPullOrDown.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_accountlist_pull));
    }

    // 账号选择回调
    @Override
    public void onItemClicked(int position) {
        // Dismisses first, then sets the account before the placeholder so the watcher does not
        // clear it. The token comes from the same position as the nickname.
        mSelectWindow.dismiss();
        mEtAccount.setText(FileUserInfoManager.getInstance().getUserList().get(position).getNickname());
        mEtpwd.setText(_PASSWORD);
        selectToken = FileUserInfoManager.getInstance().getUserList().get(position).getToken();
    }


    // 账号删除按钮回调
    @Override
    public void onDelBtnClicked(final int position) {
        // A new confirm dialog is created for each delete, and the user is removed only after
        // confirmation.
        mAccountDelDialog = new AccountDelDialog(getActivity());
        mAccountDelDialog.setOnSureClickListener(new AccountDelDialog.OnSureClickListener() {
            @Override
            public void onSureClicked() {
                // Removes the user at the tapped position, then fills the fields with the first
                // remaining user.
                FileUserInfoManager.getInstance().removeUser(FileUserInfoManager.getInstance().getUserList().get(position));

                ToastHelper.toast(getActivity(), GMSDK.getActivity().getString(R.string.gm_login_delete_account_succ));
                // An empty list gives an empty account name.
                String nickName = FileUserInfoManager.getInstance().getUserList().size() == 0 ?
                        "" : FileUserInfoManager.getInstance().getUserList().get(0).getNickname();

                mSelectWindow.dismiss();
                mEtAccount.setText(nickName);
                mEtAccount.setSelection(mEtAccount.getText().length());
                mEtpwd.setText(_PASSWORD);
                // The token is taken from the new first user, matching the nickname set above.
                selectToken = FileUserInfoManager.getInstance().getUserList().get(0).getToken();
                // Redraws the adapter over the changed user list.
                selectListAdapter.notifyDataSetChanged();
                // With one user or none left, the dropdown arrow is hidden, as in onResume.
                if (FileUserInfoManager.getInstance().getUserList().size() <= 1) {
                    mAccountPull.setVisibility(View.GONE);
                }
            }
        });
        mAccountDelDialog.show();
    }
}
