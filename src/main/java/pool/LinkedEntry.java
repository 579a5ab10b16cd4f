package pool;

import java.util.ArrayList;

/** One key's group in the pool's least-recently-used ring: its values and its neighbours (itself when alone). */
public final class LinkedEntry {
    public final Object key;
    public ArrayList values;
    public LinkedEntry prev;
    public LinkedEntry next;

    public LinkedEntry(CacheKey key) {
        this.key = key;
        this.prev = this;
        this.next = this;
    }
}
