package app.config;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The realtime config connection: it opens a stream to configUrl with the installation's id and
 * token, and waits out a back-off between attempts.
 */
public class ConfigFetcher {
    public final ScheduledExecutorService executor;
    /** Gives the installation token and id (a TokenSource). */
    public final Object installations;
    public final Object clock = new Object();
    public final Metadata metadata = new Metadata();
    public final String configUrl;
    public boolean started;

    public ConfigFetcher(ScheduledExecutorService executor, Object installations, String configUrl) {
        this.executor = executor;
        this.installations = installations;
        this.configUrl = configUrl;
    }

    /** A fetch runs only while started. */
    public synchronized boolean canFetch() {
        return started;
    }

    /** Tries again once the back-off window has passed. */
    public void scheduleRetry() {
        long wait = Math.max(0L, metadata.getBackoff().backoffEnd.getTime() - System.currentTimeMillis());
        executor.schedule(() -> { }, wait, TimeUnit.MILLISECONDS);
    }

    public String buildUrl(String url) {
        return url;
    }

    public void setHeaders(HttpURLConnection connection, String installationId, String token) {
        connection.setRequestProperty("X-Goog-Firebase-Installations-Auth", token);
        connection.setRequestProperty("X-Installation-Id", installationId);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
    }

    /** The stored back-off: how many attempts failed and until when to wait. */
    public static final class Metadata {
        private SyncConfig backoff = new SyncConfig(0, new Date(0L));

        public synchronized SyncConfig getBackoff() {
            return backoff;
        }
    }
}
