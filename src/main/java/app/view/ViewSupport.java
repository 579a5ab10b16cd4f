package app.view;

import java.util.WeakHashMap;

/**
 * Per-view state kept while views are alive; entries go with their views.
 */
public final class ViewSupport {

    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewSupport() {
    }
}
