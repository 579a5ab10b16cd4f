// Stand-in for the DiscreteSeekBar widget library (not served): the members the app reaches, no drawing of its own.
package com.creativetoolsstudio.seekbar.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import indicator.IndicatorPopup;
import thumb.ThumbDrawable;

public class DiscreteSeekBar extends View {
    /** The thumb. */
    public ThumbDrawable a;
    /** The value indicator shown above the thumb. */
    public IndicatorPopup g0;
    private float animationPosition;

    public DiscreteSeekBar(Context context) { super(context); }

    public DiscreteSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAnimationPosition(float position) {
        animationPosition = position;
        invalidate();
    }
}
