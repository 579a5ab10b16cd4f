package app.editor.element;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU bitmap cache. Mode 0 measures entries in kilobytes; any other mode measures
 * them in bytes.
 */
public final class BitmapCache extends LruCache<String, Bitmap> {
    public final int mode;

    /**
     * maxSize must use the mode's unit: kilobytes for mode 0, bytes for any other mode.
     */
    public BitmapCache(int maxSize, int mode) {
        super(maxSize);
        this.mode = mode;
    }

        @Override
        public final int sizeOf(String key, Bitmap value) {
            switch (mode) {
                case 0:
                    // Integer division truncates, so a 1,000-byte bitmap counts as 0 KB.
                    return value != null ? value.getRowBytes() * value.getHeight() / 1024 : 0;
                default:
                    // getByteCount gives 0 once the bitmap is recycled, so row bytes times height
                    // is used: removal then subtracts what was added.
                    return (value != null)
                            ? value.getRowBytes() * value.getHeight()
                            : 0;
            }
        }
}
