package com.google.android.gms.internal.ads;

/** User preferences for ad requests: a the personalisation value. */
public final class zzavw {
    public final Object a;

    public zzavw(Object a) {
        this.a = a;
    }
}
