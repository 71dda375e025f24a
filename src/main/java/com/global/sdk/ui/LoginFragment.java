/*
 * Shows the login method chooser: guest, Facebook, Google, Twitter, LINE, last-used method,
 * customer service and a link to the main login screen. Each click logs an event before acting,
 * and with auto-test status on, most also show a toast. Every resume marks that a third-party
 * login is needed, logs a page event and runs initData. initData swaps the loading animation for
 * the method list, at once if Config already holds login types, or else after asking the server
 * for the last login type.
 */
package com.global.sdk.ui;

import com.galrerix.tw.sdk.ui.FastLoginFragment;
import com.galrerix.tw.sdk.ui.BaseFragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.landui.LandLoginMainFragment;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.util.EventUtils;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = LoginFragment.class.getName();
    //简易登陆
    private LinearLayout mFastLogin;
    private LinearLayout mFacebook;
    private LinearLayout mGoogle;
    private LinearLayout mTwitter;
    private LinearLayout mLast;
    private LinearLayout mLINE;

    private TextView mRegBind;

    /**
     * Set when customer service opens and cleared on the next resume.
     */
    private boolean openKeFu;

    private ImageView mEmail;
    private ImageView logo_IV;
    private LinearLayout mLlLoading, mLlThirdType;

    private ImageView mIvBg;
    private ImageView loadingimg;
    private Animation operatingAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.gm_login_normal_view, null, false);
        mFacebook = (LinearLayout) inflate.findViewById(R.id.tv_login_by_facebook);
        mFastLogin = (LinearLayout) inflate.findViewById(R.id.tv_login_by_fast);
        mGoogle = (LinearLayout) inflate.findViewById(R.id.tv_login_by_google);
        mLINE = (LinearLayout) inflate.findViewById(R.id.tv_login_by_line);
        mTwitter = (LinearLayout) inflate.findViewById(R.id.tv_login_by_twitter);
        mLast = (LinearLayout) inflate.findViewById(R.id.tv_login_by_last);
        mEmail = (ImageView) inflate.findViewById(R.id.gm_show_email);
        loadingimg = (ImageView) inflate.findViewById(R.id.iv_my_progress_loading_guaimao);
        mLlLoading = (LinearLayout) inflate.findViewById(R.id.gm_ll_thirdloginloading);
        mLlThirdType = (LinearLayout) inflate.findViewById(R.id.gm_ll_thirdlogintype);
        // The loading animation plays from view creation until initData hides its container.
        startPlayAnimator();
        // The five method containers are handed to the base class, which decides how they are
        // shown.
        setLoginType(mGoogle, mFacebook, mTwitter, mLINE, mFastLogin);
        mRegBind = (TextView) inflate.findViewById(R.id.tv_accout_regbind);
        mRegBind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        //设置点击事件
        mTwitter.setOnClickListener(this);
        mFacebook.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mFastLogin.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mLINE.setOnClickListener(this);
        mRegBind.setOnClickListener(this);
        mLast.setOnClickListener(this);

        // Each time the view is created, the bind flag in EventUtils is reset to false.
        EventUtils.getIntance().setBind(false);


        return inflate;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mFacebook.getId()) {
            GameHttpManager.logClickEvent("click", "NORMAL_LOGIN_FACEBOOK_LOGIN_BUTTON");
            // The toast appears only when an activity exists and auto-test status is on. The same
            // guard is used for the guest, Google and LINE branches, while Twitter shows no toast.
            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择Facebook登录");
            }
            SDKLog.d(TAG, "mFacebook...");

            facebookLogin();

        } else if (view.getId() == mEmail.getId()) {
            GameHttpManager.logClickEvent("click", "NORMAL_LOGIN_CS_BUTTON");
            goKefuNew("FromLogin");
            openKeFu = true;
        } else if (view.getId() == mFastLogin.getId()) {
            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择游客登录");
            }
            GameHttpManager.logClickEvent("click", "NORMAL_LOGIN_VISITOR_LOGIN_BUTTON");
            // Finds or creates the guest login fragment and navigates to it with back navigation
            // allowed.
            FastLoginFragment fragmentByName = getFragmentByName(baseActivity, FastLoginFragment.class);
            redirectFragment(fragmentByName);
        } else if (view.getId() == mGoogle.getId()) {
            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择Google登录");
            }
            GameHttpManager.logClickEvent("click", "NORMAL_LOGIN_GOOGLE_LOGIN_BUTTON");
            googleLogin();
        } else if (view.getId() == mTwitter.getId()) {
            GameHttpManager.logClickEvent("click", "NORMAL_LOGIN_TWITTER_LOGIN_BUTTON");
            twitterLogin();
        } else if (view.getId() == mLINE.getId()) {
            if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(), "选择Line登录");
            }
            GameHttpManager.logClickEvent("click", "NORMAL_LOGIN_LINE_LOGIN_BUTTON");
            lineLogin();
        } else if (view.getId() == mRegBind.getId()) {
            // The main login screen is chosen by the Config landscape flag and opened without a
            // way back to this screen.
            if (Config.getInstance().getLandscape()) {
                LandLoginMainFragment fragmentByName = getFragmentByName(baseActivity, LandLoginMainFragment.class);
                redirectFragmentCantGoBack(fragmentByName);
            } else {
                LoginMainFragment fragmentByName = getFragmentByName(baseActivity, LoginMainFragment.class);
                redirectFragmentCantGoBack(fragmentByName);
            }

        } else if (view.getId() == mLast.getId()) {
            doLastLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (openKeFu) {
            openKeFu = false;
        }
        // This runs on every resume, so the flag is set again after returning from another screen.
        Config.getInstance().setThirdNeedLogin(true);
        GameHttpManager.logClickEvent("whole", "NORMAL_LOGIN_WHOLE");
        // initData reruns on each resume, so the server request repeats whenever Config still has
        // no login type data.
        initData();
    }

    private void initData() {
        // When login type data is already in Config, the loading view is swapped for the method
        // list at once, without a request. The null checks cover a resume with no view bound.
        if (Config.getInstance().getmLoginTypeBean() != null) {
            if (null != mLlLoading) {
                mLlLoading.setVisibility(View.GONE);
            }
            if (null != mLlThirdType) {
                mLlThirdType.setVisibility(View.VISIBLE);
            }
            if (null != mRegBind) {
                mRegBind.setVisibility(View.VISIBLE);
            }
        } else {
            // 请求上次登录方式的接口
            GmHttpManager.doGetLastLoginType(new HttpRequestCallback() {
                @Override
                public void onSuccess(String data) {
                    // The view changes are wrapped in runOnUiThread because they come from the
                    // HTTP callback.
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mLlLoading) {
                                mLlLoading.setVisibility(View.GONE);
                            }
                            if (null != mLlThirdType) {
                                mLlThirdType.setVisibility(View.VISIBLE);
                            }
                            if (null != mRegBind) {
                                mRegBind.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                }

                @Override
                public void onFail(String code) {
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mLlLoading) {
                                mLlLoading.setVisibility(View.GONE);
                            }
                            if (null != mLlThirdType) {
                                mLlThirdType.setVisibility(View.VISIBLE);
                            }
                            if (null != mRegBind) {
                                mRegBind.setVisibility(View.VISIBLE);
                            }
                            // Only on failure is the last-login option removed, since no last
                            // method is known.
                            if (null != mLast) {
                                mLast.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            });
        }

    }

    private void startPlayAnimator() {
        operatingAnim = AnimationUtils.loadAnimation(baseActivity, R.anim.loading_tip_guaimao);
        //设置插值器, 此处插值器为线性插值器, 匀速播放
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator plays the animation at constant speed.
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingimg.startAnimation(operatingAnim);
        }
    }

}
