package com.google.android.gms.internal.ads;

/** An ads flag: name a, default value b. */
public final class AdsFlag {
    public final String a;
    public final Object b;

    public AdsFlag(String a, Object b) {
        this.a = a;
        this.b = b;
    }
}
