package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.global.sdk.R;

/**
 * “删除这个已保存的账号？”确认对话框。确定：关闭并回调 onSureClicked()；取消：只关闭。
 */
public class AccountDelDialog extends Dialog implements View.OnClickListener {

    public interface OnSureClickListener {
        void onSureClicked();
    }

    private OnSureClickListener mOnSureClickListener;

    public AccountDelDialog(Activity activity) {
        super(activity, R.style.gm_dialog);
        setCanceledOnTouchOutside(false);
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        mOnSureClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_dlg_account_del);
        findViewById(R.id.gm_dlg_account_del_cancel).setOnClickListener(this);
        findViewById(R.id.gm_dlg_account_del_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.gm_dlg_account_del_sure && mOnSureClickListener != null) {
            mOnSureClickListener.onSureClicked();
        }
    }
}
