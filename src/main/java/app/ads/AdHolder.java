package app.ads;

import com.google.android.gms.ads.internal.client.zzbl;

/**
 * An ad request that failed before it reached the ad view; TaskRunner kind 2 tells the ad's
 * listener (error code 1).
 */
public final class AdHolder {
    public final Ad ad;

    public AdHolder(Ad ad) {
        this.ad = ad;
    }

    /** The ad and the listener that hears about its load. */
    public static final class Ad {
        public zzbl listener;
    }
}
