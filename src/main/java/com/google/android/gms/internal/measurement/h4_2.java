package com.google.android.gms.internal.measurement;

/** A Gservices provider query failed. */
public final class h4_2 extends Exception {
    public h4_2(String message) {
        super(message);
    }
}
