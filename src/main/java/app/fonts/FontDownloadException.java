package app.fonts;

/**
 * A font download the server refused (an HTTP error status); trying again would not help.
 */
public final class FontDownloadException extends Exception {
    public FontDownloadException(String message) {
        super(message);
    }
}
