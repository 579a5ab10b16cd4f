/*
 * Keeps the manager supplier, the last known connection state and one callback built in the
 * constructor from this observer and the listener. The callback sits in a final field and is never
 * replaced. Nothing here registers it or reads the supplier.
 */
package app.connectivity;

import android.net.ConnectivityManager;

import com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener;
import com.bumptech.glide.util.GlideSuppliers;
import com.google.android.gms.internal.ads.DefaultNetworkCallback;

/** Connectivity state of the shared GridMarkerController: the manager's supplier, the last state and its default-network callback. */
public final class NetworkObserver {
    public final GlideSuppliers.GlideSupplier<?> connectivityManagerProvider;
    public volatile boolean isConnected;
    public final ConnectivityManager.NetworkCallback networkCallback;

    public NetworkObserver(GlideSuppliers.GlideSupplier<?> connectivityManagerProvider, ConnectivityListener listener) {
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.networkCallback = new DefaultNetworkCallback(this, listener);
    }
}
