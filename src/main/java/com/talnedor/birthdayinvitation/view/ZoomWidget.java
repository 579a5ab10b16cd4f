/*
 * A ZoomLayout subclass that adds no behaviour: each constructor only passes its arguments on to
 * the matching ZoomLayout constructor.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;

public class ZoomWidget extends ZoomLayout {




    public ZoomWidget(Context context) {
        super(context);

    }

    public ZoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }
}
