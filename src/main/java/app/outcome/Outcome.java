package app.outcome;

/**
 * The value an asynchronous call produced, handed on to its callback.
 */
public final class Outcome<T> {
    public final T value;

    public Outcome(T value) {
        this.value = value;
    }
}
