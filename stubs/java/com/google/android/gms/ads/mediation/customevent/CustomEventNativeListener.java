// Stand-in for the Google Mobile Ads SDK (not served): no ad ever fills, so the app's flows go on without ads.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

public interface CustomEventNativeListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdFailedToLoad(AdError adError);

    void onAdImpression();

    void onAdLeftApplication();

    void onAdLoaded(UnifiedNativeAdMapper mapper);

    void onAdOpened();
}
