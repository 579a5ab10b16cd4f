package sync;

/** The event store's lock could not be taken in time, so the guarded work did not run. */
public class SyncException extends RuntimeException {
    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
