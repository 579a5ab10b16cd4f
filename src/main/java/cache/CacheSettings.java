package cache;

/** The format version of the API responses kept in the request cache. */
public final class CacheSettings {
    public static final int version = 1;

    private CacheSettings() {}
}
