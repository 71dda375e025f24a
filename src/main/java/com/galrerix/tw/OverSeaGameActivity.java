package com.galrerix.tw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.ui.PayActivity;

/**
 * 游戏界面：打开登录后得到的游戏地址
 */
public class OverSeaGameActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.getInstance().setMainActivity(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("game_url"));
    }

    /**
     * Google 支付：订单信息已在 Config 中，由支付界面完成购买
     */
    public void initBilling() {
        startActivity(new Intent(this, PayActivity.class));
    }

}
