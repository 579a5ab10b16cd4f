package g2;

/**
 * The load state when no page is loading: a tells whether the end of the list was reached.
 */
public final class y_2 {
    public final boolean a;

    public y_2(boolean endReached) {
        this.a = endReached;
    }
}
