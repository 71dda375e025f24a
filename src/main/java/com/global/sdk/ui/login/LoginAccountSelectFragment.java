/*
 * Lists the saved accounts that have stored role data and lets the player sign back in to one of
 * them with its saved token. onCreateView inflates the layout, wires the header and footer clicks
 * and fills the version label. onActivityCreated then fills the account list with every user whose
 * stored role string is non-empty. Pressing a row's login button first fetches the notice
 * settings, may show a notice dialog, and then runs toLogin, which does a token login followed by
 * a game URL request. HTTP results reach mHandler, which dismisses the shared loadingDialog; a
 * failed token login instead sends the user to the login flow that matches the account's type.
 */
package com.global.sdk.ui.login;

import com.global.sdk.ui.LoginMainFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.base.EventInfo;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.listenner.ToastTipsClickListenner;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.model.GameRoleInfo;
import com.global.sdk.model.NoticeInfo;
import com.galrerix.tw.sdk.ui.BaseFragment;
import com.galrerix.tw.sdk.ui.FastLoginFragment;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.dialog.LoadingDialog;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.util.EventUtils;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.global.sdk.views.HorizontalListView;
import com.global.sdk.views.ListViewForScrollView;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.ToastHelper;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the return, customer service, add account and help center views;
 * onClick tells them apart by view id.
 */
public class LoginAccountSelectFragment extends BaseFragment implements OnClickListener {

    /**
     * The layout may hold either list form, so every use of these two fields is guarded by a null
     * check.
     */
    private ListView lvLastAccount;
    private HorizontalListView hlvLastAccount;
    private LinearLayout addAccount_ll;
    private TextView tvVersionInfo;

    /**
     * Shared by toLogin and mHandler: toLogin cancels any existing dialog before creating a new
     * one, and message 3 sets the field back to null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Bound to the main looper, so whatever thread sends a message, the dialog and toast work
     * below runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 2 means failure with a String message in obj, which is shown as a toast. Code 3
            // means the login and game URL requests both succeeded.
            switch (msg.what) {
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    // Senders of code 2 must put a String in obj, or this cast throws.
                    String result = (String) msg.obj;
                    ToastHelper.toast(GMSDK.getActivity(), result);
                    break;

                case 3:
                    // Cancels only a dialog that is still showing. Any exception from cancel is
                    // dropped, and finally clears the field so the next toLogin starts with a
                    // fresh dialog.
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                    } catch (Exception e) {

                    } finally {
                        loadingDialog = null;
                    }
                    break;
                // Any other code only cancels the dialog and leaves the field set.
                default:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    break;
            }
        }
    };

    private RelativeLayout return_RL;
    private RelativeLayout customer_RL;
    private TextView tvHelpCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment machinery attaches the returned view.
        View view = inflater.inflate(R.layout.gm_login_account_select, null, false);
        lvLastAccount = (ListView) view.findViewById(R.id.item_user_last_account_role_info_new);
        hlvLastAccount = (HorizontalListView) view.findViewById(R.id.item_user_last_account_role_info_new_horizontal);

        List<User> userList = FileUserInfoManager.getInstance().getUserList();
        for (User mUser : userList) {
            String role_list_json = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + mUser.getUid(), "");
            if (StringUtils.isNoEmpty(role_list_json)) {
                String[] roles = role_list_json.split("@#");
                int len = roles.length;
            }
        }
        // This adapter never receives data, so its count is 0 until onActivityCreated replaces it
        // with LastUserAccountAdapter.
        RoleListAdapter roleListAdapter = new RoleListAdapter(baseActivity);

        return_RL = (RelativeLayout) view.findViewById(R.id.rl_choose_account_return);
        customer_RL = (RelativeLayout) view.findViewById(R.id.rl_choose_account_customer);
        addAccount_ll = (LinearLayout) view.findViewById(R.id.ll_add_new_account);
        tvHelpCenter = (TextView) view.findViewById(R.id.gm_login_account_select_tv_helpcenter);
        tvVersionInfo = (TextView) view.findViewById(R.id.gm_login_account_select_tv_version);

        if (lvLastAccount != null)
            lvLastAccount.setAdapter(roleListAdapter);
        if (hlvLastAccount != null)
            hlvLastAccount.setAdapter(roleListAdapter);

        // All four views share this fragment as their listener; onClick dispatches on the clicked
        // view's id.
        return_RL.setOnClickListener(this);
        customer_RL.setOnClickListener(this);
        addAccount_ll.setOnClickListener(this);
        tvHelpCenter.setOnClickListener(this);

//        参数为"1"时显示返回按钮
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param");
            Log.d("mParam1", "mParam1" + mParam1);
            // Only the exact value "1" shows the return button and every other value hides it.
            // newInstance always supplies this argument.
            if (mParam1.equals("1")) {
                return_RL.setVisibility(View.VISIBLE);
            } else {
                return_RL.setVisibility(View.GONE);
            }
        }

        // Resets the bind flag held by EventUtils each time this view is built.
        EventUtils.getIntance().setBind(false);

        setVersionInfo();

        return view;
    }

    /**
     * The label text is "V", then GMSDK.SDK_VERSION, then two spaces, then the release id from
     * ConfigManager. For example, a version "2.1" and a release id "7" give "V2.1  7".
     */
    private void setVersionInfo() {
        String id = "";
        if (Config.getInstance().getmUser() != null) {
            id = Config.getInstance().getmUser().getUid() + "";
        }
        tvVersionInfo.setText("V" + GMSDK.SDK_VERSION + "  " + ConfigManager.getInstance().getReleaseId());
    }

    /**
     * Runs after onCreateView, so the views already exist. The adapter set here replaces the empty
     * RoleListAdapter set earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LastUserAccountAdapter adapter = new LastUserAccountAdapter(baseActivity);

        if (lvLastAccount != null)
            lvLastAccount.setAdapter(adapter);
        if (hlvLastAccount != null)
            hlvLastAccount.setAdapter(adapter);

        List<User> userList = FileUserInfoManager.getInstance().getUserList();
        List<User> newUserList = new ArrayList<>();
        // A user is kept only when its role string, stored under SP_GAME_ROLE_LIST_INFO plus the
        // uid, is non-empty. Splitting a non-empty string yields at least one piece, so every such
        // user is kept.
        for (User mUser : userList) {
            String role_list_json = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + mUser.getUid(), "");
            if (StringUtils.isNoEmpty(role_list_json)) {
                String[] roles = role_list_json.split("@#");
                if (roles.length > 0) {
                    newUserList.add(mUser);
                }
            }
        }
        // The adapter copies the entries into its own list, so later changes to newUserList do not
        // affect it.
        adapter.setDataList(newUserList);


    }

    /**
     * The value is stored under "param" and read back in onCreateView to decide whether the return
     * button is shown.
     */
    public static LoginAccountSelectFragment newInstance(String param1) {
        LoginAccountSelectFragment fragment = new LoginAccountSelectFragment();
        Bundle args = new Bundle();
        args.putString("param", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 上次使用的账号适配器
     */
    class LastUserAccountAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater;
        String product_url;
        /**
         * Owned by the adapter. It is created on the first setDataList call and reused afterward.
         */
        private List<User> dataList;

        public LastUserAccountAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Clears and refills the internal list instead of keeping the caller's list, then redraws
         * the rows. A null argument would throw in addAll.
         */
        public void setDataList(List<User> dataList) {
            this.product_url = product_url;
            if (this.dataList == null) {
                this.dataList = new ArrayList<>();
            } else {
                this.dataList.clear();
            }
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until setDataList has been called and whenever the list is empty.
            if (dataList == null || dataList.isEmpty()) {
                return 0;
            }
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Uses the ViewHolder pattern: row views are inflated once and then reused through their
         * tag, so every field below is reset on each bind to avoid showing data from an earlier
         * user.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_new_login_account_list, null);
                viewHolder.tv_account_last_item_time = (TextView) convertView.findViewById(R.id.tv_account_last_item_time);
                viewHolder.iv_account_icon = (ImageView) convertView.findViewById(R.id.iv_account_icon);
                // Draws the account icon above any sibling views it overlaps in the row layout.
                viewHolder.iv_account_icon.bringToFront();
                viewHolder.tv_account_last_item_login_account = (TextView) convertView.findViewById(R.id.tv_account_last_item_login_account);
                viewHolder.tv_account_last_item_login = (LinearLayout) convertView.findViewById(R.id.tv_account_last_item_login);
                viewHolder.lv_role_list = (ListViewForScrollView) convertView.findViewById(R.id.lv_role_list);//角色列表
                viewHolder.tvbtnLogin = (TextView) convertView.findViewById(R.id.item_new_login_account_list_tv_login);
                viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.item_new_login_account_list_iv_arrow);
                viewHolder.tvCharacters = (TextView) convertView.findViewById(R.id.item_new_login_account_list_tv_chracters);
                viewHolder.llExpand = (LinearLayout) convertView.findViewById(R.id.item_new_login_account_list_ll_expand);
                viewHolder.llRoleInfo = (LinearLayout) convertView.findViewById(R.id.item_new_login_account_list_ll_role_info);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final User mUser = dataList.get(position);
            // Shows the nickname when there is one and falls back to the uid otherwise.
            if (StringUtils.isNoEmpty(mUser.getNickname())) {
                viewHolder.tv_account_last_item_login_account.setText(mUser.getNickname());
            } else {
                viewHolder.tv_account_last_item_login_account.setText(mUser.getUid());
            }
            long date;
            // The last login time is read as a millisecond timestamp and formatted by
            // SimpleDateFormat. The pattern starts with a space, so the text reads as the label,
            // two spaces, then the date. A value of 0 leaves the time blank.
            if (StringUtils.isNoEmpty(mUser.getLastTime()) && (date = StringUtils.toLong(mUser.getLastTime())) != 0) {
                SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm");
                String dateString = formatter.format(date);
                viewHolder.tv_account_last_item_time.setText(baseActivity.getString(R.string.gm_last_login) + " " + dateString);
            } else {
                viewHolder.tv_account_last_item_time.setText("");
            }

            // Picks the icon from the login type. "account" and any unknown type share the same
            // icon.
            if (StringUtils.isEquals(mUser.getLoginType(), "guest")) {
                viewHolder.iv_account_icon.setImageResource(R.drawable.ic_login_guest_new);
            } else if (StringUtils.isEquals(mUser.getLoginType(), "google")) {
                viewHolder.iv_account_icon.setImageResource(R.drawable.ic_login_google);
            } else if (StringUtils.isEquals(mUser.getLoginType(), "line")) {
                viewHolder.iv_account_icon.setImageResource(R.drawable.ic_login_line);
            } else if (StringUtils.isEquals(mUser.getLoginType(), "facebook")) {
                viewHolder.iv_account_icon.setImageResource(R.drawable.ic_login_facebook);
            } else if (StringUtils.isEquals(mUser.getLoginType(), "twitter")) {
                viewHolder.iv_account_icon.setImageResource(R.drawable.ic_login_twitter);
            } else if (StringUtils.isEquals(mUser.getLoginType(), "account")) {
                viewHolder.iv_account_icon.setImageResource(R.drawable.ic_login_account_new);
            } else {
                viewHolder.iv_account_icon.setImageResource(R.drawable.ic_login_account_new);
            }

            if (mUser != null) {
                // Before logging in, the login button fetches the notice settings. Login continues
                // even when that request fails.
                viewHolder.tvbtnLogin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameHttpManager.doGetNoticeSetting(new HttpRequestCallback() {
                            @Override
                            public void onSuccessObj(Object result) {
                                NoticeInfo noticeInfo = (NoticeInfo) result;
                                // A non-empty pre-login notice is shown in a dialog, and login
                                // starts only when that dialog's button is clicked.
                                if (!TextUtils.isEmpty(noticeInfo.getBefore_login_notice())) {
                                    DialogPresenter.showTipsDialog(baseActivity,
                                            GMSDK.getActivity().getResources().getString(R.string.gm_toast_tips_title_01),
                                            noticeInfo.getBefore_login_notice(),
                                            "OK",
                                            false, false,
                                            new ToastTipsClickListenner() {
                                                @Override
                                                public void onClick(View v) {
                                                    toLogin(mUser);
                                                }
                                            }
                                    );
                                } else {
                                    toLogin(mUser);
                                }
                            }

                            @Override
                            public void onFail(String result) {
                                toLogin(mUser);

                            }
                        });
                    }
                });
                // The click listener needs a final reference, so it toggles the role panel and
                // arrow of the holder bound at this moment.
                final ViewHolder fViewholder = viewHolder;
                viewHolder.llExpand.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fViewholder.llRoleInfo.getVisibility() == View.VISIBLE) {
                            fViewholder.llRoleInfo.setVisibility(View.GONE);
                            fViewholder.ivArrow.setImageResource(R.drawable.ic_arrow_down_gray);
                        } else {
                            fViewholder.llRoleInfo.setVisibility(View.VISIBLE);
                            fViewholder.ivArrow.setImageResource(R.drawable.ic_arrow_up_gray);
                        }
                    }
                });
                // The role string is read again for this user and split on "@#". For example,
                // three entries joined as a@#b@#c give a count of 3. Each bind creates a new
                // RoleListAdapter for the nested list.
                String role_list_json = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + mUser.getUid(), "");
                String[] roles = role_list_json.split("@#");
                RoleListAdapter roleAdapter = new RoleListAdapter(baseActivity);
                viewHolder.lv_role_list.setAdapter(roleAdapter);

                viewHolder.tvCharacters.setText(roles.length + " " + getString(R.string.gm_login_find_account_role_name));
                roleAdapter.setDataList(roles);
            }

            return convertView;
        }
        /**
         * Replaces any open loading dialog, then logs in with the saved login type and token. On
         * success it requests the game URL. If that also succeeds, message 3 closes the dialog,
         * callback 113 receives the response and the fragment finishes. Any failure posts message
         * 2 with the response text.
         */
        private void toLogin(User mUser){
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingDialog = new LoadingDialog(baseActivity);
            loadingDialog.show();
            GmHttpManager.doTokenLogin(mUser.getLoginType(), mUser.getToken(), new HttpRequestCallback() {
                @Override
                public void onSuccess(String content) {
                    GameHttpManager.doGetGameURL(new HttpRequestCallback() {

                        @Override
                        public void onSuccess(String content) {
                            Message m = new Message();
                            m.what = 3;
                            mHandler.sendMessage(m);
                            CallBackManager.makeCallBack(113, content);

                            dofinish();
                        }

                        @Override
                        public void onFail(String content) {
                            Message m = new Message();
                            m.what = 2;
                            m.obj = content;
                            mHandler.sendMessage(m);
                        }
                    });
                }

                @Override
                public void onFail(String content) {
                    // On a token login failure, the dialog is cancelled directly rather than
                    // through mHandler. The failure text is shown as a toast, and a login flow is
                    // then chosen by substring match on the login type. The checks run in order,
                    // so the first match wins. An "account" type only gets the toast.
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastHelper.toast(GMSDK.getActivity(), content);
                    if (mUser != null && mUser.getLoginType() != null) {
                        if (mUser.getLoginType().contains("google")) {
                            googleLogin();
                            // These extra toasts appear only when ConfigManager reports that
                            // auto-test status is on.
                            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                ToastUtil.toast(GMSDK.getActivity(), "选择Google登录");

                        } else if (mUser.getLoginType().contains("facebook")) {
                            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                ToastUtil.toast(GMSDK.getActivity(), "选择Facebook登录");
                            facebookLogin();
                        } else if (mUser.getLoginType().contains("line")) {
                            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                ToastUtil.toast(GMSDK.getActivity(), "选择Line登录");
                            lineLogin();
                        } else if (mUser.getLoginType().contains("twitter")) {
                            twitterLogin();
                        } else if (mUser.getLoginType().contains("guest")) {
                            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                ToastUtil.toast(GMSDK.getActivity(), "选择游客登录");
                            // Guest accounts are sent to FastLoginFragment, looked up through
                            // getFragmentByName.
                            FastLoginFragment loginFragment = LoginAccountSelectFragment.getFragmentByName(baseActivity, FastLoginFragment.class);
                            redirectFragment(loginFragment);
                        }
                    }
                }

                @Override
                public void onError(String content) {
                    // Errors follow the same path as a failed game URL request: message 2 with the
                    // error text.
                    super.onError(content);
                    Message m = new Message();
                    m.what = 2;
                    m.obj = content;
                    mHandler.sendMessage(m);
                }
            });
        }
        /**
         * Caches the row's child views so getView does not repeat its findViewById lookups on
         * reused rows.
         */
        private class ViewHolder {
            LinearLayout tv_account_last_item_login;
            TextView tv_account_last_item_login_account;
            TextView tv_account_last_item_time;
            ImageView iv_account_icon;
            ListViewForScrollView lv_role_list;

            TextView tvbtnLogin;
            LinearLayout llExpand;
            TextView tvCharacters;
            ImageView ivArrow;
            LinearLayout llRoleInfo;
        }
    }

    /**
     * Backs a nested role list. Each entry is one JSON string taken from the "@#"-separated role
     * data.
     */
    class RoleListAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater;
        private String[] dataList;

        public RoleListAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given array as it is, without copying it.
         */
        public void setDataList(String[] dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null array counts as empty.
            if (dataList == null) {
                return 0;
            }
            return dataList.length;
        }

        @Override
        public Object getItem(int position) {
            return dataList[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Parses each entry with Gson into GameRoleInfo on every bind. Malformed JSON makes Gson
         * throw, and an empty entry parses to null, in which case the row's texts are not set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_user_last_account_role_info_new, null);
                viewHolder.tv_role_name = (TextView) convertView.findViewById(R.id.tv_role_name);
                viewHolder.tv_role_name_num = (TextView) convertView.findViewById(R.id.tv_role_name_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String result = dataList[position];
            Gson gson = new Gson();
            GameRoleInfo roleInfo = gson.fromJson(result, GameRoleInfo.class);
            if (roleInfo != null) {
                // The second text shows the role's server, not a number.
                viewHolder.tv_role_name.setText(roleInfo.getRoleName());
                viewHolder.tv_role_name_num.setText(roleInfo.getRoleServer());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_role_name;
            TextView tv_role_name_num;
        }
    }

    /**
     * Customer service opens goKefu, return finishes the fragment, add account opens
     * LoginMainFragment with "1", and help center opens the SDK's question page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == customer_RL.getId()) {
            goKefu();
        } else if (v.getId() == return_RL.getId()) {
            dofinish();
        } else if (v.getId() == addAccount_ll.getId()) {
            redirectFragment(LoginMainFragment.newInstance("1"));
        } else if (v.getId() == tvHelpCenter.getId()) {

            GMSDK.showQuestions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the third-party login flag in Config each time this screen returns to the
        // foreground.
        Config.getInstance().setThirdNeedLogin(true);
    }

}
