package app.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * One link type of the link-sticker catalog (website, phone, WhatsApp ...): its label, the prefix
 * put before what the user types, the input hint, an icon in the assets and the style previews.
 * Types 4 and 6 take digits only.
 */
public final class OptionItem {

    public int type;
    public String label;
    public String prefix;
    public String hint;
    public String iconPath;
    public List<String> previewPaths = new ArrayList<>();

    /** The full link for the typed text: the text as it is when it already starts with the prefix or a scheme. */
    public String buildLink(String raw) {
        String text = raw == null ? "" : raw.trim();
        if (prefix == null || prefix.isEmpty() || text.startsWith(prefix) || text.contains("://")) {
            return text;
        }
        return prefix + text;
    }

    /** The link to store, or null when the text is empty (or, for types 4 and 6, holds no digit). */
    public String validate(String raw) {
        String text = raw == null ? "" : raw.trim();
        if (type == 4 || type == 6) {
            text = text.replaceAll("[^0-9+]", "");
            if (!text.matches(".*[0-9].*")) {
                return null;
            }
        }
        if (text.isEmpty()) {
            return null;
        }
        return buildLink(text);
    }
}
