package com.google.android.gms.internal.ads;

/** A task posted to the codec callback thread; kind 22 finishes a flush of the nf1 in target. */
public final class cb0 implements Runnable {
    private final int kind;
    private final Object target;

    public cb0(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        nf1 callback = (nf1) target;
        synchronized (callback.a) {
            if (callback.m) return;
            long pending = --callback.l;
            if (pending > 0) return;
            if (pending < 0) {
                callback.n = new IllegalStateException();
                return;
            }
            callback.a();
        }
    }
}
