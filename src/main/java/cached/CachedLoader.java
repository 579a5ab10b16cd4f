package cached;

import loaders.Loader;
import media.LoaderCache;

/** A loader that keeps what it loads in a shared cache. */
public final class CachedLoader implements Loader {
    public final LoaderCache cache;

    public CachedLoader(LoaderCache cache) {
        this.cache = cache;
    }
}
