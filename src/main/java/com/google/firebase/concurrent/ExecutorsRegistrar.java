/*
 * Builds three scheduled thread pools that differ only in size and thread priority. Each pool's
 * daemon threads are named after the pool and numbered from 1.
 */
package com.google.firebase.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import components.ExecutorRegistrar;

/**
 * The shared executors, each made on first use: a for background work, b for light work, c for
 * blocking work.
 */
public final class ExecutorsRegistrar {
    public static final ExecutorRegistrar a = new ExecutorRegistrar(() -> pool("Firebase Background", 4, android.os.Process.THREAD_PRIORITY_BACKGROUND));
    /**
     * At least two threads: one processor gives 2, and eight processors give 8.
     */
    public static final ExecutorRegistrar b = new ExecutorRegistrar(() -> pool("Firebase Lite", Math.max(2, Runtime.getRuntime().availableProcessors()), android.os.Process.THREAD_PRIORITY_DEFAULT));
    /**
     * Twice the processor count, at one step below background priority, since a higher value means
     * a lower priority.
     */
    public static final ExecutorRegistrar c = new ExecutorRegistrar(() -> pool("Firebase Blocking", 2 * Runtime.getRuntime().availableProcessors(), android.os.Process.THREAD_PRIORITY_BACKGROUND + 1));

    private ExecutorsRegistrar() {}

    private static ScheduledExecutorService pool(String name, int threads, int priority) {
        AtomicInteger count = new AtomicInteger(1);
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(() -> {
                // setThreadPriority applies to the calling thread, so it runs first inside the new
                // thread.
                android.os.Process.setThreadPriority(priority);
                runnable.run();
            }, name + " Thread #" + count.getAndIncrement());
            // Daemon threads, so an idle pool never blocks the VM from exiting.
            thread.setDaemon(true);
            return thread;
        };
        return Executors.newScheduledThreadPool(threads, factory);
    }
}
