package ud;

/**
 * Holds the task completion source a pending call finishes with (d).
 */
public final class c_2 {
    public final Object d;

    public c_2(Object completion) {
        this.d = completion;
    }
}
