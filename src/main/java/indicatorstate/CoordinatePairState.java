package indicatorstate;

/** A swap animation's values: the coordinates of the two dots changing places. */
public final class CoordinatePairState extends CoordinateAnimationState {
    public int coordinateReverse;
}
