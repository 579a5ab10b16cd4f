package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzs;

/** Access to the ads singletons. */
public final class zzv {
    private static final Reporter REPORTER = new Reporter();
    private static final zzs UTIL = new zzs();

    private zzv() {}

    public static Reporter zzp() {
        return REPORTER;
    }

    public static zzs zzq() {
        return UTIL;
    }

    /** Reports an ads exception: here, to the ads log. */
    public static final class Reporter {
        public void h(String where, Throwable t) {
            zzo.zzh(where, t);
        }
    }
}
