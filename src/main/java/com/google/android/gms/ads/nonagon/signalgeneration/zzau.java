package com.google.android.gms.ads.nonagon.signalgeneration;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** The signal generator: R reports, i0 records a successful start, j0 counts retries. */
public final class zzau {
    public Object R;
    public final AtomicBoolean i0 = new AtomicBoolean();
    public final AtomicInteger j0 = new AtomicInteger();

    /** Starts the web view again; there is none in this build. */
    public void E1() {
    }
}
