package indicator;

import indicatorstate.RingAnimationState;

/** The fill animation: dots change colour, radius and stroke. */
public final class StrokeIndicatorDrawable extends BaseIndicatorDrawable {
    public final RingAnimationState ringState = new RingAnimationState();
}
