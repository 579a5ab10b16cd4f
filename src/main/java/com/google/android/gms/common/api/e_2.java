package com.google.android.gms.common.api;

/** A client of one Play services API. */
public interface e_2 {
    boolean requiresGooglePlayServices();

    int getMinApkVersion();

    void disconnect();

    void disconnect(String reason);
}
