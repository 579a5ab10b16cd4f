package app.dispatch2;

import android.os.Bundle;
import android.os.Looper;

/**
 * Records measurement events for the session that owns it. Nothing is sent anywhere; events are
 * dropped.
 */
public final class TriggerEvent {
    public final Object owner;

    public TriggerEvent(Object owner) {
        this.owner = owner;
    }

    /** Trigger work must not run on the main thread. */
    public void ensureWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /** Ready as soon as it exists; there is nothing to set up. */
    public void ensureReady() {
    }

    public void logEventInternal(String origin, String name, Bundle params, boolean adjust, boolean callback, long timestamp) {
    }
}
