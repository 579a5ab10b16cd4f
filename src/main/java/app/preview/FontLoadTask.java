/*
 * Either reports the end of the preview cleanup to LogoPreviewActivity (mode 0) or builds the font
 * library list for QuanoZoActivity. The library branch merges three sources into one map of
 * families: font files bundled in the assets, fonts saved in the app's fonts directory, and a
 * remote JSON catalog. The catalog is cached on disk and fetched again when it is stale or refresh
 * is set. A catalog entry whose file name matches a local variant replaces that variant but keeps
 * its path. Variants still lacking a file are then pointed at same-named files on disk, and the
 * list goes to the activity on the UI thread through DispatchTask code 17.
 */
package app.preview;

import android.content.Context;

import app.config.ApiConfig;
import app.editor.actions.DispatchTask;
import app.quanozo.ApiParamsRequest;
import app.quanozo.FontFamily;
import app.quanozo.FontFileStore;
import app.quanozo.FontNameUtils;
import app.quanozo.FontVariant;
import com.android.volley.toolbox.RequestFuture;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;
import com.zenmetor.networklibrary.MyVolley;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FontLoadTask implements java.lang.Runnable {
    public final BaseEdgeToEdgeActivity activity;
    /**
     * 0 selects the cleanup report; any other value builds the font library.
     */
    public final int mode;
    /**
     * In mode 0 this is passed to onCleanupDone unchanged; otherwise true skips the fresh-cache
     * check so the network is tried first.
     */
    public final boolean refresh;

    public FontLoadTask(BaseEdgeToEdgeActivity activity, boolean refresh, int mode) {
        this.activity = activity;
        this.refresh = refresh;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The activity must be a LogoPreviewActivity in mode 0 and a QuanoZoActivity
                // otherwise, or the cast throws.
                LogoPreviewActivity.onCleanupDone((LogoPreviewActivity) activity, refresh);
                break;
            }
            default: {
                // Everything below runs on the calling thread, including asset and disk reads and
                // a network wait of up to 30 seconds, so this branch blocks whoever runs it.
                QuanoZoActivity quanoZoActivity = (QuanoZoActivity) activity;
                final Context context = quanoZoActivity.getApplicationContext();
                // LinkedHashMap keeps families in insertion order, which becomes the order of the
                // dispatched list.
                LinkedHashMap<String, FontFamily> families = new LinkedHashMap<>();
                // fonts bundled in the assets
                try {
                    // The asset list is a semicolon-separated list of folder names under fonts/; "
                    // sans ; serif" yields fonts/sans and fonts/serif, and blank entries are
                    // skipped after trimming. A null list or any asset I/O failure ends the asset
                    // scan silently, keeping what was already grouped.
                    String listAsset = FontFileStore.readFontListAsset(context);
                    if (listAsset != null) {
                        String[] dirs = listAsset.split(";");
                        int dirCount = dirs.length;
                        for (int i = 0; i < dirCount; i++) {
                            String dir = dirs[i].trim();
                            if (!dir.isEmpty()) {
                                String assetPath = "fonts/" + dir;
                                String[] list = context.getAssets().list(assetPath);
                                if (list != null) {
                                    int fileCount = list.length;
                                    for (int fi = 0; fi < fileCount; fi++) {
                                        String fileName = list[fi];
                                        // Extensions are matched case-insensitively via Locale.US
                                        // lowercasing, so Logo.TTF counts; other files are
                                        // ignored.
                                        String name = fileName.toLowerCase(Locale.US);
                                        if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                                            String normalized;
                                            // If normalizing yields an empty name, the display
                                            // name falls back to "Unknown".
                                            if (fileName.isEmpty()
                                                    || (normalized = FontNameUtils.normalizeFontName(fileName)).isEmpty()) {
                                                normalized = "Unknown";
                                            }
                                            // Asset variants get id 0, no URL, no premium flag and
                                            // size 0. Their path stays relative to the assets
                                            // root, and they are marked downloaded.
                                            FontVariant variant = new FontVariant(
                                                    0, fileName, normalized, "", false, 0L);
                                            variant.filePath = new StringBuilder().append(assetPath).append("/").append(fileName).toString();
                                            variant.downloaded = true;
                                            FontFileStore.groupByFamily(families, variant);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // fonts already downloaded to local storage
                File[] fonts = FontFileStore.getFontsDir(context).listFiles();
                // listFiles returns null when the fonts directory is missing or unreadable, and
                // then this source adds nothing.
                if (fonts != null) {
                    for (int i = 0; i < fonts.length; i++) {
                        File file = fonts[i];
                        if (file.isFile()) {
                            String name = file.getName().toLowerCase(Locale.US);
                            if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                                String fileName = file.getName();
                                long size = file.length();
                                String normalized;
                                if (fileName == null || fileName.isEmpty()
                                        || (normalized = FontNameUtils.normalizeFontName(fileName)).isEmpty()) {
                                    normalized = "Unknown";
                                }
                                // Local files follow the same naming rule but record the real
                                // size, an absolute path and downloaded = false.
                                FontVariant variant = new FontVariant(
                                        0, fileName, normalized, "", false, size);
                                variant.filePath = file.getAbsolutePath();
                                variant.downloaded = false;
                                FontFileStore.groupByFamily(families, variant);
                            }
                        }
                    }
                }
                // remote catalog, cached on disk
                String response = null;
                // Without refresh, a cache file no older than CACHE_MAX_AGE_MS is used and no
                // request is made.
                if (!refresh) {
                    File catalogCache = new File(context.getCacheDir(), "font_library_catalog_v3.json");
                    if (catalogCache.exists()
                            && System.currentTimeMillis() - catalogCache.lastModified() <= FontFileStore.CACHE_MAX_AGE_MS) {
                        // If reading the cache returns null, response stays null and the network
                        // path below runs.
                        response = FontFileStore.readCatalogCache(context);
                    }
                }
                if (response == null) {
                    String fetched = null;
                    try {
                        // RequestFuture serves as both the success and the error listener, and get
                        // waits up to 30 seconds; a timeout, an interruption or a request error
                        // leaves fetched null.
                        RequestFuture future = RequestFuture.newFuture();
                        String url = ApiConfig.getBaseUrl() + "v1/poster/fontLibrary";
                        ApiParamsRequest request = new ApiParamsRequest(1, url, future, future, 0);
                        MyVolley.getInstance(context).getRequestQueue().add(request);
                        fetched = (String) future.get(30L, TimeUnit.SECONDS);
                    } catch (Exception e) {
                    }
                    // A successful fetch overwrites the cache file; a failed write is ignored and
                    // the fetched text is still used.
                    if (fetched != null) {
                        try {
                            File target = new File(context.getCacheDir(), "font_library_catalog_v3.json");
                            try (FileOutputStream out = new FileOutputStream(target)) {
                                out.write(fetched.getBytes("UTF-8"));
                            }
                        } catch (Exception e) {
                        }
                        response = fetched;
                    } else {
                        // When the fetch fails, the cache is read whatever its age, so a stale or
                        // refresh-bypassed catalog is still merged.
                        response = FontFileStore.readCatalogCache(context);
                    }
                }
                if (response != null) {
                    LinkedHashMap<String, String> previews = new LinkedHashMap<>();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a body whose status field equals 200 is merged; any other status
                        // leaves the local families untouched. A parse exception stops merging,
                        // but changes already made to families remain.
                        if (json.optInt("status", 0) == 200) {
                            JSONArray array = json.getJSONObject("data").optJSONArray("families");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject family = array.getJSONObject(i);
                                    String str = family.optString("family");
                                    // Catalog family keys are trimmed and lowercased, so " Roboto
                                    // " becomes "roboto", and the family name defaults to that
                                    // key.
                                    String key;
                                    if (str == null) {
                                        key = "";
                                    } else {
                                        key = str.trim().toLowerCase(Locale.US);
                                    }
                                    String name = family.optString("name", key);
                                    String preview = family.optString("preview", "");
                                    JSONArray familyFonts = family.optJSONArray("fonts");
                                    // Families without a fonts array are skipped entirely,
                                    // including their preview URL.
                                    if (familyFonts == null) continue;

                                    // A repeated family key overwrites the earlier preview.
                                    previews.put(key, preview);

                                    for (int k = 0; k < familyFonts.length(); k++) {
                                        JSONObject font = familyFonts.getJSONObject(k);
                                        String filename = font.optString("name");
                                        // Fonts with an empty name are skipped.
                                        if (filename.isEmpty()) continue;

                                        // look for a local variant with the same file name
                                        FontVariant cached = null;
                                        // Looks for a local variant whose name equals the catalog
                                        // file name ignoring case, so "Lobster.TTF" on disk
                                        // matches "lobster.ttf". The first match across all
                                        // families wins, and each catalog font costs a scan of
                                        // every variant.
                                        search:
                                        for (FontFamily existing : families.values()) {
                                            for (Object o : existing.variants) {
                                                FontVariant candidate = (FontVariant) o;
                                                if (candidate.name.equalsIgnoreCase(filename)) {
                                                    cached = candidate;
                                                    break search;
                                                }
                                            }
                                        }

                                        if (cached != null) {
                                            // The replacement takes id, URL, premium flag and size
                                            // from the catalog, falling back to the local size
                                            // when file_size is absent.
                                            FontVariant updated = new FontVariant(font.optInt("id"), filename,
                                                    font.optString("display_name", cached.url), font.optString("url", ""),
                                                    font.optBoolean("is_premium", false), font.optLong("file_size", cached.sizeBytes));
                                            String filePath = cached.filePath;
                                            boolean downloaded = cached.downloaded;
                                            // The loop condition does the removal: it walks the
                                            // families until one reports that it removed the local
                                            // variant. The old entry is therefore gone before the
                                            // updated one is added, and the font is not listed
                                            // twice.
                                            Iterator<FontFamily> owners = families.values().iterator();
                                            while (owners.hasNext() && !owners.next().variants.remove(cached)) {
                                                // stops at the family that held the local entry
                                            }
                                            // The local path and downloaded flag carry over, and
                                            // the variant is filed under the catalog's family key,
                                            // which can move it out of the family it was grouped
                                            // into locally.
                                            updated.filePath = filePath;
                                            updated.downloaded = downloaded;
                                            FontFileStore.addFontToFamily(families, key, name, updated);
                                        } else {
                                            // Catalog-only fonts default their display name to the
                                            // file name without its last extension: 46 is the '.'
                                            // character, so "Pacifico-Regular.ttf" gives
                                            // "Pacifico-Regular". A dot at index 0 keeps the whole
                                            // name. These variants have no local path yet.
                                            int dot = filename.lastIndexOf(46);
                                            String defaultDisplay = dot > 0 ? filename.substring(0, dot) : filename;
                                            FontFileStore.addFontToFamily(families, key, name, new FontVariant(font.optInt("id"), filename, font.optString("display_name", defaultDisplay), font.optString("url", ""), font.optBoolean("is_premium", false), font.optLong("file_size", 0L)));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception jsonException) {
                    }
                    // Previews are applied after parsing, even if parsing threw part way. Each
                    // goes only to a family found under the catalog key, and only when its URL is
                    // non-empty.
                    for (Map.Entry<String, String> entry : previews.entrySet()) {
                        FontFamily family = families.get(entry.getKey());
                        if (family != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                            family.previewUrl = entry.getValue();
                        }
                    }
                }
                // point variants without a local file at a matching downloaded one
                File fontsDir = FontFileStore.getFontsDir(context);
                // The map's values are copied into a list in insertion order; this list is what
                // gets dispatched.
                ArrayList<FontFamily> result = new ArrayList<>(families.values());
                int familyCount = result.size();
                for (int i = 0; i < familyCount; i++) {
                    FontFamily family = result.get(i);
                    // If the fonts directory is absent, no variant is resolved.
                    if (!fontsDir.isDirectory()) continue;
                    for (Object o : family.variants) {
                        FontVariant variant = (FontVariant) o;
                        // Variants that already have a local file keep it. The others look for a
                        // file named exactly after the variant, and a zero-length file does not
                        // count.
                        if (variant.hasLocalFile()) continue;
                        File local = new File(fontsDir, variant.name);
                        if (local.exists() && local.length() > 0L) {
                            variant.filePath = local.getAbsolutePath();
                            variant.downloaded = false;
                        }
                    }
                }
                // DispatchTask with code 17 hands the list to the activity on the UI thread; this
                // branch does not touch the list after posting it.
                quanoZoActivity.runOnUiThread(new DispatchTask(quanoZoActivity, 17, result));
                break;
            }
        }
    }
}
