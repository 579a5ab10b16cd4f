package com.google.android.gms.common.api.internal;

/** Runs one remote call on a connected client, completing the given task. */
public interface n_2<A, B> {
    void accept(A client, B completion);
}
