package app.colorpicker;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Callback interface for Bezier editor state change notifications.
 */
public interface OnBezierChangeListener {

    /**
     * Called when the Bezier paths change.
     *
     * @param paths     The updated list of paths
     * @param imageRect The current containing rectangle for the paths
     */
    void onPathsChanged(ArrayList<?> paths, RectF imageRect);

    /**
     * Called when the number of control points changes.
     *
     * @param totalPoints The total number of control points in the path
     */
    void onPointCountChanged(int totalPoints, boolean closed, boolean everyDrop);

    /**
     * Called when point selection changes.
     *
     * @param newIndex The index of the newly selected point
     */
    void onSelectionChanged(int newIndex);
}
