package com.global.sdk.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.ui.BaseActivity;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.model.FeedbackListInfo;
import com.global.sdk.ui.adapter.MyFeedbackAdapter;

/**
 * 常见问题；isMyFeedback 为 true 时显示我的反馈列表
 */
public class NormalQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isMyFeedback", false)) {
            ListView listView = new ListView(this);
            final MyFeedbackAdapter adapter = new MyFeedbackAdapter(this);
            listView.setAdapter(adapter);
            setContentView(listView);
            GmHttpManager.getUserFeedbackList(1, 100, new HttpRequestCallback() {
                @Override
                public void onSuccessObj(Object obj) {
                    adapter.setDataList(((FeedbackListInfo) obj).getRecord());
                }
            });
        } else {
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.loadUrl(ConfigManager.getInstance().getValue("kefu", "faqUrl"));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
