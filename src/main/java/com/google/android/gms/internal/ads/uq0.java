package com.google.android.gms.internal.ads;

/** Hears the steps of an ad load: a when one fails, c when one finishes. */
public interface uq0 {
    void a(int code, String message, long startTime);

    void c(int code, long startTime);
}
