package com.google.android.gms.internal.ads;

/** A queued ad request: zzk whether it may still fail, f fails it, l marks it done. */
public abstract class mn0 {
    public abstract boolean zzk();

    public abstract void f(Throwable t);

    public abstract void l(boolean success);
}
