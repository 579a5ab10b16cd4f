package com.talnedor.birthdayinvitation.editor.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** The editor tab pager: pages change only from the tab buttons, never by swiping. */
public class noScrollPager extends ViewPager {
    public noScrollPager(Context context) {
        super(context);
    }

    public noScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
