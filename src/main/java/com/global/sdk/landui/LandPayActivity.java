package com.global.sdk.landui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galrerix.tw.sdk.ui.BaseActivity;

/**
 * 横屏选择支付方式：承载 LandPayFragment，把 Intent 的 "payInfo"（订单 JSON）交给它
 */
public class LandPayActivity extends BaseActivity {

    public static final String EXTRA_PAY_INFO = "payInfo";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LandPayFragment fragment = new LandPayFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_PAY_INFO, getIntent().getStringExtra(EXTRA_PAY_INFO));
            fragment.setArguments(args);
            initFragment(fragment);
        }
    }

    /**
     * 返回即关闭支付方式选择（与界面上的返回按钮相同），不弹退出游戏
     */
    @Override
    public void onBackPressed() {
        dofinish();
    }
}
