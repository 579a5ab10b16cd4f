package com.google.android.gms.internal.ads;

/** A signal failure: message a. */
public final class jy0 {
    public final String a;
    public final int b;

    public jy0(String a, int b) {
        this.a = a;
        this.b = b;
    }
}
