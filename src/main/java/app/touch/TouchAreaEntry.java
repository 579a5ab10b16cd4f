package app.touch;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grown touch rect for one small view; rect is in the coordinates of parent, the group whose
 * touch delegate forwards to the view.
 */
public final class TouchAreaEntry {
    public final Rect rect;
    public final View view;
    public final ViewGroup parent;

    public TouchAreaEntry(Rect rect, View view, ViewGroup parent) {
        this.rect = rect;
        this.view = view;
        this.parent = parent;
    }
}
