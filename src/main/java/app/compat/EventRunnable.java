package app.compat;

import android.os.Bundle;

/**
 * A measurement event handed to the measurement thread (kind 9: log the event). The app sends no
 * analytics, so the event is dropped there.
 */
public final class EventRunnable implements Runnable {
    public final Object owner;
    public final String name;
    public final String origin;
    public final Bundle params;
    public final int kind;
    public final boolean flag;

    public EventRunnable(Object owner, String name, String origin, Bundle params, int kind, boolean flag) {
        this.owner = owner;
        this.name = name;
        this.origin = origin;
        this.params = params;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
    }
}
