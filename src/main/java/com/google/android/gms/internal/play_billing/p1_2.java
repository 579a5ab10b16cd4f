package com.google.android.gms.internal.play_billing;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;

/** A future that follows delegate O and fails if O is not done when timer P fires. */
public final class p1_2 extends g1_2 {
    public o1_2<?> O;
    public ScheduledFuture<?> P;

    /** The outcome of a finished future, as a value for a. */
    public static Object h(o1_2<?> future) {
        if (future instanceof g1_2) {
            Object value = ((g1_2) future).a;
            if (value instanceof x0_2) return h(((x0_2) value).b);
            return value;
        }
        if (future.isCancelled()) return new w0(false);
        try {
            Object value = future.get();
            return value == null ? NULL : value;
        } catch (ExecutionException e) {
            return new z0_2(e.getCause() != null ? e.getCause() : e);
        } catch (CancellationException e) {
            return new w0(false);
        } catch (Throwable t) {
            return new z0_2(t);
        }
    }

    /** Finishes future: drops the delegate and timer, then runs the listeners. */
    public static void j(g1_2 future) {
        if (future instanceof p1_2) {
            p1_2 timeout = (p1_2) future;
            timeout.O = null;
            if (timeout.P != null) timeout.P.cancel(false);
            timeout.P = null;
        }
        future.complete();
    }
}
