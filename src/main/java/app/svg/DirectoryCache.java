/*
 * Resolves a directory for a key through a chain of fallbacks. It checks a static in-memory map
 * first, then waits up to 2 s on a readiness latch. Next it reads a private shared-preferences
 * file, then runs a BackgroundLoadTask on the application's primary executor with a 1 s wait. The
 * app's files directory is the last resort. The map, flag and latch are static and shared by all
 * callers, and this class only reads the flag and the latch.
 */
package app.svg;

import android.content.Context;
import android.content.SharedPreferences;

import app.editor.actions.BackgroundLoadTask;
import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.remote.DataConverter;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DirectoryCache {
    /**
     * Concurrent so lookups from any thread see entries stored by the preferences branch.
     */
    public static final ConcurrentHashMap<String, File> cacheDirs = new ConcurrentHashMap<>();
    public static final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * When ready is false, callers block on this latch, and one countDown releases every waiter at
     * once.
     */
    public static final CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * Looks the directory up in memory, then in shared preferences, then resolves it on the
     * application's executor, falling back to the app's files directory.
     */
    public static File resolveDirectory(Context context, String key, DataConverter converter) {
        // Every fallback needs the context, so without one there is nothing to return.
        if (context == null) return null;
        try {
            File cached = cacheDirs.get(key);
            if (cached != null) return cached;
            // If the await times out or is interrupted, the lookup simply falls through to
            // preferences.
            if (!ready.get()) {
                try {
                    if (readyLatch.await(2000, TimeUnit.MILLISECONDS)) {
                        cached = cacheDirs.get(key);
                        if (cached != null) return cached;
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller, while the method keeps going
                    // instead of aborting.
                    Thread.currentThread().interrupt();
                }
            }
            try {
                SharedPreferences prefs = context.getSharedPreferences("directory_cache", Context.MODE_PRIVATE);
                String path = prefs.getString(key, null);
                // An empty string counts as absent, and a stored path is memoized so the next call
                // returns from the map.
                if (path != null && !path.isEmpty()) {
                    File dir = new File(path);
                    cacheDirs.put(key, dir);
                    return dir;
                }
            } catch (Exception ignored) {}

            // The one-element array lets the background task hand back its result, and the latch
            // signals that it has finished.
            final File[] resultHolder = new File[1];
            CountDownLatch latch = new CountDownLatch(1);
            try {
                MainApplication app = MainApplication.getInstance();
                ThreadPoolExecutor executor = app.primaryExecutor;
                // Recreates the executors when missing or shut down, then rereads primaryExecutor
                // rather than the stale local.
                if (executor == null || executor.isShutdown()) {
                    app.createExecutors();
                }
                app.primaryExecutor.execute(
                        new BackgroundLoadTask(converter, resultHolder, key, context, latch, 3));
            } catch (Exception e) {
                // If submission fails, the directory is resolved synchronously and the latch
                // released so the wait below returns at once.
                try {
                    resultHolder[0] = converter.resolveDir();
                } catch (Exception e1) {
                    try {
                        resultHolder[0] = context.getFilesDir();
                    } catch (Exception ignored) {}
                }
                latch.countDown();
            }
            try {
                // The await result is ignored, so on timeout resultHolder may still be null and
                // the files directory is returned.
                latch.await(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            File result = resultHolder[0];
            return result != null ? result : context.getFilesDir();
        } catch (Exception e) {
            try {
                return context.getFilesDir();
            } catch (Exception e1) {
                return null;
            }
        }
    }
}
