package com.global.sdk.ui.dialog;

import android.app.Dialog;

import com.gm88.gmutils.SDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前显示中的 SDK 对话框（BaseDialog 显示时登记、关闭时注销），
 * 支付流程结束时用 finishAllDialog() 一次全部关闭
 */
public class DialogStackManager {

    private static final String TAG = DialogStackManager.class.getSimpleName();
    private static final DialogStackManager INSTANCE = new DialogStackManager();

    private final List<Dialog> mDialogs = new ArrayList<>();

    private DialogStackManager() {
    }

    public static DialogStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addDialog(Dialog dialog) {
        if (dialog != null && !mDialogs.contains(dialog)) {
            mDialogs.add(dialog);
        }
    }

    public synchronized void removeDialog(Dialog dialog) {
        mDialogs.remove(dialog);
    }

    /**
     * 关闭所有登记的对话框，后打开的先关
     */
    public void finishAllDialog() {
        List<Dialog> dialogs;
        synchronized (this) {
            dialogs = new ArrayList<>(mDialogs);
            mDialogs.clear();
        }
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            try {
                dialogs.get(i).dismiss();
            } catch (Exception e) {
                // 所属 Activity 已销毁
                SDKLog.e(TAG, "finishAllDialog: " + e.getMessage());
            }
        }
    }
}
