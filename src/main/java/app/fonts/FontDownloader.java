package app.fonts;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import app.config.ApiConfig;
import app.svg.DispatchTask;

/**
 * Downloads template fonts from the server's font folder into a cache folder (svg DispatchTask
 * kind 5 does the queueing and retries); callers waiting for the same font share one download.
 */
public final class FontDownloader {
    public static final String BASE_URL = ApiConfig.getBaseUrl() + "font/";

    public final File cacheDir;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Font name to the callbacks waiting for its download. */
    public final HashMap<String, List> pending = new HashMap<>();
    public final HashMap<String, Typeface> typefaces = new HashMap<>();

    public FontDownloader(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /** Fetches url into file, then hands the font to everyone waiting for fontName. */
    public void download(String url, File file, String fontName) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new FontDownloadException("HTTP " + code + " for " + fontName);
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot store " + fontName);
            }
        } finally {
            connection.disconnect();
        }
        Typeface typeface = Typeface.createFromFile(file);
        typefaces.put(fontName, typeface);
        dispatchFont(fontName, typeface);
    }

    /** Posts the font to every callback waiting for it, once. */
    public void dispatchFont(String fontName, Typeface typeface) {
        List waiting;
        synchronized (pending) {
            waiting = pending.remove(fontName);
        }
        if (waiting == null) {
            return;
        }
        for (Object callback : waiting) {
            if (callback != null) {
                mainHandler.post(new DispatchTask(7, callback, typeface, fontName));
            }
        }
    }
}
