/*
 * Tracks per-work timeouts and listeners in two maps keyed by the work, with access guarded by a
 * single lock. stopWork removes both entries under that lock, and removes the listener only when a
 * timeout was present.
 */
package app.work;

import app.config.Resource;
import store.DataStore;
import app.logging.Capability;

import java.util.HashMap;
import java.util.Objects;

public final class WorkTimer {

    public final DataStore scheduler;
    /**
     * Both maps are keyed by the Resource; timeouts holds WorkTimeout values.
     */
    public final HashMap timeouts = new HashMap();
    public final HashMap listeners = new HashMap();
    public final Object lock = new Object();

    static {
        Capability.tag("WorkTimer");
    }

    public WorkTimer(DataStore scheduler) {
        this.scheduler = scheduler;
    }

    // Drops the pending timeout of the given work together with its listener.
    public final void stopWork(Resource worker) {
        synchronized (lock) {
            WorkTimeout timeout = (WorkTimeout) timeouts.remove(worker);
            if (timeout != null) {
                Capability logger = Capability.get();
                Objects.toString(worker);
                logger.getClass();
                listeners.remove(worker);
            }
        }
    }
}
