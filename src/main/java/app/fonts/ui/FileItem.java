/*
 * A File carrying the icon and selectable flag that a picker row shows, ordered so that
 * directories come before files.
 */
package app.fonts.ui;

import android.graphics.drawable.Drawable;

import java.io.File;

public final class FileItem extends File implements Comparable<File> {
    public Drawable icon;
    public boolean selectable;

    // Directories sort before files; otherwise the order is kept
    @Override
    public final int compareTo(File file) {
        if (isDirectory() && file.isFile()) {
            return -1;
        }
        // A file compared with a directory returns 1; every other pair, such as two files, ties at
        // 0 and keeps its order under the stable Collections.sort.
        if (!isFile() || !file.isDirectory()) {
            return 0;
        }
        return 1;
    }

    public FileItem(String pathname) {
        super(pathname);
    }
}
