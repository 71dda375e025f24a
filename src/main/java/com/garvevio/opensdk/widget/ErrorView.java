/*
 * Builds a dialog body in one RelativeLayout that stacks four layers from bottom to top: a
 * WebView, a white loading overlay with a centred spinner, a hidden white error panel with a
 * message and a Retry button, and a close button. Later children draw over earlier ones, so the
 * loading overlay hides the page at first. The class sets no listeners and changes no visibility
 * after construction. Callers reach the pieces through the getters to switch layers and handle
 * retry and close clicks. The mode only decides the inset of the three full-size layers.
 */
package com.garvevio.opensdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevio.opensdk.DialogOptions;
import com.garvevio.opensdk.util.SdkUtils;

public class ErrorView extends LinearLayout {

    private View closeBtn;
    private LinearLayout errorLayout;
    private RelativeLayout progressLayout;
    private WebView webView;
    private TextView tvError;
    private Button btnRetry;
    private int mode;


    public ErrorView(Context context) {
        this(context, DialogOptions.MODE_DEFAULT);
    }

    public ErrorView(Context context, int mode) {
        super(context);
        this.mode = mode;

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));


        buildLayout(context);
    }


    private void buildLayout(Context context) {

        int medium = SdkUtils.dpToPx(context, 40);


        RelativeLayout layout = new RelativeLayout(context);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        webView = new WebView(context);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = 0;
        if (mode == DialogOptions.MODE_DEFAULT) {
            // In MODE_DEFAULT the web view, progress and error layers are inset by a third of
            // 40dp; at density 2, 80px / 3 gives a 26px margin through integer division. Other
            // modes keep 0, so the layers fill the frame.
            margin = medium / 3;
        }

        params.setMargins(margin, margin, margin, margin);


        webView.setLayoutParams(params);

        layout.addView(webView);


        // Added after the web view, so this opaque white layer starts visible and covers the page
        // until a caller hides it.
        progressLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        progressParams.setMargins(margin, margin, margin, margin);
        progressLayout.setLayoutParams(progressParams);
        progressLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        progressBarParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarParam);
        progressLayout.addView(progressBar);

        layout.addView(progressLayout);


        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        // Hidden at first; it is stacked above the progress layer, so showing it covers both the
        // page and the spinner.
        errorLayout.setVisibility(GONE);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setBackgroundColor(getResources().getColor(android.R.color.white));


        RelativeLayout.LayoutParams errorLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        errorLayoutParam.setMargins(margin, margin, margin, margin);
        errorLayout.setLayoutParams(errorLayoutParam);

        tvError = new TextView(context);
        tvError.setTextSize(16);
        tvError.setTextColor(getResources().getColor(android.R.color.black));
        tvError.setText("Network problem. Please retry.");

        LinearLayout.LayoutParams tvErrorParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tvError.setLayoutParams(tvErrorParam);
        errorLayout.addView(tvError);

        btnRetry = new Button(context);
        btnRetry.setBackgroundColor(Color.parseColor("#75bfc6"));
        // The button is 40dp tall, has 20dp of side padding and sits 10dp below the message.
        btnRetry.setPadding(medium / 2, 0, medium / 2, 0);
        btnRetry.setTextColor(getResources().getColor(android.R.color.white));
        btnRetry.setText("Retry");

        LinearLayout.LayoutParams btnRetryParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                medium
        );
        btnRetryParam.setMargins(0, medium / 4, 0, 0);
        btnRetry.setLayoutParams(btnRetryParam);
        errorLayout.addView(btnRetry);

        layout.addView(errorLayout);


        // Added last, so it draws above every layer; it is aligned right with no vertical rule and
        // no margin, so it sits in the frame's top-right corner over the inset.
        closeBtn = new CloseView(context);

        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtn.setLayoutParams(closeParam);
        layout.addView(closeBtn);

        addView(layout);
    }

    public Button getBtnRetry() {
        return btnRetry;
    }

    public View getClose() {
        return closeBtn;
    }

    public LinearLayout getLayoutError() {
        return errorLayout;
    }

    /**
     * Returns the whole white overlay rather than the ProgressBar, so hiding it also removes the
     * white backdrop.
     */
    public View getPbBar() {
        return progressLayout;
    }

    public TextView getTvError() {
        return tvError;
    }


    public WebView getWebView() {
        return webView;
    }


}
