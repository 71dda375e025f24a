package com.global.sdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.global.sdk.R;

/**
 * 广告加载中的小对话框：广告加载时显示，由 DialogPresenter.dismissLoadingDialog() 关闭
 */
public class ADDialog extends Dialog {

    public ADDialog(Activity activity) {
        super(activity, R.style.gm_dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_dlg_ad_loading);
    }
}
