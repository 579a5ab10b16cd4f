package wd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Date;

/**
 * The realtime-update connection as the merged callback drives it: b marks a connection in
 * progress, c is the retries left, o keeps the back-off state.
 */
public final class RealtimeUpdateConnection {
    public boolean b;
    public int c = 8;
    public final RealtimeBackoffState o = new RealtimeBackoffState();
    public HttpURLConnection connection;
    public Date retryAt;
    public boolean stopped;

    /**
     * Keeps the opened connection; d then starts listening on it.
     */
    public final RealtimeUpdateConnection j(HttpURLConnection connection) {
        this.connection = connection;
        return this;
    }

    /**
     * Listens for update notices on the kept connection. No config server sends any here.
     */
    public final void d() {
    }

    public static void b(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Timeouts, throttling and gateway errors are worth another try.
     */
    public static boolean d(int responseCode) {
        return responseCode == 408 || responseCode == 429 || responseCode == 502 || responseCode == 503
                || responseCode == 504;
    }

    /**
     * Counts one failure and backs off for a minute per failure so far.
     */
    public final synchronized void k(Date now) {
        int failures = o.failedStreams + 1;
        retryAt = new Date(now.getTime() + failures * 60000L);
        o.d(failures, retryAt);
    }

    public static String f(InputStream errorStream) {
        if (errorStream == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line);
            }
        } catch (IOException e) {
            return sb.toString();
        }
        return sb.toString();
    }

    /**
     * Gives up on realtime updates.
     */
    public final synchronized void g() {
        stopped = true;
    }

    /**
     * Tries again while retries are left.
     */
    public final synchronized void h() {
        if (c > 0) {
            c--;
        } else {
            stopped = true;
        }
    }
}
