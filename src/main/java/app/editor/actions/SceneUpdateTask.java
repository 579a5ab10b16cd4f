/*
 * Applies background results to the shape editor, with the constructor choosing the branch. The
 * renderer/view-box constructor sets mode 0, which installs a new scene. The bounds/bitmaps
 * constructor sets mode 1, which shows a selected layer's renders. payload, auxA and auxB hold
 * different types in each mode, and run casts them to match. Both branches set the canvas
 * selection and activeNodeIndex, then refresh the action and layer panels.
 */
package app.editor.actions;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import app.seldara.DeferredTask;
import app.billing.MultiViewAdapter;
import app.svg.SvgEditor;
import app.svg.SvgRenderer;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

public final class SceneUpdateTask implements Runnable {

    public final int mode;
    public final SvgShapeEditorActivity activity;
    public final int layerIndex;
    public final Object payload;
    public final Object auxA;
    public final Object auxB;

    public SceneUpdateTask(SvgShapeEditorActivity activity, int layerIndex, RectF bounds, Bitmap raw, Bitmap rendered) {
        this.mode = 1;
        this.activity = activity;
        this.layerIndex = layerIndex;
        this.payload = bounds;
        this.auxA = raw;
        this.auxB = rendered;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final SvgShapeEditorActivity A = activity;
                final SvgRenderer renderer = (SvgRenderer) payload;
                final float[] newViewBox = (float[]) auxA;
                final int selected = layerIndex;
                final SvgEditor doc = (SvgEditor) auxB;

                SvgCanvasView canvas = A.canvasView;
                float[] oldVB = A.pendingMatrixValues;
                Matrix cameraMatrix = canvas.viewMatrix;

                // Keep the visible area stable when the view box changed
                boolean applyCorrection = oldVB != null
                        && oldVB[2] > 0 && newViewBox[2] > 0
                        && (Math.abs(oldVB[0] - newViewBox[0]) > 0.01f
                        || Math.abs(oldVB[1] - newViewBox[1]) > 0.01f
                        || Math.abs(oldVB[2] - newViewBox[2]) > 0.01f
                        || Math.abs(oldVB[3] - newViewBox[3]) > 0.01f);

                // The correction needs a previous view box and positive widths on both boxes, so
                // both scales are finite. A change under 0.01 in every component counts as no
                // change.
                if (applyCorrection) {
                    // Each scale is display pixels per document unit, for the old and the new view
                    // box.
                    float oldScale = canvas.getDisplayWidth() / oldVB[2];
                    float newScale = canvas.getDisplayWidth() / newViewBox[2];
                    if (oldScale > 0 && newScale > 0) {
                        // The camera is premultiplied so a new-scene pixel is mapped back to
                        // document units and then to where that point was drawn before. E.g.
                        // display width 1000, old box x 0 width 100, new box x -50 width 200:
                        // document x 0 sits at new pixel 250, which becomes 250/5 - 50 - 0 = 0,
                        // times 10 gives 0, its old spot.
                        Matrix adjusted = new Matrix(cameraMatrix);
                        adjusted.preScale(oldScale, oldScale);
                        adjusted.preTranslate(-oldVB[0], -oldVB[1]);
                        adjusted.preTranslate(newViewBox[0], newViewBox[1]);
                        float invScale = 1.0f / newScale;
                        adjusted.preScale(invScale, invScale);
                        cameraMatrix.set(adjusted);
                    }
                }

                // The scene is installed after the camera correction; the selection is then set
                // without bounds and framed.
                canvas.setScene(renderer);
                A.canvasView.setSelection(selected, null);
                A.activeNodeIndex = selected;
                A.canvasView.selectAndFrame(selected);

                A.updateActionPanel();
                // The layer panel is reset every time but refilled only while it is visible.
                A.layerPanel.reset();
                if (A.layerPanel.isVisible()) {
                    A.layerPanel.setLayers(doc.entries, selected);
                }

                DeferredTask helper = A.layerSelectionHelper;
                // The optional layerSelectionHelper runs before the undo/redo state is refreshed.
                if (helper != null) helper.run();
                A.updateUndoRedoState();
                return;
            }
            default: {
                final SvgShapeEditorActivity A = activity;
                final int selected = layerIndex;
                final RectF bounds = (RectF) payload;
                final Bitmap raw = (Bitmap) auxA;
                final Bitmap rendered = (Bitmap) auxB;

                A.progressBar.setVisibility(View.GONE);
                A.canvasView.setSelection(selected, bounds);
                A.activeNodeIndex = selected;

                // Bitmaps are swapped only when both renders exist, otherwise the canvas keeps its
                // previous images; lastRenderLid records which layer the cached render belongs to.
                if (raw != null && rendered != null) {
                    SvgCanvasView canvas = A.canvasView;
                    canvas.renderedBitmap = raw;
                    canvas.overlayBitmap = rendered;
                    canvas.invalidate();
                    A.cachedOverlayBitmap = raw;
                    A.lastRenderLid = selected;
                }

                A.lastPanelKey = null;
                A.updateActionPanel();

                MultiViewAdapter adapter = A.layerPanel.adapter;
                // The adapter is notified only when its selected position actually changes, which
                // avoids a full rebind for the same layer.
                if (adapter.selectedPosition != selected) {
                    adapter.selectedPosition = selected;
                    adapter.notifyDataSetChanged();
                }

                A.canvasView.animateIntoView();
                return;
            }
        }
    }

    public SceneUpdateTask(SvgShapeEditorActivity activity, SvgRenderer renderer, float[] viewBox, int layerIndex, SvgEditor doc) {
        this.mode = 0;
        this.activity = activity;
        this.payload = renderer;
        this.auxA = viewBox;
        this.layerIndex = layerIndex;
        this.auxB = doc;
    }
}
