/*
 * Bridges a coroutine Deferred to a CallbackToFutureAdapter completer when used as the deferred's
 * completion handler.
 */
package guide;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Deferred;

/** Passes the deferred's outcome to the completer: its value, its failure or its cancellation. */
public final class CompletionListener implements Function1<Throwable, Unit> {
    private final CallbackToFutureAdapter.Completer completer;
    private final Deferred deferred;

    public CompletionListener(CallbackToFutureAdapter.Completer completer, Deferred deferred) {
        this.completer = completer;
        this.deferred = deferred;
    }

    @Override
    public Unit invoke(Throwable cause) {
        // A null cause means normal completion, so getCompleted returns the value without
        // suspending. A CancellationException marks the future cancelled rather than failed.
        if (cause == null) {
            completer.set(deferred.getCompleted());
        } else if (cause instanceof CancellationException) {
            completer.setCancelled();
        } else {
            completer.setException(cause);
        }
        return Unit.INSTANCE;
    }
}
