/*
 * UI-side step that applies a finished re-render to the shape editor activity and restores the
 * selection. It sets the render limits, swaps the base bitmaps together with the saved matrix
 * values, and restores the selected element and its bounds. Then it replaces the rendered and
 * overlay bitmaps and refreshes the action panel, the layer list and the undo/redo state.
 */
package app.editor.actions;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.svg.SvgEditor;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

public final class SvgActivityRestoreTask implements Runnable {
    public final SvgShapeEditorActivity activity;
    public final int[] sizes;
    public final Bitmap bitmapA, bitmapB;
    public final float[] values;
    public final int selectedId;
    public final RectF bounds;
    public final Bitmap bitmapC, bitmapD;
    public final SvgEditor pageData;

    public SvgActivityRestoreTask(SvgShapeEditorActivity activity, int[] sizes,
                                    Bitmap bitmapA, Bitmap bitmapB,
                                    float[] values, int selectedId,
                                    RectF bounds,
                                    Bitmap bitmapC, Bitmap bitmapD,
                                    SvgEditor pageData) {
        this.activity = activity;
        this.sizes = sizes;
        this.bitmapA = bitmapA;
        this.bitmapB = bitmapB;
        this.values = values;
        this.selectedId = selectedId;
        this.bounds = bounds;
        this.bitmapC = bitmapC;
        this.bitmapD = bitmapD;
        this.pageData = pageData;
    }

    @Override
    public void run() {
        SvgShapeEditorActivity a = activity;
        a.renderSizeLimitA = sizes[0];
        a.renderSizeLimitB = sizes[1];
        if (bitmapA != null && bitmapB != null) {
            // The base bitmaps are swapped only when both are present, and the pending and new
            // matrix values are passed along with them.
            a.canvasView.setBitmapsKeepView(bitmapA, bitmapB, a.pendingMatrixValues, values);
        }
        a.canvasView.setSelection(selectedId, bounds);
        // The activity's active node follows the canvas selection, so both point at selectedId.
        a.activeNodeIndex = selectedId;
        // The rendered and overlay bitmaps are also swapped only as a pair.
        if (bitmapC != null && bitmapD != null) {
            SvgCanvasView canvas = a.canvasView;
            canvas.renderedBitmap = bitmapC;
            canvas.overlayBitmap = bitmapD;
            canvas.invalidate();
        }
        a.updateActionPanel();
        a.layerPanel.reset();
        if (a.layerPanel.isVisible()) {
            // The layer list highlights selectedId directly. BackgroundLoadTask mode 0, by
            // contrast, reads the selection back from the canvas.
            a.layerPanel.setLayers(pageData.entries, selectedId);
        }
        // The helper runs after the layer panel is refilled, and only if one is set.
        if (a.layerSelectionHelper != null) a.layerSelectionHelper.run();
        a.updateUndoRedoState();
    }
}
