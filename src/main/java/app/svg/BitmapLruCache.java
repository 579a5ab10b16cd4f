/*
 * LRU cache of bitmaps whose capacity is measured in kilobytes of pixel data.
 */
package app.svg;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public final class BitmapLruCache extends LruCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    // Entry size in kilobytes
    @Override
    public final int sizeOf(Object key, Object value) {
        // Integer division rounds down, so a 100x100 ARGB_8888 bitmap (40000 bytes) counts as 39
        // and a bitmap under 1024 bytes counts as 0.
        return ((Bitmap) value).getByteCount() / 1024;
    }
}
