package indicatorstate;

/** A scale animation's values: colours and scales of both dots. */
public final class ScaleAnimationState extends ColorAnimationState {
    public int scale;
    public int scaleReverse;
}
