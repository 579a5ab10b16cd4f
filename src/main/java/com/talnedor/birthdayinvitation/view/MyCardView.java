/*
 * A FrameLayout that measures itself and its children so the content area keeps a fixed 1:1
 * width-to-height ratio, narrowing the width when height is the limit.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MyCardView extends FrameLayout {
    public final double aspectRatio;

    public MyCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.aspectRatio = 1.0d;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio == 0.0d) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the spec sizes are used and their modes are ignored. Example with no padding:
        // 400x300 specs give maxWidth 300, so the width drops to 300 and the final size is
        // 300x300. 200x500 specs keep width 200 and give 200x200.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize == 0 || heightSize == 0) {
            int makeMeasureSpec = MeasureSpec.makeMeasureSpec((int) 0.0f, Integer.MIN_VALUE);
            int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec((int) 0.0f, Integer.MIN_VALUE);
            widthSize = View.MeasureSpec.getSize(makeMeasureSpec);
            heightSize = View.MeasureSpec.getSize(makeMeasureSpec2);
        }
        int paddingRight = getPaddingRight() + getPaddingLeft();
        int paddingBottom = getPaddingBottom() + getPaddingTop();
        int contentWidth = widthSize - paddingRight;
        int contentHeight = heightSize - paddingBottom;
        if (contentHeight > 0) {
            double maxWidth = contentHeight * this.aspectRatio;
            if (contentWidth > maxWidth) {
                contentWidth = (int) (maxWidth + 0.5d);
                int measuredWidth = contentWidth + paddingRight;
                int measuredHeight = contentHeight + paddingBottom;
                setMeasuredDimension(measuredWidth, measuredHeight);
                super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
            }
        }
        int measuredWidth = contentWidth + paddingRight;
        // The height is the content width divided by the ratio, rounded to the nearest pixel, plus
        // vertical padding.
        int measuredHeight = (int) (contentWidth / this.aspectRatio + 0.5d) + paddingBottom;
        setMeasuredDimension(measuredWidth, measuredHeight);
        // 1073741824 is MeasureSpec.EXACTLY, so the children are measured at exactly the chosen
        // size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
    }
}
