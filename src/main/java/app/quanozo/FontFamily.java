package app.quanozo;

import java.util.ArrayList;

/**
 * A font family and its variants.
 */
public final class FontFamily {

    public final String            name;
    public final ArrayList variants = new ArrayList<>();
    public String                  previewUrl = ""; // preview image URL, empty when there is none
    public boolean                 expanded;

    public FontFamily(String name) {
        this.name = name;
    }

    /** Returns the first variant with a local file, or the first variant if none has one. */
    public final FontVariant preferredVariant() {
        for (int i = 0; i < variants.size(); i++) {
            FontVariant fontVariant = (FontVariant) variants.get(i);
            if (fontVariant.hasLocalFile()) return fontVariant;
        }
        // Returns null only when the family has no variants.
        if (variants.isEmpty()) return null;
        return (FontVariant) this.variants.get(0);
    }

    /**
     * A family with no variants returns false from both this and hasFreeVariant. A mixed family
     * returns true from both.
     */
    public final boolean hasProVariant() {
        for (int i = 0; i < this.variants.size(); i++) {
            if (((FontVariant) this.variants.get(i)).pro) return true;
        }
        return false;
    }

    public final boolean hasFreeVariant() {
        for (int i = 0; i < this.variants.size(); i++) {
            if (!((FontVariant) this.variants.get(i)).pro) return true;
        }
        return false;
    }

}
