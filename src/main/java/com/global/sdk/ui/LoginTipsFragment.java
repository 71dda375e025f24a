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
 * 登录提示：按错误码 type 显示原因
 */
public class LoginTipsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(baseActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tips = new TextView(baseActivity);
        tips.setText("登入失敗（" + getArguments().getInt("type") + "），請稍後重試或聯絡客服");
        Button close = new Button(baseActivity);
        close.setText("確定");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dofinish();
            }
        });
        layout.addView(tips);
        layout.addView(close);
        return layout;
    }
}
