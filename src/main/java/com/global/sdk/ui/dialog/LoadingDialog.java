/*
 * Non-titled spinner dialog that spins an image with a loaded animation. A linear interpolator
 * keeps the speed constant.
 */
package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.global.sdk.R;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private ImageView loadingimg = null;
    private int type;

    /**
     * This form cannot be cancelled, either by an outside touch or by the back key.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.gm_dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Stores the type and, unlike the one-argument form, lets the back key cancel the dialog.
     * Outside touches still do not.
     */
    public LoadingDialog(Context context, int type) {
        super(context, R.style.gm_dialog);
        mContext = context;
        this.type = type;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_my_progress_guaimao);
        loadingimg = (ImageView) getWindow().findViewById(R.id.iv_my_progress_loading_guaimao);
        Animation anim = AnimationUtils.loadAnimation(mContext, com.global.sdk.R.anim.loading_tip_guaimao);
        // The linear interpolator replaces the animation's own, keeping the rotation speed even.
        anim.setInterpolator(new LinearInterpolator());
        loadingimg.startAnimation(anim);
    }
}
