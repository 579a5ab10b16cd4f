package com.google.android.gms.internal.ads;

/** An ads background task (kind with its two objects); there is no ads service to set up here. */
public final class mx0 implements Runnable {
    private final Object owner;
    private final int kind;
    private final Object context;

    public mx0(Object owner, int kind, Object context) {
        this.owner = owner;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void run() {
    }
}
