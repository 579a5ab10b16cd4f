package metrics;

/** How many events of one transport were dropped, and why. */
public final class LogEventDropped {
    public final long eventsDroppedCount;
    public final DropReason reason;

    public LogEventDropped(long eventsDroppedCount, DropReason reason) {
        this.eventsDroppedCount = eventsDroppedCount;
        this.reason = reason;
    }
}
