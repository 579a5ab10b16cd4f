package com.google.android.gms.ads.internal;

/** An ad load, whose latency goes to O. */
public final class zzk {
    public final Latency O = new Latency();

    /** Latency pings: x for a failed step, v for a finished one. Nothing is sent in this build. */
    public static final class Latency {
        public void x(int code, long elapsedMillis, Object request, Object response, String message) {
        }

        public void v(int code, long elapsedMillis) {
        }
    }
}
