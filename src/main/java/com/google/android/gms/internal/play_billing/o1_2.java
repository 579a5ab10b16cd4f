package com.google.android.gms.internal.play_billing;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A future that runs listeners (d) once it is done. */
public interface o1_2<V> extends Future<V> {
    void d(Runnable listener, Executor executor);
}
