/*
 * Callback that receives the four corners of a quadrilateral when it changes.
 */
package app.colorpicker;

import android.graphics.PointF;

public interface QuadPointsListener {
	void onQuadChanged(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft);
}
