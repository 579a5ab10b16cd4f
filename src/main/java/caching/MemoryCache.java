package caching;

import java.util.HashMap;

/** A cache kept in memory for as long as its provider lives. */
public final class MemoryCache extends HashMap implements Cache {
}
