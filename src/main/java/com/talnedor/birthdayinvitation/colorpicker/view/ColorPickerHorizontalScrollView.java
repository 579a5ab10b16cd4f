/*
 * A HorizontalScrollView whose scrolling can be switched off: while disabled it never intercepts
 * touches, so child views get the whole gesture.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ColorPickerHorizontalScrollView extends HorizontalScrollView {
    private boolean scrollDisabled = false;

    public ColorPickerHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ColorPickerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false only stops taking gestures from children; a touch no child consumes still
     * reaches this view's own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollDisabled ? false : super.onInterceptTouchEvent(ev);
    }

    public void setScrollDisabled(boolean disabled) {
        this.scrollDisabled = disabled;
    }
}
