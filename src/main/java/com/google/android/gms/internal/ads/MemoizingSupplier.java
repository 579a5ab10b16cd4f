/*
 * Caches the first non-null answer of a wrapped supplier and returns it from then on.
 */
package com.google.android.gms.internal.ads;

import com.bumptech.glide.util.GlideSuppliers;

/** Asks the wrapped supplier once and keeps the answer. */
public final class MemoizingSupplier implements GlideSuppliers.GlideSupplier<Object> {
    private final GlideSuppliers.GlideSupplier<?> supplier;
    /**
     * Volatile, so a value set under the lock is seen fully by threads that read it without
     * locking.
     */
    private volatile Object value;

    public MemoizingSupplier(GlideSuppliers.GlideSupplier<?> supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object get() {
        if (value == null) {
            synchronized (this) {
                // The second check keeps two racing threads from both asking, and a null answer is
                // not kept, so the supplier is asked again next time.
                if (value == null) value = supplier.get();
            }
        }
        return value;
    }
}
