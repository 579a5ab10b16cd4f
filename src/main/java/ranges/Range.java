package ranges;

/** A range from lower to upper. */
public final class Range {
    public final int lower;
    public final int upper;

    public Range(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }
}
