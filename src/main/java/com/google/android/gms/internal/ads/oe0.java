package com.google.android.gms.internal.ads;

/** An ad source, named a. */
public final class oe0 {
    public final String a;

    public oe0(String a) {
        this.a = a;
    }
}
