/*
 * Shows a bottom-anchored, non-cancelable permission notice whose agree button reports to the
 * caller's listener, either when tapped or on its own once a six-second countdown ends. The
 * countdown is created and started while the dialog is being constructed, not when it is shown,
 * and each tick rewrites the button label. A tap cancels the timer before dismissing, so the
 * automatic path does not also run.
 */
package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.util.ScreenUtils;

/**
 * 权限提示Dialog，倒计时结束后自动按同意处理
 *
 */
public class NewPermissionsNoticeDialog extends Dialog {

    TextView tvAgree;
    Activity activity;
    View.OnClickListener mOnClickListener;
    private MyTime mTimeCount;
    private View tvagree;

    public NewPermissionsNoticeDialog(Activity context, View.OnClickListener listener) {
        super(context, R.style.gm_dialog_screen);
        getWindow().setGravity(Gravity.BOTTOM);
        activity = context;
        mOnClickListener = listener;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.gm_newpremission_notice_dialog, null);

        tvAgree = view.findViewById(R.id.tv_premissions_agree);
        setContentView(view);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view is kept in tvagree so the listener receives the button itself.
                tvagree = view;
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(tvagree);
                }
                if (mTimeCount != null) {
                    mTimeCount.cancel();
                }
                dismiss();
            }
        });
        if (mTimeCount == null) {
            // 6000 ms in total with a tick each 1000 ms, so the label counts down from about 6 to
            // 0 before onFinish runs.
            mTimeCount = new MyTime(6000, 1000);
        }
        mTimeCount.start();
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Width is 65% of the width ScreenUtils reports in landscape and 80% in portrait;
                // for example, 1080 px in portrait gives 864. Any other orientation value keeps
                // the width already in the attributes.
                layoutParams.width = (int) (ScreenUtils.getWidth(getContext()) * (0.65));
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = (int) (ScreenUtils.getWidth(getContext()) * (0.8));
            }
            getWindow().setAttributes(layoutParams);
        }
        super.show();
    }

    //计时器
    class MyTime extends CountDownTimer {

        public MyTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Running out of time is treated like agreeing: the listener runs, then the dialog
            // closes.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(tvagree);
            }
            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 5400 ms left shows "Agree(5)".
            tvAgree.setText("Agree" + "(" + millisUntilFinished / 1000 + ")");
        }
    }
}
