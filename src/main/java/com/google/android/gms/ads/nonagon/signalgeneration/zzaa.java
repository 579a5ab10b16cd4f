package com.google.android.gms.ads.nonagon.signalgeneration;

import android.util.Pair;

/** Signal pings; nothing is sent in this build. */
public final class zzaa {
    private zzaa() {}

    public static void zzd(Object reporter, Object request, String event, Pair... params) {
    }
}
