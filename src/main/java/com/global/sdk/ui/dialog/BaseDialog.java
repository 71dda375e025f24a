package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gm88.gmutils.SDKLog;

/**
 * SDK 对话框基类：显示时登记到 DialogStackManager，关闭时注销；
 * showLoading()/dismissLoading() 在对话框上方显示/隐藏加载动画（可在任意线程调用）
 */
public class BaseDialog extends Dialog {

    private static final String TAG = BaseDialog.class.getSimpleName();

    private final Context mBaseContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog mLoadingDialog;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mBaseContext = context;
    }

    @Override
    public void show() {
        super.show();
        DialogStackManager.getInstance().addDialog(this);
    }

    @Override
    public void dismiss() {
        DialogStackManager.getInstance().removeDialog(this);
        dismissLoading();
        super.dismiss();
    }

    public void showLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mBaseContext instanceof Activity && ((Activity) mBaseContext).isFinishing()) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(mBaseContext);
                }
                if (!mLoadingDialog.isShowing()) {
                    try {
                        mLoadingDialog.show();
                    } catch (Exception e) {
                        SDKLog.e(TAG, "showLoading: " + e.getMessage());
                    }
                }
            }
        });
    }

    public void dismissLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    try {
                        mLoadingDialog.dismiss();
                    } catch (Exception e) {
                        SDKLog.e(TAG, "dismissLoading: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }
}
