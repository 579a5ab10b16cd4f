package com.talnedor.birthdayinvitation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.res.ViewIds;

/** Slot for a native ad: stays hidden until an ad is loaded into it. */
public class MyNativeView extends FrameLayout {

    public MyNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the loaded ad into adView and shows adView in place of the slot's content. */
    public static void bindNativeAd(MyNativeView view, NativeAdView adView, NativeAd nativeAd) {
        View headline = adView.findViewById(ViewIds.ad_headline);
        if (headline instanceof TextView) {
            ((TextView) headline).setText(nativeAd.getHeadline());
            adView.setHeadlineView(headline);
        }
        adView.setNativeAd(nativeAd);
        view.removeAllViews();
        view.addView(adView);
        view.setVisibility(VISIBLE);
    }
}
