/*
 * Exit confirmation dialog: cancel only closes it. Confirm sends callback code 400 through
 * CallBackManager, closes the login loading dialog, finishes the given activity and the SDK's
 * current activity, and then ends the process with System.exit(0).
 */
package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.galrerix.tw.sdk.manager.CallBackManager;

public class GameExitDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private static final String TAG = GameExitDialog.class.getName();

    public GameExitDialog(Activity activity) {
        super(activity, R.style.gm_dialog);
        this.activity = activity;
    }

    private RelativeLayout close_RL;
    private TextView cancel_TV, confirm_TV, tips_TV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 24 and above the window is title-less and full screen. This is requested before
        // initView calls setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gm_login_fast_tips, null, false);
        cancel_TV = (TextView) view.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = (TextView) view.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tips_TV = (TextView) view.findViewById(R.id.gm_toast_test_info_tips);

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        setContentView(view);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are matched by their view ids. The two checks are separate ifs, so only the
        // matching button's branch runs.
        if (id == cancel_TV.getId()) {
            dismiss();
        }
        if (id == confirm_TV.getId()) {
            //退出游戏回调
            CallBackManager.makeCallBack(400);
            //退出前  关闭登录loading
            DialogPresenter.dismissLoadingLogin();
            dismiss();
            // If a finish call throws, the exception is printed and System.exit is skipped.
            try {
                if (activity != null) {
                    activity.finish();
                }
                // When the SDK activity is the one just finished, isFinishing() is already true,
                // so it is not finished twice.
                if (GMSDK.getActivity() != null && !GMSDK.getActivity().isFinishing()) {
                    GMSDK.getActivity().finish();
                }
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
