/*
 * Reduces a font file or display name to its family name: normalizeFontName cleans up the raw
 * text, then stripStyleWords lowercases it and drops the trailing weight and style words listed in
 * STYLE_WORDS.
 */
package app.quanozo;

import java.util.Arrays;
import java.util.HashSet;

public abstract class FontNameUtils {
    /**
     * Entries are lowercase because stripStyleWords compares lowercased words.
     */
    public static final HashSet<String> STYLE_WORDS = new HashSet<>(Arrays.asList(
        "thin","hairline","hair","extralight","ultralight","light",
        "regular","normal","book","text","medium",
        "semibold","demibold","bold","extrabold","ultrabold",
        "black","heavy","semi","demi","ultra","extra",
        "italic","oblique",
        "condensed","semicondensed","extracondensed","expanded",
        "wide","narrow","rounded","outline","inline","shadow"
    ));

    public static String stripStyleWords(String displayName) {
        if (displayName == null || displayName.isEmpty()) return "";
        String normalized = normalizeFontName(displayName);
        // For "My_Font-ExtraBold.otf", normalizing gives "My Font Extra Bold" and trimming yields
        // "my font"; the result is always lowercase.
        String[] words = normalized.toLowerCase(java.util.Locale.US).split(" ");
        // A lone style word such as "Bold" survives as "bold", because the loop never checks the
        // first word.
        int end = words.length;
        // Remove trailing style words, but always keep at least the first word.
        for (int i = words.length; i > 1; i--) {
            if (STYLE_WORDS.contains(words[i - 1])) {
                end = i - 1;
            } else {
                break;
            }
        }
        // Reconstruct the trimmed name
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < end; i++) {
            if (i > 0) sb.append(' ');
            sb.append(words[i]);
        }
        return sb.toString();
    }

    /** Strip extension, split camelCase, replace _ - with space, collapse whitespace. */
    public static String normalizeFontName(String raw) {
        // Only lowercase or all-caps .ttf/.otf extensions are removed, and camelCase is split
        // before an uppercase letter that follows a lowercase letter or digit.
        String s = raw
            .replaceAll("\\.(ttf|otf|TTF|OTF)$", "")
            .replaceAll("([a-z0-9])([A-Z])", "$1 $2")
            .replaceAll("[_\\-]+", " ")
            .replaceAll("\\s+", " ")
            .trim();
        return s;
    }
}
