package app.request.lifecycle;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.internal.measurement.m4_2;

import java.util.HashMap;

/**
 * Removes its lifecycle from the map held by the {@link m4_2} once
 * the lifecycle is destroyed.
 */

public final class LifecycleRemovalListener implements LifecycleListener {
    /**
     * Its map is used as a HashMap keyed by lifecycle.
     */
    public final m4_2 requestMap;
    public final Lifecycle lifecycle;

    public LifecycleRemovalListener(m4_2 requestMap,
                                    Lifecycle lifecycle) {
        this.requestMap = requestMap;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStart() {
        // This listener is using the onDestroy length of the lifecycle only.
    }

    @Override
    public void onStop() {
        // This listener is using the onDestroy length of the lifecycle only.
    }

    /**
     * The entry for this lifecycle is dropped only on destroy; start and stop leave the map
     * untouched.
     */
    @Override
    public void onDestroy() {
        ((HashMap) requestMap.d).remove(lifecycle);
    }
}
