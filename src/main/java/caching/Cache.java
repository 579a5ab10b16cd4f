package caching;

/** A cache a provider hands out for a cache type. */
public interface Cache {
}
