package com.global.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrerix.tw.sdk.ADCallBack;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.base.Config;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.gm88.gmutils.SDKLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 新版 SDK 的广告（Google 广告）：登录后 preLoadAds() 预先拉取插屏、Banner、激励视频，
 * doShowAD({"adType":"11|12|13","info":...}) 显示：11 插屏，12 Banner，13 激励视频。
 * 游戏在 doShowAD 之前显示 DialogPresenter.loadingDialog，广告显示出来或失败时在这里关闭。
 * 广告关闭 / 失败另外告知旧版 SDK 的广告回调（CallBackManager 的 ADCallBack，设置了才有）。
 */
public class ADSDK {
    private static final String TAG = ADSDK.class.getSimpleName();

    public static final String AD_TYPE_INTERSTITIAL = "11";//插屏
    public static final String AD_TYPE_BANNER = "12";//Banner
    public static final String AD_TYPE_REWARDED = "13";//激励视频

    private static final String AD_PLATFORM = "google";

    //GMConfig.xml 没有配置广告位时用 Google 公开的测试广告位
    private static final String TEST_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";

    private static volatile ADSDK mInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;

    private InterstitialAd mInterstitialAd;
    private boolean interstitialLoading;

    private RewardedAd mRewardedAd;
    private boolean rewardedLoading;

    private AdView mAdView;
    private boolean bannerLoading;
    private boolean bannerLoaded;

    /** 激励视频还在加载时，doShowAD 是否等它加载完再显示 */
    private boolean isShow;
    /** 已要求显示、正在等加载完成的广告类型 */
    private final Set<String> waitingTypes = new HashSet<>();

    private ADSDK() {
    }

    public static ADSDK getInstance() {
        if (mInstance == null) {
            synchronized (ADSDK.class) {
                if (mInstance == null) {
                    mInstance = new ADSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * 激励视频：true 时还没加载好的激励视频加载完就显示；false 时没加载好就算失败（只为下次加载）
     */
    public void setShow(final boolean show) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                isShow = show;
            }
        });
    }

    /**
     * 预先拉取插屏、Banner、激励视频（登录成功后调用）
     */
    public void preLoadAds() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!adsEnabled()) {
                    SDKLog.d(TAG, "preLoadAds: ads are disabled by the server settings");
                    return;
                }
                Activity activity = GMSDK.getActivity();
                if (activity == null) {
                    SDKLog.w(TAG, "preLoadAds: no activity");
                    return;
                }
                init(activity);
                loadInterstitial(activity);
                loadRewarded(activity);
                loadBanner(activity);
            }
        });
    }

    /**
     * 显示广告：{"adType":"11","info":"..."}，11 插屏，12 Banner，13 激励视频
     */
    public void doShowAD(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String adType;
                String info;
                try {
                    JSONObject object = new JSONObject(json);
                    adType = object.optString("adType");
                    info = object.optString("info");
                } catch (Exception e) {
                    failed("", "bad ad json " + json);
                    return;
                }
                SDKLog.d(TAG, "doShowAD adType=" + adType + " info=" + info);
                Activity activity = GMSDK.getActivity();
                if (activity == null || activity.isFinishing()) {
                    failed(adType, "no activity to show the ad in");
                    return;
                }
                if (!adsEnabled()) {
                    failed(adType, "ads are disabled by the server settings");
                    return;
                }
                init(activity);
                switch (adType) {
                    case AD_TYPE_INTERSTITIAL:
                        showInterstitial(activity);
                        break;
                    case AD_TYPE_BANNER:
                        showBanner(activity);
                        break;
                    case AD_TYPE_REWARDED:
                        showRewarded(activity);
                        break;
                    default:
                        failed(adType, "unknown adType " + adType);
                        break;
                }
            }
        });
    }

    //<editor-fold desc="插屏">
    private void loadInterstitial(Activity activity) {
        if (mInterstitialAd != null || interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        final String adUnitId = adUnitId("cpkey", TEST_INTERSTITIAL_ID);
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialLoading = false;
                mInterstitialAd = ad;
                SDKLog.d(TAG, "interstitial loaded " + adUnitId);
                if (waitingTypes.remove(AD_TYPE_INTERSTITIAL)) {
                    showInterstitial(GMSDK.getActivity());
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialLoading = false;
                SDKLog.e(TAG, "interstitial failed to load " + adUnitId + " " + error);
                if (waitingTypes.remove(AD_TYPE_INTERSTITIAL)) {
                    failed(AD_TYPE_INTERSTITIAL, "load failed " + error);
                }
            }
        });
    }

    private void showInterstitial(final Activity activity) {
        if (mInterstitialAd == null) {
            waitingTypes.add(AD_TYPE_INTERSTITIAL);
            loadInterstitial(activity);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            failed(AD_TYPE_INTERSTITIAL, "no activity to show the ad in");
            return;
        }
        final InterstitialAd ad = mInterstitialAd;
        mInterstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown(AD_TYPE_INTERSTITIAL, ad.getAdUnitId());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                closed(AD_TYPE_INTERSTITIAL, ad.getAdUnitId());
                loadInterstitial(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                failed(AD_TYPE_INTERSTITIAL, "show failed " + error);
                loadInterstitial(activity);
            }
        });
        ad.show(activity);
    }
    //</editor-fold>

    //<editor-fold desc="激励视频">
    private void loadRewarded(Activity activity) {
        if (mRewardedAd != null || rewardedLoading) {
            return;
        }
        rewardedLoading = true;
        final String adUnitId = adUnitId("adkey", TEST_REWARDED_ID);
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedLoading = false;
                mRewardedAd = ad;
                SDKLog.d(TAG, "rewarded video loaded " + adUnitId);
                if (waitingTypes.remove(AD_TYPE_REWARDED)) {
                    showRewarded(GMSDK.getActivity());
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                rewardedLoading = false;
                SDKLog.e(TAG, "rewarded video failed to load " + adUnitId + " " + error);
                if (waitingTypes.remove(AD_TYPE_REWARDED)) {
                    failed(AD_TYPE_REWARDED, "load failed " + error);
                }
            }
        });
    }

    private void showRewarded(final Activity activity) {
        if (mRewardedAd == null) {
            if (isShow) {
                waitingTypes.add(AD_TYPE_REWARDED);
                loadRewarded(activity);
            } else {
                failed(AD_TYPE_REWARDED, "rewarded video not loaded yet");
                loadRewarded(activity);
            }
            return;
        }
        if (activity == null || activity.isFinishing()) {
            failed(AD_TYPE_REWARDED, "no activity to show the ad in");
            return;
        }
        final RewardedAd ad = mRewardedAd;
        mRewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown(AD_TYPE_REWARDED, ad.getAdUnitId());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                closed(AD_TYPE_REWARDED, ad.getAdUnitId());
                loadRewarded(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                failed(AD_TYPE_REWARDED, "show failed " + error);
                loadRewarded(activity);
            }
        });
        ad.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                SDKLog.d(TAG, "rewarded video watched: " + rewardItem.getAmount() + " " + rewardItem.getType());
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="Banner">
    private void loadBanner(Activity activity) {
        if (mAdView != null && mAdView.getContext() != activity) {
            //界面换了：旧界面的 Banner 不再用
            removeBanner();
        }
        if (mAdView == null) {
            mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(adUnitId("bannerkey", TEST_BANNER_ID));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerLoading = false;
                    bannerLoaded = true;
                    SDKLog.d(TAG, "banner loaded " + mAdView.getAdUnitId());
                    if (waitingTypes.remove(AD_TYPE_BANNER)) {
                        attachBanner();
                        shown(AD_TYPE_BANNER, mAdView.getAdUnitId());
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    bannerLoading = false;
                    SDKLog.e(TAG, "banner failed to load " + error);
                    if (waitingTypes.remove(AD_TYPE_BANNER)) {
                        failed(AD_TYPE_BANNER, "load failed " + error);
                    }
                }
            });
        }
        if (bannerLoaded || bannerLoading) {
            return;
        }
        bannerLoading = true;
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void showBanner(Activity activity) {
        loadBanner(activity);
        if (bannerLoaded) {
            attachBanner();
            shown(AD_TYPE_BANNER, mAdView.getAdUnitId());
        } else {
            waitingTypes.add(AD_TYPE_BANNER);
        }
    }

    /** Banner 放在界面底部居中 */
    private void attachBanner() {
        if (mAdView.getParent() != null) {
            return;
        }
        Activity activity = (Activity) mAdView.getContext();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        content.addView(mAdView, params);
    }

    private void removeBanner() {
        if (mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        mAdView.destroy();
        mAdView = null;
        bannerLoaded = false;
        bannerLoading = false;
    }
    //</editor-fold>

    private void init(Activity activity) {
        if (!initialized) {
            initialized = true;
            MobileAds.initialize(activity.getApplicationContext());
        }
    }

    /** 服务器设置 enable_ads 为 "0" 时不显示广告 */
    private static boolean adsEnabled() {
        return !"0".equals(Config.getInstance().getShowAds());
    }

    /** GMConfig.xml 的 <googlead cpkey(插屏) adkey(激励视频) bannerkey(Banner)/>，没有配置时用测试广告位 */
    private static String adUnitId(String key, String testId) {
        String id = ConfigManager.getInstance().getValue(ConfigManager._GOOGLEAD, key);
        return TextUtils.isEmpty(id) ? testId : id;
    }

    private void shown(String adType, String adUnitId) {
        SDKLog.d(TAG, "ad shown adType=" + adType + " " + adUnitId);
        DialogPresenter.dismissLoadingDialog();
    }

    private void closed(String adType, String adUnitId) {
        SDKLog.d(TAG, "ad closed adType=" + adType + " " + adUnitId);
        ADCallBack adCallBack = CallBackManager.getInstance().getmAdCallBack();
        if (adCallBack != null) {
            adCallBack.onAdClosed(AD_PLATFORM, adUnitId);
        }
    }

    private void failed(String adType, String reason) {
        SDKLog.e(TAG, "ad failed adType=" + adType + ": " + reason);
        DialogPresenter.dismissLoadingDialog();
        ADCallBack adCallBack = CallBackManager.getInstance().getmAdCallBack();
        if (adCallBack != null) {
            adCallBack.onAdFailed();
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
