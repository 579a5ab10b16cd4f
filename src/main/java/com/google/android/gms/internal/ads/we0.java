package com.google.android.gms.internal.ads;

/** An ad view: r its event listener. */
public final class we0 {
    public Object r;
}
