// Stand-in for the Google Mobile Ads SDK's banner view (AdView) in this project, not the real
// SDK: loadAd() reaches no ad network; on the main thread it either fills the view with a
// plain "test ad" text of the ad size and tells onAdLoaded, or tells onAdFailedToLoad with
// the error MobileAds.loadError gives. What it loads and shows is logged with
// android.util.Log (tag "AdView").
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private TextView content;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "load " + adUnitId + " " + adSize);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                LoadAdError error = adSize == null
                        ? new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "The ad size must be set", AdError.DOMAIN)
                        : MobileAds.loadError(adUnitId);
                if (error != null) {
                    Log.i(TAG, "failed to load " + adUnitId + " " + error);
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                fill();
                Log.i(TAG, "loaded " + adUnitId + (isAttachedToWindow() ? ", shows it" : ""));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content != null) {
            Log.i(TAG, "shows banner ad " + adUnitId);
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        content = null;
    }

    private void fill() {
        if (content == null) {
            content = new TextView(getContext());
            content.setBackgroundColor(Color.DKGRAY);
            content.setTextColor(Color.WHITE);
            content.setGravity(Gravity.CENTER);
            addView(content, new LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight())));
        }
        content.setText("Test ad (stand-in) " + adUnitId);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
