package com.google.android.gms.internal.ads;

/** A signal result (kind with its value), and the network state holder: d the current capabilities. */
public final class ia_2 {
    public final int kind;
    public final Object value;
    public volatile Object d;

    public ia_2(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
