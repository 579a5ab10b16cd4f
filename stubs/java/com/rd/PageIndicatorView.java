// Stand-in for the PageIndicatorView widget library (not served): the view and the manager slot the app reaches, no drawing of its own.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    /** The indicator's manager; its d holds the indicator controller. */
    public final Manager a_4 = new Manager();

    public PageIndicatorView(Context context) { super(context); }

    public PageIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }

    public static final class Manager {
        public Object d;
    }
}
