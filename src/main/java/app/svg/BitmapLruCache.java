package app.svg;

import android.graphics.Bitmap;

import cache.MemoryCache;

public final class BitmapLruCache extends MemoryCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    // Entry size in kilobytes
    @Override
    public final int sizeOf(Object key, Object value) {
        // Integer division, so a bitmap under 1024 bytes counts as 0.
        return ((Bitmap) value).getByteCount() / 1024;
    }
}
