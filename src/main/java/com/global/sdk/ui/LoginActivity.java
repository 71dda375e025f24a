/*
 * Hosts the login screens and chooses the first fragment from the launching intent's extras. With
 * none of those extras it runs doLogin: with no saved users and only-guest mode enabled, it does a
 * guest login and fetches the game URL, then finishes. Every other path posts a message to
 * mHandler on the main looper, which shows a login fragment.
 */
package com.global.sdk.ui;

import androidx.fragment.app.Fragment;
import com.galrerix.tw.sdk.ui.SpecialLoginFragment;
import com.galrerix.tw.sdk.ui.BaseActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.global.sdk.base.Config;
import com.global.sdk.landui.LandLoginMainFragment;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.gm88.gmutils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private final static String TAG = LoginActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are checked in priority order: goback equal to "1", then page, then cpLoginType,
        // and otherwise doLogin. A goback value other than "1" falls through to the later checks.
        String goback = getIntent().getStringExtra("goback");
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        if (goback != null && goback.equals("1")) {
            // The orientation here comes from the current resource configuration, whereas handler
            // case 2 uses the Config landscape flag.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                LandLoginMainFragment firstFragment = LandLoginMainFragment.newInstance("1");
                initFragment(firstFragment);
            } else {
                LoginMainFragment firstFragment = LoginMainFragment.newInstance("1");
                initFragment(firstFragment);
            }

        } else if (getIntent().getStringExtra("page") != null) {
            // page holds a fragment class name, which is instantiated reflectively.
            initFragment(Fragment.instantiate(this, getIntent().getStringExtra("page")));
        } else if (getIntent().hasExtra("cpLoginType")) {
            // cpLoginType defaults to 1 if the extra holds no int.
            initFragment(CpLoginFragment.newInstance(getIntent().getIntExtra("cpLoginType", 1)));
        } else {
            doLogin();
        }
    }

    //新版 SDK 的游戏地址经回调交给游戏，登录完成只关闭登录界面
    @Override
    public void goToActivity(Class targetClass, String host) {
        // Navigating to a target activity simply closes this activity; both arguments are ignored.
        dofinish();
    }

    //切换账号、绑定、用户中心、CP 登录都是打开在游戏上的界面：返回即回到游戏
    @Override
    public void onBackPressed() {
        // The activity finishes only when the back stack is empty and it was opened with goback,
        // page or cpLoginType. hasExtra matches any goback value, not just "1". Otherwise the
        // default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && (getIntent().hasExtra("goback")
                || getIntent().hasExtra("page") || getIntent().hasExtra("cpLoginType"))) {
            dofinish();
        } else {
            super.onBackPressed();
        }
    }

    private void doLogin() {
        int size = FileUserInfoManager.getInstance().getUserList().size();
        // Guest login is attempted automatically only when no users are saved and only-guest mode
        // is on.
        if (size == 0) {
            SDKLog.e(TAG, "" + Config.getInstance().isOnlyFastLogin());
            //指定模式为游客，只要游客时
            if (Config.getInstance().isOnlyFastLogin()) {
                GmHttpManager.doFastLogin(this, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        //再发送一个请求，获取游戏下载地址
                        GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // On success the down_url value is delivered through callback
                                    // code 113 and the activity closes. On a JSON error the stack
                                    // trace is printed and the activity stays as it is.
                                    String downurl = jsonObject.getString("down_url");


                                    CallBackManager.makeCallBack(113, downurl);
                                    dofinish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFail(String err) {

                                // A failed URL request after a successful guest login shows the
                                // same fragment as the no-auto-login paths.
                                sendMsg(1);
                            }
                        });


                    }

                    @Override
                    public void onFail(String code) {
                        // A failed guest login posts message 2, which picks an error or main login
                        // screen.
                        sendMsg(2);
                    }
                });
            } else {
                sendMsg(1);
            }


        } else {
            sendMsg(1);
        }
    }

    /**
     * Posting through mHandler moves fragment setup from network callbacks onto the main thread.
     */
    private void sendMsg(int state) {
        Message message = new Message();
        message.what = state;
        mHandler.sendMessage(message);

    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    SpecialLoginFragment specialLoginFragment = new SpecialLoginFragment();
                    initFragment(specialLoginFragment);
                    break;
                case 2:
                    // With showError absent or 0, the main login fragment is shown, landscape or
                    // portrait per Config. Any other value shows LoginErrorFragment.
                    if (getIntent().getIntExtra("showError", 0) == 0) {
                        if (Config.getInstance().getLandscape()) {
                            LandLoginMainFragment firstFragment = LandLoginMainFragment.newInstance("1");
                            initFragment(firstFragment);
                        } else {
                            LoginMainFragment firstFragment = LoginMainFragment.newInstance("0");
                            initFragment(firstFragment);
                        }
                    } else {
                        LoginErrorFragment firstFragment = new LoginErrorFragment();
                        initFragment(firstFragment);
                    }

                    break;
            }
        }
    };

}
