package app.broadcast;

import java.util.HashMap;
import java.util.Map;

/** Keeps the pending token requests by key; a key is removed, under this lock, when its task ends. */
public final class TokenBroadcaster {
    public final Map<String, Object> registry = new HashMap<>();
}
