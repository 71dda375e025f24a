/*
 * Full-screen FragmentActivity that hosts fragments in a single container, shows a spinning
 * loading dialog, and handles back presses and exit. On each resume, if Config holds no ad value,
 * it polls AppsFlyerProperties on the main looper every 100 ms until an advertiserId appears, then
 * stores it in Config. A receiver, registered in onCreate and removed in onDestroy, finishes the
 * activity on a broadcast with this class name as action and closeAll equal to 1. onDestroy also
 * drops pending poll messages and cancels the exit dialog.
 */
package com.galrerix.tw.sdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerProperties;
import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.R;

public class BaseActivity extends FragmentActivity {
    private String TAG = this.getClass().getName();
    private FragmentManager fragmentManager;
    private AlertDialog loadingDialog = null;
    private MyBaseActiviy_Broad oBaseActiviy_Broad;
    private ImageView loadingimg = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must run before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_guaimao);
        fragmentManager = getSupportFragmentManager();

        // 注册订阅者
        oBaseActiviy_Broad = new MyBaseActiviy_Broad();
        IntentFilter filter = new IntentFilter("com.galrerix.tw.sdk.ui.BaseActivity");
        registerReceiver(oBaseActiviy_Broad, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getGaId();
    }

    private void getGaId() {
        SDKLog.e(TAG, "onResume.getGaId");
        // Polling starts only when the stored value is null, empty or the text "null". Once it is
        // set, later resumes skip polling.
        if (Config.getInstance().getAd() == null ||
            Config.getInstance().getAd().isEmpty() ||
                Config.getInstance().getAd().equals("") ||
                Config.getInstance().getAd().equals("null")) {
            Message message = new Message();
            message.what = 1;
            MyHandle.sendMessageDelayed(message, 0);
        }
    }

    // 轮询直到拿到广告 ID
    @SuppressLint("HandlerLeak")
    private Handler MyHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String ga_id = AppsFlyerProperties.getInstance().getString("advertiserId");
                    // The value counts as found only when it is non-null, non-empty and not the
                    // text "null". Otherwise the same what=1 message is sent again after 100 ms,
                    // so polling continues until it succeeds or onDestroy clears the queue.
                    if (ga_id != null && !ga_id.isEmpty() && !ga_id.equals("") && !ga_id.equals("null")) {
                        Config.getInstance().setAd(ga_id);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        MyHandle.sendMessageDelayed(message, 100);
                    }
                    break;
            }
        }
    };


    public class MyBaseActiviy_Broad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, so a broadcast without closeAll leaves the activity
            // open.
            if (intent.getIntExtra("closeAll", 0) == 1) {
                finish();
            }
        }
    }

    GameExitDialog gameExitDialog;

    public void showLoading() {
        // The dialog is built once and kept non-cancelable. Its layout and spinner animation are
        // applied again after show() on every call.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

        }
        loadingDialog.show();
        loadingDialog.getWindow().setContentView(R.layout.layout_my_progress_guaimao);
        loadingimg = (ImageView) loadingDialog.getWindow().findViewById(R.id.iv_my_progress_loading_guaimao);
        Animation operatingAnim = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.loading_tip_guaimao);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingimg.startAnimation(operatingAnim);
        }
    }

    public void dismissLoading() {
        // Does nothing unless the dialog is currently showing, so it may be called without a prior
        // showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingimg.clearAnimation();
            loadingDialog.dismiss();
        }
    }


    /**
     * Passes host as the game_url extra, then finishes this activity so the target takes its place
     * instead of stacking above it.
     */
    public void goToActivity(Class targetClass, String host) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, targetClass);
        intent.putExtra("game_url", host);
        startActivity(intent);

        BaseActivity.this.finish();
    }

    protected void initFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // that the change may not be restored.
        fragmentTransaction.add(R.id.content_guaimao, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // 始终使用默认配置（如字体缩放）
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh default Configuration resets values such as font scale on every call, so system
        // display settings do not alter this activity's layout.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        int backCount = fragmentManager.getBackStackEntryCount();
        // With no fragment back stack entries, back opens a new GameExitDialog instead of closing.
        // Otherwise it pops one fragment.
        if (backCount == 0) {
            gameExitDialog = new GameExitDialog(this);
            gameExitDialog.show();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消广播订阅
        unregisterReceiver(oBaseActiviy_Broad);
        // Removes every pending poll message so the handler stops posting again after destruction.
        MyHandle.removeCallbacksAndMessages(null);

        if(gameExitDialog != null){
            gameExitDialog.cancel();
            gameExitDialog = null;
        }
    }

    public void dofinish() {
        BaseActivity.this.finish();
    }


}
