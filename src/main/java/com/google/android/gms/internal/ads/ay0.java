package com.google.android.gms.internal.ads;

import java.util.concurrent.TimeoutException;

/** A future ran out of time. */
public final class ay0 extends TimeoutException {
    public ay0(String message, int kind) {
        super(message);
    }
}
