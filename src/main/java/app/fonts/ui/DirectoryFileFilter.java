/*
 * Decides which entries FilePickerDialog lists: readable directories whose names do not start with
 * a dot, plus readable regular files whose extension is in the dialog's extensions array.
 */
package app.fonts.ui;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFileFilter implements FileFilter {

    public final FilePickerDialog picker;

    public DirectoryFileFilter(FilePickerDialog filePickerDialog) {
        picker = filePickerDialog;
    }

    @Override
    public final boolean accept(File file) {
        if (!file.canRead()) {
            return false;
        }
        FilePickerDialog filePickerDialog = picker;
        String[] extensions = filePickerDialog.extensions;
        // When extensions is null or empty, regular files fall through to the directory test at
        // the end and are rejected, so only folders appear.
        if (extensions != null && extensions.length > 0 && file.isFile()) {
            if (filePickerDialog.extensions == null) {
                return true;
            }
            String lowerCase;
            filePickerDialog.getClass();
            String name = file.getName();
            // The extension is the text after the last dot, lowercased, and compared exactly with
            // the entries, so those entries must be lowercase: "Roboto.TTF" gives "ttf" and
            // matches, while a name with no dot gives an empty string that never matches.
            int lastIndexOf = name.lastIndexOf(".");
            if (lastIndexOf == -1) {
                lowerCase = "";
            } else {
                lowerCase = name.substring(lastIndexOf + 1).toLowerCase();
            }
            // One-character extensions never match: "a.b" yields "b" and is rejected.
            if (lowerCase.length() > 1) {
                for (String extension : filePickerDialog.extensions) {
                    if (lowerCase.equals(extension)) {
                        return true;
                    }
                }
            }
            return false;
        }
        // Only non-hidden directories are shown besides matching files
        return file.isDirectory() && !file.getName().startsWith(".");
    }
}
