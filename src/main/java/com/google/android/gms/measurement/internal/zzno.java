package com.google.android.gms.measurement.internal;

/** A trigger URI registration: a the URI, g its source, d the time it was recorded. */
public final class zzno {
    public final String a;
    public final int g;
    public final long d;

    public zzno(String a, int g, long d) {
        this.a = a;
        this.g = g;
        this.d = d;
    }
}
