package callbacks;

/** Told that a query has finished: with the exception it failed with, or null on success. */
public interface QueryCallback {
    void onComplete(Exception exception);
}
