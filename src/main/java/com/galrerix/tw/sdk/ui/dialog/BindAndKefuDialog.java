/*
 * Shows a dialog with the last user's GMID and two actions: binding the account and opening
 * customer service. What a tap on bind does depends on the comma-separated login type. That type
 * comes from Config when it is present, otherwise from GmHttpManager.doGetLoginType. A login type
 * of only "fastlogin" opens RegAndBindDialog with the caller's BindCallBack and closes this
 * dialog. Other recognised types either switch to a panel showing the bound nickname or show a
 * toast. The customer-service action builds its URL from ConfigManager parts plus a flag for
 * whether the Facebook app is installed.
 */
package com.galrerix.tw.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.util.CheckApkExist;
import com.galrerix.tw.sdk.util.ConfigManager;

public class BindAndKefuDialog extends Dialog {

    private final static String TAG = BindAndKefuDialog.class.getSimpleName();
    private Context mContext;
    private ImageView mIvBind;
    private TextView mTvGmId;
    private LinearLayout mLlBind;
    private LinearLayout mLlKefu;
    private LinearLayout mLlBindKefu;
    private TextView mTvClose;
    private LinearLayout mLlBindClose;
    private TextView mTvBindAccount;
    /**
     * Not used by this dialog itself; it is only passed on to RegAndBindDialog.
     */
    private BindCallBack callBack;

    public BindAndKefuDialog(@NonNull Context context, BindCallBack callback) {
        super(context, R.style.gm_dialog);
        SDKLog.e(TAG, "BindAndKefuDialog.show");
        this.mContext = context;
        this.callBack = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Unlike AccessDialog, this dialog closes on an outside tap.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gm_bindandkefu_dialog, null);
        mTvGmId = view.findViewById(R.id.gm_id);
        mLlBind = view.findViewById(R.id.bind_accout);
        mLlKefu = view.findViewById(R.id.bind_kefu);
        mIvBind = view.findViewById(R.id.iv_bindandkefu_bind);
        mLlBindKefu = view.findViewById(R.id.gm_bind_kefu);
        mLlBindClose = view.findViewById(R.id.gm_bind_acount_close);
        mTvBindAccount = view.findViewById(R.id.gm_bind_account);
        mTvClose = view.findViewById(R.id.gm_bind_close);
        // Expects a saved last user; getUid is called on getLastUser's result directly.
        mTvGmId.setText("GMID: " + FileUserInfoManager.getInstance().getLastUser().getUid());
        if (Config.getInstance().getLoginType() != null && !Config.getInstance()
                .getLoginType().isEmpty()) {
            // For example, "fastlogin" gives one element and opens registration. "fastlogin,login"
            // gives two and takes the else branch, showing the bound image and the nickname panel.
            String[] loginType = Config.getInstance().getLoginType().split(",");
            if (loginType.length == 1 && loginType[0].equals("fastlogin")) {
                mLlBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new RegAndBindDialog(mContext, callBack).show();
                        dismiss();
                    }
                });
            } else {
                // With a cached type, every value other than a lone "fastlogin", including
                // third-party ones, gets the bound image and nickname panel.
                mIvBind.setImageResource(R.drawable.band_phone_no);
                mLlBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the bind/customer-service panel for the close panel, which shows
                        // the account nickname.
                        mLlBindKefu.setVisibility(View.GONE);
                        mLlBindClose.setVisibility(View.VISIBLE);
                        mTvBindAccount.setText(GMSDK.getActivity().getResources().getString(R.string
                                .gm_bind_acount) + "： " + FileUserInfoManager.getInstance()
                                .getLastUser().getNickname());
                    }
                });
            }
        } else {
            // With no cached type, the bind listener is attached only after the server answers.
            // Until then, or if no branch matches, tapping bind does nothing.
            GmHttpManager.doGetLoginType(new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    //（fastlogin,login）显示绑定按钮
                    //fastlogin显示新账号注册按钮
                    // 三方登录不给绑定账号，三方登录返回为third_xxx
                    String[] loginType = response.split(",");
                    if (loginType.length == 1 && loginType[0].equals("fastlogin")) {
                        // 设置注册弹框弹出
                        mLlBind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new RegAndBindDialog(mContext, callBack).show();
                                dismiss();
                            }
                        });
                    } else if (response.equals("fastlogin,login")) {
                        mIvBind.setImageResource(R.drawable.band_phone_no);
                        // 设置绑定弹框弹出
                        mLlBind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mLlBindKefu.setVisibility(View.GONE);
                                mLlBindClose.setVisibility(View.VISIBLE);
                                mTvBindAccount.setText(GMSDK.getActivity().getResources().getString(R.string
                                        .gm_bind_acount) + ":" + FileUserInfoManager.getInstance()
                                        .getLastUser().getNickname());
                            }
                        });
                    } else if (loginType.length == 1 && loginType[0].contains("third_")) {
                        mIvBind.setImageResource(R.drawable.band_phone_no);
                        mLlBind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastHelper.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R
                                        .string.gm_need_not_bind));
                            }
                        });
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    //获取登录类型失败
                    mIvBind.setImageResource(R.drawable.band_phone_no);
                }
            });
        }

        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLlKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the start part, then "1" if the Facebook app is installed or "0" if
                // not, then the end part.
                String kefuUrl = ConfigManager.getInstance().getKefu_urlStart() + (CheckApkExist
                        .checkFacebookExist(mContext) ? "1" : "0") + ConfigManager.getInstance().getKefu_urlEnd();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(kefuUrl);
                intent.setData(content_url);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        setContentView(view);
    }
}
