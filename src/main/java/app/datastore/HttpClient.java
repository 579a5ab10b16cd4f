package app.datastore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends calls on its own background threads. */
public final class HttpClient {
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public int connectTimeoutMillis = 10000;
    public int readTimeoutMillis = 60000;
}
