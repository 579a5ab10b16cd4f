package com.google.android.gms.internal.ads;

/** The device info used while the real one is not known. */
public final class oq0 {
    public static final a9_2 a = new a9_2("", 1);

    private oq0() {}
}
