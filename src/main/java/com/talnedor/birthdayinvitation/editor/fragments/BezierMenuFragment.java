/*
 * Runs a bezier drawing session inside the editor and turns the drawing into a sticker.
 * populateControls finds the editor's BezierMaskPanel, works out whether an existing bezier
 * sticker is being edited, opens a transaction, prepares the panel and adds a BezierTools row to
 * the host. The BezierOptionListener callbacks from the tools are forwarded to the panel. On Done
 * the panel's state is saved and its drawing is rendered, cropped to its content and written to a
 * temp file. That result replaces the edited sticker's image or is added as a new shape, and then
 * the transaction is committed. Cancel, close and view destruction hide and clear the panel and
 * switch off the edited sticker's overlay flag, and destruction also cancels any transaction still
 * open.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.callbacks2.BlurChangeListener;
import app.colorpicker.BezierOptionListener;
import app.colorpicker.BitmapCropper;
import app.colorpicker.BitmapUtils;
import app.colorpicker.EditMode;
import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.res.StringIds;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.BezierMaskPanel;
import com.talnedor.birthdayinvitation.view.BezierTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BezierMenuFragment extends BaseOptionFragment implements BezierOptionListener {

    private static final String TAG = "BezierMenuFragment";

    private BezierMaskPanel bezierPanel;
    private BezierTools bezierTools;


    /**
     * Set to true only after populateControls finishes its setup, and back to false in
     * onDestroyView.
     */
    private boolean isInitialized = false;
    /**
     * Renderer of the bezier sticker being re-edited, chosen by checkEditMode; null while drawing
     * a new shape.
     */
    private EffectRenderer editShapeReference = null;
    /**
     * True only when checkEditMode found a usable renderer; it selects the update branch in
     * processBezierShape and the restore branch in onResetAction.
     */
    private boolean isEditMode = false;

    public static BezierMenuFragment newInstance() {
        return new BezierMenuFragment();
    }

    // Static accessors for the fragment's panel and tools
    public static BezierMaskPanel getBezierPanel(BezierMenuFragment fragment) {
        return fragment.bezierPanel;
    }

    public static BezierTools getBezierTools(BezierMenuFragment fragment) {
        return fragment.bezierTools;
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout host) {
        // The order matters: checkEditMode must run before initializeBezierPanel, which reads
        // isEditMode, and the transaction is opened before the panel is changed so that a failure
        // can roll it back. If the callback or editor view is missing, nothing is built and
        // isInitialized stays false.
        try {
            // Hide Reset button; keep Done
            setResetButtonVisible(false);
            setDoneButtonVisible(true);

            // Hand the bottom row to this fragment for custom tools.
            takeOverToolsRow(true);
            if (callback != null && callback.getEditorView() != null) {
                bezierPanel = callback.getEditorView().getBezierMaskPanel();
                // Returning here happens before ensureTransaction, so no transaction is left open.
                if (bezierPanel == null) {
                    ToastUtils.showToast(requireContext(), "Bezier panel not available", Toast.LENGTH_SHORT);
                    return;
                }

                // Check if we're editing an existing shape
                checkEditMode();

                // Ensure we have a transaction started
                ensureTransaction();

                initializeBezierPanel();
                buildBezierTools(host);

                isInitialized = true;
            }
        } catch (Exception e) {
            // Exceptions rethrown by initializeBezierPanel and buildBezierTools end up here, which
            // cancels the transaction opened above.
            e.getMessage();
            if (isTransactionStarted()) {
                cancelTransaction();
            }
            ToastUtils.showToast(requireContext(), "Error initializing bezier controls", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public String[] getSubTabTitles() {
        // Four tabs: Draw / Paths / Fill / Stroke
        return new String[]{
                getString(StringIds.action_draw),
                getString(StringIds.action_paths),
                getString(StringIds.fill_fill),
                getString(StringIds.fill_stroke)
        };
    }

    @Override
    public boolean isHeaderModeSwitchVisible() {
        // Show the header mode switcher for bezier editing
        return true;
    }

    @Override
    public void onDoneAction() {
        try {
            if (bezierPanel == null) {
                ToastUtils.showToast(requireContext(), "Bezier panel not available", Toast.LENGTH_SHORT);
                if (isTransactionStarted()) {
                    cancelTransaction();
                }
                return;
            }

            // Generate the shape image and add or update the sticker
            processBezierShape();

        } catch (Exception e) {
            e.getMessage();
            if (isTransactionStarted()) {
                cancelTransaction();
            }
            ToastUtils.showToast(requireContext(), "Error saving bezier shape", Toast.LENGTH_SHORT);
        }
    }

    // Check if we're editing an existing shape
    private void checkEditMode() {
        // The reference stored on the panel takes priority over the editor's current selection.
        // The selection is used only when the panel holds no reference or a stale one, and only a
        // selection whose type is "bezier" counts. Any exception falls back to new-shape mode.
        try {
            // Null checks for callback and editor view
            if (callback == null || callback.getEditorView() == null) {
                isEditMode = false;
                editShapeReference = null;
                return;
            }

            // ALWAYS prioritize the shape stored in BezierMaskPanel if available
            BezierMaskPanel panel = callback.getEditorView().getBezierMaskPanel();
            if (panel != null && panel.getEditShapeReference() != null) {
                EffectRenderer panelEffect = panel.getEditShapeReference();
                // The check is by identity: the reference is kept only if the editor still maps
                // owner.typeId to this same renderer instance. Otherwise it is cleared so that it
                // cannot be picked up again.
                if (panelEffect.owner != null &&
                        callback.getEditorView().getStickerById(panelEffect.owner.typeId) == panelEffect) {
                    editShapeReference = panelEffect;
                    isEditMode = true;
                    return;
                } else {
                    // Reference is stale, clear it
                    panel.setEditShapeReference(null);
                }
            }

            StickerItem selected = callback.getEditorView().getSelectedElement();

            if (selected == null) {
                isEditMode = false;
                editShapeReference = null;
                return;
            }

            // Calling equals on the literal makes a null type fall through to the new-shape
            // branch.
            if ("bezier".equals(selected.type)) {
                editShapeReference = callback.getEditorView().getSelectedSticker();
                isEditMode = editShapeReference != null;
            } else {
                isEditMode = false;
                editShapeReference = null;
            }
        } catch (Exception e) {
            e.getMessage();
            isEditMode = false;
            editShapeReference = null;
        }
    }

    // Initializes BezierMaskPanel according to mode
    private void initializeBezierPanel() {
        // Canvas bounds are set before anything else, and the contours left from an earlier
        // session are cleared, so each session starts from an empty panel at the current canvas
        // size.
        if (bezierPanel == null) {
            return;
        }
        try {
            // Always set canvas bounds first
            float canvasWidth = callback.getEditorView().getCanvasWidth();
            float canvasHeight = callback.getEditorView().getCanvasHeight();
            RectF canvasRect = new RectF(0, 0, canvasWidth, canvasHeight);
            bezierPanel.setCanvasBounds(canvasRect);

            // Clear any existing state first
            bezierPanel.contours.clear();
            bezierPanel.mode = EditMode.ADD_POINT;
            bezierPanel.invalidate();

            // Set the edit shape reference
            bezierPanel.setEditShapeReference(editShapeReference);

            if (isEditMode && editShapeReference != null) {
                // Set the reference again
                bezierPanel.setEditShapeReference(editShapeReference);

                // useOverlay stays on for the whole session; processBezierShape, onCancelAction
                // and onDestroyView each switch it off again.
                editShapeReference.useOverlay = true;
                callback.getEditorView().invalidate();

                // Load existing contours from saved state
                if (editShapeReference.state != null) {
                    // Restored contours are existing shapes, so the mode switches to DRAG_POINT to
                    // move their points rather than add new ones.
                    bezierPanel.restoreContours(editShapeReference.state);
                    // Force mode to DRAG_POINT after restore
                    bezierPanel.setMode(EditMode.DRAG_POINT);
                } else {
                    bezierPanel.applyEditShape();
                }

            } else {
                // Clear any old reference first
                bezierPanel.setEditShapeReference(null);

                bezierPanel.applyEditShape();
                bezierPanel.setMode(EditMode.ADD_POINT);
            }

            // Force visibility
            bezierPanel.setVisibility(View.VISIBLE);
            bezierPanel.setEnabled(true);
            bezierPanel.setClickable(true);
            bezierPanel.setFocusable(true);
            bezierPanel.setFocusableInTouchMode(true);
            bezierPanel.bringToFront();
            bezierPanel.requestFocus();

            // Force layout
            bezierPanel.requestLayout();
            bezierPanel.invalidate();

        } catch (Exception e) {
            // Rethrown so that populateControls' catch cancels the transaction and shows the error
            // toast.
            throw new RuntimeException(e);
        }
    }

    private void buildBezierTools(LinearLayout host) {
        try {

            // The tools call back into this fragment through BezierOptionListener, and the panel
            // reports changes through a BlurChangeListener that wraps this fragment.
            bezierTools = new BezierTools(requireContext(), this, false);
            bezierPanel.setListener(new BlurChangeListener(14, this));
            host.addView(bezierTools);

            // Load the current selection into the tools
            int index = bezierPanel.getSelectedBezierIndex();
            // A negative index means no contour is selected, so the tools keep their defaults.
            if (index >= 0) {
                bezierTools.loadPoint(index, bezierPanel.getCustomBeziers());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void processBezierShape() {
        try {
            if (callback == null || bezierPanel == null) {
                return;
            }

            // The state is captured before clearAll runs at the end, because it is stored with the
            // sticker for later re-editing and for onResetAction.
            Bundle needSetState = bezierPanel.saveState();

            // Canvas rect stored with the shape state
            float canvasWidth = callback.getEditorView().getCanvasWidth();
            float canvasHeight = callback.getEditorView().getCanvasHeight();
            RectF theRect = new RectF(0, 0, canvasWidth, canvasHeight);

            // The canvas rect is stored as four strings; for example a 1080x1920 canvas gives
            // "0.0", "0.0", "1080.0", "1920.0".
            String strRect = theRect.left + "," + theRect.top + "," + theRect.right + "," + theRect.bottom;
            ArrayList<String> objects = new ArrayList<>(Arrays.asList(strRect.split(",")));
            needSetState.putStringArrayList("BEZIER_CURVE_RECT", objects);

            Bitmap fullBitmap = bezierPanel.renderToBitmap();

            if (fullBitmap == null) {
                ToastUtils.showToast(requireContext(), "Failed to generate shape image", Toast.LENGTH_SHORT);
                if (isTransactionStarted()) {
                    cancelTransaction();
                }
                return;
            }

            String fileName = BitmapCropper.createTempFileName("drawingBezier");
            File bitmapFile = BitmapCropper.createTempFile(requireContext(), fileName);

            Rect bounds = BitmapUtils.findContentBounds(fullBitmap);

            // A bound of -1 means findContentBounds found no drawn content, so the session is
            // abandoned instead of saving an empty image.
            if (bounds.right == -1 || bounds.left == -1 || bounds.top == -1 || bounds.bottom == -1) {
                ToastUtils.showToast(requireContext(), "Invalid shape bounds", Toast.LENGTH_SHORT);
                if (isTransactionStarted()) {
                    cancelTransaction();
                }
                return;
            }

            // The placement box is half the content bounds; for example bounds (100,40)-(500,240)
            // give boxX 50, boxY 20, boxW 200 and boxH 100.
            float boxX = bounds.left / 2f;
            float boxY = bounds.top / 2f;
            float boxW = bounds.width() / 2f;
            float boxH = bounds.height() / 2f;
            String debugMessage = bounds.toString();

            Bitmap croppedBitmap = BitmapUtils.cropBitmap(fullBitmap, bounds);

            if (croppedBitmap == null) {
                ToastUtils.showToast(requireContext(), "Failed to crop shape", Toast.LENGTH_SHORT);
                if (isTransactionStarted()) {
                    cancelTransaction();
                }
                return;
            }

            // The saved file's path is what the sticker loads, and the cropped bitmap is passed
            // alongside it as the source image.
            BitmapCropper.saveBitmap(croppedBitmap, bitmapFile);

            // When editing, the new shape is fitted inside the old sticker box while keeping its
            // own aspect ratio and the box's centre. For example, a 300x300 sticker at (100,100)
            // with a 200x100 shape (aspect 2 > 1) keeps width 300, gets height 150, and moves to y
            // = 100 + (300 - 150) / 2 = 175 with x unchanged.
            if (isEditMode && editShapeReference != null) {
                var sticker = editShapeReference.owner;
                var stickerId = sticker.tag;
                var originalStickerX = sticker.getX();
                var originalStickerY = sticker.getY();
                var originalStickerW = sticker.getWidth();
                var originalStickerH = sticker.getHeight();
                editShapeReference.loadFile(bitmapFile.getPath(), false, boxW, boxH);
                editShapeReference.setSourceBitmap(true, croppedBitmap);
                float newShapeAspect = boxW / boxH;
                float originalStickerAspect = originalStickerW / originalStickerH;
                float newStickerW, newStickerH;

                if (newShapeAspect > originalStickerAspect) {
                    newStickerW = originalStickerW;
                    newStickerH = newStickerW / newShapeAspect;
                } else {
                    newStickerH = originalStickerH;
                    newStickerW = newStickerH * newShapeAspect;
                }

                float offsetX = originalStickerX + (originalStickerW - newStickerW) / 2f;
                float offsetY = originalStickerY + (originalStickerH - newStickerH) / 2f;
                sticker.setX(offsetX);
                sticker.setY(offsetY);
                sticker.setWidth(newStickerW);
                sticker.setHeight(newStickerH);
                // Replacing the stored state means the next edit restores these contours;
                // processedDirty is set after the image and size have changed.
                editShapeReference.setState(needSetState);
                editShapeReference.processedDirty = true;
                if (editShapeReference.useOverlay) {
                    editShapeReference.useOverlay = false;
                }
                callback.getEditorView().invalidate();
            } else {
                if (callback.getEditorView() == null) {
                    ToastUtils.showToast(requireContext(), "Editor view not available", Toast.LENGTH_SHORT);
                    if (isTransactionStarted()) {
                        cancelTransaction();
                    }
                    return;
                }
                callback.getEditorView().addBezierShape(croppedBitmap, bitmapFile.getPath(), boxX, boxY, boxW, boxH, needSetState);
            }
            // The panel is cleared and hidden only after the sticker has been updated or added,
            // and then the transaction is committed before the layers refresh.
            bezierPanel.clearAll();
            bezierPanel.setVisibility(View.GONE);
            if (isTransactionStarted()) {
                commitTransaction();
            }
            refreshLayers();

        } catch (Exception e) {
            // Any failure during rendering, file writing or sticker updates cancels the
            // transaction, so the editor is not left half-changed.
            if (isTransactionStarted()) {
                cancelTransaction();
            }
            ToastUtils.showToast(requireContext(), "Error processing bezier shape: " + e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    // --- BezierOptionListener (forward to BezierMaskPanel) ---
    @Override
    public void addNew() {
        // The tool callbacks below do nothing until populateControls has found the panel.
        if (bezierPanel != null) bezierPanel.addLineContour();
    }

    @Override
    public void closeSelected() {
        if (bezierPanel != null) bezierPanel.closeContour();
    }

    @Override
    public void commitTransform(boolean commit) {
        if (bezierPanel != null) {
            bezierPanel.resetStyleTransform(commit);
        }
    }

    @Override
    public void copySelected() {
        if (bezierPanel != null) bezierPanel.duplicateSelected();
    }

    @Override
    public void divideNext() {
        if (bezierPanel != null) bezierPanel.subdivideSelectedSegment();
    }

    /**
     * Done is allowed only when the panel holds at least one custom bezier; otherwise a toast
     * explains why and false is returned.
     */
    @Override
    public boolean isDonePermitted() {

        if (bezierPanel != null &&
                bezierPanel.getCustomBeziers() != null &&
                !bezierPanel.getCustomBeziers().isEmpty()) {
            return true;
        }
        ToastUtils.showToast(requireContext(), getString(StringIds.error_no_draw), Toast.LENGTH_SHORT);
        return false;
    }

    public void onBezierPathChanged(int checked, boolean contourClosed, boolean isNotStraight, boolean isNotVertexLinear) {

        if (bezierTools != null) {
            // The path flags are passed to the tools so that they can show only the buttons that
            // fit the current selection.
            bezierTools.updateButtonVisibility(checked, contourClosed, isNotStraight, isNotVertexLinear);
        }

    }

    public void onBezierSelectionChanged(int index) {

    }

    @Override
    public void onCancelAction() {
        try {
            // Hide and reset panel
            if (bezierPanel != null) {
                // Dropping the panel's stored reference stops the next checkEditMode from resuming
                // this edit.
                bezierPanel.setVisibility(View.GONE);
                bezierPanel.clearAll();
                bezierPanel.setEditShapeReference(null);
            }

            if (editShapeReference != null) {
                // Switching off the overlay and redrawing shows the sticker normally again, since
                // the cancelled edit is not saved. Exceptions are swallowed so that cancelling
                // cannot fail.
                if (editShapeReference.useOverlay) {
                    editShapeReference.useOverlay = false;
                }
                if (callback != null && callback.getEditorView() != null) {
                    callback.getEditorView().invalidate();
                }
            }

            // Let base class handle the rest
            super.onCancelAction();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onCloseAction() {
        // Closing follows exactly the same path as cancelling.
        onCancelAction();
    }

    @Override
    public void onDestroyView() {
        try {
            // Release the tools row back to the base class
            takeOverToolsRow(false);

            super.onDestroyView();

            // Clear resources
            if (bezierPanel != null) {
                bezierPanel.setVisibility(View.GONE);
                // Clearing the listener stops the panel, which belongs to the editor view and
                // outlives this fragment, from calling back into it.
                bezierPanel.setListener(null);
                bezierPanel.clearAll();
                bezierPanel.setEditShapeReference(null);
            }

            // Reset overlay state
            if (editShapeReference != null && isEditMode) {
                // The overlay is reset here only in edit mode, since only edit mode turns it on.
                if (editShapeReference.useOverlay) {
                    editShapeReference.useOverlay = false;
                }
                if (callback != null && callback.getEditorView() != null) {
                    callback.getEditorView().invalidate();
                }
            }

            // Cancel transaction if still active
            if (isTransactionStarted()) {
                // Covers views destroyed without Done or cancel, so an open transaction does not
                // outlive the fragment.
                cancelTransaction();
            }

            // Reset state
            bezierTools = null;
            editShapeReference = null;
            isInitialized = false;
            isEditMode = false;

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onHeaderModeChanged(int mode) {
        // Header mode changes that arrive before the tools are built are ignored.
        if (bezierTools != null) {
            bezierTools.mode = mode;
            bezierTools.updateVisibility();
        }
    }

    @Override
    public void onResetAction() {
        try {
            if (bezierPanel != null) {
                // In edit mode, restore the saved state
                if (isEditMode && editShapeReference != null) {
                    Bundle initialState = editShapeReference.state;

                    float canvasWidth = callback.getEditorView().getCanvasWidth();
                    float canvasHeight = callback.getEditorView().getCanvasHeight();
                    RectF theRect = new RectF(0, 0, canvasWidth, canvasHeight);

                    bezierPanel.restoreState(theRect, initialState);
                } else {
                    // Normal mode - clear everything
                    bezierPanel.contours.clear();
                    bezierPanel.mode = EditMode.ADD_POINT;
                    bezierPanel.invalidate();
                    bezierPanel.applyEditShape();
                }
            }
        } catch (Exception e) {
            // Reset errors are swallowed, which leaves the panel as it was.
            e.getMessage();
        }
    }

    @Override
    public void openSelected() {
        if (bezierPanel != null) bezierPanel.hideSelectedFill();
    }

    @Override
    public void removeSelectedBezier() {
        if (bezierPanel != null) {
            bezierPanel.removeSelected();
        }
    }

    @Override
    public void removeSelectedPoint() {
        if (bezierPanel != null) bezierPanel.deleteSelectedPoint();
    }

    @Override
    public void rotateBezier(int rotate) {
        if (bezierPanel != null) bezierPanel.rotateSelected(rotate);
    }

    @Override
    public void scaleBezier(int scale) {
        // The tools send the scale as a percentage, which is converted to a factor here; for
        // example 150 becomes 1.5.
        if (bezierPanel != null)
            bezierPanel.scaleSelected(scale / 100f);
    }

    @Override
    public void selectNextBezier() {
        if (bezierPanel != null) bezierPanel.selectNextContour();
    }

    @Override
    public void selectPrevBezier() {
        if (bezierPanel != null) bezierPanel.selectPreviousContour();
    }

    @Override
    public void setCurrMode(EditMode mode) {
        if (bezierPanel != null) bezierPanel.setMode(mode);
    }

    @Override
    public void setFill(int color, int alpha, GradientSpec spec) {
        if (bezierPanel != null) {
            bezierPanel.setFillStyle(color, alpha, spec);
        }
    }

    @Override
    public void setFillOpacity(int opacity) {
        if (bezierPanel != null) bezierPanel.setFillOpacity(opacity);
    }

    @Override
    public void setStroke(int colour, int alpha, GradientSpec spec) {
        if (bezierPanel != null) {
            bezierPanel.setStrokeStyle(colour, alpha, spec);

        }
    }

    @Override
    public void setStrokeCap(Paint.Cap cap) {
        if (bezierPanel != null) bezierPanel.setStrokeCap(cap);
    }

    @Override
    public void setStrokeOpacity(int opacity) {
        if (bezierPanel != null) bezierPanel.setStrokeOpacity(opacity);
    }

    @Override
    public void setStrokeWidth(int width) {
        if (bezierPanel != null) bezierPanel.setStrokeWidth(width);
    }

}
