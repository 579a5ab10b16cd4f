package metrics;

/** The event store's size on disk and the most it may grow to, in bytes. */
public final class PageStats {
    public final long currentCacheSizeBytes;
    public final long maxCacheSizeBytes;

    public PageStats(long currentCacheSizeBytes, long maxCacheSizeBytes) {
        this.currentCacheSizeBytes = currentCacheSizeBytes;
        this.maxCacheSizeBytes = maxCacheSizeBytes;
    }
}
