package app.fetch;

import com.google.firebase.FirebaseException;

/** A config fetch refused because fetches are throttled until throttleEndTimeMillis. */
public class FetchThrottledException extends FirebaseException {
    public final long throttleEndTimeMillis;

    public FetchThrottledException(long throttleEndTimeMillis) {
        super("Fetch was throttled.");
        this.throttleEndTimeMillis = throttleEndTimeMillis;
    }
}
