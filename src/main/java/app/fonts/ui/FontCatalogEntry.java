package app.fonts.ui;

/**
 * One row of the font list. Kind 0 is a font file (name and path; assetFont for fonts in the
 * app's assets), kind 1 a folder header, kind 2 a user font directory that can be removed.
 */
public final class FontCatalogEntry {
    public final int kind;
    public final String name;
    public final String path;
    public final String directory;
    public final boolean assetFont;

    public FontCatalogEntry(int kind, String name, String path, String directory, boolean assetFont) {
        this.kind = kind;
        this.name = name;
        this.path = path;
        this.directory = directory;
        this.assetFont = assetFont;
    }
}
