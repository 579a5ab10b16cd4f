package com.google.android.gms.internal.ads;

/** The ads client version. */
public final class p8_2 {
    public static final int zza = 0;

    private p8_2() {}
}
