package com.google.android.gms.internal.ads;

/** The ads flags the app's code reads, with their defaults. */
public final class vf_2 {
    public static final of_2 qb = new of_2("gads:lmd_overlay:keep_id", false);
    public static final of_2 B9 = new of_2("gads:signals:webview_retry", false);
    public static final of_2 C9 = new of_2("gads:signals:webview_retry_max", 3);
    public static final of_2 u5 = new of_2("gads:error_type_3", false);

    private vf_2() {}
}
