/*
 * Passes values and callbacks from the shape editor's panels on to SvgShapeEditorActivity, with
 * the mode set at construction deciding which property onValueChanged edits. Edits that need a
 * selection read the canvas view's selected element id. They do nothing when that id is negative
 * or when no shapeDocument is loaded.
 */
package app.editor.actions;

import app.svg.SvgEditor;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import editor.shape.panels.ValueCallback;

public final class ShapeEditorListener implements ValueCallback, ExportProgress, TransformListener, BrandLogoChooserListener, ArrowPanelListener {
    public final int mode;
    public final SvgShapeEditorActivity activity;

    public ShapeEditorListener(SvgShapeEditorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onValueChanged(float v, boolean commit) {
        switch (this.mode) {
            case 0: {
                // Modes 0 and 1 act only on a committed value, setting the first or the second
                // argument of moveSelectionTo and passing null for the other.
                if (commit) this.activity.moveSelectionTo(v, (Float) null);
                return;
            } case 1: {
                if (commit) this.activity.moveSelectionTo(null, v);
                return;
            } case 2: {
                if (commit) {
                    Float val = v;
                    int lid2 = this.activity.canvasView.getSelectedLid();
                    if (lid2 >= 0 && this.activity.shapeDocument != null) {
                        // Modes 2 and 3 likewise give ScaleCommand one of its two values and null
                        // for the other.
                        this.activity.submitEdit(new ScaleCommand(this.activity, lid2, val, (Float)null), true, 1);
                    }
                }
                return;
            } case 3: {
                if (commit) {
                    Float val = null;
                    int lid3 = this.activity.canvasView.getSelectedLid();
                    if (lid3 >= 0 && this.activity.shapeDocument != null) {
                        this.activity.submitEdit(new ScaleCommand(this.activity, lid3, val, v), true, 1);
                    }
                }
                return;
            } case 4: {
                if (commit) {
                    int lid4 = this.activity.canvasView.getSelectedLid();
                    if (lid4 >= 0 && this.activity.shapeDocument != null) {
                        this.activity.submitEdit(new RotateShapeOp(this.activity, lid4, v), true, 1);
                    }
                } else {
                }
                return;
            } case 7: {
                // Mode 7 stores the nudge step on every change, committed or not.
                this.activity.nudgeStep = v;
                return;
            } default: {
                // Modes 5, 6 and any unlisted value submit ShapeStyleAction mode 0, which sets
                // stroke width. They are the only edits submitted with false and 0 instead of true
                // and 1.
                if (!commit) {
                } else {
                    int lid5 = this.activity.canvasView.getSelectedLid();
                    if (lid5 >= 0 && this.activity.shapeDocument != null) {
                        this.activity.submitEdit(new ShapeStyleAction(lid5, v, 0), false, 0);
                    }
                }
                return;
            }
        }
    }

    public void refreshCanvas() {
        this.activity.updateActionPanel();
    }

    public void applyTransform(float a, float b, int lid, int e, int mode) {
        SvgEditor doc;
        if ((doc = this.activity.shapeDocument) == null) return;
        // busy is set before the PathNodeEditTask is queued, and commitShape runs as soon as
        // execute returns, without waiting for the task.
        this.activity.busy = true;
        this.activity.renderExecutor.execute(new PathNodeEditTask(this.activity, doc, mode, lid, e, a, b));
        this.activity.commitShape();
    }

    public void requestPreview(int lid) {
        SvgEditor doc;
        this.activity.updateActionPanel();
        // The action panel is refreshed even when no preview is queued; the preview is EditorTask
        // mode 2 on the render executor.
        if (lid >= 0 && (doc = this.activity.shapeDocument) != null) {
            this.activity.renderExecutor.execute(new EditorTask(this.activity, doc, lid, 2));
        }
    }
}
