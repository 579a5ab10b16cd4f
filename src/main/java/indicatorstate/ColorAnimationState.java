package indicatorstate;

/** An indicator animation's colours: the selected dot's and the deselected one's. */
public class ColorAnimationState {
    public int color;
    public int colorReverse;
}
