/*
 * Rotates one shape to an absolute angle by applying only the difference from its current
 * rotation, turning about the center of its bounds. The shape's id is returned even when nothing
 * changed, including when it has no bounds.
 */
package app.editor.actions;

import android.graphics.RectF;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.svg.SvgEditor;

public final class RotateShapeOp implements IndexResolver {

    public final SvgShapeEditorActivity activity;
    public final int nodeId;
    public final float targetAngle;
    public RotateShapeOp(SvgShapeEditorActivity svgShapeEditorActivity, int i, float f) {
        this.activity = svgShapeEditorActivity;
        this.nodeId = i;
        this.targetAngle = f;
    }

    @Override
    public final int resolveIndex(SvgEditor svgEditor) {
        SvgShapeEditorActivity svgShapeEditorActivity = this.activity;
        int lid = this.nodeId;
        RectF shapeBounds = svgEditor.getShapeBounds(lid);
        if (shapeBounds != null) {
            float rotationDegrees = this.targetAngle - svgShapeEditorActivity.getRotationDegrees(lid);
            // Differences under 0.01 degrees are skipped. For example, a target of 90 with a
            // current rotation of 30 applies a 60 degree turn.
            if (Math.abs(rotationDegrees) >= 0.01f) {
                svgEditor.transformElement(lid, 0.0f, 0.0f, 1.0f, rotationDegrees, shapeBounds.centerX(), shapeBounds.centerY());
            }
        }
        return lid;
    }
}
