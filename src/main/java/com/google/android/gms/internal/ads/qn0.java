package com.google.android.gms.internal.ads;

/** The ad request queue: a takes a request back, h runs the next. */
public abstract class qn0 {
    public abstract void a(mn0 request);

    public abstract void h();
}
