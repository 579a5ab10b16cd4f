/*
 * Two constants that serve both as a no-op disposable and as a queue that is always empty: poll
 * returns null, clear does nothing and offer throws.
 */
package app.disposables;

import app.queue.ValueQueue;
import app.reactive.Disposable;

public enum EmptyDisposable implements Disposable, ValueQueue
{
    INSTANCE,
    NEVER;

    @Override
    public final void dispose()
    {
    }

    @Override
    public final void clear()
    {
    }

    @Override
    public final boolean isEmpty()
    {
        return true;
    }

    @Override
    public final boolean offer(final Object value)
    {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final Object poll()
    {
        return null;
    }

}
