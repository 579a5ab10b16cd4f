package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.locks.Lock;

/**
 * A client made of two: Q and R are their results, P the merged connection hint, S whether a
 * suspension was already reported, x hears the combined outcome. T guards all of them.
 */
public final class CompositeApiClient {
    public final Lock T;
    public Bundle P;
    public ConnectionResult Q;
    public ConnectionResult R;
    public boolean S;
    public final GoogleApiClient.ConnectionCallbacks x;

    public CompositeApiClient(Lock T, GoogleApiClient.ConnectionCallbacks x) {
        this.T = T;
        this.x = x;
    }

    /** Once both parts have a result, reports the connection if both succeeded. */
    public static void n(CompositeApiClient client) {
        ConnectionResult first = client.Q;
        ConnectionResult second = client.R;
        if (first == null || second == null) return;
        if (first.isSuccess() && second.isSuccess()) client.x.onConnected(client.P);
    }

    /** Reports a suspension of one part. */
    public static void m(CompositeApiClient client, int cause, boolean flag) {
        client.x.onConnectionSuspended(cause);
    }
}
