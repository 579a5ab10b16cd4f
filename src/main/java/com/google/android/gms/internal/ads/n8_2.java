package com.google.android.gms.internal.ads;

/** The lock the ads objects share. */
public final class n8_2 {
    private static final Object LOCK = new Object();

    private n8_2() {}

    public static Object x() {
        return LOCK;
    }
}
