/*
 * Shows a full-screen, title-less dialog with a transparent window background whose content is the
 * gm_cant_pay_tips layout; tapping outside dismisses it.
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

import androidx.annotation.NonNull;

import com.galrerix.tw.R;
import com.galrerix.tw.sdk.base.Config;

public class CantPayDialog extends Dialog {
    private static final String TAG = GameExitDialog.class.getName();
    private Activity activity;

    public CantPayDialog(@NonNull Activity context) {
        super(context,Config.getStyleByName("gm_dialog"));
        this.activity=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, which initView does last,
        // otherwise Android throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView(){
        // Inflated with no parent, so the root's layout parameters are dropped and the dialog
        // window decides the size.
        View v  = LayoutInflater.from(getContext()).inflate(R.layout.gm_cant_pay_tips,null,false);
        setContentView(v);
    }

}
