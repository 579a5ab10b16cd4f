package app.coroutines;

/**
 * A suspended call waiting for its outcome: resumeWith hands it a value or a failure, attach a
 * wrapped result.
 */
public interface Continuation {
    void resumeWith(Object result);

    void attach(Object wrappedResult);
}
