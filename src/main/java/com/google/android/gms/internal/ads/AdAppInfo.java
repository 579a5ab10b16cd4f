package com.google.android.gms.internal.ads;

/** App info for ad requests: a the SDK version, b the app id, c the Play services version. */
public final class AdAppInfo {
    public final String a;
    public final String b;
    public final String c;

    public AdAppInfo(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
