package com.google.android.gms.internal.ads;

/** An overlay event: code a, overlay id b. */
public final class OverlayEvent {
    public final int a;
    public final String b;

    public OverlayEvent(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
