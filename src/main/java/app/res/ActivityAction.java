package app.res;

import java.util.concurrent.ThreadFactory;

/** Makes the threads of MainApplication's two executors, named by kind: 0 the primary pool, 1 the secondary. */
public final class ActivityAction implements ThreadFactory {
    public final int kind;

    public ActivityAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, kind == 0 ? "app-primary" : "app-secondary");
    }
}
