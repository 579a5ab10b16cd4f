package com.google.android.gms.internal.play_billing;

import java.util.concurrent.Executor;

/** A listener of a g1_2 future: the task, where it runs, and the next one. */
public final class a1_2 {
    public final Runnable a;
    public final Executor b;
    public a1_2 c;

    public a1_2(Runnable a, Executor b) {
        this.a = a;
        this.b = b;
    }
}
