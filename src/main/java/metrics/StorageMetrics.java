package metrics;

/** Storage figures of the event store, reported with the client metrics. */
public final class StorageMetrics {
    public final PageStats pageStats;

    public StorageMetrics(PageStats pageStats) {
        this.pageStats = pageStats;
    }
}
