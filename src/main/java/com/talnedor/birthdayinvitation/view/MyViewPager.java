/*
 * A ViewPager that ignores touches while it is on item 0 with no child views, and absorbs
 * IllegalArgumentException from the superclass's touch handling.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            return this.getCurrentItem() == 0 && this.getChildCount() == 0 ? false : super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
