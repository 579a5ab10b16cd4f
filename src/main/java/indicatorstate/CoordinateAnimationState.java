package indicatorstate;

/** A slide animation's value: the moving dot's coordinate. */
public class CoordinateAnimationState {
    public int coordinate;
}
