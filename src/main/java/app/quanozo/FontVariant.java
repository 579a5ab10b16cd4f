/*
 * Describes one downloadable style of a font family. Its weight, file name, source URL, size and
 * pro flag are fixed at construction, while the local file path is set later.
 */
package app.quanozo;

/**
 * A single style of a font family.
 */
public final class FontVariant {

    public final String  name;
    public final String  fileName;
    public String        filePath;   // set once a local file is available
    public final String  url;
    public final int     weight;
    public final long    sizeBytes;
    public final boolean pro;
    /**
     * Kept apart from filePath; hasLocalFile looks only at the path.
     */
    public boolean       downloaded;

    public FontVariant(int weight, String name, String url, String fileName, boolean pro, long sizeBytes) {
        this.weight    = weight;
        this.name      = name;
        this.url       = url;
        this.fileName  = fileName;
        this.pro       = pro;
        this.sizeBytes = sizeBytes;
    }

    /**
     * Null and empty paths both count as no local file.
     */
    public final boolean hasLocalFile() {
        String filePath = this.filePath;
        return filePath != null && !filePath.isEmpty();
    }
}
