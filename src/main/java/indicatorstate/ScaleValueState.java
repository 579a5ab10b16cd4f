package indicatorstate;

/** A single-value animation's current value. */
public final class ScaleValueState {
    public int value;
}
