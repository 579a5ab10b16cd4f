package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

/** Holds a listener and delivers to it on its looper. */
public final class LooperListenerHolder {
    public final Handler a;
    public volatile Object b;
    public final String c;

    public LooperListenerHolder(Looper looper, Object listener, String listenerType) {
        this.a = new Handler(looper);
        this.b = listener;
        this.c = listenerType;
    }
}
