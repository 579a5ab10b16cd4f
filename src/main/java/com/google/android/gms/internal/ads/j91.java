package com.google.android.gms.internal.ads;

/** Hears signal events (V0). */
public interface j91 {
    void V0(Object event);
}
