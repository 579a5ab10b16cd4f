package com.google.android.gms.internal.ads;

/** An ads flag: name a, default value b. */
public final class of_2 {
    public final String a;
    public final Object b;

    public of_2(String a, Object b) {
        this.a = a;
        this.b = b;
    }
}
