package com.google.android.gms.internal.ads;

/** The ads flags the app's code reads, with their defaults. */
public final class AdsFlags {
    public static final AdsFlag qb = new AdsFlag("gads:lmd_overlay:keep_id", false);
    public static final AdsFlag B9 = new AdsFlag("gads:signals:webview_retry", false);
    public static final AdsFlag C9 = new AdsFlag("gads:signals:webview_retry_max", 3);
    public static final AdsFlag u5 = new AdsFlag("gads:error_type_3", false);

    private AdsFlags() {}
}
