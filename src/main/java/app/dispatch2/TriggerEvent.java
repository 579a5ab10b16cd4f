package app.dispatch2;

import android.os.Bundle;

/**
 * Records measurement events for the session that owns it. Nothing is sent anywhere; events are
 * dropped.
 */
public final class TriggerEvent {
    public final Object owner;

    public TriggerEvent(Object owner) {
        this.owner = owner;
    }

    public void logEventInternal(String origin, String name, Bundle params, boolean adjust, boolean callback, long timestamp) {
    }
}
