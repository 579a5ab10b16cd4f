package com.google.android.gms.internal.ads;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.connectivity.NetworkObserver;
import com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener;

/**
 * The default-network callback of a NetworkObserver: on the main thread it records the new state
 * in the observer and tells the listener when it changed.
 */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkObserver observer;
    private final ConnectivityListener listener;

    public DefaultNetworkCallback(NetworkObserver observer, ConnectivityListener listener) {
        this.observer = observer;
        this.listener = listener;
    }

    @Override
    public void onAvailable(Network network) {
        post(true);
    }

    @Override
    public void onLost(Network network) {
        post(false);
    }

    private void post(boolean connected) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean wasConnected = observer.isConnected;
            observer.isConnected = connected;
            if (wasConnected != connected) listener.onConnectivityChanged(connected);
        });
    }
}
