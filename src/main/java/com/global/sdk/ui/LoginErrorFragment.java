package com.global.sdk.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerix.tw.sdk.ui.BaseFragment;

/**
 * 登录异常：提示后可重新进入登录界面
 */
public class LoginErrorFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(baseActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tips = new TextView(baseActivity);
        tips.setText("登入異常，請稍後重試");
        Button retry = new Button(baseActivity);
        retry.setText("重新登入");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectFragmentCantGoBack(LoginMainFragment.newInstance("0"));
            }
        });
        layout.addView(tips);
        layout.addView(retry);
        return layout;
    }
}
