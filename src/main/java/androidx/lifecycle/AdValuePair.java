package androidx.lifecycle;

import java.util.HashMap;

/**
 * Two values held for the ad signal code: for the ad request signals x and y are the pending
 * signal tasks; for the measurement bridge x is the map of open ad sessions by id.
 */
public final class AdValuePair {

    public Object x;
    public Object y;

    public AdValuePair(Object x, Object y) {
        this.x = x;
        this.y = y;
    }

    /** Opens a session under the id; a known id keeps its session. */
    public static void s(AdValuePair registry, String sessionId) {
        HashMap sessions = (HashMap) registry.x;
        if (!sessions.containsKey(sessionId)) {
            sessions.put(sessionId, null);
        }
    }
}
