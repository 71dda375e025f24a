// Stand-in for the Google Mobile Ads SDK's RewardItem in this project, not the real SDK.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    String getType();

    int getAmount();
}
