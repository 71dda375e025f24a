/*
 * Shows a dialog with a progress bar and a percentage label. onCreate inflates the layout, looks
 * up its views and hides the loading image. setContent then updates the bar and the label
 * together, so it works only after the dialog has been created, usually by show().
 */
package com.galrerix.tw.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrerix.tw.R;

public class CustomProgressDialog extends Dialog {

	private Context mContext;
	private TextView mLoadingTv;
	private ImageView mImageView;
	private String mLoadingTip;
	private AnimationDrawable mAnimation;
	private int mResid;
	private LinearLayout mLoadingLL;
	private String oldLoadingTip;
	private ProgressBar numberProgressBar;
	private int count = 0;

	public CustomProgressDialog(Context context,int resid) {
		super(context, R.style.sdk_dialog);
		this.mContext = context;
		this.mResid = resid;
		// Together with the empty onBackPressed below, this leaves closing the dialog to code
		// alone.
		this.setCanceledOnTouchOutside(false);
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		mImageView.setVisibility(View.GONE);
	}

	/**
	 * 设置进度条进度及百分比文字
	 * 
	 * @param count
	 */
	public void setContent(int count) {
		numberProgressBar.setProgress(count);
		// For example setContent(42) sets the bar to 42 and the label to "42%".
		mLoadingTv.setText(count + "%");
	}

	private void initView() {
		this.setContentView(R.layout.progress_dialog);
        mLoadingTv = (TextView) findViewById(R.id.loadingTv);
        mLoadingLL = (LinearLayout) findViewById(R.id.progress_dialog_ll);
		mImageView = (ImageView) findViewById(R.id.loadingIv);
		numberProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }



	/**
	 * Doing nothing here stops the back key from cancelling the dialog.
	 */
	public void onBackPressed() {
	}

}
