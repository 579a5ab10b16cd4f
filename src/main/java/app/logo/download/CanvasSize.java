package app.logo.download;

import java.util.HashMap;

/**
 * ratioSizes is a mutable static map. resolveSize returns new arrays, so callers cannot alter its
 * entries.
 */
public abstract class CanvasSize {

    /** Pixel dimensions for the known aspect ratios. */
    public static final HashMap<String, int[]> ratioSizes = new HashMap<>();

    static {
        ratioSizes.put("16:9",    new int[]{1280, 720});  // landscape HD
        ratioSizes.put("27:10",   new int[]{851,  315});
        ratioSizes.put("1:1",     new int[]{1024, 1024}); // square
        ratioSizes.put("2:3",     new int[]{512,  800});  // portrait
        ratioSizes.put("56:17",   new int[]{1440, 425});
        ratioSizes.put("3:1",     new int[]{1500, 500});
        ratioSizes.put("135:76",  new int[]{1080, 608});
        ratioSizes.put("32:18",   new int[]{2560, 1440});
        ratioSizes.put("9:16",    new int[]{1080, 1920}); // portrait Full HD
    }

    /**
     * Resolve a reliable canvas size for the editor/preview.
     */
    public static int[] resolveSize(int rhinoWidth, int rhinoHeight, String frameRatio) {
        // The tiny-size check must run before the missing-size check. For example, (48, 48,
        // "16:9") gives {1280, 720}, while (48, 48, "4:3") falls through and returns {48, 48}. (0,
        // 0, "4:3") gives the {1280, 720} default.
        String ratio = normalizeRatio(frameRatio);

        // 1. Rhino size clearly wrong (≤64 px) → ignore, use ratio.
        if (rhinoWidth > 0 && rhinoHeight > 0 && rhinoWidth <= 64 && rhinoHeight <= 64
                && ratio != null && ratioSizes.containsKey(ratio)) {
            return new int[]{ratioSizes.get(ratio)[0], ratioSizes.get(ratio)[1]};
        }

        // 2. No Rhino size → use ratio.
        if (rhinoWidth <= 0 || rhinoHeight <= 0) {
            if (ratio != null && ratioSizes.containsKey(ratio)) {
                return new int[]{ratioSizes.get(ratio)[0], ratioSizes.get(ratio)[1]};
            }
            // No ratio either → default 16:9.
            return new int[]{1280, 720};
        }

        // 3. Otherwise use the given size.
        return new int[]{rhinoWidth, rhinoHeight};
    }

    /**
     * Trim the ratio string and rewrite a "W:H" with two positive integers
     * in its plain form, e.g. " 16 : 9 " → "16:9". Empty or null → null.
     */
    private static String normalizeRatio(String raw) {
        if (raw == null || raw.trim().isEmpty()) return null;
        raw = raw.trim();

        if (raw.contains(":")) {
            String[] parts = raw.split(":");
            if (parts.length == 2) {
                try {
                    int w = Integer.parseInt(parts[0].trim());
                    int h = Integer.parseInt(parts[1].trim());
                    if (w > 0 && h > 0) {
                        return w + ":" + h;
                    }
                } catch (Exception ignored) {}
            }
        }
        // Malformed or non-numeric ratios come back only trimmed, so "a:b" stays "a:b" and matches
        // no key. "016:09" becomes "16:9".
        return raw;
    }
}
