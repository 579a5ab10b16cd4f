package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.locks.Lock;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The connecting state of an API client, and the manager of its clients: r checks Play services
 * on context g, U is the handler the clients post to.
 */
public final class ConnectingClientState {
    public final ApiClientCore a;
    public final GoogleApiAvailability r;
    public final Context g;
    public final Handler U = new Handler(Looper.getMainLooper());
    private final Lock lock;

    public ConnectingClientState(ApiClientCore clientState, Object settings, Object apis, GoogleApiAvailability r, Object builder, Lock lock, Context g) {
        this.a = clientState;
        this.r = r;
        this.g = g;
        this.lock = lock;
    }

    /** Starts connecting. With no Play services in this build there is no service to bind. */
    public void j() {
    }
}
