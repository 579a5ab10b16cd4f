/*
 * Bundles the views a display caller works with: a container layout and a zoom layout fixed at
 * construction, plus an optional background holder and grid panel set afterwards. Its string form
 * reports the container size, zoom, view origin, whether a background bitmap is loaded and whether
 * grid snapping is on.
 */
package app.erase;

import android.graphics.PointF;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;
import com.talnedor.birthdayinvitation.view.ZoomLayout;
import com.talnedor.birthdayinvitation.widgets.GridPanel;

public final class DisplayInfo
{
    public final FrameLayout container;
    public final ZoomLayout zoomLayout;

    /** Optional; may be null. */
    public BackgroundImageHolder backgroundHolder;

    /** Optional; may be null. */
    public GridPanel gridPanel;

    public DisplayInfo(FrameLayout container, ZoomLayout zoomLayout)
    {

        this.container = container;
        this.zoomLayout = zoomLayout;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Width, height and zoom are clamped to at least 1, and null views fall back to 1 or a
        // (0,0) origin, so a container not yet laid out reads as 1x1.
        return "DisplayInfo{" +
                "containerSize=" + (container != null ? Math.max(1, container.getWidth()) : 1) +
                "x" + (container != null ? Math.max(1, container.getHeight()) : 1) +
                ", zoom=" + (zoomLayout != null ? Math.max(zoomLayout.getZoomFactor(), 1f) : 1f) +
                ", origin=" + (zoomLayout != null ? zoomLayout.getViewOrigin() : new PointF(0, 0)) +
                ", hasBackground=" + (backgroundHolder != null && backgroundHolder.getCurrentBitmap() != null) +
                ", snapEnabled=" + (gridPanel != null && gridPanel.snapEnabled) +
                '}';
    }
}
