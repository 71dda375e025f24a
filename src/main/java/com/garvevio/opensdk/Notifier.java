/*
 * Asks the user to install or upgrade the store app. With a live Activity it shows a dialog that
 * cannot be cancelled; otherwise it shows a long toast. Chinese text is chosen when the default
 * locale's country is CN, HK or TW. The dialog's single button opens the download URL from
 * RequestParams through a browsable VIEW intent. Any failure to post or show the dialog falls back
 * to the same toast.
 */
package com.garvevio.opensdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvevio.opensdk.util.Logger;

public class Notifier {
    /**
     * Holds the most recent toast, which is replaced on each successful showToast call.
     */
    public static Toast lastToast;

    public static void showInstallPrompt(final Context context) {
        boolean isChinaRegion = RequestParams.isChinaRegion();
        Logger.log("jdoe 下載地址："+Uri.parse(RequestParams.getDownloadUrl()));

        final String message = isChinaRegion ? RequestParams.INSTALL_MESSAGE_CN : RequestParams.INSTALL_MESSAGE;
        // Only an Activity that is not finishing can host the dialog. Any other context goes
        // straight to the toast.
        if (context instanceof Activity && !(((Activity) context).isFinishing())) {
            try {
                ((Activity) context).runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setTitle(isChinaRegion ? RequestParams.PROMPT_TITLE_CN : RequestParams.NOTICE_TITLE);
                    builder.setPositiveButton(isChinaRegion ? RequestParams.INSTALL_BUTTON_CN : RequestParams.INSTALL_BUTTON, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setData(Uri.parse(RequestParams.getDownloadUrl()));
                            context.startActivity(intent);
                        }
                    });
                    // The dialog cannot be cancelled, so the back key or a touch outside leaves it
                    // up; only the button closes it.
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    try {
                        // show can throw if the window is no longer usable. In that case the
                        // message is toasted and the method returns before button styling, because
                        // the positive button only exists once the dialog has been shown.
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(context, message);
                        return;
                    }
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#75bfc6"));
                });
            } catch (Exception e) {
                e.printStackTrace();
                showToast(context, message);
            }
        } else {
            showToast(context, message);
        }
    }

    public static void showToast(Context context, CharSequence message) {
        // Does nothing on a null context or an empty message. Any exception from creating or
        // showing the toast is printed and swallowed.
        if (context == null || TextUtils.isEmpty(message))
            return;

        try {
            lastToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            lastToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
