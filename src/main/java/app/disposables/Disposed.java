/*
 * Provides the singleton disposed marker and a helper that disposes a reference's content by
 * atomically swapping that marker in.
 */
package app.disposables;

import java.util.concurrent.atomic.AtomicReference;

import app.reactive.Disposable;

public enum Disposed implements Disposable
{
    DISPOSED;

    public static void disposeReference(final AtomicReference ref)
    {
        final Disposable resource = (Disposable) ref.get();
        final Disposed orig = Disposed.DISPOSED;
        if (resource != orig)
        {
            // getAndSet hands the old resource to exactly one caller, so concurrent calls dispose
            // it only once.
            final Disposable remaining = (Disposable) ref.getAndSet(orig);
            if (remaining != orig && remaining != null)
                remaining.dispose();
        }

    }

    @Override
    public final void dispose()
    {

    }

}
