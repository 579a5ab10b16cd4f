package delay;

import android.os.Handler;

/** Checks the handler a consent request will answer on. */
public final class HandlerChecks {
    public static void verify(Handler handler) {
        if (handler == null) {
            throw new NullPointerException("Handler must not be null");
        }
    }
}
