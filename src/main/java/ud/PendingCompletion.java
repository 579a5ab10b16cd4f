package ud;

/**
 * Holds the task completion source a pending call finishes with (d).
 */
public final class PendingCompletion {
    public final Object d;

    public PendingCompletion(Object completion) {
        this.d = completion;
    }
}
