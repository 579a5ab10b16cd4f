package app.request.lifecycle;

import app.util.MainThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConnectivityChangeNotifier implements ConnectivityChangeListener {
    public final GridMarkerController tracker;

    public ConnectivityChangeNotifier(GridMarkerController tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Listeners are only called on the main thread.
        MainThreadUtil.assertMainThread();
        ArrayList<ConnectivityChangeListener> localListeners;
        synchronized (tracker) {
            // Copied under the controller's lock and called outside it, so a listener may change
            // the set during the loop.
            localListeners = new ArrayList<>((HashSet) tracker.target);
        }
        for (ConnectivityChangeListener listener : localListeners) {
            listener.onConnectivityChanged(isConnected);
        }
    }
}
