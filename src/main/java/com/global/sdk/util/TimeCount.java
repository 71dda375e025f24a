package com.global.sdk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class TimeCount extends CountDownTimer {

    private final TextView button;
    private final CharSequence originalText;

    public TimeCount(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.originalText = button != null ? button.getText() : null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button == null) {
            return;
        }
        button.setEnabled(false);
        button.setClickable(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        if (button == null) {
            return;
        }
        button.setText(originalText);
        button.setEnabled(true);
        button.setClickable(true);
    }
}
