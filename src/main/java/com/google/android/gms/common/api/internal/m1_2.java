package com.google.android.gms.common.api.internal;

/** A pair of values held for a factory. */
public final class m1_2 {
    public final Object b;
    public final Object c;

    public m1_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
