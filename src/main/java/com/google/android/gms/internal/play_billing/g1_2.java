/*
 * A one-shot future whose state is the volatile field a: null while pending, an x0_2 while it
 * follows another future, and then the final value, a w0 or a z0_2. Each state change goes through
 * N.i0, a compare-and-set under the future's monitor that also wakes threads blocked in get.
 * Listeners added before the future settles are queued and run by complete(). Listeners added
 * later run at once on their executor.
 */
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future settled once: a holds its value, a w0 when cancelled, a z0_2 when failed, or an x0_2
 * while it follows another future. N sets the value atomically.
 */
public abstract class g1_2 implements o1_2<Object> {
    public static final Helper N = new Helper();

    public volatile Object a;
    private final List<a1_2> listeners = new ArrayList<>();

    /** Compare-and-set on a future's value (i0). */
    public static final class Helper {
        public boolean i0(g1_2 future, Object expect, Object update) {
            synchronized (future) {
                // The comparison is by identity, so when two callers race, only the one holding
                // the current value wins and the other gets false.
                if (future.a != expect) return false;
                future.a = update;
                future.notifyAll();
                return true;
            }
        }
    }

    /** Runs the listeners once the value is final. */
    void complete() {
        List<a1_2> toRun;
        synchronized (this) {
            // Listeners are copied and cleared under the lock and then run outside it, so each
            // queued listener runs once and no executor runs while the monitor is held.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (a1_2 listener : toRun) listener.b.execute(listener.a);
    }

    boolean settled() {
        Object value = a;
        // An x0_2 still counts as pending because the outcome comes later from the followed
        // future.
        return value != null && !(value instanceof x0_2);
    }

    @Override
    public void d(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!settled()) {
                listeners.add(new a1_2(listener, executor));
                return;
            }
        }
        executor.execute(listener);
    }

    @Override
    public boolean isDone() {
        return settled();
    }

    @Override
    public boolean isCancelled() {
        return a instanceof w0;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Object value = a;
        if (value == null || value instanceof x0_2) {
            // If the future was following another one, that future is cancelled with the same
            // flag.
            if (N.i0(this, value, new w0(mayInterruptIfRunning))) {
                if (value instanceof x0_2) ((x0_2) value).b.cancel(mayInterruptIfRunning);
                complete();
                return true;
            }
        }
        return false;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (!settled()) wait();
        }
        return valueOf(a);
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so each wakeup waits only for the time that is left.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (!settled()) {
                long left = deadline - System.nanoTime();
                if (left <= 0) throw new TimeoutException();
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return valueOf(a);
    }

    static Object valueOf(Object value) throws ExecutionException {
        if (value instanceof w0) throw new CancellationException("Task was cancelled.");
        if (value instanceof z0_2) throw new ExecutionException(((z0_2) value).a);
        return value == NULL ? null : value;
    }

    /** Stands for a null result, since a null value means "not yet settled". */
    static final Object NULL = new Object();
}
