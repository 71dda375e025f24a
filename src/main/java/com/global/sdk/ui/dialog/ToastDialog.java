package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.listenner.ToastTipsClickListenner;

/**
 * 提示对话框：标题、内容、取消与确认按钮。
 * 确认按钮先回调 listener（可为 null）再关闭，取消按钮只关闭。
 * setTips/setDialogStyle 在 show() 前后调用都可以。
 */
public class ToastDialog extends Dialog implements View.OnClickListener {

    private final ToastTipsClickListenner mListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private String mTitle;
    private String mContent;
    private String mBtnText;
    private boolean mCancelBtnShow = true;
    private boolean mConfirmBtnShow = true;

    public ToastDialog(Context context, ToastTipsClickListenner listener) {
        super(context, R.style.gm_dialog);
        mListener = listener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_dlg_toast);
        mTvTitle = findViewById(R.id.gm_dlg_toast_title);
        mTvContent = findViewById(R.id.gm_dlg_toast_content);
        mTvCancel = findViewById(R.id.gm_dlg_toast_cancel);
        mTvConfirm = findViewById(R.id.gm_dlg_toast_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        updateViews();
    }

    public void setTips(String title, String content) {
        mTitle = title;
        mContent = content;
        updateViews();
    }

    /**
     * @param btnText 确认按钮的文字，为空时用默认的“确定”
     */
    public void setTips(String title, String content, String btnText) {
        mTitle = title;
        mContent = content;
        mBtnText = btnText;
        updateViews();
    }

    /**
     * 是否显示取消 / 确认按钮。两者都不显示时仍保留确认按钮（带 btnText），
     * 否则 listener 永远无法被触发，对话框也只能按返回键关闭。
     */
    public void setDialogStyle(boolean cancelBtnShow, boolean confirmBtnShow) {
        mCancelBtnShow = cancelBtnShow;
        mConfirmBtnShow = confirmBtnShow;
        updateViews();
    }

    private void updateViews() {
        if (mTvTitle == null) {
            return; // 还没 onCreate，显示时再填
        }
        mTvTitle.setText(mTitle == null ? "" : mTitle);
        mTvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTvContent.setText(mContent == null ? "" : mContent);
        mTvContent.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        mTvConfirm.setText(TextUtils.isEmpty(mBtnText) ? getContext().getString(R.string.gm_dlg_confirm) : mBtnText);
        mTvCancel.setVisibility(mCancelBtnShow ? View.VISIBLE : View.GONE);
        mTvConfirm.setVisibility(mConfirmBtnShow || !mCancelBtnShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gm_dlg_toast_confirm) {
            if (mListener != null) {
                mListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.gm_dlg_toast_cancel) {
            dismiss();
        }
    }
}
