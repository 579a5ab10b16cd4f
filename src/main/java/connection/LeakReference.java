package connection;

import java.lang.ref.WeakReference;

/** A weak reference to a user of a pooled connection, with where it was acquired. */
public final class LeakReference extends WeakReference<Object> {
    /** The Throwable recorded when the reference was taken, or null. */
    public final Object callSite;

    public LeakReference(Object referent, Object callSite) {
        super(referent);
        this.callSite = callSite;
    }
}
