/*
 * Shows a full-screen, title-less quit confirmation dialog. Cancel just dismisses it, while
 * confirm reports code 400 through the callback manager, finishes the owning activity and then
 * ends the whole process.
 */
package com.galrerix.tw.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrerix.tw.R;
import com.galrerix.tw.sdk.manager.CallBackManager;

public class GameExitDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = GameExitDialog.class.getName();
    //提示说明
    private TextView tips_TV;
    //确定按钮
    private TextView confirm_TV;
    //取消按钮
    private TextView cancel_TV;
    //关闭按钮
    private RelativeLayout close_RL;

    private Activity activity;

    public GameExitDialog(@NonNull Activity context) {
        super(context, R.style.gm_dialog);
        this.activity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which initView calls, so this
        // step stays ahead of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gm_login_fast_tips, null, false);

        cancel_TV = view.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = view.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tips_TV = view.findViewById(R.id.gm_toast_test_info_tips);

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancel_TV.getId()) {
            dismiss();
        }
        if (v.getId() == confirm_TV.getId()) {
            // The callback fires before finish and System.exit, so listeners hear of the quit
            // while the process is still alive.
            CallBackManager.makeCallBack(400);
            activity.finish();
            System.exit(0);
        }
    }
}
