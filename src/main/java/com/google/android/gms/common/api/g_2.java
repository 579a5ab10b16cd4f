package com.google.android.gms.common.api;

/** One Play services API, as named when a connection to it fails. */
public class g_2 {
    public final String a;

    public g_2(String a) {
        this.a = a;
    }
}
