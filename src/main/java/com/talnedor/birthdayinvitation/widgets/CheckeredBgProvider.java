/*
 * Paints a checkered drawable resource over a rectangle chosen at run time rather than over the
 * whole view. Nothing is drawn until setBounds supplies a rectangle; setBounds keeps a copy and
 * invalidates, and onDraw then sizes the drawable to that copy and draws it.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.res.DrawableIds;

/**
 * Draws a checkered drawable background inside the bounds set with {@link #setBounds(Rect)}.
 */
public class CheckeredBgProvider extends View {
    public final Drawable checkeredDrawable;

    public Rect bounds;

    public CheckeredBgProvider(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint();
        checkeredDrawable = getResources().getDrawable(DrawableIds.checkered_bg);
        paint.setColor(Color.parseColor("#b1b1b1"));
    }

    public CheckeredBgProvider(Context context) {
        super(context);
        Paint paint = new Paint();
        checkeredDrawable = getResources().getDrawable(DrawableIds.checkered_bg);
        paint.setColor(Color.parseColor("#b1b1b1"));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped in the layout editor and while no bounds have been set, so a freshly
        // inflated view shows only its own background.
        if (!isInEditMode() && bounds != null) {
            checkeredDrawable.setBounds(bounds);
            checkeredDrawable.draw(canvas);
        }
    }

    /**
     * The size of the background, the given bounds will be cloned
     *
     * @param bounds The bounds to use
     */
    public void setBounds(Rect bounds) {
        // A null argument is ignored, so the previous rectangle, if any, stays in use.
        if (bounds != null) {
            // Copying means later edits to the caller's Rect have no effect until setBounds is
            // called again.
            this.bounds = new Rect(bounds);
            invalidate();
        }
    }
}
