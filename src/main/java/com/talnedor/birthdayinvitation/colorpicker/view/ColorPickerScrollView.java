/*
 * A ScrollView whose scrolling can be switched off: while disabled it stops intercepting touches,
 * so child views receive the whole gesture.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ColorPickerScrollView extends ScrollView {
    private boolean scrollDisabled = false;

    public ColorPickerScrollView(Context context) {
        this(context, null);
    }

    public ColorPickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false only stops taking gestures from children; touches no child consumes still
     * reach this view's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollDisabled ? false : super.onInterceptTouchEvent(ev);
    }

    public void setScrollDisabled(boolean disabled) {
        this.scrollDisabled = disabled;
    }
}
