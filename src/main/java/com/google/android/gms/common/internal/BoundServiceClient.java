package com.google.android.gms.common.internal;

/** A client bound to a Play services service. */
public abstract class BoundServiceClient {
    /** Unbinds; nothing is bound in this build. */
    public void disconnect() {
    }
}
