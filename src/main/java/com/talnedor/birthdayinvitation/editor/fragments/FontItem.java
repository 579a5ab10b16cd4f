package com.talnedor.birthdayinvitation.editor.fragments;

/**
 * Single font entry.
 */
public final class FontItem {
    public final String name; // font name
    public final String path; // font file or asset path, e.g. "fonts/xxx.ttf"

    /**
     * isCustom is not stored. name and path are kept exactly as given, including null.
     */
    public FontItem(String name, String path, boolean isCustom) {
        this.name = name;
        this.path = path;

        if (!isCustom && path != null && path.startsWith("fonts/")) {

        }
    }

}
