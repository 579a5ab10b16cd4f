package com.google.android.gms.internal.ads;

/** An ad load: z its source, x its listener, y starts it, C a flag its holder keeps. */
public abstract class h8_2 {
    public abstract Object z();

    public abstract Object x();

    public abstract void y();

    public abstract boolean C();
}
