package app.foreground;

import android.os.Bundle;

/**
 * Receives a result sent to a service: its id, flags and data.
 */
public interface ServiceCallback {
    void deliverResult(int id, int flags, Bundle data);
}
