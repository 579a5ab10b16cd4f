package httputil;

import java.io.Closeable;
import java.net.Socket;
import java.util.concurrent.ThreadFactory;

/**
 * Closing helpers for HTTP streams and sockets, where a failure to close is ignored, and the
 * factory of the HTTP threads.
 */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }

    public static void closeSocketQuietly(Socket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    /** Makes threads with the given name, daemon or not. */
    public static ThreadFactory threadFactory(String name, boolean daemon) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(daemon);
            return thread;
        };
    }
}
