/*
 * Wraps the app's default SharedPreferences for single-value writes and for string lists stored as
 * one joined string, on which the last-used color list is built. It also writes bitmaps to PNG
 * files. Color lists round-trip as decimal strings through putStringList and getStringList, so
 * both must keep the same separator.
 */
package app.colorpicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Default SharedPreferences access, including the list of last used colors, and
 * saving bitmaps as PNG files.
 */
public final class PreferenceStore {
    public final SharedPreferences prefs;
    public final Context context;

    public PreferenceStore(Context context) {
        // The application context is kept, so the store holds no reference to a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public final void putStringPref(String key, String value) {
        // apply writes asynchronously and reports no failure.
        prefs.edit().putString(key, value).apply();
    }

    public final void putBooleanPref(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void putIntPref(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final ArrayList<Integer> loadLastColors() {
        ArrayList<String> stored = getStringList("last_colors");
        ArrayList<Integer> colors = new ArrayList<>();
        for (String s : stored) {
            // Empty or non-numeric entries are dropped rather than failing the whole load.
            if (s.isEmpty()) continue;
            try {
                colors.add(Integer.parseInt(s));
            } catch (NumberFormatException ignored) {
            }
        }
        return colors;
    }

    public final void saveLastColors(ArrayList<Integer> colors) {
        ArrayList<String> strings = new ArrayList<>();
        for (Integer c : colors) {
            // Colors with the alpha high bit set are negative ints, so opaque red 0xFFFF0000 is
            // stored as "-65536", and parseInt reads it back.
            strings.add(String.valueOf(c));
        }
        putStringList(strings, "last_colors");
    }

    public final ArrayList<String> getStringList(String key) {
        String joined = prefs.getString(key, "");
        // An absent key reads as the empty string and yields an empty list. An element containing
        // the separator would come back split in two.
        if (joined.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(TextUtils.split(joined, "\u201a\u2017\u201a")));
    }

    public final void putStringList(ArrayList<String> list, String key) {
        String joined = TextUtils.join("\u201a\u2017\u201a", list);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, joined);
        editor.apply();
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                parent.getAbsolutePath();
                return false;
            }
        }

        // Deleting first means a failed compress leaves no old image at this path.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // Quality 100 has no effect for PNG, which is lossless. A false result from compress
            // is returned without flushing.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed on every path, including after an IOException, and a close
            // failure does not change the result.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
