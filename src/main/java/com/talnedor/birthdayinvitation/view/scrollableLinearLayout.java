/*
 * A horizontal scroll view that inflates its own content layout into itself and keeps the
 * LinearLayout found there as container, so items added through addItem scroll sideways together.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.res.ViewIds;
import app.res.LayoutIds;

public class scrollableLinearLayout extends HorizontalScrollView {

    public final LinearLayout container;


    public scrollableLinearLayout(Context context) {
        super(context);
        inflate(this.getContext(), LayoutIds.linear_scrollview,this);
        container = this.findViewById(ViewIds.addHere);
    }

    public scrollableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(this.getContext(), LayoutIds.linear_scrollview,this);
        container = this.findViewById(ViewIds.addHere);
    }

    public final void addItem(View item, LinearLayout.LayoutParams params) {
        // Each item is appended after the existing ones with the given layout params.
        container.addView(item, params);
    }
}
