/*
 * Shows a landscape account picker that lists stored users who have saved game roles, and logs in
 * again with a user's token when that user's login button is tapped. onCreateView sizes a
 * horizontal GridView with one fixed-width column per such user, and onActivityCreated fills it
 * with a LastUserAccountAdapter built from the same filter, so the column count and the item count
 * come from one rule. Each account card nests a RoleListAdapter that parses that user's role
 * strings. Login runs token login, then the game URL request. Results go to mHandler on the main
 * looper, which dismisses the shared loadingDialog and shows any error text. If token login fails,
 * the code falls back to the provider login that matches the user's login type.
 */
package com.global.sdk.landui;

import com.global.sdk.ui.LoginMainFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.base.EventInfo;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.model.GameRoleInfo;
import com.galrerix.tw.sdk.ui.BaseFragment;
import com.galrerix.tw.sdk.ui.FastLoginFragment;
import com.global.sdk.ui.dialog.LoadingDialog;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.global.sdk.views.IconFontTextView;
import com.global.sdk.views.ListViewForScrollView;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.ToastHelper;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LandLoginMainFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Grid of account cards, one column per user with stored roles; its width and column count are
     * set in onCreateView before any data arrives.
     */
    private GridView lastAccount_LV;       //账号列表
    private RelativeLayout return_RL;   //退出登录页面
    private RelativeLayout addAccount_RL;  //添加新账号
    private RelativeLayout customer_RL;  //客服
    private TextView sdkVersion; //版本号
    private TextView releaseVersion; //渠道版本号
    private IconFontTextView addAccountIcon_IT;
    private IconFontTextView customerIcon_IT;
    /**
     * Shared by the login click handler and mHandler; each tap makes a new dialog, and whichever
     * callback finishes cancels the latest one.
     */
    private LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gm_login_view_main, null, false);
        lastAccount_LV = (GridView) view.findViewById(R.id.item_user_last_account_role_info_new);

        // Counts users whose stored role string, keyed by the role-list prefix plus uid, is
        // non-empty and splits into at least one part; this count must match the filter in
        // onActivityCreated or columns and items will not line up.
        List<User> userList = FileUserInfoManager.getInstance().getUserList();

        int i = 0;


        for (User user : userList) {

            String gameRoleListInfo = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + user.getUid(), "");
            if (StringUtils.isNoEmpty(gameRoleListInfo))
            {
                String[] roleInfoList = gameRoleListInfo.split("@#");
                // split drops trailing empty strings, so a value made only of "@#" separators
                // yields length 0 and that user is not counted, while any other non-empty value
                // yields at least one part.
                if (roleInfoList.length > 0) {
                    i += 1;
                }
            }
        }
        WindowManager wm = (WindowManager)baseActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Column width is 218dp in pixels, rounded by the +0.5 before the int casts; e.g. density
        // 2.0 gives 436.5, and three users give a grid width of (int)(3*436.5 + 90) = 1399 px,
        // with 30 px per column added as spacing.
        float padding = metrics.density * 218 + 0.5f;
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams((int) (i * padding + i*30),LinearLayout.LayoutParams.MATCH_PARENT);
        lastAccount_LV.setLayoutParams(params);
        lastAccount_LV.setColumnWidth((int) (padding));
        // NO_STRETCH keeps each column at exactly the computed width, so the grid's explicit width
        // alone decides how far the row scrolls.
        lastAccount_LV.setStretchMode(GridView.NO_STRETCH);
        lastAccount_LV.setNumColumns(i);

        // This adapter gets no data here, so the grid shows nothing until onActivityCreated
        // replaces it with the account adapter.
        RoleListAdapter roleAdapter = new RoleListAdapter(baseActivity);
        lastAccount_LV.setAdapter(roleAdapter);
        return_RL = (RelativeLayout) view.findViewById(R.id.rl_choose_account_return);
        customer_RL = (RelativeLayout) view.findViewById(R.id.rl_choose_account_customer);
        addAccount_RL = (RelativeLayout) view.findViewById(R.id.rl_add_new_account);
        sdkVersion = (TextView) view.findViewById(R.id.tv_gm_versioncode);
        releaseVersion = (TextView) view.findViewById(R.id.tv_gm_releasecode);
        addAccountIcon_IT = (IconFontTextView) view.findViewById(R.id.rl_add_new_account_icon);
        customerIcon_IT = (IconFontTextView) view.findViewById(R.id.rl_choose_account_customer_icon);
        return_RL.setOnClickListener(this);
        // Dims the return button's background to alpha 150 while pressed and restores 255 on
        // release or cancel; returning false lets the click listener still receive the tap.
        return_RL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    return_RL.getBackground().setAlpha(150);

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    return_RL.getBackground().setAlpha(255);
                }
                return false;
            }
        });

        customer_RL.setOnClickListener(this);
        customer_RL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The ARGB value B3 gives the customer-service icon about 70% opacity while it
                    // is pressed; release or cancel restores the opaque orange.
                    customerIcon_IT.setTextColor(Color.parseColor("#B3FF6600"));

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    customerIcon_IT.setTextColor(Color.parseColor("#FF6600"));

                }
                return false;
            }
        });

        addAccount_RL.setOnClickListener(this);

        // Only the argument value "1" shows the return button; any other value hides it.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param");
            Log.d("mParam1", "mParam1" + mParam1);
            //按返回键时,根据是否显示已登录账号对返回键进行控制,给返回键赋值(已登录返回显示,没登录不显示)
            return_RL.setVisibility(mParam1.equals("1") ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView, but it relies on the views found there, so
        // onCreateView must have run first.
        sdkVersion.setText("V" + GMSDK.SDK_VERSION);
        releaseVersion.setText(ConfigManager.getInstance().getReleaseId());
        LastUserAccountAdapter lastUserAccountAdapter = new LastUserAccountAdapter(baseActivity);
        lastAccount_LV.setAdapter(lastUserAccountAdapter);
        List<User> userList = FileUserInfoManager.getInstance().getUserList();

        // Applies the same role filter used to count columns in onCreateView, so every column gets
        // exactly one user card.
        List<User> nList = new ArrayList<>();


        for (User user : userList) {

            String gameRoleListInfo = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + user.getUid(), "");
            if (StringUtils.isNoEmpty(gameRoleListInfo))
            {
                String[] roleInfoList = gameRoleListInfo.split("@#");
                if (roleInfoList.length > 0) {
                    nList.add(user);
                }
            }
        }
        lastUserAccountAdapter.setDataList(nList);
        lastAccount_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User item = (User) parent.getAdapter().getItem(position);
            }
        });
    }


    //初始化Fragment，并传值过来
    public static LandLoginMainFragment newInstance(String param1) {
        // Stores the value in the arguments bundle under "param", where onCreateView reads it to
        // decide whether the return button is visible.
        LandLoginMainFragment fragment = new LandLoginMainFragment();
        Bundle args = new Bundle();
        args.putString("param", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing view ids, because the three clickable layouts share this one
        // listener.
        if (v.getId() == customer_RL.getId()) {
            goKefu();
            AfFbEvent.doEvent("CS_viewAccount_open", null, null, null);
        } else if (v.getId() == return_RL.getId()) {
            //退出登录,退出sdk
            dofinish();
        } else if (v.getId() == addAccount_RL.getId()) {
            //添加新账号
            LoginMainFragment allFragmentUser = LoginMainFragment.newInstance("1");
            redirectFragment(allFragmentUser);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the third-party login flag is set true each time this page
        // comes back to the front.
        Config.getInstance().setThirdNeedLogin(true);

    }

    /**
     * Lists one user's roles; each array element is a JSON string that getView parses into a
     * GameRoleInfo.
     */
    class RoleListAdapter extends BaseAdapter
    {
        LayoutInflater inflater;
        private Context context;
        private String [] dataList;

        public RoleListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the array reference instead of copying it, then refreshes the list; a null
         * array makes getCount return 0.
         */
        public void setDataList(String [] dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (dataList == null)  {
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
            // Ids are always 0, so the list must not rely on stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_user_last_account_role_info_new, null);
                holder.tv_role_name = (TextView) convertView.findViewById(R.id.tv_role_name);
                holder.tv_role_name_num = (TextView) convertView.findViewById(R.id.tv_role_name_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String str = dataList[position];
            // A new Gson parse runs on each bind; an empty element such as the one from splitting
            // an empty string parses to null, and the null check then leaves the recycled row's
            // old text in place.
            GameRoleInfo gameRoleInfo = new Gson().fromJson(str, GameRoleInfo.class);
            if (gameRoleInfo != null) {
                holder.tv_role_name.setText(gameRoleInfo.getRoleName());
                holder.tv_role_name_num.setText(gameRoleInfo.getRoleServer());
            }


            return convertView;
        }

        private class ViewHolder {
            TextView tv_role_name;
            TextView tv_role_name_num;
        }


    }

    //已有用户的列表适配器
    class LastUserAccountAdapter extends BaseAdapter {
        String product_url;
        LayoutInflater inflater;
        private Context context;
        private List<User> dataList;
        List<Integer> listFlag;

        public LastUserAccountAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);
        }


        /**
         * Copies the given users into the adapter's own list, clearing earlier contents, so later
         * changes to the caller's list do not reach the grid without another call.
         */
        public void setDataList(List<User> mdataList) {
            this.product_url = product_url;

            if (dataList == null) {
                dataList = new ArrayList<>();
            } else {
                dataList.clear();

            }
            dataList.addAll(mdataList);

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // The isEmpty test is redundant with size() but shows that a null or empty list gives
            // zero cards.
            if (dataList == null || dataList.isEmpty()) return 0;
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

        private class ViewHolder {
            TextView tv_account_last_item_time; //最后登录时间
            TextView tv_account_last_item_login_account; //帐号名称
            IconFontTextView tv_account_icon; //帐号登录图标
            LinearLayout tv_account_last_item_login; //点击登录按钮
            ListViewForScrollView lv_role_list;
            RelativeLayout rl_login_bt;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_user_last_account_new, null);
                holder.tv_account_last_item_time = (TextView) convertView
                        .findViewById(R.id.tv_account_last_item_time);
                holder.tv_account_icon = (IconFontTextView) convertView
                        .findViewById(R.id.tv_account_icon);
                holder.tv_account_icon.bringToFront();
                holder.tv_account_last_item_login_account = (TextView) convertView
                        .findViewById(R.id.tv_account_last_item_login_account);
                holder.tv_account_last_item_login = (LinearLayout) convertView
                        .findViewById(R.id.tv_account_last_item_login);
                holder.lv_role_list = (ListViewForScrollView) convertView.findViewById(R.id.lv_role_list);
                holder.rl_login_bt = (RelativeLayout) convertView.findViewById(R.id.rl_login_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final User mUser = dataList.get(position);
            // Falls back to the uid when the user has no nickname, so every card shows some
            // identifier.
            if (StringUtils.isNoEmpty(mUser.getNickname())) {
                holder.tv_account_last_item_login_account.setText(mUser.getNickname());
            } else {
                holder.tv_account_last_item_login_account.setText(mUser.getUid());
            }

            // Login types are matched exactly here; guest and account set only the icon glyph and
            // leave the text color as it is, while the other types also set a brand color.
            if (StringUtils.isEquals(mUser.getLoginType(), "guest")) {//判断是不是游客登录
                holder.tv_account_icon.setText(R.string.gm_guest_icon);   //登录图标
            } else if (StringUtils.isEquals(mUser.getLoginType(), "google")) { //判断google用户登录
                holder.tv_account_icon.setText(R.string.gm_google_icon2);   //登录图标
                holder.tv_account_icon.setTextColor(Color.parseColor("#4285F4"));
            } else if (StringUtils.isEquals(mUser.getLoginType(), "line")) { //判断line用户登录
                holder.tv_account_icon.setText(R.string.gm_line_icon);   //登录图标
                holder.tv_account_icon.setTextColor(Color.parseColor("#54B332"));
            } else if (StringUtils.isEquals(mUser.getLoginType(), "facebook")) { //判断facebook用户登录
                holder.tv_account_icon.setText(R.string.gm_facebook_icon);   //登录图标
                holder.tv_account_icon.setTextColor(Color.parseColor("#3B5998"));
            } else if (StringUtils.isEquals(mUser.getLoginType(), "twitter")) { //判断twitter用户登录
                holder.tv_account_icon.setText(R.string.gm_twitter_icon);   //登录图标
                holder.tv_account_icon.setTextColor(Color.parseColor("#2FB0EC"));
            } else if (StringUtils.isEquals(mUser.getLoginType(), "account")) {//判断是不是邮箱注册用户登录
                holder.tv_account_icon.setText(R.string.gm_email_icon2);   //登录图标
            }


            if (mUser != null) {
                //点击登录按钮。可以直接登录
                holder.tv_account_last_item_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog = new LoadingDialog(baseActivity);
                        loadingDialog.show();
                        GmHttpManager.doTokenLogin(mUser.getLoginType(), mUser.getToken(), new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // Message 3 asks mHandler to dismiss the loading dialog on
                                        // the main thread; the result is then passed to callback
                                        // code 113 and the SDK screen is finished.
                                        Message msg = new Message();
                                        msg.what = 3;
                                        mHandler.sendMessage(msg);
                                        CallBackManager.makeCallBack(113,result);
                                        dofinish();
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        // Message 2 carries the failure text to mHandler, which
                                        // cancels the dialog and shows the text as a toast.
                                        Message msg = new Message();
                                        msg.what = 2;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String result) {
                                // This branch cancels the dialog and shows the toast inline
                                // instead of going through mHandler, then tries the matching
                                // provider login again.
                                if (loadingDialog != null) {
                                    loadingDialog.cancel();
                                }
                                ToastHelper.toast(GMSDK.getActivity(), result);
                                // Types are tested by substring in the order google, facebook,
                                // line, twitter, guest; an "account" user matches none, so after
                                // the toast nothing else happens.
                                if (mUser.getLoginType() == null) return;
                                if (mUser.getLoginType().contains("google"))
                                {
                                    //谷歌帐号
                                    AfFbEvent.doEvent("fb_selectLogin_google", "af_selectLogin_google", "fire_selectLogin_google",
                                            null, null, null);
                                    googleLogin();
                                    // Debug toasts appear only when auto-test status is on and an
                                    // SDK activity exists; the twitter branch has no such toast.
                                    if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                    {
                                        ToastUtil.toast(GMSDK.getActivity(), "选择Google登录");
                                    }
                                }else if (mUser.getLoginType().contains("facebook")) {
                                    //facebook
                                    AfFbEvent.doEvent("fb_selectLogin_facebook", "af_selectLogin_facebook", "fire_selectLogin_facebook",
                                            null, null, null);
                                    if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                    {
                                        ToastUtil.toast(GMSDK.getActivity(), "选择Facebook登录");
                                    }
                                    facebookLogin();
                                } else if (mUser.getLoginType().contains("line")) {
                                    //Line
                                    AfFbEvent.doEvent("fb_selectLogin_line", "af_selectLogin_line", "fire_selectLogin_line",
                                            null, null, null);
                                    if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                    {
                                        ToastUtil.toast(GMSDK.getActivity(), "选择Line登录");
                                    }
                                    lineLogin();
                                } else if (mUser.getLoginType().contains("twitter")) {
                                    // Twitter
                                    AfFbEvent.doEvent("fb_selectLogin_twitter", "af_selectLogin_twitter", "fire_selectLogin_twitter",
                                            null, null, null);
                                    twitterLogin();
                                } else if (mUser.getLoginType().contains("guest")) {
                                    // 游客
                                    AfFbEvent.doEvent("fb_selectLogin_guest", "af_selectLogin_guest", "fire_selectLogin_guest",
                                            null, null, null);
                                    if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus())
                                    {
                                        ToastUtil.toast(GMSDK.getActivity(), "选择游客登录");
                                    }
                                    // Guest users are sent to the fast-login page, reusing an
                                    // existing fragment of that class if getFragmentByName finds
                                    // one.
                                    FastLoginFragment fragment = getFragmentByName(baseActivity, FastLoginFragment.class);

                                    redirectFragment(fragment);
                                }
                            }

                            @Override
                            public void onError(String result) {
                                super.onError(result);
                                // Errors take the same path as request failures: message 2 with
                                // the text for mHandler.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }
                });


                //最后一次登录时间.通过StringUtils的isNoEmpty方法判断是否为空
                if (StringUtils.isNoEmpty(mUser.getLastTime())) {

                    // A value that toLong turns into 0 shows a blank time instead of the epoch
                    // date.
                    long timeStra = StringUtils.toLong(mUser.getLastTime());
                    if (timeStra != 0) {
                        // The Long is read as milliseconds since the epoch; the pattern starts
                        // with a space, and another space is added before it, so the label and
                        // date are separated by two spaces.
                        String timeStr = new SimpleDateFormat(" yyyy-MM-dd HH:mm").format(timeStra);
                        holder.tv_account_last_item_time.setText(baseActivity.getString(R.string.gm_last_login) + " " + timeStr);
                    } else {
                        holder.tv_account_last_item_time.setText("");
                    }

                } else {
                    holder.tv_account_last_item_time.setText("");
                }
                // No role filter is applied here, because setDataList already kept only users with
                // stored roles; an empty value would still split into one empty element that
                // RoleListAdapter skips.
                String gameRoleListInfo = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + mUser.getUid(), "");
                String [] roleInfoList = gameRoleListInfo.split("@#");


                // A new role adapter is made on each bind, so a recycled card never shows the
                // previous user's roles.
                RoleListAdapter roleAdapter = new RoleListAdapter(baseActivity);
                holder.lv_role_list.setAdapter(roleAdapter);
                roleAdapter.setDataList(roleInfoList);
            }
            return convertView;
        }

    }

    //Handler对消息的处理
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: msg.obj must hold the error String, because it is cast without a check.
                case 2: //请求失败

                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    String result = (String) msg.obj;
                    ToastHelper.toast(GMSDK.getActivity(), result);
                    break;
                case 3:
                    // 获取gameurl成功
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    break;

                // Any other message code still dismisses the loading dialog, so the dialog does
                // not stay open.
                default:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    break;
            }
        }
    };


}
