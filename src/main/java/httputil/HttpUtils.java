package httputil;

import java.io.Closeable;
import java.net.Socket;

/** Closing helpers for HTTP streams and sockets; a failure to close is ignored. */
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
}
