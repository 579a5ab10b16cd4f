package app.quanozo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

public abstract class FontFileStore {
    private static final String CACHE_FILE       = "font_library_catalog_v3.json";

    public static final int DEFAULT_FLAGS = 0;

    /** Six hours, in milliseconds. */
    public static final long CACHE_MAX_AGE_MS = java.util.concurrent.TimeUnit.HOURS.toMillis(6);


    /**
     * Returns the fonts folder under the app's files directory, creating it on first use. The path
     * is returned even when mkdirs fails, so the folder may not exist.
     */
    public static File getFontsDir(Context c) {
        File d = new File(c.getFilesDir(), "fonts");
        if (!d.exists()) {
            
            if (!d.mkdirs()) {
                d.toString();
            }
        }
        return d;
    }

    /**
     * Add the variant to the family stored under key, creating the family with the
     * given display name if it is not in the map yet.
     */
    public static void addFontToFamily(LinkedHashMap<String, FontFamily> map,
                                String key, String displayName, FontVariant variant) {
        // The first display name for a key wins, and later variants only join its list.
        // LinkedHashMap keeps families in first-seen order.
        FontFamily family = map.get(key);
        if (family == null) {
            family = new FontFamily(displayName);
            map.put(key, family);
        }

        family.variants.add(variant);
    }

    /** Group the variant under its name with trailing style words stripped. */
    public static void groupByFamily(LinkedHashMap<String, FontFamily> map, FontVariant variant) {
        // "AntonSC-Bold.ttf" gives the key "anton sc" and the display name "Anton Sc". Variants
        // whose names strip to nothing all share the "" family.
        String key = FontNameUtils.stripStyleWords(variant.name);
        // Use the short display name as key so "Anton Regular" and "Anton Bold"
        // map to the same family. Title-case the display name for nicer UI.
        String displayName = "";
        if (key != null && !key.isEmpty()) {
            StringBuilder sb = new StringBuilder(key.length());
            // Upper-cases the first character and each one after a space. Other characters keep
            // the lower case the key already has.
            boolean upper = true;
            for (int i = 0; i < key.length(); i++) {
                char ch = key.charAt(i);
                sb.append(upper ? Character.toUpperCase(ch) : ch);
                upper = ch == ' ';
            }
            displayName = sb.toString();
        }
        addFontToFamily(map, key == null ? "" : key, displayName, variant);
    }

    /**
     * Joins the lines of assets/fonts/list with no separator. Any error, including a missing
     * asset, returns null.
     */
    public static String readFontListAsset(Context c) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(c.getAssets().open("fonts/list")))) {
            String line; while ((line = br.readLine()) != null) sb.append(line);
            return sb.toString();
        } catch (Exception e) { return null; }
    }

    /** Read the catalog JSON cache. Returns null if absent or on error. */
    public static String readCatalogCache(Context c) {
        File f = new File(c.getCacheDir(), CACHE_FILE);
        if (!f.exists()) return null;
        StringBuilder sb = new StringBuilder();
        // FileReader decodes with the platform default charset.
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
            String line; while ((line = br.readLine()) != null) sb.append(line);
            return sb.toString();
        } catch (Exception e) { return null; }
    }

}
