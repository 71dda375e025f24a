/*
 * Shows a holding screen for a returning user, showing the last saved user's uid with a spinning
 * loading image, then tries an automatic login after a three-second countdown. When the TimeCount
 * countdown finishes, it does a token login and then fetches the game URL. Success reaches
 * mHandler as message 1, which opens the game activity. Any failure, a missing token, or a tap on
 * the change-account text sends message 2, which replaces this screen with the login entrance
 * fragment. With no saved user it skips the countdown and goes straight to the login entrance.
 * Hiding the fragment cancels the countdown, and showing it again restarts the countdown from the
 * full three seconds.
 */
package com.galrerix.tw.sdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.OverSeaGameActivity;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialLoginFragment extends BaseFragment implements View.OnClickListener  {


    private static final String TAG=SpecialLoginFragment.class.getName();
    /**
     * Total time and interval are both 3000 ms, so the timer acts as a single three-second delay
     * before onFinish; onTick only logs.
     */
    private TimeCount mTimeCount; //进度条的工具类

    private ImageView loadingimg;
    private ImageView logo_IV;
    private LinearLayout hasAccount_LL;
    public TextView changeAccount_TV;
    public TextView hasAccount_TV;
    public TextView createAccount_TV;
    /**
     * Read once in onCreate; onFinish later reads its token, so a user saved after creation is not
     * picked up here.
     */
    private User mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but not started; it starts in onViewCreated or when the fragment becomes
        // visible again in onHiddenChanged.
        mTimeCount = new TimeCount(3000, 3000);
        mUserInfo= FileUserInfoManager.getInstance().getLastUser();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_special_login_select_view_gm, null, false);


        hasAccount_TV = (TextView) view.findViewById(R.id.tv_special_login_by_already_count);
        changeAccount_TV = (TextView) view.findViewById(R.id.tv_special_login_change_account);
        hasAccount_LL = (LinearLayout) view.findViewById(R.id.ll_special_login_by_already_count);

        loadingimg = (ImageView) view.findViewById(R.id.iv_my_progress_loading_guaimao);
        changeAccount_TV.setOnClickListener(this);
        // Both clicks go to onClick, which checks the view id; the loading image is found but has
        // no listener.
        hasAccount_LL.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The countdown and animation run only when a last user exists; otherwise the user goes
        // straight to the manual login screen.
        if (mUserInfo!=null){
            hasAccount_TV.setText(FileUserInfoManager.getInstance().getLastUser().getUid());

        startPlayAnimator();
            Log.d(TAG,"mTimeCount is null ?? "+mTimeCount);
        if (mTimeCount == null) {
            mTimeCount = new TimeCount(3000, 3000);
        }
        // Starting the countdown is what leads to the token login in TimeCount.onFinish, about
        // three seconds from now.
        mTimeCount.start();

        }else{
            Log.d(TAG,"there is no last user, start to login entrance...");
            goToLoginEntranceFragment();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "[onResume]");
        if (getView() == null){
            return;
        }
        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only key releases are judged; presses return false so they pass on unhandled.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }

                // 拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming back stops the user from leaving while the automatic login is
                    // pending.
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Moves HTTP callback results onto the looper of the thread that built the fragment. Message 1
     * carries the game URL string in obj and opens OverSeaGameActivity with it; message 2 shows
     * the login entrance.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 跳转到游戏界面的推出该“启动界面”
                    baseActivity.goToActivity(OverSeaGameActivity.class, String.valueOf(msg.obj));
                    break;
                case 2:
                    goToLoginEntranceFragment();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onBackPressed() {
        Log.d(TAG, "onBackPressed..");
    }

    /**
     * Loads the loading animation onto loadingimg; the linear interpolator keeps its speed
     * constant instead of easing in and out.
     */
    private void startPlayAnimator() {


        //设置动画
        Animation loadanimation = AnimationUtils.loadAnimation(baseActivity, R.anim.loading_tip_guaimao);
        //设置匀速运动
        loadanimation.setInterpolator(new LinearInterpolator());
        if (loadanimation != null) {
            loadingimg.startAnimation(loadanimation);
        }
    }


    /**
     * Hiding cancels the countdown so onFinish cannot log in or navigate while the screen is not
     * shown. Showing again restarts a full three-second countdown and the animation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "[onHiddenChanged] is hidden:"+hidden);
        if (hidden) {
            if (mTimeCount != null) {
                mTimeCount.cancel();
            }

        } else {
            if (mTimeCount == null) {
                mTimeCount = new TimeCount(3000, 3000);
            }
            mTimeCount.start();
            startPlayAnimator();
        }
    }

    /**
     * Inner class, so onFinish can use the enclosing fragment's mUserInfo and mHandler.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            //有上次登录用户且有token时，用token自动登录

            if (FileUserInfoManager.getInstance().getLastUser() != null && !TextUtils.isEmpty(mUserInfo.getToken())) {
                SDKLog.e(TAG,"doTokenLogin .... ");
                // Two chained requests: a successful token login triggers doGetGameURL, and only a
                // successful game-URL fetch leads to the game screen. A failure at either step
                // sends message 2.
                GmHttpManager.doTokenLogin(mUserInfo.getToken(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String responseTxt) {
                        GmHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String responseTxt) {
                                try {
                                    // Reports down_url to CallBackManager with code 110, then
                                    // hands the same value to the handler. If the key is missing,
                                    // JSONException sends the user to the login entrance instead.
                                    CallBackManager.makeCallBack(110, new JSONObject(responseTxt).getString("down_url"));

                                    mHandler.obtainMessage(1, new JSONObject(responseTxt).getString("down_url")).sendToTarget();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mHandler.obtainMessage(2).sendToTarget();
                                }
                            }

                            @Override
                            public void onFail(String errMsg) {
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        });
                    }

                    @Override
                    public void onFail(String errMsg) {
                        //显示切换账号登陆界面，进入用户登陆
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }
                });
            } else {
                // Covers a missing last user or an empty token.
                mHandler.obtainMessage(2).sendToTarget();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "mTimeCount onTick  "+millisUntilFinished);
        }
    }


    @Override
    public void onClick(View v) {
        // Tapping the saved-account row does nothing; login still proceeds through the countdown.
        if (v.getId() == hasAccount_LL.getId()){
            return;
        }
        else if (v.getId()==changeAccount_TV.getId()){
            SDKLog.d(TAG,"点击跳转");
            Message message = new Message();

            message.what = 2;
            // Goes to the login entrance through the handler, the same path as a failed automatic
            // login.
            mHandler.sendMessage(message);
        }
    }
    private void goToLoginEntranceFragment() {
        Log.d(TAG, "[goToLoginEntranceFragment] ... ");
        LoginFragment loginFragment = LoginFragment.getFragmentByName(getActivity(), LoginFragment.class);
        redirectFragmentCantGoBack(loginFragment);
    }
}
