package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.NamedApi;

/** A state of an API client: how it treats connection events and calls. */
public interface i0_2 {
    void a(Bundle connectionHint);

    void i(int cause);

    void f(ConnectionResult result, NamedApi api, boolean optional);

    d_2 l(d_2 apiCall);

    d_2 s(d_2 apiCall);

    void b();

    void j();
}
