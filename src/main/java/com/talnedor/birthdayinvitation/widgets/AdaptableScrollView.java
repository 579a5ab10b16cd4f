package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.res.AppStyleables;

/**
 * A {@link ScrollView} which can adapt it's size to a maximum height
 */
public class AdaptableScrollView extends ScrollView {

    /**
     * The maximum height in pixels of this view
     */
    public int maxHeight = 0;

    /**
     * Falls back to 100 px when the maxHeight attribute is absent, so an inflated view is always
     * capped unless set otherwise.
     */
    public AdaptableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppStyleables.AdaptableScrollView);
        maxHeight = attributes.getDimensionPixelSize(AppStyleables.AdaptableScrollView_maxHeight, 100);
        attributes.recycle();
    }

    /**
     * Leaves maxHeight at 0, so onMeasure applies no cap until setMaxHeight is called.
     */
    public AdaptableScrollView(Context context) {
        super(context);
    }

    public AdaptableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppStyleables.AdaptableScrollView);
        maxHeight = attributes.getDimensionPixelSize(AppStyleables.AdaptableScrollView_maxHeight, 100);
        attributes.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A maxHeight of 0 or below disables the cap and passes the parent's spec through
        // unchanged.
        if (maxHeight > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // what we really want is to wrap the content but with a maximum height
            if (heightMode == MeasureSpec.AT_MOST) {
                // we're being measured to wrap the content so we take the smallest between the size and maxHeight
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.AT_MOST);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                // we'd like to wrap the content but we can't so we suggest maxHeight instead
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // we can't wrap the content because we're being forced as an exact height so we do the maximum height
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass, which requestLayout schedules.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
