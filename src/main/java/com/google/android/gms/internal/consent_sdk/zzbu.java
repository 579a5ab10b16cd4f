package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;

/** A consent request bound to its factory and the main-thread handler it answers on. */
public final class zzbu {
    public final Object a;
    public final Handler b;
    public final Object c;

    public zzbu(Object a, Handler b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
