/*
 * Hosts the payment web page in a dialog and turns redirects from that page into PaymentCallback
 * results. On a fresh start it checks the current user's access token and then either loads the
 * payment URL or asks the server for a new login, up to three tries before showing an error.
 * Redirects to the result path are sorted into product selection, success followed by order
 * verification, or cancel. A WeChat pay-result broadcast, registered in onCreate and unregistered
 * in onDestroy, loads a notify URL. The dismissing flag lets onDestroy tell a close made by the
 * code from a user dismissal, which is reported as cancel.
 */
package com.garvevio.opensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.garvevio.opensdk.common.PaymentCallback;
import com.garvevio.opensdk.common.GarveVioCallback;
import com.garvevio.opensdk.common.model.ResponseThrowable;
import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.UserSession;

public class PaymentFragment extends WebDialogFragment {
    /**
     * The sender of this broadcast is expected to include the resultInfo and errCode extras that
     * the receiver reads.
     */
    public static final String wxPayResultAction = "action_wx_pay_resp";
    private static final String dataKey = "data";
    private static final int maxAuthRetries = 3;
    /**
     * Static, so it is shared by all instances and survives recreation. It is re-read from
     * SdkContext before each payment URL is built.
     */
    private static AppInfo currentUser;
    private BroadcastReceiver wxPayReceiver;
    /**
     * Set through setProductId or from the product_id parameter of a google-type redirect. When
     * empty, no product_id is added to the payment URL.
     */
    private String productId;
    /**
     * 是否正在执行关闭dialog操作
     */
    private boolean dismissing;
    /**
     * 登录失败重连次数
     */
    private int authRetryCount;

    /**
     * Shows the server message in the error view and passes true to setLoading, as the give-up
     * path in verifyAuth also does. Code 8001 clears the access token, and verifyAuth then starts
     * a new login, which counts against the retry limit.
     */
    private void showError(ResponseThrowable error) {
        try {
            // Callbacks can arrive after the fragment has detached; without an Activity the views
            // are left untouched.
            if (getActivity() == null) return;
            errorMessage = error.message;
            errorText.setText(errorMessage);
            setLoading(true);
            if (error.code == 8001) {
                currentUser.setAccessToken(null);
                //unauthorized automatically
                verifyAuth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验登录信息，有效则加载支付页面，否则重新登录
     */
    private void verifyAuth() {
        // Example with no token: the first three calls raise authRetryCount to 1, 2 and 3 and each
        // calls refreshLogin. The fourth call shows the error and resets the count to 0, so a
        // later failure gets three more attempts.
        boolean isValid = currentUser.hasAccessToken();
        Logger.log("isValid = " + isValid + ", trAuth = " + authRetryCount + ", productId = " + productId);
        if (isValid) {
            loadPaymentPage();
        } else {
            if (authRetryCount < maxAuthRetries) {
                authRetryCount++;
                setLoading(false);
                refreshLogin();
            } else {
                // Falls back to the generic Unauthorized text when no server message was recorded
                // earlier.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = RequestParams.MSG_UNAUTHORIZED;
                }
                errorText.setText(errorMessage);
                setLoading(true);
                authRetryCount = 0;
            }
        }
    }

    /**
     * The back key steps back inside the WebView, except on the payment entry page, whose URL
     * contains "client?". There the key falls through to the dialog's default handling.
     */
    private boolean canGoBackInWebView() {
        if (webView == null) return false;
        if (webView.getUrl() == null) return false;
        if (webView.getUrl().contains("client?")) return false;
        return webView.canGoBack();
    }

    /**
     * Re-reads currentUser so that a token obtained by refreshLogin is used. The URL is kept in
     * title, which a google redirect reloads and onSaveInstanceState saves. Without options, style
     * and theme are 0.
     */
    private void loadPaymentPage() {
        currentUser = SdkContext.getCurrentUser();

        if (options != null)
            title = RequestParams.buildPaymentUrlWithStyle(currentUser.getAccessToken(), productId, options.mode, options.theme);
        else
            title = RequestParams.buildPaymentUrl(currentUser.getAccessToken(), productId);

        loadPage(title);
    }

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    /**
     * The receiver object is created only once. On each broadcast it toasts resultInfo, reads fid
     * from the current page URL, and loads the notify URL with channel wechat and errCode, or 0 if
     * that extra is absent. Registration uses the context field, so onCreate must set it first.
     */
    private void registerPayReceiver() {
        if (wxPayReceiver == null) {
            wxPayReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String resultInfo = intent.getStringExtra("resultInfo");
                    int errorCode = intent.getIntExtra("errCode", 0);
                    Toast.makeText(getActivity(), resultInfo, Toast.LENGTH_LONG).show();

                    String fid = Uri.parse(webView.getUrl()).getQueryParameter("fid");
                    String notifyUrl = RequestParams.buildNotifyUrl(currentUser.getAccessToken(), fid, "wechat", errorCode);
                    loadPage(notifyUrl);
                }
            };
        }
        context.registerReceiver(wxPayReceiver, new IntentFilter(wxPayResultAction));
    }

    @Override
    public void setPaymentCallback(PaymentCallback callback) {
        paymentCallback = callback;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    /**
     * 返回支付产生的网络请求的url,或者最终结余支付成功后返回的url
     */
    @Override
    public void onPaymentUrl(String url) {
        // Redirects that getCallbackType does not recognise map to an empty string and fall
        // through every case, so they are ignored.
        Uri uri = Uri.parse(url);
        Logger.log("url  = " + url);
        switch (RequestParams.getCallbackType(uri)) {
            case RequestParams.CALLBACK_TYPE_GOOGLE:
                // Stores the chosen product and reloads the stored payment URL. The new product_id
                // only takes effect when loadPaymentPage next builds the URL.
                productId = uri.getQueryParameter("product_id");
                loadPage(title);
                break;
            case RequestParams.CALLBACK_TYPE_SUCCESS:
                String failedMessage = uri.getQueryParameter("message");
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);

                // A non-empty message on a success-type redirect means the payment failed. It is
                // reported as code 10003 and the dialog stays open; the dialog only closes here
                // when no callback is set.
                if (!TextUtils.isEmpty(failedMessage)) {
                    ResponseThrowable throwable = new ResponseThrowable(10003, failedMessage);

                    if (paymentCallback != null)
                        paymentCallback.onError(throwable.toString());
                    else
                        closeDialog();
                } else {
                    // Without a failure message, the server verifies order_id before completion is
                    // reported.
                    String purchaseID = uri.getQueryParameter("order_id");
                    Logger.log("purchaseID= " + purchaseID);
                    verifyOrder(purchaseID);
                }
                break;
            case RequestParams.CALLBACK_TYPE_CANCELED:
                // Cancel is reported here. closeDialog then sets dismissing, so onDestroy does not
                // report a second cancel.
                if (paymentCallback != null) {
                    paymentCallback.onCancel();
                }
                closeDialog();
                break;
        }
    }

    /**
     * 验证订单
     */
    public void verifyOrder(String purchaseID) {
        // Both outcomes close the dialog before reporting. The error path also calls showError,
        // whose getActivity check skips the views once the fragment has detached.
        UserSession.verifyPurchase(new GarveVioCallback() {
            @Override
            public void onError(String errorMessage) {
                closeDialog();
                ResponseThrowable throwable = new ResponseThrowable(errorMessage);
                showError(throwable);
                if (paymentCallback != null)
                    paymentCallback.onError(errorMessage);
            }

            @Override
            public void onSuccess(String object) {
                closeDialog();

                if (paymentCallback != null)
                    paymentCallback.onComplete(object);
            }
        }, purchaseID);
    }

    /*
     * 关闭页面
     */
    public void closeDialog() {
        // Set before dismissing so that onDestroy does not report a cancel for this close.
        // Dismissal is skipped when the dialog is not visible, and exceptions are printed.
        dismissing = true;
        try {
            if (isVisible()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadPage(String url) {
        webView.loadUrl(url);
    }

    /**
     * 重新从服务器获取用户的登录信息
     */
    protected void refreshLogin() {
        Logger.log("UserId = " + currentUser.getUserId());
        // Returns without a request when there is no user or no user ID. verifyAuth has already
        // counted the attempt by then.
        if (currentUser == null || currentUser.getUserId() == null) return;

        UserSession.refreshLogin(new GarveVioCallback() {
            @Override
            public void onError(String errorMessage) {
                // Clearing the token makes hasAccessToken false, so the retry button and
                // verifyAuth will ask for a new login next time.
                if (currentUser != null) currentUser.setAccessToken(null);
                showError(new ResponseThrowable(errorMessage));
            }

            @Override
            public void onSuccess(String user) {
                if (getActivity() == null) return;
                //尴尬,登录回来了,过期了怎么办呢
                loadPaymentPage();
            }
        });
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored instance reloads the saved URL directly and skips the token check. A fresh
        // start goes through verifyAuth.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(dataKey);
            loadPage(title);
        } else {
            currentUser = SdkContext.getCurrentUser();
            verifyAuth();
        }

        // The retry button calls refreshLogin directly, not through verifyAuth, so its attempts do
        // not count against maxAuthRetries.
        retryButton.setOnClickListener(v -> {
            webView.reload();
            currentUser = SdkContext.getCurrentUser();
            if (!currentUser.hasAccessToken())
                refreshLogin();
            else
                loadPaymentPage();
            setLoading(false);
        });

        //返回键优先在WebView内后退
        if (getDialog() != null) {
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && canGoBackInWebView()) {
                    webView.goBack();
                    return true;
                } else {
                    return false;
                }
            });
        }
        // Reset on each creation so that an earlier closeDialog cannot hide a later user
        // dismissal.
        dismissing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate captures the context that both registerPayReceiver and the unregister call in
        // onDestroy use.
        context = getActivity();
        registerPayReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxPayReceiver != null) context.unregisterReceiver(wxPayReceiver);
        if (webView != null) {
            loadPage(title);
            webView.destroy();
        }

        // A destroy that did not come through closeDialog, such as the user closing the dialog, is
        // reported to the callback as a cancel.
        if (paymentCallback != null) {
            if (!dismissing)
                paymentCallback.onCancel();
        }

        dismissing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An expired user triggers a login refresh when the fragment resumes; on success the
        // payment page is rebuilt and loaded.
        if (currentUser != null && currentUser.isExpired()) {
            refreshLogin();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current payment URL under "data" so that onActivityCreated can reload it after
        // recreation.
        outState.putString(dataKey, title);
    }
}
