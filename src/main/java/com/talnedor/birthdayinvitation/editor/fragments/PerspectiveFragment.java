/*
 * Edits the four-corner perspective of the element the editor has selected, either a text item or
 * a sticker, with each corner stored as a fraction of the element's wrapper box. populateControls
 * snapshots the element's flag and corners, adds an enable toggle and a reset button, then
 * setupPerspectiveTool places the on-screen tool. Corners go from local fractions to parent pixels
 * through rotation, scale and offset, then to fractions of the rotated wrapper's bounding box;
 * drags from the tool run the same chain backwards. Each change made through the controls or the
 * tool first calls ensureTransaction. Cancel restores the snapshot, and done, cancel, reset and
 * view destruction all hide the tool through its reset().
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.res.ColorResources;
import app.res.DrawableIds;
import com.talnedor.birthdayinvitation.editor.ScaleInfo;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.PerspectiveTool;

public class PerspectiveFragment extends BaseOptionFragment {

    private static final String TAG = "PerspectiveFragment";
    /**
     * Set once per populateControls and read by every later method to pick the text or sticker
     * branch; the element itself is re-read from the editor each time rather than held here.
     */
    private boolean isTextMode = false;

    /**
     * Snapshot taken in populateControls and read back only by onCancelAction; it also seeds the
     * toggle's starting state.
     */
    private boolean initialPerspectiveEnabled;
    /**
     * Each is a fresh PointF holding copied x and y, so later in-place set() calls on the
     * element's own corners leave the snapshot unchanged.
     */
    private PointF initialPoint1, initialPoint2, initialPoint3, initialPoint4;

    private ImageButton btnReset;
    /**
     * Kept so onResetAction can uncheck it; it stays null if populateControls returned before
     * building controls.
     */
    private OptionToggle enableToggle;

    public static PerspectiveFragment newInstance() {
        return new PerspectiveFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // Without an editor no controls are added and no snapshot is taken, so a later cancel
        // would pass null corners.
        if (callback == null || callback.getEditorView() == null) return;

        LogoEditorView editorView = callback.getEditorView();
        TextItem selectedText = editorView.getSelectedText();
        EffectRenderer selectedSticker = editorView.getSelectedSticker();

        // With nothing selected the panel stays empty and isTextMode keeps its previous value,
        // false on a fresh fragment.
        if (selectedText == null && selectedSticker == null) return;

        // When both a text and a sticker are selected, text wins.
        isTextMode = (selectedText != null);

        // The snapshot must come before createEnableToggle, which reads initialPerspectiveEnabled
        // for the toggle's starting state.
        if (isTextMode) {
            saveInitialStateText(selectedText);
        } else {
            saveInitialStateSticker(selectedSticker);
        }

        // 1. Toggle Enable
        enableToggle = createEnableToggle();
        container.addView(enableToggle);

        // 2. Reset button
        btnReset = createResetButton(inflater);

        // A 50 by 50 dp square button, centred in the vertical container.
        LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(
                dpToPixels(50), dpToPixels(50));
        resetParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(btnReset, resetParams);

        // Runs after the controls are added; it may return without showing the tool if the tool or
        // the editor's scale info is absent.
        setupPerspectiveTool();
    }

    private OptionToggle createEnableToggle() {
        // The selected element is fetched again on each change, so the listener acts on whatever
        // is selected then. For text the flag written is verticalText; for stickers it is
        // customCorners.
        OptionToggle toggle = new OptionToggle(getContext(), initialPerspectiveEnabled, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                ensureTransaction();
                if (isTextMode) {
                    TextItem selectedText = callback.getEditorView().getSelectedText();
                    if (selectedText != null) {
                        selectedText.verticalText = checked;
                        callback.getEditorView().invalidate();
                    }
                } else {
                    EffectRenderer selectedSticker = callback.getEditorView().getSelectedSticker();
                    if (selectedSticker != null) {
                        selectedSticker.customCorners = checked;
                        callback.getEditorView().invalidate();
                    }
                }
            }
        });
        toggle.setToggleLabel("Perspective");
        return toggle;
    }

    private ImageButton createResetButton(LayoutInflater inflater) {
        ImageButton btn = new ImageButton(getContext());
        btn.setBackgroundResource(DrawableIds.hp_round_button);
        btn.setImageResource(DrawableIds.ic_reset);
        // If the colour lookup throws, the exception is swallowed and the icon keeps its own
        // colours.
        try {
            btn.setColorFilter(getResources().getColor(ColorResources.accent));
        } catch (Exception ignored) {}
        // Resets only the corner points; unlike onResetAction it leaves the enable flag and the
        // toggle as they are.
        btn.setOnClickListener(v -> resetPerspectivePoints());
        return btn;
    }

    private void setupPerspectiveTool() {
        // Any missing piece leaves the tool as it was, neither shown nor rebound.
        if (callback == null || callback.getEditorView() == null || callback.getPerspectiveTool() == null) return;

        LogoEditorView editorView = callback.getEditorView();
        PerspectiveTool pTool = callback.getPerspectiveTool();

        // Scale and offset are read once here and captured by the drag callback, so after the
        // element or the view moves, this method must run again for drags to map correctly.
        ScaleInfo scaleInfo = editorView.getScaleInfo();
        if (scaleInfo == null) return;

        float scaleX = scaleInfo.scaleX;
        float scaleY = scaleInfo.scaleY;

        // Offset of the design's top-left inside the editor's parent: the editor's offset in its
        // parent plus the design's centring offset in the editor. For example, editor at (40,200),
        // parent at (0,150) and centring offset (10,0) give offset (50,50).
        int[] editorLocation = new int[2];
        editorView.getLocationInWindow(editorLocation);
        int[] containerLocation = new int[2];
        ((View) editorView.getParent()).getLocationInWindow(containerLocation);

        float offsetX = editorLocation[0] - containerLocation[0] + scaleInfo.offsetX;
        float offsetY = editorLocation[1] - containerLocation[1] + scaleInfo.offsetY;

        // Both branches differ only in the element type and in where its wrapper comes from.
        if (isTextMode) {
            TextItem selectedText = editorView.getSelectedText();
            if (selectedText == null) return;

            pTool.setComponentReference(selectedText);
            pTool.setVisibility(View.VISIBLE);

            // The wrapper supplies the box, centre and rotation that the normalised corners are
            // measured against.
            StickerItem wrapper = selectedText.editorView;
            // The tool reports the four corners as fractions of the screen bounds, in the order
            // top-left, top-right, bottom-right, bottom-left, and each is mapped back to a
            // fraction of the wrapper.
            pTool.setPerspectiveToolInterface((sp1, sp2, sp3, sp4) -> {
                ensureTransaction();
                if (selectedText != null) {
                    selectedText.setCorners(
                            screenToLocal(sp1, wrapper, scaleX, scaleY, offsetX, offsetY),
                            screenToLocal(sp2, wrapper, scaleX, scaleY, offsetX, offsetY),
                            screenToLocal(sp3, wrapper, scaleX, scaleY, offsetX, offsetY),
                            screenToLocal(sp4, wrapper, scaleX, scaleY, offsetX, offsetY)
                    );
                    editorView.invalidate();
                }
            });

            // Axis-aligned box around the rotated wrapper, in the parent's pixel coordinates.
            RectF bounds = calculateScreenBounds(wrapper, scaleX, scaleY, offsetX, offsetY);
            // Each stored corner fraction becomes a parent-pixel point on the rotated element.
            PointF p1 = localToScreen(selectedText.topLeft, wrapper, scaleX, scaleY, offsetX, offsetY);
            PointF p2 = localToScreen(selectedText.topRight, wrapper, scaleX, scaleY, offsetX, offsetY);
            PointF p3 = localToScreen(selectedText.bottomRight, wrapper, scaleX, scaleY, offsetX, offsetY);
            PointF p4 = localToScreen(selectedText.bottomLeft, wrapper, scaleX, scaleY, offsetX, offsetY);

            // The tool gets the corners relative to the bounds; with no rotation and default
            // corners the result is (0,0), (1,0), (1,1) and (0,1).
            pTool.setNormalizedCorners(
                    absoluteToRelative(p1, bounds),
                    absoluteToRelative(p2, bounds),
                    absoluteToRelative(p3, bounds),
                    absoluteToRelative(p4, bounds),
                    bounds
            );
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker == null) return;

            pTool.setComponentReference(selectedSticker);
            pTool.setVisibility(View.VISIBLE);

            // Sticker corners are measured against the sticker's owner box.
            StickerItem wrapper = selectedSticker.owner;
            pTool.setPerspectiveToolInterface((sp1, sp2, sp3, sp4) -> {
                ensureTransaction();
                if (selectedSticker != null) {
                    selectedSticker.setCorners(
                            screenToLocal(sp1, wrapper, scaleX, scaleY, offsetX, offsetY),
                            screenToLocal(sp2, wrapper, scaleX, scaleY, offsetX, offsetY),
                            screenToLocal(sp3, wrapper, scaleX, scaleY, offsetX, offsetY),
                            screenToLocal(sp4, wrapper, scaleX, scaleY, offsetX, offsetY)
                    );
                    editorView.invalidate();
                }
            });

            RectF bounds = calculateScreenBounds(wrapper, scaleX, scaleY, offsetX, offsetY);
            PointF p1 = localToScreen(selectedSticker.topLeft, wrapper, scaleX, scaleY, offsetX, offsetY);
            PointF p2 = localToScreen(selectedSticker.topRight, wrapper, scaleX, scaleY, offsetX, offsetY);
            PointF p3 = localToScreen(selectedSticker.bottomRight, wrapper, scaleX, scaleY, offsetX, offsetY);
            PointF p4 = localToScreen(selectedSticker.bottomLeft, wrapper, scaleX, scaleY, offsetX, offsetY);

            pTool.setNormalizedCorners(
                    absoluteToRelative(p1, bounds),
                    absoluteToRelative(p2, bounds),
                    absoluteToRelative(p3, bounds),
                    absoluteToRelative(p4, bounds),
                    bounds
            );
        }
    }

    /**
     * Restores the identity quad in place, with top-left at (0,0), top-right at (1,0),
     * bottom-right at (1,1) and bottom-left at (0,1); the enable flag is not touched.
     */
    private void resetPerspectivePoints() {
        if (callback == null || callback.getEditorView() == null) return;
        ensureTransaction();

        LogoEditorView editorView = callback.getEditorView();

        if (isTextMode) {
            TextItem selectedText = editorView.getSelectedText();
            if (selectedText != null) {
                selectedText.topLeft.set(0, 0);
                selectedText.topRight.set(1, 0);
                selectedText.bottomRight.set(1, 1);
                selectedText.bottomLeft.set(0, 1);
                // Rebinding the tool moves its handles onto the reset corners and refreshes the
                // scale and offset that the drag callback captured.
                if (callback.getPerspectiveTool() != null) setupPerspectiveTool();
                editorView.invalidate();
            }
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.topLeft.set(0, 0);
                selectedSticker.topRight.set(1, 0);
                selectedSticker.bottomRight.set(1, 1);
                selectedSticker.bottomLeft.set(0, 1);
                if (callback.getPerspectiveTool() != null) setupPerspectiveTool();
                editorView.invalidate();
            }
        }
    }

    // --- Hide tool on close/done ---
    private void hidePerspectiveTool() {
        if (callback != null && callback.getPerspectiveTool() != null) {
            // Every exit path (destroy, done, cancel and reset) goes through here, so the tool is
            // cleared whichever way the panel closes.
            callback.getPerspectiveTool().reset();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hidePerspectiveTool();
    }

    @Override
    public void onDoneAction() {
        super.onDoneAction();
        hidePerspectiveTool();
    }

    @Override
    public void onCancelAction() {
        // Puts back the flag and corners saved in populateControls, undoing toggles, drags and
        // resets made while the panel was open.
        if (callback != null && callback.getEditorView() != null) {
            LogoEditorView editorView = callback.getEditorView();

            if (isTextMode) {
                TextItem selectedText = editorView.getSelectedText();
                if (selectedText != null) {
                    selectedText.verticalText = initialPerspectiveEnabled;
                    selectedText.setCorners(initialPoint1, initialPoint2, initialPoint3, initialPoint4);
                    editorView.invalidate();
                }
            } else {
                EffectRenderer selectedSticker = editorView.getSelectedSticker();
                if (selectedSticker != null) {
                    selectedSticker.customCorners = initialPerspectiveEnabled;
                    selectedSticker.setCorners(initialPoint1, initialPoint2, initialPoint3, initialPoint4);
                    editorView.invalidate();
                }
            }
        }

        // The state is restored and the tool hidden before the base class handles cancel.
        hidePerspectiveTool();
        super.onCancelAction();
    }

    @Override
    public void onResetAction() {
        // A transaction is opened before the editor is checked, so it begins even when nothing is
        // then changed.
        ensureTransaction();
        LogoEditorView editorView = callback.getEditorView();
        if (editorView == null) return;

        if (isTextMode) {
            TextItem selectedText = editorView.getSelectedText();
            if (selectedText != null) {
                // A full reset turns the flag off as well as restoring the identity corners, in
                // contrast to the reset button.
                selectedText.verticalText = false;
                selectedText.topLeft.set(0, 0);
                selectedText.topRight.set(1, 0);
                selectedText.bottomRight.set(1, 1);
                selectedText.bottomLeft.set(0, 1);

                // Keeps the toggle in step with the flag just cleared.
                if (enableToggle != null) enableToggle.setToggleChecked(false);
                editorView.invalidate();
            }
        } else {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.customCorners = false;
                selectedSticker.topLeft.set(0, 0);
                selectedSticker.topRight.set(1, 0);
                selectedSticker.bottomRight.set(1, 1);
                selectedSticker.bottomLeft.set(0, 1);

                if (enableToggle != null) enableToggle.setToggleChecked(false);
                editorView.invalidate();
            }
        }
        // Unlike the reset button, a full reset hides the tool rather than rebinding it.
        hidePerspectiveTool();
    }

    /**
     * Copies values rather than keeping references, since the element's corner objects are later
     * changed in place.
     */
    private void saveInitialStateText(TextItem text) {
        initialPerspectiveEnabled = text.verticalText;
        initialPoint1 = new PointF(text.topLeft.x, text.topLeft.y);
        initialPoint2 = new PointF(text.topRight.x, text.topRight.y);
        initialPoint3 = new PointF(text.bottomRight.x, text.bottomRight.y);
        initialPoint4 = new PointF(text.bottomLeft.x, text.bottomLeft.y);
    }

    private void saveInitialStateSticker(EffectRenderer sticker) {
        initialPerspectiveEnabled = sticker.customCorners;
        initialPoint1 = new PointF(sticker.topLeft.x, sticker.topLeft.y);
        initialPoint2 = new PointF(sticker.topRight.x, sticker.topRight.y);
        initialPoint3 = new PointF(sticker.bottomRight.x, sticker.bottomRight.y);
        initialPoint4 = new PointF(sticker.bottomLeft.x, sticker.bottomLeft.y);
    }

    // --- COORDINATE UTILS ---

    private PointF localToScreen(PointF localNorm, StickerItem wrapper, float scaleX, float scaleY, float offsetX, float offsetY) {
        // Maps a local fraction into the wrapper box (design pixels), rotates it about the wrapper
        // centre, then scales it and shifts it by the offset. For example, a box at (100,50) sized
        // 200x100 maps (0.5,1) to (200,150) before rotation.
        float vL = wrapper.getX(); float vT = wrapper.getY();
        float vW = wrapper.getWidth(); float vH = wrapper.getHeight();
        float cx = wrapper.getCenterX(); float cy = wrapper.getCenterY();
        float rotation = wrapper.getRotation();

        // For example, a wrapper at (100,50) with size 200x100 turns the fraction (0.25,0.5) into
        // (150,100).
        float lx = vL + (localNorm.x * vW);
        float ly = vT + (localNorm.y * vH);

        // At zero rotation the trigonometry is skipped and the point passes through unchanged.
        if (rotation != 0) {
            float[] rot = rotatePoint(lx, ly, cx, cy, rotation);
            lx = rot[0]; ly = rot[1];
        }
        // Scale is applied before the offset, matching the order that screenToLocal reverses.
        return new PointF(lx * scaleX + offsetX, ly * scaleY + offsetY);
    }

    private PointF screenToLocal(PointF screen, StickerItem wrapper, float scaleX, float scaleY, float offsetX, float offsetY) {
        // Inverse of localToScreen. It turns the fraction into absolute pixels, removes the shift
        // and the scale, undoes the rotation, then divides by the wrapper size.
        RectF b = calculateScreenBounds(wrapper, scaleX, scaleY, offsetX, offsetY);
        // The incoming point is a fraction of the bounds: with bounds (50,-50) to (150,150),
        // (0.5,0.5) becomes (100,50).
        float screenX = b.left + (screen.x * b.width());
        float screenY = b.top + (screen.y * b.height());
        // A zero scale gives a float division by zero here, which yields infinity or NaN rather
        // than throwing.
        screenX = (screenX - offsetX) / scaleX; screenY = (screenY - offsetY) / scaleY;

        float cx = wrapper.getCenterX();
        float cy = wrapper.getCenterY();
        float rotation = wrapper.getRotation();

        // Rotating by the negated angle about the same centre undoes the forward rotation.
        if (rotation != 0) {
            float[] inv = rotatePoint(screenX, screenY, cx, cy, -rotation);
            screenX = inv[0]; screenY = inv[1];
        }

        float vL = wrapper.getX(); float vT = wrapper.getY();
        float vW = wrapper.getWidth(); float vH = wrapper.getHeight();

        // For example, with a wrapper at (100,50) sized 200x100 and no rotation, the point
        // (200,150) gives (0.5,1). A zero-sized wrapper makes this divide by zero.
        return new PointF((screenX - vL) / vW, (screenY - vT) / vH);
    }

    /**
     * Rotates the wrapper's four corners about its centre and takes their min and max, then scales
     * and offsets the result like localToScreen.
     */
    private RectF calculateScreenBounds(StickerItem wrapper, float scaleX, float scaleY, float offsetX, float offsetY) {
        float vL = wrapper.getX(); float vT = wrapper.getY();
        float vR = wrapper.getRight(); float vB = wrapper.getBottom();
        float cx = wrapper.getCenterX(); float cy = wrapper.getCenterY();
        float rotation = wrapper.getRotation();

        // Corner pairs as x,y in the order top-left, top-right, bottom-right, bottom-left.
        float[] pts = { vL, vT, vR, vT, vR, vB, vL, vB };

        if (rotation != 0) {
            for (int i = 0; i < 4; i++) {
                float[] rot = rotatePoint(pts[i*2], pts[i*2+1], cx, cy, rotation);
                pts[i*2] = rot[0]; pts[i*2+1] = rot[1];
            }
        }

        // Any rotation can move any corner to an extreme, so all four are compared on each axis.
        float minX = Math.min(Math.min(pts[0], pts[2]), Math.min(pts[4], pts[6]));
        float minY = Math.min(Math.min(pts[1], pts[3]), Math.min(pts[5], pts[7]));
        float maxX = Math.max(Math.max(pts[0], pts[2]), Math.max(pts[4], pts[6]));
        float maxY = Math.max(Math.max(pts[1], pts[3]), Math.max(pts[5], pts[7]));

        // For example, a box from (0,0) to (200,100) rotated 90 degrees about (100,50) gives
        // corners spanning (50,-50) to (150,150), a 100x200 box, before scaling.
        return new RectF(minX * scaleX + offsetX, minY * scaleY + offsetY, maxX * scaleX + offsetX, maxY * scaleY + offsetY);
    }

    /**
     * With bounds (100,50) to (300,150), the point (200,150) becomes (0.5,1); a zero-width or
     * zero-height box yields infinity or NaN.
     */
    private PointF absoluteToRelative(PointF abs, RectF bounds) {
        return new PointF((abs.x - bounds.left) / bounds.width(), (abs.y - bounds.top) / bounds.height());
    }

    /**
     * The angle is in degrees, and in y-down screen coordinates a positive angle turns clockwise.
     * For example, (10,0) about (0,0) by 90 gives about (0,10), since float cosine of 90 degrees
     * is not exactly zero.
     */
    private float[] rotatePoint(float x, float y, float cx, float cy, float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad); float sin = (float) Math.sin(rad);
        float dx = x - cx; float dy = y - cy;
        return new float[] { cx + (dx * cos - dy * sin), cy + (dx * sin + dy * cos) };
    }

    // Static accessors the listeners of this package call.
    public static void setupTool(PerspectiveFragment f) {
        // Gives other classes in the package access to the private setup, show and rebind step.
        f.setupPerspectiveTool();
    }

    public static void hideTool(PerspectiveFragment f) {
        // Gives the package access to the private hide step.
        f.hidePerspectiveTool();
    }

    public static boolean readTextMode(PerspectiveFragment f) {
        // Reflects only the last populateControls call.
        return f.isTextMode;
    }

    /** The perspective tool's drag (PerspectiveCallback): the four corners, mapped back to the element. */
    public static void applyTextPerspective(PerspectiveFragment f, TextItem text, StickerItem wrapper, float scaleX, float scaleY,
            float offsetX, float offsetY, LogoEditorView editorView, PointF sp1, PointF sp2, PointF sp3, PointF sp4) {
        // Same mapping as the drag callback in setupPerspectiveTool, with scale, offset and
        // wrapper supplied by the caller; a null text still opens a transaction but changes
        // nothing.
        f.ensureTransaction();
        if (text != null) {
            text.setCorners(
                    f.screenToLocal(sp1, wrapper, scaleX, scaleY, offsetX, offsetY),
                    f.screenToLocal(sp2, wrapper, scaleX, scaleY, offsetX, offsetY),
                    f.screenToLocal(sp3, wrapper, scaleX, scaleY, offsetX, offsetY),
                    f.screenToLocal(sp4, wrapper, scaleX, scaleY, offsetX, offsetY));
            editorView.invalidate();
        }
    }

    public static void applyStickerPerspective(PerspectiveFragment f, EffectRenderer sticker, StickerItem wrapper, float scaleX, float scaleY,
            float offsetX, float offsetY, LogoEditorView editorView, PointF sp1, PointF sp2, PointF sp3, PointF sp4) {
        // Sticker counterpart of applyTextPerspective, with the same order of transaction, mapping
        // and redraw.
        f.ensureTransaction();
        if (sticker != null) {
            sticker.setCorners(
                    f.screenToLocal(sp1, wrapper, scaleX, scaleY, offsetX, offsetY),
                    f.screenToLocal(sp2, wrapper, scaleX, scaleY, offsetX, offsetY),
                    f.screenToLocal(sp3, wrapper, scaleX, scaleY, offsetX, offsetY),
                    f.screenToLocal(sp4, wrapper, scaleX, scaleY, offsetX, offsetY));
            editorView.invalidate();
        }
    }
}
