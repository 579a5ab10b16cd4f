package app.deferred;

import android.app.Application;

import app.compat.RecreateLifecycleCallbacks;

/**
 * Steps of the relaunch below API 28 posted to the main thread: kind 22 tells the lifecycle
 * callbacks which activity token is being relaunched; kind 23 unregisters them again.
 */
public final class DeferredRunnable implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public DeferredRunnable(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22:
                ((RecreateLifecycleCallbacks) first).currentlyRecreatingToken = second;
                return;
            default:
                ((Application) first).unregisterActivityLifecycleCallbacks((RecreateLifecycleCallbacks) second);
        }
    }
}
