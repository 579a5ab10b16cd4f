package media;

import android.util.LruCache;

/** Keeps the most recently used loaded models, up to the given count. */
public final class LoaderCache extends LruCache<Object, Object> {
    public LoaderCache(int maxSize) {
        super(maxSize);
    }
}
