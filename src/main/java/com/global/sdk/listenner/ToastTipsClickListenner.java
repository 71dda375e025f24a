package com.global.sdk.listenner;

import android.view.View;

/**
 * 提示弹窗按钮点击
 */
public interface ToastTipsClickListenner {

    void onClick(View v);
}
