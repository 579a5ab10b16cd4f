/*
 * Turns a ratio string reported by a server into the list of ratio options to offer.
 * getRatioOptions normalizes the input, finds which entry of the shared RATIO_MAP lists it, and
 * returns the input followed by that entry's values and key, with duplicates removed.
 */
package app.invitation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class AspectRatios {

    /**
     * Maps a group key to the ratios offered with it, and each array starts with its own key.
     * Because it is a HashMap, the order in which groups are scanned is not fixed.
     */
    public static final HashMap<String, String[]> RATIO_MAP = new HashMap<>();

    static {
        RATIO_MAP.put("16:9", new String[]{"16:9", "", ""});
        RATIO_MAP.put("27:10", new String[]{"27:10", "", ""});
        RATIO_MAP.put("1:1", new String[]{"1:1", "", ""});
        RATIO_MAP.put("2:3", new String[]{"2:3", "", ""});
        RATIO_MAP.put("56:17", new String[]{"56:17", "", ""});
        RATIO_MAP.put("3:1", new String[]{"3:1", ""});
        RATIO_MAP.put("135:76", new String[]{"135:76", ""});
        RATIO_MAP.put("32:18", new String[]{"32:18", ""});
    }

    /**
     * Whitespace around the numbers is dropped and leading zeros vanish, so " 27 : 10 " becomes
     * "27:10". Text that is not two positive integers, such as "0:5" or "16:9:1", is kept as
     * trimmed, and null or blank input falls back to "16:9".
     */
    public static ArrayList getRatioOptions(String serverRatio) {
        String current = null;
        if (serverRatio != null) {
            String raw = serverRatio.trim();
            if (!raw.isEmpty()) {
                current = raw;
                if (raw.contains(":")) {
                    String[] parts = raw.split(":");
                    if (parts.length == 2) {
                        try {
                            int w = Integer.parseInt(parts[0].trim());
                            int h = Integer.parseInt(parts[1].trim());
                            if (w > 0 && h > 0) {
                                current = w + ":" + h;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        if (current == null) {
            current = "16:9";
        }

        // The first group listing the current ratio decides the group key.
        String groupKey = current;
        search:
        for (Map.Entry entry : RATIO_MAP.entrySet()) {
            String[] values = (String[]) entry.getValue();
            for (String v : values) {
                if (v.equals(current)) {
                    groupKey = (String) entry.getKey();
                    break search;
                }
            }
        }

        // If no group lists the ratio, groupKey stays the ratio itself and get returns null, so
        // "4:5" yields just ["4:5"]; the insertion-ordered set keeps the current ratio first.
        String[] groupRatios = (String[]) RATIO_MAP.get(groupKey);
        LinkedHashSet result = new LinkedHashSet();
        result.add(current);
        if (groupRatios != null) {
            Collections.addAll(result, groupRatios);
        }
        result.add(groupKey);

        return new ArrayList(result);
    }
}
