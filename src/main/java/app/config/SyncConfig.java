package app.config;

import java.util.Date;

/** The fetch back-off state: no fetch is made before backoffEnd. */
public final class SyncConfig {
    public final int failures;
    public final Date backoffEnd;

    public SyncConfig(int failures, Date backoffEnd) {
        this.failures = failures;
        this.backoffEnd = backoffEnd;
    }
}
