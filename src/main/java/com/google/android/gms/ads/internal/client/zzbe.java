package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.of_2;

/** The ads flags; with no ads service every flag keeps its default. */
public final class zzbe {
    private static final zzbe FLAGS = new zzbe();

    private zzbe() {}

    public static zzbe zzc() {
        return FLAGS;
    }

    public Object a(of_2 flag) {
        return flag.b;
    }
}
