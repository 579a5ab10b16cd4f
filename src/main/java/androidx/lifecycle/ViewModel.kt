/*
 * Keeps AutoCloseable resources for a model, some under string keys and some in an unkeyed list,
 * all inside one CloseableSet whose lock guards both collections. clear() closes every stored
 * resource and then calls onCleared. Adding under a key that is already used closes the value it
 * replaces. Once the set is marked cleared, a keyed addition is closed at once instead of being
 * stored.
 */
package androidx.lifecycle

import closeables.CloseableSet

abstract class ViewModel {

    /**
     * Shared by every method: it holds the keyed map, the unkeyed list, the isCleared flag and the
     * lock.
     */
    private val impl: CloseableSet? = CloseableSet()

    // Called at the end of clear(); does nothing by default.
    open fun onCleared() {}

    /**
     * Clears internal resources.
     *
     * Closes every stored closeable once, then calls [onCleared].
     */
    internal fun clear() {
        val set = impl
        // The flag is set before the lock is taken, so a second clear() closes nothing but still
        // calls onCleared.
        if (set != null && !set.isCleared) {
            set.isCleared = true
            synchronized(set.lock) {
                for (closeable in set.keyedCloseables.values) {
                    CloseableSet.close(closeable)
                }
                for (closeable in set.closeables) {
                    CloseableSet.close(closeable)
                }
                // Only the unkeyed list is emptied, so the keyed map keeps its closed entries and
                // getCloseable can still return them.
                set.closeables.clear()
            }
        }
        onCleared()
    }

    fun <T : AutoCloseable> getCloseable(key: String): T? {
        val set = impl ?: return null
        val value = synchronized(set.lock) {
            set.keyedCloseables[key]
        }
        // The cast is unchecked because of type erasure, so a wrong T fails only where the caller
        // uses the result.
        @Suppress("UNCHECKED_CAST")
        return value as T?
    }

    fun addCloseable(key: String, closeable: AutoCloseable) {
        val set = impl ?: return
        // After clear(), the new closeable is closed and never stored.
        if (set.isCleared) {
            CloseableSet.close(closeable)
            return
        }
        val oldCloseable = synchronized(set.lock) {
            set.keyedCloseables.put(key, closeable)
        }
        // put returns the value previously under this key, and it is closed outside the lock.
        CloseableSet.close(oldCloseable)
    }

    open fun addCloseable(closeable: AutoCloseable) {
        impl?.add(closeable)
    }

    open fun addCloseable(closeable: java.io.Closeable) {
        impl?.add(closeable)
    }
}
