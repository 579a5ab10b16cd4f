// Stand-in for the PRDownloader library (not served): downloads with HttpURLConnection, one thread per file.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** One file download; listeners hear of it on the main thread. */
public final class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    static void cancelAll() {
        for (DownloadRequest request : RUNNING.values()) request.cancel();
    }

    private void cancel() {
        if (cancelled) return;
        cancelled = true;
        if (onCancelListener != null) MAIN.post(onCancelListener::onCancel);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        int id = NEXT_ID.getAndIncrement();
        RUNNING.put(id, this);
        if (onStartOrResumeListener != null) MAIN.post(onStartOrResumeListener::onStartOrResume);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(PRDownloader.config.connectTimeout);
                connection.setReadTimeout(PRDownloader.config.readTimeout);
                try {
                    if (connection.getResponseCode() >= 400) {
                        if (!cancelled) MAIN.post(() -> listener.onError(new Error()));
                        return;
                    }
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    // Cancelling stops the copy loop between reads and leaves the partly written
                    // file in place; this stub has no pause, resume or progress reporting, which
                    // the library offers.
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while (!cancelled && (n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                if (!cancelled) MAIN.post(listener::onDownloadComplete);
            } catch (Exception e) {
                if (!cancelled) MAIN.post(() -> listener.onError(new Error()));
            } finally {
                RUNNING.remove(id);
            }
        }, "PRDownloader-" + id).start();
        return id;
    }

    public static final class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * The tag is dropped, so a download cannot be cancelled by tag as the library's
         * PRDownloader.cancel(tag) allows; only cancelAll reaches it.
         */
        public Builder setTag(Object tag) { return this; }

        public DownloadRequest build() { return new DownloadRequest(url, dirPath, fileName); }
    }
}
