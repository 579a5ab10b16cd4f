package androidx.fragment.app;

/**
 * An unchecked exception wrapping a checked cause, or carrying a message. The kind is kept for
 * the callers that pass one.
 */
public final class b0_2 extends RuntimeException {

    public final int kind;

    public b0_2(Throwable cause, int kind) {
        super(cause);
        this.kind = kind;
    }

    public b0_2(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
