package app.insets;

import java.util.WeakHashMap;

/** Views the insets code keeps per view, held weakly so a view can still be collected. */
public final class ViewRegistry {
    public static final WeakHashMap views = new WeakHashMap();
}
