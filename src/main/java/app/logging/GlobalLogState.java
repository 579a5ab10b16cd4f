package app.logging;

/**
 * The time window of the stored client metrics: from the last metrics upload to now, in ms.
 */
public final class GlobalLogState {
    public final long startMs;
    public final long endMs;

    public GlobalLogState(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
