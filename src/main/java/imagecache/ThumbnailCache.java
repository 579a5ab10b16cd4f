package imagecache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;

/** Drawn thumbnails by item id, and the ids whose thumbnail is still being drawn. */
public final class ThumbnailCache {
    public final HashSet<Integer> pendingIds = new HashSet<>();
    public final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();
}
