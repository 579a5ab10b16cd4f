package pool;

/** A key of the grouped pool map; release hands a duplicate key back to its own pool. */
public interface CacheKey {
    void release();
}
