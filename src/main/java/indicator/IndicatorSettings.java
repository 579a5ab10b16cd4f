package indicator;

import animation.AnimationKind;

/** A page indicator's layout: dot count, radius, stroke, gaps and paddings, direction and animation. */
public final class IndicatorSettings {
    public int count;
    public int radius;
    public int stroke;
    public int padding;
    public int paddingLeft;
    public int paddingTop;
    public Orientation orientation = Orientation.HORIZONTAL;
    public AnimationKind animationKind = AnimationKind.NONE;

    public Orientation orientation() {
        return orientation;
    }

    public AnimationKind animationKind() {
        return animationKind;
    }
}
