/*
 * Runs one of four background jobs on a single element index of the given SvgEditor document,
 * chosen by mode, for the shape editor activity. Modes 1 and 2 render the document with and
 * without that element and hand the bitmaps back through the activity's runOnUiIfAlive. Mode 0
 * stores the view box and re-renders, and any other mode removes a subpath.
 * ShapeEditorListener.requestPreview queues mode 2 on the activity's renderExecutor.
 */
package app.editor.actions;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.billing.TaskRunnable;
import app.svg.SvgEditor;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

public final class EditorTask implements Runnable {
    public final int mode;
    public final SvgShapeEditorActivity activity;
    public final SvgEditor document;
    public final int index;

    public EditorTask(SvgShapeEditorActivity activity, SvgEditor document, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.document = document;
        this.index = index;
    }

    @Override
    public final void run() {
        SvgShapeEditorActivity sa;
        SvgEditor doc;
        int lid;
        switch (this.mode) {
            case 0: {
                sa = this.activity;
                doc = this.document;
                lid = this.index;
                sa.pendingMatrixValues = doc.getViewBox();
                sa.renderShape(doc, lid, 2);
                return;
            } case 1: {
                sa = this.activity;
                doc = this.document;
                lid = this.index;
                Bitmap base;
                Bitmap highlight;
                RectF bbox;

                // All three calls use the activity's two size limits. If any of them runs out of
                // memory, no result is used and ShapeEditorAction with code 11 is posted instead
                // of the SceneUpdateTask.
                try {
                    base = doc.renderWithoutElement(lid, sa.renderSizeLimitA, sa.renderSizeLimitB);
                    highlight = doc.renderIsolated(lid, sa.renderSizeLimitA, sa.renderSizeLimitB);
                    bbox = doc.getElementBounds(lid, sa.renderSizeLimitA, sa.renderSizeLimitB);
                } catch (OutOfMemoryError e) {
                    sa.runOnUiIfAlive(new ShapeEditorAction(sa, 11));
                    return;
                }

                sa.runOnUiIfAlive(new SceneUpdateTask(sa, lid, bbox, base, highlight));
                return;
            } case 2: {
                sa = this.activity;
                doc = this.document;
                lid = this.index;
                Bitmap base;
                Bitmap highlight;

                // Same pair of renders as mode 1 but without bounds; an out-of-memory failure here
                // is dropped silently, so no TaskRunnable is posted at all.
                try {
                    base = doc.renderWithoutElement(lid, sa.renderSizeLimitA, sa.renderSizeLimitB);
                    highlight = doc.renderIsolated(lid, sa.renderSizeLimitA, sa.renderSizeLimitB);
                } catch (OutOfMemoryError e) {
                    return;
                }

                sa.runOnUiIfAlive(new TaskRunnable(sa, base, highlight, lid, 3));
                return;
            } default:break;}
        sa = this.activity;
        doc = this.document;
        lid = this.index;
        // The snapshot is pushed before removeSubpath edits the document, so it holds the state
        // from before the removal; NodeActionTask then receives whether the removal succeeded.
        sa.pushUndoSnapshot(doc);
        boolean success = doc.removeSubpath(sa.nodeEditLid, lid);
        sa.runOnUiIfAlive(new NodeActionTask(2, sa, success));
    }
}
