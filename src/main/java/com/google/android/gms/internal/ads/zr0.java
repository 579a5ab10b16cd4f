package com.google.android.gms.internal.ads;

/** An overlay event: code a, overlay id b. */
public final class zr0 {
    public final int a;
    public final String b;

    public zr0(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
