/*
 * Supplies the solid colors and two-color gradients offered in the invitation editor. The public
 * lists start as built-in fallbacks, and loadPalettes replaces each with what readSolidColors and
 * readGradients parse from bundled JSON assets, read through readAssetText. The lists are static
 * and shared, so every reader sees the asset lists once a load has replaced them.
 */
package app.invitation;

import android.content.Context;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.colorpicker.GradientSpec;

public abstract class InvitationPalette {
    /**
     * Type codes stored in each GradientSpec; asset gradients are mapped to one of these two.
     */
    public static final int TYPE_LINEAR = 1;
    public static final int TYPE_RADIAL = 2;

    static {
        Color.parseColor("");
        Color.parseColor("");
        Color.parseColor("");
    }

    // Built-in fallbacks, replaced by the asset lists once loaded.
    public static ArrayList solidColors = new ArrayList<>(Arrays.asList(
            "",
            "",
            "",
            "",
            "",
            "",

            "",
            "",

            "",
            "",

            "",
            "",

            "",
            "",
            "",

            "",
            "",

            "",
            "",

            "",
            "",
            "",

            "",
            "",

            "",
            "",

            "",

            "",
            "",

            "",
            "",

            "",
            "",
            "",
            "",
            ""
    ));

    public static ArrayList gradientPalettes = new ArrayList<>(Arrays.asList(
            new GradientSpec(1, Color.BLACK, Color.WHITE),
            new GradientSpec(0, Color.BLACK, Color.WHITE),
            new GradientSpec(TYPE_LINEAR, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_LINEAR, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_LINEAR, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(0, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(0, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_LINEAR, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_LINEAR, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_LINEAR, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_LINEAR, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_LINEAR, Color.parseColor("#fffde6"), Color.parseColor("")),
            new GradientSpec(TYPE_RADIAL, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_RADIAL, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_RADIAL, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_RADIAL, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_RADIAL, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_RADIAL, Color.parseColor(""), Color.parseColor("")),
            new GradientSpec(TYPE_RADIAL, Color.parseColor(""), Color.parseColor(""))
    ));

    /**
     * Because both readers catch their own exceptions and return empty lists, this becomes true
     * after the first call with a non-null context even when the assets are missing, and later
     * calls return at once.
     */
    public static boolean loaded = false;

    /**
     * Synchronized so two callers cannot both parse and swap the lists. A list is replaced only
     * when its asset gave at least one entry, so an empty or broken asset keeps the fallback.
     */
    public static synchronized void loadPalettes(Context context) {
        if (context == null || loaded) return;
        try {
            ArrayList solids = readSolidColors(context);
            if (!solids.isEmpty()) {
                solidColors = solids;
            }
            ArrayList gradients = readGradients(context);
            if (!gradients.isEmpty()) {
                gradientPalettes = gradients;
            }
            loaded = true;
        } catch (Exception ignored) {}
    }

    /**
     * Expects {"colors":[{"rgb":"..."}]}. Each entry is checked on its own: non-objects, entries
     * without rgb and strings Color.parseColor rejects are skipped, so one bad color does not drop
     * the rest. A missing '#' is added, so "ff8800" is stored as "#ff8800".
     */
    public static ArrayList readSolidColors(Context context) {
        ArrayList out = new ArrayList();
        try {
            String json = readAssetText(context, "invitation_solid_colors.json");
            if (json == null || json.isEmpty()) return out;
            JSONArray colors = new JSONObject(json).optJSONArray("colors");
            if (colors == null) return out;
            for (int i = 0; i < colors.length(); i++) {
                JSONObject item = colors.optJSONObject(i);
                if (item == null) continue;
                String rgb = item.optString("rgb", "").trim();
                if (rgb.isEmpty()) continue;
                if (!rgb.startsWith("#")) {
                    rgb = "#" + rgb;
                }
                try {
                    Color.parseColor(rgb);
                    out.add(rgb);
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        return out;
    }

    /**
     * Expects {"gradient_colors":[{"colors":[start,end],"gradientType":n}]}; entries with fewer
     * than two colors or a blank one are skipped, and extra colors are ignored.
     */
    public static ArrayList readGradients(Context context) {
        ArrayList out = new ArrayList();
        try {
            String json = readAssetText(context, "invitation_palette_gradients.json");
            if (json == null || json.isEmpty()) return out;
            JSONArray gradientColors = new JSONObject(json).optJSONArray("gradient_colors");
            if (gradientColors == null) return out;
            for (int i = 0; i < gradientColors.length(); i++) {
                JSONObject item = gradientColors.optJSONObject(i);
                if (item == null) continue;
                JSONArray pair = item.optJSONArray("colors");
                if (pair == null || pair.length() < 2) continue;
                String start = pair.optString(0, "").trim();
                String end = pair.optString(1, "").trim();
                if (start.isEmpty() || end.isEmpty()) continue;
                if (!start.startsWith("#")) start = "#" + start;
                if (!end.startsWith("#")) end = "#" + end;
                // Unlike readSolidColors, a color parseColor rejects throws to the outer catch, so
                // the list ends with the gradients read before it.
                int s = Color.parseColor(start);
                int e = Color.parseColor(end);
                // Only gradientType 2 gives a radial gradient; any other value or a missing field
                // becomes TYPE_LINEAR, so 0 maps to 1.
                int type = item.optInt("gradientType", 0) == TYPE_RADIAL
                        ? TYPE_RADIAL : TYPE_LINEAR;
                out.add(new GradientSpec(type, s, e));
            }
        } catch (Exception ignored) {}
        return out;
    }

    /**
     * Reads the whole asset in 4 KB chunks and decodes it as UTF-8; any failure, including a
     * missing file, yields an empty string, which both readers treat as no data.
     */
    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name);
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            int read;
            byte[] chunk = new byte[4096];
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return "";
        }
    }
}
