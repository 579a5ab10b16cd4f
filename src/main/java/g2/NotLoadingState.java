package g2;

/**
 * The load state when no page is loading: a tells whether the end of the list was reached.
 */
public final class NotLoadingState {
    public final boolean a;

    public NotLoadingState(boolean endReached) {
        this.a = endReached;
    }
}
