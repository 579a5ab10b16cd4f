/*
 * Resizes one layer to a requested width, height or both by scaling it around the top-left corner
 * of its current bounds through doc.applyTransform. The layer id is returned whether or not
 * anything changed.
 */
package app.editor.actions;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.svg.SvgEditor;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

public final class ScaleCommand implements IndexResolver {

    public final SvgShapeEditorActivity activity;
    public final int layerId;
    public final Float targetWidth;
    public final Float targetHeight;

    public ScaleCommand(SvgShapeEditorActivity activity, int layerId, Float targetWidth, Float targetHeight) {
        this.activity = activity;
        this.layerId = layerId;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final int resolveIndex(SvgEditor doc) {
        SvgShapeEditorActivity act = activity;

        RectF srcBounds = doc.getShapeBounds(layerId);
        if (srcBounds == null) return layerId;
        // Missing or empty bounds would divide by zero below, so the layer is returned unchanged.
        if (srcBounds.width() <= 0 || srcBounds.height() <= 0) return layerId;

        // A null target keeps that axis at 1; e.g. a width of 50 with a target of 100 gives xScale
        // 2.
        float xScale = (targetWidth != null)
                ? targetWidth / srcBounds.width() : 1f;
        float yScale = (targetHeight != null)
                ? targetHeight / srcBounds.height() : 1f;

        if (act.showOriginalOnly) {
            // When showOriginalOnly is set, both axes use one factor: the width factor if a width
            // target exists, otherwise the height factor.
            if (targetWidth != null) yScale = xScale;
            else xScale = yScale;
        }

        if (xScale != 1f || yScale != 1f) {
            Matrix matrix = new Matrix();
            float pivotX = srcBounds.left;
            float pivotY = srcBounds.top;
            // Pivoting at left and top keeps that corner in place while the shape grows or shrinks
            // toward the right and bottom.
            matrix.postScale(xScale, yScale, pivotX, pivotY);
            doc.applyTransform(layerId, matrix);
        }

        return layerId;
    }
}
