/*
 * Accepts file names by a fixed mode: mode 0 takes names ending in ".ttf" or ".otf" in any letter
 * case, and any other mode takes names starting with "event" that don't end in "_".
 */
package com.talnedor.birthdayinvitation.data.local;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public final class AssetFileFilter implements FilenameFilter {
    public final int mode;
    public AssetFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File file, String name) {
        switch (mode) {
            case 0:
                String low = name.toLowerCase(Locale.US);
                return low.endsWith(".ttf") || low.endsWith(".otf");
            default:
                return name.startsWith("event") && !name.endsWith("_");
        }
    }
}
