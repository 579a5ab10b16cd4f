package indicator;

import indicatorlistener.AnimationOwner;

/** A page indicator animation: its current values and the owner told of each update. */
public class BaseIndicatorDrawable {
    public Object state;
    public AnimationOwner listener;
}
