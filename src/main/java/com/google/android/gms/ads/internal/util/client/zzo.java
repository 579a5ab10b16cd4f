/*
 * Static helpers that write ads messages to the Android log under one tag, at debug, error or
 * warning level, the latter two with a throwable's stack trace.
 */
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

/** The ads log. */
public final class zzo {
    private static final String TAG = "Ads";

    private zzo() {}

    public static void zze(String message) {
        Log.d(TAG, message);
    }

    public static void zzh(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void zzk(String message, Throwable t) {
        Log.w(TAG, message, t);
    }
}
