// Stand-in for the docked toolbar of newer Material versions (the served Material 1.11 has none).
package com.google.android.material.dockedtoolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** A toolbar docked to the top or bottom; a null inset flag (a top, d bottom) means automatic. */
public class DockedToolbarLayout extends FrameLayout {
    public Boolean a;
    public Boolean d;

    public DockedToolbarLayout(Context context) {
        super(context);
    }

    /** Whether the layout params place the view at the given vertical gravity. */
    public static boolean a(DockedToolbarLayout layout, ViewGroup.LayoutParams params, int gravity) {
        int g = params instanceof CoordinatorLayout.LayoutParams ? ((CoordinatorLayout.LayoutParams) params).gravity
                : params instanceof FrameLayout.LayoutParams ? ((FrameLayout.LayoutParams) params).gravity : 0;
        return (g & Gravity.VERTICAL_GRAVITY_MASK) == gravity;
    }
}
