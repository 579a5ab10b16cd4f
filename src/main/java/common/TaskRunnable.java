package common;

import app.dispatch.ListenerHolder;
import com.google.android.gms.common.api.internal.ManagedClient;

/** A step posted to a handler for its target; kind says which. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 15) {
            // A client that finished signing out: the calls waiting for it are run again.
            ((ManagedClient) ((ListenerHolder) target).target).e();
        }
    }
}
