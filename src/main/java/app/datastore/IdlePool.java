/*
 * Keeps pooled connections in an ArrayDeque guarded by the pool's own monitor, with a five-minute
 * keep-alive and a limit of five idle connections. Its cleanupTask is a kind 0 DispatchTask bound
 * to this pool, which uses pruneLeakedAllocations to sort in-use from idle and evicts from
 * connections. cleanupExecutor is shared by all pools and creates threads on demand.
 */
package app.datastore;

import connection.LeakReference;
import connection.PooledConnection;

import httputil.HttpUtils;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import platform.PlatformLog;

import store.DataStore;

public final class IdlePool {
    public final long keepAliveNanos;
    public final int maxIdle;
    public boolean cleanupScheduled;
    public final DispatchTask cleanupTask;
    public final ArrayDeque connections;
    public final DataStore failedRoutes;
    public static final ThreadPoolExecutor cleanupExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(),
            HttpUtils.threadFactory("OkHttp ConnectionPool", true));

    /**
     * keepAliveNanos is 5 minutes, that is 300,000,000,000 ns.
     */
    public IdlePool() {
        TimeUnit keepAliveDuration = TimeUnit.MINUTES;
        cleanupTask = new DispatchTask(0, this);
        connections = new ArrayDeque();
        failedRoutes = new DataStore(7);
        maxIdle = 5;
        keepAliveNanos = keepAliveDuration.toNanos(5L);
    }

    /**
     * Drops allocations whose references have been cleared, logging each one and barring new
     * streams on the connection, then returns the count still live. Removing the last one
     * backdates idleAtNanos by keepAliveNanos, so the cleanup pass treats the connection as
     * expired.
     */
    public final int pruneLeakedAllocations(PooledConnection connection, long now) {
        ArrayList allocations = connection.allocations;
        int i = 0;
        while (i < allocations.size()) {
            Reference reference = (Reference) allocations.get(i);
            if (reference.get() != null) {
                i++;
                continue;
            }
            LeakReference leakReference = (LeakReference) reference;
            String str = "A connection to " + connection.route.address.url + " was leaked. Did you forget to close a response body?";
            PlatformLog.instance.logLeak(str, leakReference.callSite);
            allocations.remove(i);
            connection.noNewStreams = true;
            if (allocations.isEmpty()) {
                connection.idleAtNanos = now - this.keepAliveNanos;
                return 0;
            }
        }
        return allocations.size();
    }
}
