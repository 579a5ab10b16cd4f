/*
 * Relays a connectivity change to every listener held in the shared controller's target set, and
 * must run on the main thread.
 */
package app.request.lifecycle;

import com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConnectivityChangeNotifier implements ConnectivityListener {
    public final GridMarkerController tracker;

    public ConnectivityChangeNotifier(GridMarkerController tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        Util.assertMainThread();
        ArrayList<ConnectivityListener> localListeners;
        // The set is copied under the controller's lock and the listeners are called outside it,
        // so a listener may register or unregister during its callback.
        synchronized (tracker) {
            localListeners = new ArrayList<>((HashSet) tracker.target);
        }
        for (ConnectivityListener listener : localListeners) {
            listener.onConnectivityChanged(isConnected);
        }
    }
}
