package metrics;

import java.util.List;

import app.logging.GlobalLogState;

/** Client metrics of the event store at one time: the upload window, dropped events per transport, storage and app name. */
public final class MetricsSnapshot {
    public final GlobalLogState window;
    public final List logSourceMetrics;
    public final StorageMetrics storageMetrics;
    public final String appNamespace;

    public MetricsSnapshot(GlobalLogState window, List logSourceMetrics, StorageMetrics storageMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.storageMetrics = storageMetrics;
        this.appNamespace = appNamespace;
    }
}
