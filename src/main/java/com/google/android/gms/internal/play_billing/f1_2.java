package com.google.android.gms.internal.play_billing;

/** A thread waiting on a g1_2 future, and the next waiter. */
public final class f1_2 {
    public volatile Thread a;
    public volatile f1_2 b;

    public f1_2(Thread a) {
        this.a = a;
    }
}
