/*
 * Attaches one requestManager to the process-wide connectivity controller: onStart adds it to the
 * controller's listener set and onStop removes it. The system default-network callback is
 * registered when a start finds none active and unregistered when the last member leaves, with the
 * controller's flag recording whether a callback is currently registered. Every set change and
 * registration happens while holding the controller's lock, so concurrent trackers see the same
 * state. onDestroy does nothing, so removal relies on onStop.
 */
package app.request.lifecycle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.bumptech.glide.r_2;
import com.google.android.gms.internal.ads.DefaultNetworkCallback;
import com.google.android.gms.internal.ads.MemoizingSupplier;

import app.connectivity.NetworkObserver;

import java.util.HashSet;

/** A {@link ConnectivityMonitor} that tracks connectivity using a {@link GridMarkerController}. */
public final class ConnectivityRequestTracker implements ConnectivityMonitor {
  public final Context appContext;
  public final r_2 requestManager;

  public ConnectivityRequestTracker(Context context, r_2 requestManager) {
    // Only the application context is kept, and the singleton lookups in onStart and onStop use
    // it.
    this.appContext = context.getApplicationContext();
    this.requestManager = requestManager;
  }

  @Override
  public void onStart() {
    GridMarkerController connectivityMonitor = GridMarkerController.getInstance(appContext);
    r_2 localRequestManager = requestManager;
    synchronized (connectivityMonitor) {
      ((HashSet) connectivityMonitor.target).add(localRequestManager);
      // flag false means no callback is active, either because the set was empty before or because
      // an earlier registration threw, so each such start tries again.
      if (!connectivityMonitor.flag && !((HashSet) connectivityMonitor.target).isEmpty()) {
        NetworkObserver observer = (NetworkObserver) connectivityMonitor.head;
        MemoizingSupplier connectivityManager = (MemoizingSupplier) observer.connectivityManagerProvider;
        Network activeNetwork =
            ((ConnectivityManager) connectivityManager.get()).getActiveNetwork();
        boolean registered = false;
        // The starting connected state is taken from whether an active network exists at
        // registration time.
        observer.isConnected = activeNetwork != null;
        try {
          ((ConnectivityManager) connectivityManager.get())
              .registerDefaultNetworkCallback((DefaultNetworkCallback) observer.networkCallback);
          registered = true;
        } catch (RuntimeException e) {
          // Registration failed; the monitor stays unregistered.
        }
        // If registerDefaultNetworkCallback throws, flag stays false, so a later onStart retries
        // and onStop skips unregistering.
        connectivityMonitor.flag = registered;
      }
    }
  }

  @Override
  public void onStop() {
    GridMarkerController connectivityMonitor = GridMarkerController.getInstance(appContext);
    r_2 localRequestManager = requestManager;
    synchronized (connectivityMonitor) {
      ((HashSet) connectivityMonitor.target).remove(localRequestManager);
      // Unregisters only when a callback is registered and this removal left the set empty.
      if (connectivityMonitor.flag && ((HashSet) connectivityMonitor.target).isEmpty()) {
        NetworkObserver observer = (NetworkObserver) connectivityMonitor.head;
        ((ConnectivityManager) ((MemoizingSupplier) observer.connectivityManagerProvider).get())
            .unregisterNetworkCallback((DefaultNetworkCallback) observer.networkCallback);
        connectivityMonitor.flag = false;
      }
    }
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }
}
