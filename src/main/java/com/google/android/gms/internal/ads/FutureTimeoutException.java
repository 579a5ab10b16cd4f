package com.google.android.gms.internal.ads;

import java.util.concurrent.TimeoutException;

/** A future ran out of time. */
public final class FutureTimeoutException extends TimeoutException {
    public FutureTimeoutException(String message, int kind) {
        super(message);
    }
}
