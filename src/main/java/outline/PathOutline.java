package outline;

import android.graphics.Outline;
import android.graphics.Path;

/** Outline from a path of any shape (API 30 and up). */
public final class PathOutline {
    private PathOutline() {}

    public static void apply(Outline outline, Path path) {
        outline.setPath(path);
    }
}
