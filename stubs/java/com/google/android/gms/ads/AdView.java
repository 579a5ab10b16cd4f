// Stand-in for the Google Mobile Ads SDK (not served): no ad ever fills, so the app's flows go on without ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        if (listener != null) LoadAdError.post(() -> listener.onAdFailedToLoad(LoadAdError.noFill()));
    }

    public void destroy() {}
}
