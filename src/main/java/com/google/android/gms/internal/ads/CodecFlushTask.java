package com.google.android.gms.internal.ads;

/** A task posted to the codec callback thread; kind 22 finishes a flush of the CodecCallbackQueue in target. */
public final class CodecFlushTask implements Runnable {
    private final int kind;
    private final Object target;

    public CodecFlushTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        CodecCallbackQueue callback = (CodecCallbackQueue) target;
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
