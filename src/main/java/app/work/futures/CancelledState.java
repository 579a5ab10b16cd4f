package app.work.futures;

/**
 * The value a work future holds once it has been cancelled.
 */
public final class CancelledState {
    public final boolean interrupted;
    public final Throwable cause;

    public CancelledState(boolean interrupted, Throwable cause) {
        this.interrupted = interrupted;
        this.cause = cause;
    }
}
