/*
 * Shows a progress dialog, then hands it to the Google or Facebook handler chosen by type, which
 * loads or shows an ADSDK ad and dismisses the dialog. Type "1" selects Google and "2" Facebook;
 * adAction 11, 12 and 13 pick banner, interstitial or rewarded video.
 */
package com.galrerix.tw.ad;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.galrerix.tw.sdk.ADSDK;

public class ADUtil {

    /**
     * The dialog is created and shown here, but only the chosen handler dismisses it, so every
     * branch below must close it.
     */
    public static void doAD(Context context, String type, int adAction) {
        ADDialog adDialog = new ADDialog(context);
        adDialog.show();
        if (type.equals("1")) {
            doGoogleAD(adDialog, adAction);
        } else if (type.equals("2")) {
            doFBAD(adDialog, adAction);
        }
    }

    /**
     * 处理Google广告
     *
     * @param adAction
     */
    public static void doGoogleAD(Dialog progressDialog, int adAction) {
        switch (adAction) {
            case 11://banner
                progressDialog.dismiss();
                // A banner only starts loading, so the dialog is closed first and the request uses
                // a default AdRequest.
                ADSDK.getInstance().getmGoogleAdView().loadAd(new AdRequest.Builder().build());
                break;
            case 12://插屏
                progressDialog.dismiss();
                // The interstitial is shown only if already loaded; otherwise nothing appears and
                // the dialog is already gone.
                if (ADSDK.getInstance().getmInterstitialAd().isLoaded()) {
                    ADSDK.getInstance().getmInterstitialAd().show();
                }
                break;
            case 13://视频
                // Both branches dismiss the dialog; the rewarded video is shown only when it has
                // finished loading.
                if (ADSDK.getInstance().getmRewardedVideoAd().isLoaded()) {
                    progressDialog.dismiss();
                    ADSDK.getInstance().getmRewardedVideoAd().show();
                } else {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理FB广告
     *
     * @param adAction
     */
    public static void doFBAD(Dialog progressDialog, int adAction) {
        switch (adAction) {
            case 11://banner
                progressDialog.dismiss();
                // Unlike the Google banner, the Facebook banner loads without a request object.
                ADSDK.getInstance().getmFBAdView().loadAd();
                break;
            case 12://插屏
                // The Facebook interstitial and video below follow the same rule: dismiss either
                // way, show only if isAdLoaded.
                if (ADSDK.getInstance().getmFBInterstitialAd().isAdLoaded()) {
                    progressDialog.dismiss();
                    ADSDK.getInstance().getmFBInterstitialAd().show();
                } else {
                    progressDialog.dismiss();
                }
                break;
            case 13://视频
                if (ADSDK.getInstance().getmFBRewardedVideoAd().isAdLoaded()) {
                    progressDialog.dismiss();
                    ADSDK.getInstance().getmFBRewardedVideoAd().show();
                } else {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
