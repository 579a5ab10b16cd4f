package com.google.android.gms.ads.internal.client;

/** An ad error: code a, message b, domain c, cause d, response info e. */
public final class zze {
    public final int a;
    public final String b;
    public final String c;
    public final zze d;
    public final Object e;

    public zze(int a, String b, String c, zze d, Object e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
