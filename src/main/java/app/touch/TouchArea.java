package app.touch;

import android.graphics.Rect;
import android.view.View;

/**
 * A clickable view with its bounds in the coordinates of the view the search started at.
 */
public final class TouchArea {
    public final Rect bounds;
    public final View view;

    public TouchArea(Rect bounds, View view) {
        this.bounds = bounds;
        this.view = view;
    }
}
