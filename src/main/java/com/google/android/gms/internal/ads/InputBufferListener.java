package com.google.android.gms.internal.ads;

/** Hears that the codec has an input buffer free. */
public interface InputBufferListener {
    void a();
}
