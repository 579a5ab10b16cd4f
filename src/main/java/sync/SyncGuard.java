package sync;

import app.guard.EventStoreTask;

/** Runs event-store work under the store's lock (one database transaction), or throws SyncException. */
public interface SyncGuard {
    Object runGuarded(EventStoreTask task);
}
