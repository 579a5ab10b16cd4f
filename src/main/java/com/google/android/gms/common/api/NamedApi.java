package com.google.android.gms.common.api;

/** One Play services API, as named when a connection to it fails. */
public class NamedApi {
    public final String a;

    public NamedApi(String a) {
        this.a = a;
    }
}
