/*
 * Loads a single AdMob native ad into a host FrameLayout and binds its assets to an inflated
 * NativeAdView. loadNativeAd inflates a placeholder layout into the host, captures its shimmer,
 * content and fallback views into fields, and starts an AdLoader. The load callback then calls
 * onNativeAdLoaded, which hides the shimmer, fills the ad view through populateUnifiedNativeAdView
 * and swaps it into the content frame. Those fields link the two phases, and a second loadNativeAd
 * on the same helper overwrites them. currentNativeAd holds the ad on screen so it can be
 * destroyed when a newer one replaces it.
 */
package com.talnedor.birthdayinvitation.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

public class NativeAdsHelper {

    private static final String TAG = "NativeAdsHelper";
    /**
     * Container the finished ad view is placed in; it stays null until loadNativeAd finds it, and
     * in that case the loaded ad is never attached.
     */
    public FrameLayout frameLayout;
    public ShimmerFrameLayout shimmerFrameLayout;
    public FrameLayout framAds;
    /**
     * Fallback view made visible when the ad fails to load.
     */
    public RelativeLayout lv_image;
    /**
     * Height in dp applied to the host when loadNativeAd is called with haveFixedHeight.
     */
    private int maxHeight;
    private int minHeight;
    public NativeAd currentNativeAd;

    public NativeAdsHelper(int max,int min) {
        this.maxHeight=max;
        this.minHeight=min;
    }

    /**
     * Default maximum height is 300 dp.
     */
    public NativeAdsHelper() {
        maxHeight = 300;
        minHeight = 1;
    }

    /**
     * When the activity is finishing or destroyed, the ad is destroyed at once because nothing
     * will ever display it.
     */
    public void onNativeAdLoaded(Activity activity, NativeAd nativeAd) {
        // Destroy the ad if the activity is no longer available
        if (activity.isFinishing() || activity.isDestroyed()) {
            nativeAd.destroy();
            return;
        }

        // Inflated with frameLayout as parent only to get matching layout params; it is not
        // attached until it has been populated.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity)
                .inflate(LayoutIds.native_fb_ads_feed, frameLayout, false);
        if (adView == null) {
            return;
        }

        if (shimmerFrameLayout != null) {
            // INVISIBLE rather than GONE keeps the shimmer's layout space.
            shimmerFrameLayout.setVisibility(View.INVISIBLE);
        }
        try {
            // A cast failure during binding (for example a call-to-action view that is not a
            // Button) lands in the catch below. By then currentNativeAd may already point at this
            // ad even though it was never shown.
            populateUnifiedNativeAdView(nativeAd, adView);

            if (frameLayout != null) {
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        } catch (Exception e) {
            // Failures while showing the ad are ignored
        }
    }

    /**
     * Destroys the previously shown ad before tracking the new one. Missing text assets are set
     * INVISIBLE so the layout keeps its shape, while a missing icon is set GONE and frees its
     * space.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Destroy the previous ad before replacing it
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
        }
        currentNativeAd = nativeAd;

        // Set the media view.
        MediaView mediaView = adView.findViewById(ViewIds.ad_media);
        adView.setMediaView(mediaView);
        //  set listener on media view
        if (mediaView != null) {
            // Every ImageView the SDK adds to the media view gets adjustViewBounds, so its bounds
            // follow the drawable's aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(ViewIds.ad_headline));
        adView.setBodyView(adView.findViewById(ViewIds.ad_body));
        adView.setCallToActionView(adView.findViewById(ViewIds.ad_call_to_action));
        adView.setIconView(adView.findViewById(ViewIds.ad_app_icon));
        adView.setPriceView(adView.findViewById(ViewIds.ad_price));
        adView.setStarRatingView(adView.findViewById(ViewIds.ad_stars));
        adView.setStoreView(adView.findViewById(ViewIds.ad_store));
        adView.setAdvertiserView(adView.findViewById(ViewIds.ad_advertiser));

        // The headline is only set when its view is a TextView; otherwise it is left as inflated.
        if (adView.getHeadlineView() instanceof TextView) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (adView.getBodyView() != null) {

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (adView.getCallToActionView() != null) {

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (adView.getIconView() != null) {

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getPriceView() != null) {

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (adView.getStoreView() != null) {

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (adView.getStarRatingView() != null) {

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Density comes from Resources.getSystem(), not from the passed context, and the result is
     * truncated. For example, 300 dp at density 2.75 gives 825 px, and 1 dp at density 1.5 gives 1
     * px.
     */
    public int dpToPx(Context context, int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Returns without doing anything for a null, finishing or destroyed activity, or for a null
     * host.
     */
    public void loadNativeAd(Activity activity,
                             final FrameLayout frself,
                             boolean  haveFixedHeight) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (frself == null) return;

        PreferenceClass pref = new PreferenceClass(activity);
        // The isAdsDisabled flag hides the host entirely and skips inflating and loading.
        if (pref.getBoolean("isAdsDisabled", false)) {
            frself.setVisibility(View.GONE);
            return;
        }


        // Replaces the host's layout params with full width and maxHeight dp; with the default
        // constructor that is 300 dp converted to pixels.
        if (haveFixedHeight) {


            frself.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(activity, maxHeight)
                    )
            );
        }

        // With a non-null root, View.inflate attaches the layout and returns the root, so the
        // lookups below search inside the host.
        View viewss = View.inflate(activity, LayoutIds.layout_my_native, frself);
        framAds = viewss.findViewById(ViewIds.fm_ads);
        lv_image = viewss.findViewById(ViewIds.lv_image);
        shimmerFrameLayout = viewss.findViewById(ViewIds.shimmer);
        frameLayout = viewss.findViewById(ViewIds.adsContent);

        // getString yields "" for a missing key. A blank id, or one containing that fixed digit
        // string, falls back to the unit id stored in resources.
        String adUnitId = pref.getString("native_ad");
        if (adUnitId == null || adUnitId.trim().isEmpty() || adUnitId.contains("3940256099942544")) {
            adUnitId = activity.getString(StringIds.native_ad1);
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                NativeAdsHelper.this.onNativeAdLoaded(activity, ad);
            }
        });

        // On failure the fallback image is shown and the ad frame is hidden; the shimmer is left
        // as it was.
        AdLoader rootadloader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadAdError.getMessage();
                if (lv_image != null) lv_image.setVisibility(View.VISIBLE);
                if (framAds != null) framAds.setVisibility(View.GONE);
            }
        }).build();

        rootadloader.loadAd(new AdRequest.Builder().build());
    }

}
