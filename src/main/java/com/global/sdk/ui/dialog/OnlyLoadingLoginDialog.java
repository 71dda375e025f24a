/*
 * Displays a transparent overlay holding a LoadingView that animates in when the dialog is created
 * and is hidden again on dismiss. The constructor hides the system navigation bar. Touches outside
 * the dialog and the back key do not close it, so only a dismiss() call ends it.
 */
package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.global.sdk.R;
import com.global.sdk.views.load.LoadingView;

/**
 * 加载旋转动画的Dialog
 *
 */
public class OnlyLoadingLoginDialog extends Dialog {

    private LoadingView loadingView;
    private FrameLayout rootLayout;
    private Context mContext;

    public OnlyLoadingLoginDialog(Context context) {
        super(context, R.style.sdk_dialog);
        hideNavKey();
        this.mContext = context;
        setCanceledOnTouchOutside(false);
    }

    /**
     * 隐藏虚拟按键
     */
    private void hideNavKey() {
        // From API 12 through 18 only the plain hide flag is set. From KitKat on, IMMERSIVE_STICKY
        // is added, so a swipe shows the bar only briefly before it hides again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本
            // Window features must be requested before setContentView, which is why this runs
            // before the layout is inflated. It applies only on Android N and later; older
            // versions keep their default title and window flags.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//表示颜色为完全透明的
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.gm_login_onlyloading, null, false);
        setContentView(rootView);
        // loadingView is assigned only here, so dismiss(), which hides it, relies on onCreate
        // having already run.
        loadingView = findViewById(R.id.loadingview);
        loadingView.smoothToShow();
    }

    private void startPlayAnimator(final ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading_tip_guaimao);
        // A linear interpolator keeps the animation at a constant speed instead of easing in and
        // out.
        LinearInterpolator linearInterpolator = new LinearInterpolator();//匀速
        animation.setInterpolator(linearInterpolator);
        if (animation != null) {
            imageView.startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the loading animation once the window has been dismissed.
        loadingView.hide();
    }

    @Override
    public void onBackPressed() {
    }

}
