package app.export;

/**
 * What an export writes: the format (1 PNG, 2 JPEG, other values PDF), the JPEG quality (0..100),
 * the resolution written into the file, and whether it goes to app-private storage instead of the
 * shared gallery/downloads.
 */
public final class ExportOptions {
    public int format = 1;
    public int quality = 100;
    public int dpi = 300;
    public boolean privateStorage;
}
