package g2;

/**
 * The load state after a page failed to load: b is the error.
 */
public final class w_2 {
    public final Throwable b;

    public w_2(Throwable error) {
        this.b = error;
    }
}
