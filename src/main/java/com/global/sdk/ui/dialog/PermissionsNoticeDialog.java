/*
 * Explains why permissions are requested and offers two ways out. One button forwards the tap to
 * the caller's listener and closes the dialog. The close-game button finishes the SDK's activity
 * and then terminates the process. The body text is built from styled spans, with a plain-text
 * fallback if that fails, and show() sizes the width by screen orientation.
 */
package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.util.ScreenUtils;

/**
 * 权限说明Dialog
 *
 */
public class PermissionsNoticeDialog extends Dialog {

    TextView tvContent;
    TextView tvCloseGame;
    TextView tvPremissionsNoticesKf;
    Activity activity;
    View.OnClickListener mOnClickListener;

    public PermissionsNoticeDialog(Activity context, View.OnClickListener listener) {
        super(context, R.style.gm_dialog_screen);
        activity = context;
        mOnClickListener = listener;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.gm_premission_notice_dialog, null);
        tvPremissionsNoticesKf = (TextView) view.findViewById(R.id.tv_premissions_notices_kf);
        tvContent = (TextView) view.findViewById(R.id.gm_toast_test_info_tips);
        tvCloseGame = (TextView) view.findViewById(R.id.tv_close_game);
        setContentView(view);

        try {
            // The text starts with gm_access_request_two, indented by four spaces. It is followed
            // by gm_access_request_three and gm_access_request_four joined together, where the
            // three part is meant to stand out in bold.
            SpannableStringBuilder textSp = new SpannableStringBuilder("    " + activity.getString(R.string.gm_access_request_two));
            SpannableString permision = new SpannableString(activity.getString(R.string.gm_access_request_three) + activity.getString(R.string.gm_access_request_four));
            StyleSpan permisiontSp = new StyleSpan(Typeface.BOLD);
            // Bold covers indices from 0 up to the length of gm_access_request_three. If that
            // string has 10 characters, characters 0 to 9 of permision are bold, which in the
            // combined text come right after the indent and the first string.
            permision.setSpan(permisiontSp, 0, activity.getString(R.string.gm_access_request_three).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textSp.append(permision);
            StyleSpan descriptiontSp = new StyleSpan(Typeface.NORMAL);
            permision.setSpan(descriptiontSp, activity.getString(R.string.gm_access_request_three).length(), permision.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvContent.setText(textSp);
        } catch (Exception e) {
            // Any failure while building the styled text falls back to the first string alone,
            // without the indent or the other two strings.
            e.printStackTrace();
            tvContent.setText(activity.getString(R.string.gm_access_request_two));
        }

        tvPremissionsNoticesKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the tapped view before the dialog closes.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
                dismiss();
            }
        });
        tvCloseGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first. Then the SDK's activity is finished, but only if
                // it exists and is not already finishing; errors there are only logged.
                dismiss();

                try {
                    if (GMSDK.getActivity() != null && !GMSDK.getActivity().isFinishing()) {
                        GMSDK.getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the whole process with status 0 whether or not finishing succeeded, so
                // nothing after this call runs.
                System.exit(0);
            }
        });
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Uses the same width rule as elsewhere: 65% of the reported screen width in
                // landscape and 80% in portrait, so 1080 px in portrait gives 864. An undefined
                // orientation keeps the width already in the attributes.
                layoutParams.width = (int) (ScreenUtils.getWidth(getContext()) * (0.65));
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = (int) (ScreenUtils.getWidth(getContext()) * (0.8));
            }
            getWindow().setAttributes(layoutParams);
        }
        super.show();
    }
}
