package indicatorstate;

/** A fill animation's values: colours, radii and stroke widths of both dots. */
public final class RingAnimationState extends ColorAnimationState {
    public int radius;
    public int radiusReverse;
    public int stroke;
    public int strokeReverse;
}
