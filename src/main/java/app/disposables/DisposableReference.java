/*
 * An atomic slot holding a disposable; disposing it swaps in the shared disposed marker and
 * disposes whatever the slot held.
 */
package app.disposables;

import java.util.concurrent.atomic.AtomicReference;

import app.reactive.Disposable;

public final class DisposableReference extends AtomicReference implements Disposable
{
    @Override
    public final void dispose()
    {
        Disposed.disposeReference(this);
    }

    private static final long serialVersionUID = -754898800686245608L;

}
