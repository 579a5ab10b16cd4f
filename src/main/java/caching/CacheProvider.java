package caching;

/** Gives the cache to use for a cache type. */
public interface CacheProvider {
    Cache resolveCache(int type);
}
