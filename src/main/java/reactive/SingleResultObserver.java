package reactive;

import io.reactivex.disposables.Disposable;

/** Receives the one outcome of a single-value source: its subscription, then a value or an error. */
public interface SingleResultObserver<T> {
    void onSubscribed(Disposable handle);

    void onSuccess(T value);

    void onError(Throwable error);
}
