// Stand-in for the Google Mobile Ads SDK's InterstitialAd in this project, not the real SDK:
// load() reaches no ad network; it answers on the main thread with an ad (or the error
// MobileAds.loadError gives), and show() opens the stand-in AdActivity, which closes by
// itself after INTERSTITIAL_MS. What it does is logged with android.util.Log (tag
// "InterstitialAd").
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    /** How long the stand-in interstitial stays on the screen. */
    public static final long INTERSTITIAL_MS = 2000;

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        Log.i(TAG, "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = MobileAds.loadError(adUnitId);
                if (error != null) {
                    Log.i(TAG, "failed to load " + adUnitId + " " + error);
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    Log.i(TAG, "loaded " + adUnitId);
                    loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void show(Activity activity) {
        if (shown) {
            failToShow(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            failToShow(new AdError(3, "The ad can not be shown when app is not in foreground.",
                    "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        Log.i(TAG, "show " + adUnitId);
        try {
            AdActivity.present(activity, "interstitial", adUnitId, INTERSTITIAL_MS, new AdActivity.Session() {
                @Override
                public void onShown() {
                    if (callback != null) {
                        callback.onAdShowedFullScreenContent();
                        callback.onAdImpression();
                    }
                }

                @Override
                public void onPlayedToEnd() {
                }

                @Override
                public void onClosed() {
                    Log.i(TAG, "dismissed " + adUnitId);
                    if (callback != null) {
                        callback.onAdDismissedFullScreenContent();
                    }
                }
            });
        } catch (RuntimeException e) {
            failToShow(new AdError(0, "Could not open the ad screen: " + e, "com.google.android.gms.ads"));
        }
    }

    private void failToShow(AdError error) {
        Log.i(TAG, "failed to show " + adUnitId + " " + error);
        if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(error);
        }
    }
}
