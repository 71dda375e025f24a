package com.global.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.global.sdk.R;

/**
 * 网页支付（esgpay）的结果对话框，显示金额文字和说明：
 * type 1 = 支付已完成，只有“确定”（setOkListener）；
 * type 2 = 尚未付完，有“取消”（setCancalListener）和“继续支付”（setGoingListener）。
 * 没设监听时按钮只关闭对话框；设了监听时由监听负责关闭。
 * 继承 BaseDialog，继续支付成功后 DialogStackManager.finishAllDialog() 会把它关掉。
 */
public class PlatResultDialog extends BaseDialog implements View.OnClickListener {

    private final int mType;
    private final String mAmountText;
    private final String mRemark;

    private View.OnClickListener mOkListener;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mGoingListener;

    public PlatResultDialog(Context context, int type, String amountText, String remark) {
        super(context, R.style.gm_dialog);
        mType = type;
        mAmountText = amountText;
        mRemark = remark;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_dlg_plat_result);

        TextView tvTitle = findViewById(R.id.gm_dlg_plat_result_title);
        TextView tvAmount = findViewById(R.id.gm_dlg_plat_result_amount);
        TextView tvRemark = findViewById(R.id.gm_dlg_plat_result_remark);
        View btnOk = findViewById(R.id.gm_dlg_plat_result_ok);
        View twoBtn = findViewById(R.id.gm_dlg_plat_result_two_btn);

        boolean unfinished = mType == 2;
        tvTitle.setText(unfinished ? R.string.gm_dlg_plat_result_unfinished : R.string.gm_dlg_plat_result_done);
        tvAmount.setText(mAmountText == null ? "" : mAmountText);
        tvAmount.setVisibility(TextUtils.isEmpty(mAmountText) ? View.GONE : View.VISIBLE);
        tvRemark.setText(mRemark == null ? "" : mRemark);
        tvRemark.setVisibility(TextUtils.isEmpty(mRemark) ? View.GONE : View.VISIBLE);
        btnOk.setVisibility(unfinished ? View.GONE : View.VISIBLE);
        twoBtn.setVisibility(unfinished ? View.VISIBLE : View.GONE);

        btnOk.setOnClickListener(this);
        findViewById(R.id.gm_dlg_plat_result_cancel).setOnClickListener(this);
        findViewById(R.id.gm_dlg_plat_result_going).setOnClickListener(this);
    }

    public void setOkListener(View.OnClickListener listener) {
        mOkListener = listener;
    }

    public void setCancalListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setGoingListener(View.OnClickListener listener) {
        mGoingListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        View.OnClickListener listener = null;
        if (id == R.id.gm_dlg_plat_result_ok) {
            listener = mOkListener;
        } else if (id == R.id.gm_dlg_plat_result_cancel) {
            listener = mCancelListener;
        } else if (id == R.id.gm_dlg_plat_result_going) {
            listener = mGoingListener;
        }
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }
}
