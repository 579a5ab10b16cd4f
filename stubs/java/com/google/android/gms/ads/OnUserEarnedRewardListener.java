// Stand-in for the Google Mobile Ads SDK (not served): no ad ever fills, so the app's flows go on without ads.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
