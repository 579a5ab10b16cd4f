package locks;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** The write lock of one disk cache key, and how many threads still want it. */
public final class LockEntry {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
