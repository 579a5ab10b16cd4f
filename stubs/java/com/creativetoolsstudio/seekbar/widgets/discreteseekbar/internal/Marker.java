// Stand-in for the DiscreteSeekBar widget library (not served): the members the app reaches, no drawing of its own.
package com.creativetoolsstudio.seekbar.widgets.discreteseekbar.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The bubble of the value indicator. */
public class Marker extends FrameLayout {
    public Marker(Context context) { super(context); }

    public Marker(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Opening finished: the value shows. */
    public void a() { setVisibility(VISIBLE); }

    /** Closing finished: the value hides. */
    public void b() { setVisibility(INVISIBLE); }

    /** Opens again while already shown. */
    public void c() { setVisibility(VISIBLE); }
}
