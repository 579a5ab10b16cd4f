package com.google.android.gms.internal.ads;

/** A web message handler: a its session registry. */
public final class pn0 {
    public final Object a;

    public pn0(Object a) {
        this.a = a;
    }
}
