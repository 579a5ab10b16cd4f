package app.tasks;

import java.util.concurrent.atomic.AtomicBoolean;

/** The crash being handled: set while the handler runs and once it has completed. */
public final class CrashSession {
    public final AtomicBoolean handling = new AtomicBoolean(false);
    public final AtomicBoolean completed = new AtomicBoolean(false);
}
