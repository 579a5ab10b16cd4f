package com.google.android.gms.internal.ads;

/** Hears ad results (c). */
public interface au {
    void c(Object result);
}
