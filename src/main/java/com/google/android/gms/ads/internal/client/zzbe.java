package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.AdsFlag;

/** The ads flags; with no ads service every flag keeps its default. */
public final class zzbe {
    private static final zzbe FLAGS = new zzbe();

    private zzbe() {}

    public static zzbe zzc() {
        return FLAGS;
    }

    public Object a(AdsFlag flag) {
        return flag.b;
    }
}
