// Stand-in for the Google Mobile Ads SDK (not served): no ad ever fills, so the app's flows go on without ads.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

public interface MediationNativeListener {
    void onAdClicked(CustomEventAdapter adapter);

    void onAdClosed(CustomEventAdapter adapter);

    void onAdFailedToLoad(CustomEventAdapter adapter, int errorCode);

    void onAdFailedToLoad(CustomEventAdapter adapter, AdError adError);

    void onAdImpression(CustomEventAdapter adapter);

    void onAdLeftApplication(CustomEventAdapter adapter);

    void onAdLoaded(CustomEventAdapter adapter, UnifiedNativeAdMapper mapper);

    void onAdOpened(CustomEventAdapter adapter);
}
