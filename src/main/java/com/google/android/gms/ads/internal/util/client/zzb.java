/*
 * Holds one executor for ads background work.
 */
package com.google.android.gms.ads.internal.util.client;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The ads background executor. */
public final class zzb {
    /**
     * A single worker thread, so submitted tasks run one at a time in the order given.
     */
    public static final Executor zzb = Executors.newSingleThreadExecutor();

    private zzb() {}
}
