package com.google.android.material.floatingtoolbar;

import android.content.Context;
import android.widget.FrameLayout;

/** A toolbar floating above the content that keeps clear of the system bars it is told to avoid. */
public class FloatingToolbarLayout extends FrameLayout {
    // Which system-bar sides the toolbar keeps clear of.
    public boolean a, g, d, r;
    // The stored insets: bottom, top, right, left.
    public int y, N, P, O;

    public FloatingToolbarLayout(Context context) {
        super(context);
    }

    /** Applies the stored insets as padding. */
    public void a() {
        setPadding(O, N, P, y);
    }
}
