package com.google.android.gms.internal.ads;

/** The lock the ads objects share. */
public final class SharedLock {
    private static final Object LOCK = new Object();

    private SharedLock() {}

    public static Object x() {
        return LOCK;
    }
}
