package retry;

/** Told when a failed job should run again, and when it is done. */
public interface RetryListener {
    void requestRetry();

    void markDone();
}
