package com.google.android.gms.common.api.internal;

import android.content.Context;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * An API client: U is the client itself as seen by its states, O the calls queued before it
 * connects, W the scopes granted, a its lock with condition d, R its current state, y its clients.
 */
public final class ApiClientCore {
    public ApiClientCore U = this;
    public final LinkedList<Object> O = new LinkedList<>();
    public Set W;
    public final Lock a;
    public final Condition d;
    public ConnectingClientState R;
    public Object P;
    public Object Q;
    public GoogleApiAvailability r;
    public Context g;
    public Map y;

    public ApiClientCore(Lock a) {
        this.a = a;
        this.d = a.newCondition();
    }
}
