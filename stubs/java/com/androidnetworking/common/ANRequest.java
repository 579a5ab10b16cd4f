// Stand-in for the AndroidNetworking library (not served): a small HttpURLConnection client with the calls the app makes.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One request: a form POST answered with JSON, or a GET saved to a file. */
public final class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<ANRequest> RUNNING = new CopyOnWriteArraySet<>();

    private final String url;
    private final Map<String, String> bodyParameters;
    private final String dirPath;
    private final String fileName;
    private final Object tag;
    private volatile boolean cancelled;

    private ANRequest(String url, Map<String, String> bodyParameters, String dirPath, String fileName, Object tag) {
        this.url = url;
        this.bodyParameters = bodyParameters;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.tag = tag;
    }

    public static void cancel(Object tag) {
        for (ANRequest request : RUNNING) {
            if (tag != null && tag.equals(request.tag)) request.cancelled = true;
        }
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        run(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : bodyParameters.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                int code = connection.getResponseCode();
                // Here the error carries only its detail string; the library's ANError also
                // reports the HTTP status code and the response body.
                if (code >= 400) throw new ANError("responseFromServerError");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    copy(in, body);
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                deliver(() -> listener.onResponse(json), listener::onError);
            } finally {
                connection.disconnect();
            }
        }, listener::onError);
    }

    public void startDownload(DownloadListener listener) {
        run(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 400) throw new ANError("responseFromServerError");
                File dir = new File(dirPath);
                dir.mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    copy(in, out);
                }
                deliver(listener::onDownloadComplete, listener::onError);
            } finally {
                connection.disconnect();
            }
        }, listener::onError);
    }

    private interface Work {
        void run() throws Exception;
    }

    private interface ErrorSink {
        void onError(ANError error);
    }

    private void run(Work work, ErrorSink onError) {
        RUNNING.add(this);
        EXECUTOR.execute(() -> {
            try {
                work.run();
            } catch (Exception e) {
                ANError error = e instanceof ANError ? (ANError) e : new ANError("connectionError");
                MAIN.post(() -> onError.onError(error));
            } finally {
                RUNNING.remove(this);
            }
        });
    }

    private void deliver(Runnable result, ErrorSink onError) {
        // Cancelling only sets a flag, so the HTTP exchange still runs to the end and the
        // cancellation error then replaces the result; the library aborts the call itself.
        if (cancelled) MAIN.post(() -> onError.onError(new ANError("requestCancelledError")));
        else MAIN.post(result);
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }

    public static final class PostRequestBuilder {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private Object tag;

        public PostRequestBuilder(String url) { this.url = url; }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Priority is ignored here: requests run on an unbounded cached thread pool in the order
         * they arrive, while the library queues them by priority.
         */
        public PostRequestBuilder setPriority(Priority priority) { return this; }

        public ANRequest build() { return new ANRequest(url, bodyParameters, null, null, tag); }
    }

    public static final class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) { return this; }

        public ANRequest build() { return new ANRequest(url, null, dirPath, fileName, tag); }
    }
}
