package app.store;

/** Configuration object for the event store. */
public final class EventStoreConfig {

    /**
     * Arguments are batch 200, timeout 10000 ms, 80 × 1024 = 81,920 bytes per row, 10 × 1024 ×
     * 1024 = 10,485,760 bytes of storage, and 7 days = 604,800,000 ms of cleanup age.
     */
    public static final EventStoreConfig DEFAULT =
            new EventStoreConfig(200, 10000, 80 * 1024, 10 * 1024 * 1024L, 7 * 24 * 60 * 60 * 1000L);

    // Maximum storage size of events database.
    public final long maxStorageSizeInBytes;
    // Maximum number of events to load in one batch.
    public final int loadBatchSize;
    // Timeout for entering the critical section, in milliseconds.
    public final int criticalSectionEnterTimeoutMs;
    // Max event age. Older events will be cleaned up
    public final long eventCleanUpAge;
    // Max size of encoded blob per single row. Default is 80 KiB worth of bytes
    public final int maxBlobByteSizePerRow;

    /**
     * The parameter order differs from the field order: batch size, timeout and blob size come
     * before storage size and cleanup age.
     */
    public EventStoreConfig(
            int loadBatchSize, int criticalSectionEnterTimeoutMs, int maxBlobByteSizePerRow,
            long maxStorageSizeInBytes, long eventCleanUpAge) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @SuppressWarnings("EqualsIncompatibleType")
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventStoreConfig) {
            EventStoreConfig that = (EventStoreConfig) o;
            return (this.maxStorageSizeInBytes == that.maxStorageSizeInBytes) &&
                    (this.loadBatchSize == that.loadBatchSize) &&
                    (this.criticalSectionEnterTimeoutMs == that.criticalSectionEnterTimeoutMs) &&
                    (this.eventCleanUpAge == that.eventCleanUpAge) &&
                    (this.maxBlobByteSizePerRow == that.maxBlobByteSizePerRow);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiply-then-XOR over every field. Each long is folded by XORing its high 32 bits into
        // its low 32 bits, and the compound assignment narrows the result to int.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (maxStorageSizeInBytes >>> 32) ^ maxStorageSizeInBytes;
        h$ *= 1000003;
        h$ ^= loadBatchSize;
        h$ *= 1000003;
        h$ ^= criticalSectionEnterTimeoutMs;
        h$ *= 1000003;
        h$ ^= (eventCleanUpAge >>> 32) ^ eventCleanUpAge;
        h$ *= 1000003;
        h$ ^= maxBlobByteSizePerRow;
        return h$;
    }

    @Override
    public String toString() {
        return "EventStoreConfig{"
                + "maxStorageSizeInBytes=" + maxStorageSizeInBytes
                + ", loadBatchSize=" + loadBatchSize
                + ", criticalSectionEnterTimeoutMs=" + criticalSectionEnterTimeoutMs
                + ", eventCleanUpAge=" + eventCleanUpAge
                + ", maxBlobByteSizePerRow=" + maxBlobByteSizePerRow
                + "}";
    }
}
