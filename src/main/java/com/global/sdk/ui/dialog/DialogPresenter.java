/*
 * Static holder for the SDK's shared dialogs: a rating dialog, an ad carousel dialog, a login
 * loading dialog and a two-button tips dialog. Each lives in one static field, so a later call can
 * reuse or close the instance an earlier call created, across activities. The rating methods read
 * the evaluation settings from the Config singleton and set Config's in-app-first flag from the
 * first rule. They reuse the cached rating dialog only when it was built on the same activity. For
 * the login loading dialog, the field itself marks it as shown: showLoadingLogin creates it only
 * while the field is null, and dismissLoadingLogin clears it, so the two calls must be paired.
 */
package com.global.sdk.ui.dialog;

import com.galrerix.tw.sdk.ui.dialog.AccessDialog;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.global.sdk.GMSDK;
import com.global.sdk.ad.ADDialog;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.base.EventInfo;
import com.global.sdk.listenner.ToastTipsClickListenner;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;

public class DialogPresenter {


    private static final String TAG = DialogPresenter.class.getName();

    private static AccessDialog mAccessDialog;                  //评分对话框
    private static ADDialog mADDialog;                          //广告轮播对话框
    private static OnlyLoadingLoginDialog loadingLoginDialog;   //显示 登录 loading 对话框 & isLoadingLoginShow
    private static ToastDialog mTdDialog;                       //显示  双按钮显示 对话框

    //<editor-fold desc="对话框的 相关显示逻辑">

    //<editor-fold desc="控制 评分的 对话框 显示">
    public static void gotoAccessDialog() {
        // Each missing or disabled settings level returns silently, and no dialog is shown.
        if (Config.getInstance().getSetting() == null) {
            return;
        }
        if (Config.getInstance().getSetting().getEvaluation() == null) {
            return;
        }

        if (!Config.getInstance().getSetting().getEvaluation().isEnable()) {
            return;
        }
        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group() == null) {
            return;
        }
        // Assumes the rule list has at least one element. A first rule equal to "3" sets
        // in-app-first to false, and any other value sets it to true. The flag is set before the
        // dialog is built or shown.
        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group().get(0).equals("3")) {
            Config.getInstance().setInAppFirst(false);
        } else {
            Config.getInstance().setInAppFirst(true);
        }
        // With multi-trigger off, the dialog shows only while the SP_ACCESS_SHOW preference is
        // false, and it reads as false when absent. With multi-trigger on, every call shows it.
        if (!Config.getInstance().getSetting().getEvaluation().isMulti_trigger()) {
            if (!SharedPreferencesUtil.getBoolean(EventInfo.SP_ACCESS_SHOW, false)) {
                // The cached dialog is reused only when it belongs to the current SDK activity;
                // otherwise a new one replaces it, and show() then acts on whichever is cached.
                if (!isAccessDialogOf(GMSDK.getActivity())) {
                    mAccessDialog = new AccessDialog(GMSDK.getActivity());
                }
                mAccessDialog.show();
            }
        } else {
            if (!isAccessDialogOf(GMSDK.getActivity())) {
                mAccessDialog = new AccessDialog(GMSDK.getActivity());
            }
            mAccessDialog.show();
        }
    }

    /**
     * Same checks and flag update as the no-argument version, but the dialog is bound to the given
     * activity instead of GMSDK.getActivity().
     */
    public static void gotoAccessDialog(Activity activity) {

        if (Config.getInstance().getSetting() == null) {
            return;
        }

        if (Config.getInstance().getSetting().getEvaluation() == null) {
            return;
        }

        if (!Config.getInstance().getSetting().getEvaluation().isEnable()) {
            return;
        }

        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group() == null) {
            return;
        }
        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group().get(0).equals("3")) {
            Config.getInstance().setInAppFirst(false);
        } else {
            Config.getInstance().setInAppFirst(true);
        }


        if (!Config.getInstance().getSetting().getEvaluation().isMulti_trigger()) {
            if (!SharedPreferencesUtil.getBoolean(EventInfo.SP_ACCESS_SHOW, false)) {
                if (!isAccessDialogOf(activity)) {
                    mAccessDialog = new AccessDialog(activity);
                }
                mAccessDialog.show();
            }
        } else {
            if (!isAccessDialogOf(activity)) {
                mAccessDialog = new AccessDialog(activity);
            }
            mAccessDialog.show();
        }

    }

    /**
     * 直接显示评分对话框，不检查开关与触发次数
     */
    public static void goCPAccessDialog() {
        // Still requires the setting, evaluation and rule group to be non-null, and still updates
        // the in-app-first flag from the first rule.
        if (Config.getInstance().getSetting() == null) {
            return;
        }

        if (Config.getInstance().getSetting().getEvaluation() == null) {
            return;
        }
        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group() == null) {
            return;
        }
        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group().get(0).equals("3")) {
            Config.getInstance().setInAppFirst(false);
        } else {
            Config.getInstance().setInAppFirst(true);
        }
        if (!isAccessDialogOf(GMSDK.getActivity())) {
            mAccessDialog = new AccessDialog(GMSDK.getActivity());
        }
        mAccessDialog.show();
    }

    /**
     * 缓存的评分对话框是否建在该界面上（界面重建后要重新创建）
     */
    private static boolean isAccessDialogOf(Activity activity) {
        // The cast assumes the dialog's context is a ContextWrapper. Activities are compared by
        // reference, so a new instance of the same screen does not match.
        return mAccessDialog != null && ((ContextWrapper) mAccessDialog.getContext()).getBaseContext() == activity;
    }
    //</editor-fold>

    //<editor-fold desc="控制 广告轮播对话框的 显示 and 消失">
    public static ADDialog loadingDialog(Activity activity) {
        // Every call builds a new ADDialog and overwrites the field, so dismissLoadingDialog can
        // only reach the most recent one. The caller is responsible for showing it.
        mADDialog = new ADDialog(activity);
        return mADDialog;
    }

    public static void dismissLoadingDialog() {
        if (mADDialog != null && mADDialog.isShowing()) {
            mADDialog.dismiss();
        }
    }
    //</editor-fold>

    //<editor-fold desc="显示 toast dialog -- 两个按钮">
    public static void showTipsDialog(Context ctx, String title, String content, ToastTipsClickListenner clickListenner) {
        // Requires an SDK activity to exist, but builds the dialog on ctx. Unlike the longer
        // overload, this one does not cancel a tips dialog that is still showing.
        if (GMSDK.getActivity() != null) {
            mTdDialog = new ToastDialog(ctx, clickListenner);
            mTdDialog.show();
            mTdDialog.setTips(title, content);
        }
    }

    public static void showTipsDialog(Context ctx, String title, String content, String btnText, boolean isCancelBtnShow, boolean isConfirmBtnShow, ToastTipsClickListenner clickListenner) {
        if (GMSDK.getActivity() != null) {
            // A tips dialog that is still showing is cancelled first, so at most one tracked tips
            // dialog is open.
            if (mTdDialog != null && mTdDialog.isShowing()) {
                mTdDialog.cancel();
                mTdDialog = null;
            }
            mTdDialog = new ToastDialog(ctx, clickListenner);
            mTdDialog.show();
            mTdDialog.setTips(title, content, btnText);
            mTdDialog.setDialogStyle(isCancelBtnShow, isConfirmBtnShow);
        }
    }
    //</editor-fold>

    //<editor-fold desc="controls 一个 login loading 对话框!!!">

    public static boolean isLoadingLoginShow() {
        // Reports whether the field is set, not isShowing(). It stays true from showLoadingLogin
        // until dismissLoadingLogin, even if the dialog was closed some other way.
        if (loadingLoginDialog != null) {
            return true;
        }
        return false;
    }

    public static void showLoadingLogin(Activity activity) {
        // Skipped for a null or finishing activity, or while one is already tracked, so repeated
        // calls open at most one.
        if (activity != null && !activity.isFinishing() && loadingLoginDialog == null) {
            loadingLoginDialog = new OnlyLoadingLoginDialog(activity);
            loadingLoginDialog.show();
        }
    }

    public static void dismissLoadingLogin() {
        if (loadingLoginDialog != null) {

            if (loadingLoginDialog.isShowing()) {

                // Unwraps the dialog's context to find its host activity. The dialog is dismissed
                // only while that activity is neither finishing nor destroyed.
                Context context = ((ContextWrapper) loadingLoginDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    //只在 activity 未释放时 dismiss
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        loadingLoginDialog.dismiss();
                    }
                } else {
                    loadingLoginDialog.dismiss();
                }

            }
            // Cleared even when dismiss was skipped, so the next showLoadingLogin can create a
            // fresh dialog.
            loadingLoginDialog = null;
        }
    }

    //</editor-fold>
}
