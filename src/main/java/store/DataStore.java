package store;

import android.os.Bundle;

import analytics.Analytics;

/**
 * One store type serving several callers, told apart by kind: 7 the connection pool's record of
 * failed routes, 17 the preferences data store over its file store (target). As the crash
 * reporter's event logger, logEvent sends an app-exception event ("_ae") to analytics.
 */
public final class DataStore {
    public final int kind;
    public final Object target;

    public DataStore(int kind) {
        this(kind, null);
    }

    public DataStore(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void logEvent(Bundle bundle) {
        Analytics.logEvent("_ae", bundle);
    }
}
