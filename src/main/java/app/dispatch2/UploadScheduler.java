package app.dispatch2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Schedules an upload host's uploads. startTime is the wall time in milliseconds of the host's
 * first start, 0 until set. It counts itself on the host when created and when initialized.
 */
public final class UploadScheduler {
    public final AnalyticsHost host;
    public final AtomicLong startTime = new AtomicLong();

    public UploadScheduler(AnalyticsHost host) {
        this.host = host;
        host.registeredComponents++;
    }

    public void initialize() {
        host.initializedComponents++;
    }
}
