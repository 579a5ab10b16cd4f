package com.google.android.gms.internal.measurement;

/** A Gservices provider query failed. */
public final class GservicesQueryException extends Exception {
    public GservicesQueryException(String message) {
        super(message);
    }
}
