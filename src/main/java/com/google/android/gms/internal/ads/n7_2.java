package com.google.android.gms.internal.ads;

/** Hears one ad event. */
public interface n7_2 {
    void a(o7_2 event);
}
