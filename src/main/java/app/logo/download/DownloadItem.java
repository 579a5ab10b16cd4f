/*
 * Holds one download: its source URL, destination file, and a kind label such as font or sticker.
 */
package app.logo.download;

import java.io.File;

public final class DownloadItem {
    public final File file;
    public final String type;
    public final String url;

    public DownloadItem(String str, File file, String str2) {
        this.url = str;
        this.file = file;
        this.type = str2;
    }
}
