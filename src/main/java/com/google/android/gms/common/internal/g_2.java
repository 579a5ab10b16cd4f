package com.google.android.gms.common.internal;

/** A client bound to a Play services service. */
public abstract class g_2 {
    /** Unbinds; nothing is bound in this build. */
    public void disconnect() {
    }
}
