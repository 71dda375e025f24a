/*
 * Shows a full-screen, transparent rating prompt that the user cannot dismiss with back or an
 * outside tap, only with its three controls. Each control first logs an analytics event through
 * AfFbEvent with separate names per service. Close, like and dislike each save SP_ACCESS_SHOW as
 * true in shared preferences and then dismiss. Like opens the Play Store page for the configured
 * package, and dislike opens the configured feedback link. Like and dislike stop right after
 * logging the event when Config has no setting loaded, so the dialog stays open.
 */
package com.galrerix.tw.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.base.AfFbEvent;
import com.galrerix.tw.sdk.base.EventInfo;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;

public class AccessDialog extends Dialog {

    private final static String TAG = AccessDialog.class.getSimpleName();
    private TextView mTvLike;
    private TextView mTvDislike;
    private ImageView mIvDissmiss;

    public AccessDialog(@NonNull Context context) {
        super(context, R.style.gm_dialog);
        SDKLog.e(TAG, "AccessDialog.show");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before initView calls setContentView; requesting it
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Outside taps, onKeyDown returning false and the empty onBackPressed together leave the
        // three controls as the only way out.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        // Inflates with the SDK activity rather than the dialog's own context.
        View view = LayoutInflater.from(GMSDK.getActivity()).inflate(R.layout.gm_access_dialog, null);
        mTvLike = view.findViewById(R.id.tv_access_like);
        mTvDislike = view.findViewById(R.id.tv_access_dislike);
        mIvDissmiss = view.findViewById(R.id.iv_access_dismiss);
        mIvDissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfFbEvent.doEvent("FB_MARK_CLOSE", "AF_MARK_CLOSE", "FIRE_MARK_CLOSE", null, null, null);
                SharedPreferencesUtil.saveBoolean(EventInfo.SP_ACCESS_SHOW, true);
                dismiss();
            }
        });
        mTvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfFbEvent.doEvent("FB_MARK_LIKE", "AF_MARK_LIKE", "FIRE_MARK_LIKE", null, null, null);
                // Without loaded settings the tap only records the event: the flag is not saved
                // and the dialog stays open.
                if (Config.getInstance().getSetting() == null) {
                    return;
                }
                SharedPreferencesUtil.saveBoolean(EventInfo.SP_ACCESS_SHOW, true);
                launchAppDetail(Config.getInstance().getSetting().getEvaluation()
                        .getLike_url());
                dismiss();
            }
        });
        mTvDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfFbEvent.doEvent("FB_MARK_UNLIKE", "AF_MARK_UNLIKE", "FIRE_MARK_UNLIKE", null, null, null);
                if (Config.getInstance().getSetting() == null) {
                    return;
                }
                SharedPreferencesUtil.saveBoolean(EventInfo.SP_ACCESS_SHOW, true);
                launchEx();
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    public void launchAppDetail(String appPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            // NEW_TASK is added to the intent before it is launched from GMSDK.getActivity().
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GMSDK.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the configured roast_link with a generic VIEW intent; any exception, such as no app
     * able to open the link, is silently ignored.
     */
    public void launchEx() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(Config.getInstance().getSetting().getEvaluation()
                    .getRoast_link());
            intent.setData(content_url);
            GMSDK.getActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }

}
