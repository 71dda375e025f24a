package com.galrerix.tw.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmailFragment extends BaseFragment {
    private  static final String TAG = EmailFragment.class.getSimpleName();
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        initWebView();
        return mWebView;
    }

    private void initWebView() {
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadWithOverviewMode(false); //设置缩放
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // createInstance must come before getInstance, which throws IllegalStateException
        // otherwise.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();

        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("fb://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        mWebView.loadUrl("http://support.example?pageid=YOUR_PAGE_ID&appid=YOUR_APP_ID");
        mWebView.addJavascriptInterface(new Customer(), "Customer");
    }

    public class Customer {
        @JavascriptInterface
        public void doCancelLoading() {
        }

        @JavascriptInterface
        public void spot(String pointName) {
        }

        @JavascriptInterface
        public void doPay(final String payJson) {
        }

        @JavascriptInterface
        public void doEmail(final String email) {
            toast(email);
            // The address goes into both the mailto URI and the CC extra, while the subject and
            // body are fixed text.
            Uri uri = Uri.parse("mailto:" + email);
            String[] bodyEmail = {email};
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_CC, bodyEmail);
            intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
            intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");

            startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
        }

        public void doBack() {
        }

    }


    private void toast(String content){
        Toast.makeText(getActivity(),content, Toast.LENGTH_SHORT).show();

    }

}
