package androidx.fragment.app;

/**
 * An unchecked exception wrapping a checked cause, or carrying a message. The kind is kept for
 * the callers that pass one.
 */
public final class UncheckedWrapperException extends RuntimeException {

    public final int kind;

    public UncheckedWrapperException(Throwable cause, int kind) {
        super(cause);
        this.kind = kind;
    }

    public UncheckedWrapperException(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
