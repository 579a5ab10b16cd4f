package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/** Connection events of one client inside a composite client. */
public interface ClientPartCallbacks {
    void g(Bundle connectionHint);

    void n(int cause, boolean flag);

    void p(ConnectionResult result);
}
