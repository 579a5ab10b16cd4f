package indicator;

import indicatorstate.ScaleValueState;

/** An animation driven by one value. */
public final class ProgressIndicatorDrawable extends BaseIndicatorDrawable {
    public final ScaleValueState valueState = new ScaleValueState();
}
