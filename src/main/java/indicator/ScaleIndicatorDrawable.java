package indicator;

import indicatorstate.ScaleAnimationState;

/** The scale animation: dots change colour and size. */
public final class ScaleIndicatorDrawable extends BaseIndicatorDrawable {
    public final ScaleAnimationState scaleState = new ScaleAnimationState();
}
