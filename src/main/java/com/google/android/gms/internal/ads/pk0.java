package com.google.android.gms.internal.ads;

/** Hears that the codec has an input buffer free. */
public interface pk0 {
    void a();
}
