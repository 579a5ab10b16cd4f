package indicator;

import android.content.Context;
import android.widget.FrameLayout;

import com.creativetoolsstudio.seekbar.widgets.discreteseekbar.internal.Marker;

/** The full-width layer of a seek bar's value popup; it moves the marker over the thumb. */
public final class FloaterView extends FrameLayout {
    public final Marker marker;

    public FloaterView(Context context) {
        super(context);
        marker = new Marker(context);
        addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Centres the marker on x, in this layer's coordinates. */
    public void setFloatOffset(int x) {
        int centre = marker.getLeft() + marker.getMeasuredWidth() / 2;
        marker.offsetLeftAndRight(x - centre);
    }
}
