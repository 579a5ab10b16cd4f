package com.google.android.gms.common.api;

/** A client of one Play services API. */
public interface ApiClient {
    boolean requiresGooglePlayServices();

    int getMinApkVersion();

    void disconnect();

    void disconnect(String reason);
}
