/*
 * A ViewPager that hands a gesture back to its children once it moves more than 20px horizontally
 * from the press, and then ignores that gesture itself.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class IntroViewPager extends ViewPager {
    /**
     * Set for the rest of a gesture once the 20px threshold is crossed, and reset on each
     * ACTION_DOWN.
     */
    public boolean swiping = false;
    public float touchDownX;

    public IntroViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = motionEvent.getX();
                this.swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(motionEvent.getX() - this.touchDownX) > 20.0f) {
                    this.swiping = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // An IllegalArgumentException from the pager's own handling is swallowed, and the
            // event is reported as unhandled.
            return this.swiping ? false : super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException unused) {
            return false;
        }
    }
}
