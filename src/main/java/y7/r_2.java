package y7;

/**
 * A request for a snapshot of the settings held by its source.
 */
public final class r_2 {
    public final q_2 source;

    public r_2(q_2 source) {
        this.source = source;
    }
}
