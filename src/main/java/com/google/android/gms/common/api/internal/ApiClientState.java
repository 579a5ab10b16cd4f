package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.NamedApi;

/** A state of an API client: how it treats connection events and calls. */
public interface ApiClientState {
    void a(Bundle connectionHint);

    void i(int cause);

    void f(ConnectionResult result, NamedApi api, boolean optional);

    QueuedApiCall l(QueuedApiCall apiCall);

    QueuedApiCall s(QueuedApiCall apiCall);

    void b();

    void j();
}
