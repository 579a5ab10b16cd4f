/*
 * Loads category data for a poster ratio, answering from a process-wide cache when a fresh entry
 * exists and otherwise starting a background thread. The cache key joins the ratio with the
 * resolved template locale and the template country, so a change of locale or country reads a
 * different entry. Cache hits are posted to the main thread, and exceptions raised while starting
 * a load reach onError on the calling thread. postForm is a blocking form POST helper that returns
 * the response body as text.
 */
package app.evlenia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.ApiConfig;
import app.editor.actions.BackgroundLoadTask;
import app.editor.actions.DispatchTask;
import app.text.KeyBuilder;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EvleNiaRepository {
    /**
     * Static, so entries outlive any one repository instance and are seen by all of them; the
     * concurrent map allows access from several threads.
     */
    public static final ConcurrentHashMap<String, CachedCategoryData> cache = new ConcurrentHashMap<>();

    /**
     * Uses the application context, so the repository does not keep a shorter-lived context alive.
     */
    public final Context appContext;
    public final Gson gson;
    public final Handler mainHandler;

    public EvleNiaRepository(Context context) {
        this.appContext = context.getApplicationContext();
        this.gson = new Gson();
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void loadCategories(String ratio, CategoryCallback callback) {
        try {
            String key = cacheKey(ratio);
            CachedCategoryData hit = cache.get(key);
            // 30 * 60 * 1000 = 1,800,000 ms. An entry aged 29 minutes is served, while one aged
            // exactly 30 minutes triggers a new load.
            if (hit != null && System.currentTimeMillis() - hit.timestamp < 30 * 60 * 1000) {
                mainHandler.post(new DispatchTask(callback, 1, hit));
                return;
            }

            String url = ApiConfig.apiUrl();
            // Every call without a fresh entry starts its own thread, named after the ratio.
            Thread worker = new Thread(new BackgroundLoadTask(this, ratio, url, callback, ratio, 1), "category-browser-" + ratio);
            worker.start();
        } catch (Exception e) {
            callback.onError("Error: " + e.getMessage());
        }
    }

    /**
     * Example: ratio "9:16", locale "en" and country "US" give the key "9:16|en|US".
     */
    public final String cacheKey(String ratio) {
        SessionManager sm = SessionManager.getInstance(appContext);
        return KeyBuilder.start(ratio, "|")
                .append(sm.getResolvedTemplateLocale()).append("|")
                .append(sm.getTemplateCountry())
                .toString();
    }

    public static void assignCategoryAndRatio(PosterDataList category, String ratio) {
        // Stamp the category id on every poster and fill in a missing ratio.
        int catId = category.getCat_id();
        // A null poster list leaves everything unchanged; a ratio made only of spaces counts as
        // missing.
        if (category.getPoster_list() == null) return;
        for (PosterThumbFull p : category.getPoster_list()) {
            p.setCatId(catId);
            if (p.getRatio() == null || p.getRatio().trim().isEmpty()) p.setRatio(ratio);
        }
    }

    /**
     * Blocking call, so it must run off the main thread. Pairs are URL-encoded as UTF-8 and a null
     * value is sent as empty, so {q: "a b", x: null} becomes "q=a+b&x=".
     */
    public static String postForm(String urlStr, HashMap<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of pairs in the body can vary.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8"));
            body.append('=');
            String v = e.getValue();
            body.append(URLEncoder.encode(v == null ? "" : v, "UTF-8"));
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setRequestMethod("POST");
            // Waits at most 6 s to connect and 8 s between reads before an IOException.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "application/json");

            byte[] bytes = body.toString().getBytes("UTF-8");
            conn.getOutputStream().write(bytes);
            conn.getOutputStream().flush();

            int code = conn.getResponseCode();
            // For non-2xx codes the error stream is read instead; if the server sent no body, that
            // stream is null.
            InputStream is = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();
            if (is == null) throw new IOException("HTTP " + code + " (no body)");

            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] tmp = new byte[8192];
            int n;
            while ((n = is.read(tmp)) != -1) buf.write(tmp, 0, n);
            // The body is decoded as UTF-8 whatever charset the server declares.
            String out = buf.toString("UTF-8");

            if (code < 200 || code >= 300) {
                // Non-2xx responses surface as an IOException.
                throw new IOException("HTTP " + code);
            }
            return out;
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            if (conn != null) conn.disconnect();
        }
    }
}
