/*
 * Base dialog that shows a full-screen WebView, leaving each subclass to react to loaded URLs
 * through onPaymentUrl. onCreate fills in default DialogOptions and the context, onCreateView
 * builds an ErrorView and wires its retry and close buttons, and onActivityCreated configures the
 * WebView and its clients before showing the loading state. The web client moves among spinner,
 * error and page views: page start shows the spinner, errors set a flag, and page finish reveals
 * either the page or the error layout depending on that flag. Non-http URLs are handed to other
 * apps through a chooser.
 */
package com.garvevio.opensdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.garvevio.opensdk.common.PaymentCallback;
import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.widget.ErrorView;

/**
 * web dialog
 */

public abstract class WebDialogFragment extends DialogFragment {
    public static final  String TAG;

    static {
        TAG = "f";
    }

    /**
     * Joined to the WebView's own user agent with VERSION_NAME, giving for example the base agent
     * followed by " ;GarveVioOpenSDK/1.1.1".
     */
    public static final String USER_AGENT_SUFFIX = " ;GarveVioOpenSDK/";
    public static final String HTML_CONTENT_TYPE = "text/html; charset=UTF-8";
    public WebView webView;
    public View closeButton;
    public Context context;
    public String title;
    public PaymentCallback paymentCallback;
    public View progressBar;
    public View errorLayout;
    public Button retryButton;
    public TextView errorText;
    /**
     * One-shot override for the next error text: showErrorText shows it and then clears it, so
     * later errors fall back to the default network message.
     */
    public String errorMessage;
    protected DialogOptions options;

    public WebDialogFragment() {
    }

    private void  showErrorText() {
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage =  "Network problem. Please retry.";
        }
        errorText.setText(errorMessage);
        errorMessage = null;
    }


    public String appendUserAgent(String originalUserAgent) {
        String newSuffix = USER_AGENT_SUFFIX + SdkConfig.VERSION_NAME;
        return originalUserAgent + newSuffix;
    }

    /**
     * Must be called before onCreate to take effect, since onCreate substitutes defaults only
     * while this is null and onCreateView reads mode once.
     */
    public void setOptions(DialogOptions options) {
        this.options = options;
    }

    public void setPaymentCallback(PaymentCallback callback) {
        this.paymentCallback = callback;
    }

    /**
     * 处理 Activity 返回的结果（如外部支付应用），已处理返回 true；默认不处理
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * True shows the error layout with its text and false shows the spinner; both hide the WebView
     * with INVISIBLE, keeping its layout, until onPageFinished shows it again.
     */
    public void setLoading(boolean isFailed) {

        if (isFailed) {
            showErrorText();
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Called for each URL that starts with http before the WebView loads it; an exception thrown
     * here is caught and printed, and loading still goes ahead.
     */
    public abstract void onPaymentUrl(String url);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the WebView and other views are already set.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUserAgentString(appendUserAgent(ws.getUserAgentString()));
        ws.setAllowContentAccess(true);
        ws.setAllowFileAccess(true);
        ws.setDomStorageEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new PaymentChromeClient());
        // getDialog is null when the fragment is shown embedded instead of as a dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        setLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        if (null == options) {
            options = DialogOptions.newBuilder().build();
        }
        // setStyle takes effect only when called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        context = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ErrorView view = new ErrorView(context, options.mode);
        webView = view.getWebView();
        progressBar = view.getPbBar();
        errorLayout = view.getLayoutError();
        retryButton = view.getBtnRetry();
        errorText = view.getTvError();
        closeButton = view.getClose();
        // Reloads, then shows the spinner at once rather than waiting for onPageStarted.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                setLoading(false);
            }
        });
        // Only MODE_NO_CLOSE hides the button and skips padding; every other mode gets 16dp
        // padding on each side and a close button that dismisses.
        if (options.mode == DialogOptions.MODE_NO_CLOSE) {
            closeButton.setVisibility(View.GONE);
        } else {

            int margin = SdkUtils.dpToPx(getActivity(), 16);
            view.setPadding(margin, margin, margin, margin);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        // Set in onStart, once the dialog window exists, to fill the screen with a transparent
        // background behind the content view.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    private class PaymentWebViewClient extends WebViewClient {
        /**
         * Set by the error callbacks during a load, then read and cleared in onPageFinished, so an
         * error affects only the load it happened in.
         */
        boolean pageErrored;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setLoading(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Uri uri = Uri.parse(url);
            String type = RequestParams.getCallbackType(uri);
            // The spinner stays visible when the finished URL's callback type is payment success.
            if (!TextUtils.equals(type, "callback_type_payment_success")) {
                progressBar.setVisibility(View.GONE);
            }
            if (pageErrored)
                errorLayout.setVisibility(View.VISIBLE);
            else {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            pageErrored = false;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageErrored = true;
            showErrorText();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any certificate error; errorMessage is set first so the
            // text reads "Ssl error" instead of the default.
            super.onReceivedSslError(view, handler, error);
            pageErrored = true;
            handler.cancel();
            errorMessage = "Ssl error";
            showErrorText();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                // Any URL starting with "http" also covers "https" and stays in the WebView; other
                // schemes open through a chooser and are not loaded here, and if starting the
                // chooser throws, the URL falls through to the default handling.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    startActivity(Intent.createChooser(intent, ""));
                    return true;
                }
                onPaymentUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log(TAG, "url:" + url);
            // The default returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    private class PaymentChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            SdkUtils.showToast(context, message);
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
