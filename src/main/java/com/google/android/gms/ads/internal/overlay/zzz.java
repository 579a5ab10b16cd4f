package com.google.android.gms.ads.internal.overlay;

import java.util.Map;

/** The state of an ad overlay: its id a, view b and whether it is open (e). */
public final class zzz {
    public String a;
    public Object b;
    public boolean e;

    /** Reports an overlay event; without the ads service nobody listens. */
    public void a(String event, Map params) {
    }
}
