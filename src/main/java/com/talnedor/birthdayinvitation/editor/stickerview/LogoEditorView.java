/*
 * Keeps a poster design as three element lists (texts, stickers, frames) whose StickerItem
 * transforms share one design-pixel space, and draws and edits them on screen. getAllLayers merges
 * the lists by z-index, and drawing, hit-testing, id lookup, top-z and new-id calculation all go
 * through that merged list. onDraw and onTouchEvent first rebuild a fit-and-centre matrix from the
 * view size, so touch points reach hit tests and moves in design pixels through its inverse.
 * Template stickers load on background loaders whose callbacks come back through the static apply
 * helpers, which set the SVG or bitmap and redraw. Flags such as multi-select, SVG part edit and
 * bezier mask editing change how touches, outlines and edits behave, and a finished gesture hands
 * off to LogoEditorActionRunnable.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caverock.androidsvg.SVG;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.editor.ScaleInfo;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;
import com.talnedor.birthdayinvitation.view.BezierMaskPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.colorpicker.BackgroundImage;
import app.colorpicker.EditMode;
import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.editor.element.PhotoSlotRenderer;
import app.editor.element.ShapeRenderer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.editor.element.TextRenderer;
import app.svg.ScaledSvg;
import app.svg.SvgUtils;

/**
 * The poster canvas. Elements live in design pixels (canvasWidth x canvasHeight) and are drawn
 * scaled to the view. Texts, stickers and frames each wrap a StickerItem that holds position,
 * size, rotation and z-order; its typeId is the element id.
 */
public class LogoEditorView extends View {

    /** Told when the colour dropper is switched on or off. */
    public interface DropperActiveListener {
        /**
         * Called from setDropperActive with the value just set, even when the flag did not change.
         */
        void onDropperActiveChanged(boolean active);
    }

    /** Told when the user tries to drag a locked element. */
    public interface LockedMoveListener {
        /**
         * Called on the first ACTION_MOVE of a gesture on a locked element; moved is set then, so
         * the same gesture does not call it again.
         */
        void onLockedMoveAttempt();
    }

    /** Asked to load the fonts a template's texts use. */
    public interface TemplateFontBinder {
        void bindTemplateFonts(LogoEditorView view);
    }

    /** Told when an element that belongs to a group is tapped. */
    public interface OnGroupTapListener {
        /**
         * Called on ACTION_DOWN outside multi-select when the pressed element has a non-null
         * groupId, after the selection has already moved to that element.
         */
        void onGroupTapped(String groupId);
    }

    /** Asked to leave multi-select mode. */
    public interface OnExitMultiSelectRequest {
        void onExitRequested();
    }

    /** Told the number of selected elements in multi-select mode. */
    public interface OnMultiSelectListener {
        /**
         * Reported after each multi-select tap, after setMultiSelectMode, and after a drag band
         * selects elements; a tap on empty canvas in multi-select mode still reports the unchanged
         * count.
         */
        void onMultiSelectChanged(int count);
    }

    /** Told the element now selected and its type, or null and null when nothing is. */
    public interface OnElementSelectedListener {
        /**
         * select passes the element's own type string as the second argument, so both arguments
         * are null together.
         */
        void onElementSelected(StickerItem element, String type);
    }

    /** Told which part of an SVG sticker was tapped in part-edit mode. */
    public interface OnSvgPartTapListener {
        /**
         * The only call in this view passes part index 0.
         */
        void onSvgPartTapped(EffectRenderer sticker, Integer partIndex);
    }

    /** One sticker image to load again in a reload batch. */
    public static class ImageReloadTask {
        /**
         * The owner's type string of the sticker, as reloadImages records it.
         */
        public final String type;
        public final EffectRenderer targetSticker;
        public final String path;

        public ImageReloadTask(String type, EffectRenderer targetSticker, String path) {
            this.type = type;
            this.targetSticker = targetSticker;
            this.path = path;
        }
    }

    /** The view being edited, so statics such as the bezier helpers reach it. */
    public static LogoEditorView current;

    /**
     * The design size in pixels; every element position and size, drawing and touch mapping is in
     * this space until setCanvasSize changes it.
     */
    public int canvasWidth = 1080;
    public int canvasHeight = 1440;
    public float zoomScale = 1f;

    /**
     * List order does not decide drawing order; getAllLayers sorts all three lists together by
     * z-index.
     */
    public final ArrayList<TextItem> texts = new ArrayList<>();
    public final ArrayList<EffectRenderer> stickers = new ArrayList<>();
    public final ArrayList<ImageLayer> frames = new ArrayList<>();
    /** Stickers created from a template's StickerInfo, keyed by the info id. */
    public final Map<Integer, EffectRenderer> stickerMap = new HashMap<>();
    /**
     * Keyed by file path; a second sticker added with the same path replaces the first entry, so
     * the reference finds the newest one.
     */
    public final Map<String, EffectRenderer> stickerRefs = new HashMap<>();
    /**
     * Set by releaseResources and handed to loaders through getCancelled, so work still running
     * can see that the view is being torn down.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Raised once for each non-SVG template sticker whose image load starts in addStickerFromInfo;
     * the load callbacks get the view and can read it through getPendingLoads.
     */
    public final AtomicInteger pendingLoads = new AtomicInteger(0);

    /**
     * Shared by outline drawing, gestures and every selected-element edit; changes go through
     * select so the listener hears of them.
     */
    public StickerItem selected;
    public boolean multiSelectMode;
    /**
     * Insertion-ordered, so the first element added is the reference that
     * alignMultiSelectedToEachOther aligns the others to; being a set, a second tap on a member
     * removes it.
     */
    public final Set<StickerItem> multiSelected = new LinkedHashSet<>();
    public boolean multiEditing;
    public boolean dropperActive;
    public boolean cropModeEnabled;
    public boolean editingFrameContent;
    public boolean editingBezierMask;
    public boolean bezierMaskIn;
    /**
     * 0 adds points, 1 drags points, anything else moves the whole shape, as setBezierMode maps
     * it.
     */
    public int bezierMode;
    public EffectRenderer partEditSticker;
    /**
     * null means no part fill chosen; 0 is stored by setPartEditLayerTransparent.
     */
    public Integer partEditFill;
    public BackgroundImageHolder backgroundHolder;
    public String backgroundImage;
    /**
     * A nesting counter: while it is above zero, touches are refused, so each lockLayout needs a
     * matching unlockLayout.
     */
    public int layoutLocks;
    public int nextId = 1;

    public DropperActiveListener dropperActiveListener;
    public LockedMoveListener lockedMoveListener;
    public TemplateFontBinder templateFontBinder;
    public OnGroupTapListener groupTapListener;
    public OnExitMultiSelectRequest exitMultiSelectRequest;
    public OnMultiSelectListener multiSelectListener;
    public OnSvgPartTapListener svgPartTapListener;
    /** Runs after every finished gesture that changed the canvas (the editor records undo here). */
    public Runnable onChangeListener;
    /** Told when the selection changes. */
    public OnElementSelectedListener onElementSelectedListener;
    /** Told of a tap on the already selected text, which opens it for editing. */
    public java.util.function.Consumer<TextItem> textTapListener;
    /**
     * True when ACTION_DOWN landed on the element that was already selected; ACTION_UP reads it to
     * decide whether a tap opens the text.
     */
    private boolean tapOnSelected;

    /**
     * Built with the display density, taken once at construction.
     */
    public final TextRenderer textRenderer;
    public final ShapeRenderer shapeRenderer = new ShapeRenderer();
    public final PhotoSlotRenderer slotRenderer = new PhotoSlotRenderer();
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps design pixels to view pixels; inverseMatrix maps touches back and is only valid after
     * updateMatrix.
     */
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    // Gesture state, in design pixels.
    private float lastX, lastY;
    /**
     * Captured at the second pointer down; pinch scale and rotation are computed from these each
     * move, not step by step, so repeated moves do not add up rounding.
     */
    private float startDist, startAngle, startW, startH, startRot;
    private boolean moved;
    /**
     * 0 means moves are ignored, 1 a one-finger drag, 2 a two-finger pinch and rotate.
     */
    private int pointerMode;
    // The settings sheet's canvas switches: snap offsets and lines, the drag-to-select band.
    private float snapDx, snapDy;
    /**
     * Whether the last snap caught each centre line; drawGuides draws those lines and snap
     * compares against them to give feedback only on a new catch.
     */
    private boolean snappedX, snappedY;
    /**
     * NaN means no drag band is active; a number is the band's start corner in design pixels.
     */
    private float bandX = Float.NaN, bandY;
    private final RectF band = new RectF();
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LogoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textRenderer = new TextRenderer(context.getResources().getDisplayMetrics().density);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(0xFF2979FF);
        selectionPaint.setStrokeWidth(3f);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xFFFF4081);
        // Drawing for this view goes through a software layer rather than the hardware pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The most recently constructed view replaces any earlier one here, until releaseResources
        // clears it.
        current = this;
    }

    // ── Canvas size and scale ─────────────────────────────────────────────

    public void setCanvasSize(int width, int height) {
        // A non-positive width or height leaves the old size, but layout and redraw are still
        // requested.
        if (width > 0 && height > 0) {
            canvasWidth = width;
            canvasHeight = height;
        }
        requestLayout();
        invalidate();
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /** The canvas size the template was made for; the design keeps it. */
    public int getApiCanvasWidth() {
        return canvasWidth;
    }

    public int getApiCanvasHeight() {
        return canvasHeight;
    }

    /** Moves the image inside a frame, not the frame itself. */
    public void translateFrameContent(ImageLayer frame, float dx, float dy) {
        // Only the inner sticker's owner moves; the frame's own transform and slots keep their
        // place.
        if (frame == null || frame.sticker == null) return;
        StickerItem c = frame.sticker.owner;
        c.setX(c.getX() + dx);
        c.setY(c.getY() + dy);
        invalidate();
    }

    public void setZoomScale(float scale) {
        zoomScale = scale;
        invalidate();
    }

    /** View pixels per design pixel, with the design centred in the view. */
    public ScaleInfo getScaleInfo() {
        // Before the first layout the view has no size, so there is no scale; updateMatrix then
        // leaves both matrices as identity.
        if (getWidth() == 0 || getHeight() == 0) return null;
        // The smaller ratio fits the whole design; for a 540x960 view and a 1080x1440 design, s =
        // min(0.5, 0.667) = 0.5, offsetX = 0 and offsetY = (960 - 720) / 2 = 120.
        float s = Math.min(getWidth() / (float) canvasWidth, getHeight() / (float) canvasHeight);
        return new ScaleInfo(s, s, (getWidth() - canvasWidth * s) / 2f, (getHeight() - canvasHeight * s) / 2f);
    }

    private void updateMatrix() {
        ScaleInfo info = getScaleInfo();
        viewMatrix.reset();
        if (info != null) {
            viewMatrix.setScale(info.scaleX, info.scaleY);
            viewMatrix.postTranslate(info.offsetX, info.offsetY);
        }
        // Inverting after every rebuild keeps touch mapping in step with drawing, including the
        // identity case with no size.
        viewMatrix.invert(inverseMatrix);
    }

    // ── Element access ────────────────────────────────────────────────────

    public List<TextItem> getAllTexts() {
        // Returns a new list, so callers can change it without touching the view's own list.
        return new ArrayList<>(texts);
    }

    public List<EffectRenderer> getAllStickers() {
        return new ArrayList<>(stickers);
    }

    public List<ImageLayer> getAllFrames() {
        return new ArrayList<>(frames);
    }

    /** Every element's StickerItem, lowest z-order first. */
    public List<StickerItem> getAllLayers() {
        // Each call builds and sorts a new list, so the result is a snapshot that later edits to
        // the view's lists do not change.
        ArrayList<StickerItem> all = new ArrayList<>();
        for (TextItem t : texts) all.add(t.editorView);
        for (EffectRenderer s : stickers) all.add(s.owner);
        for (ImageLayer f : frames) all.add(f.transform);
        // Collections.sort is stable, so elements with equal z-index keep the order texts, then
        // stickers, then frames.
        Collections.sort(all, (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
        return all;
    }

    public TextItem getTextById(int id) {
        // Linear scan over the text list; the first element with that id wins.
        for (TextItem t : texts) if (t.editorView.typeId == id) return t;
        return null;
    }

    public EffectRenderer getStickerById(int id) {
        for (EffectRenderer s : stickers) if (s.owner.typeId == id) return s;
        return null;
    }

    public ImageLayer getFrameById(int id) {
        for (ImageLayer f : frames) if (f.transform.typeId == id) return f;
        return null;
    }

    public EffectRenderer getStickerByReference(String ref) {
        return ref == null ? null : stickerRefs.get(ref);
    }

    /**
     * Goes through the z-sorted list, so if two elements shared an id the lowest one in z-order
     * would be returned.
     */
    public StickerItem findElementById(int id) {
        for (StickerItem e : getAllLayers()) if (e.typeId == id) return e;
        return null;
    }

    public StickerItem getSelectedElement() {
        return selected;
    }

    public TextItem getSelectedText() {
        if (selected == null) return null;
        // Matches by identity with the selected StickerItem, not by id.
        for (TextItem t : texts) if (t.editorView == selected) return t;
        return null;
    }

    public EffectRenderer getSelectedSticker() {
        if (selected == null) return null;
        for (EffectRenderer s : stickers) if (s.owner == selected) return s;
        return null;
    }

    public ImageLayer getSelectedFrame() {
        if (selected == null) return null;
        for (ImageLayer f : frames) if (f.transform == selected) return f;
        return null;
    }

    public void select(StickerItem element) {
        selected = element;
        // Fires the listener even when the same element is selected again; callers such as
        // ACTION_DOWN check for a change first.
        if (onElementSelectedListener != null) onElementSelectedListener.onElementSelected(element, element != null ? element.type : null);
        invalidate();
    }

    public BackgroundImageHolder getBackgroundHolder() {
        return backgroundHolder;
    }

    /** The background the holder draws (colour, gradient or image). */
    public BackgroundImage getBackgroundImage() {
        return backgroundHolder != null ? backgroundHolder.getUsedImage() : null;
    }

    public TextRenderer getTextRendererForMerge() {
        return textRenderer;
    }

    public int getTopZIndex() {
        int z = 0;
        // One more than the highest z-index, never below 0; for z-indexes 0, 3 and 5 it returns 6,
        // and 0 on an empty canvas.
        for (StickerItem e : getAllLayers()) z = Math.max(z, e.getZIndex() + 1);
        return z;
    }

    public StickerItem newElement(String type, float x, float y, float w, float h, float rotation) {
        int id = nextId++;
        // The id is pushed past every existing id in z-order; with nextId 3 and layers with ids 3
        // and 8, id becomes 4 then 9, and nextId ends at 10.
        for (StickerItem e : getAllLayers()) if (e.typeId >= id) { id = e.typeId + 1; nextId = id + 1; }
        // A new element is unlocked and placed above everything present.
        return new StickerItem(id, x, y, w, h, rotation, getTopZIndex(), false, type);
    }

    // ── Adding and removing ───────────────────────────────────────────────

    public TextItem addText(TextItem text) {
        texts.add(text);
        // Adding also selects, so the selection listener hears of the new text.
        select(text.editorView);
        return text;
    }

    /** A new text in the middle of the canvas, about a tenth of its width high. */
    public TextItem addNewText(String string, String fontName, int color) {
        // On a 1080-wide canvas the size is 108, the box 756 by 162, placed at x 162 and, on a
        // 1440-high canvas, y 639.
        float size = canvasWidth / 10f;
        float w = canvasWidth * 0.7f;
        StickerItem el = newElement("text", (canvasWidth - w) / 2f, (canvasHeight - size * 1.5f) / 2f, w, size * 1.5f, 0f);
        TextItem t = new TextItem(el, string, fontName, color, 255, 1, false, w, size, 0f, 0f);
        t.setTextColor(color);
        return addText(t);
    }

    public EffectRenderer addSticker(EffectRenderer sticker) {
        stickers.add(sticker);
        select(sticker.owner);
        return sticker;
    }

    /** A bitmap sticker about half the canvas wide, centred, keeping the bitmap's aspect. */
    public EffectRenderer addStickerBitmap(Bitmap bitmap, String path) {
        float w = canvasWidth * 0.5f;
        // A 400x200 bitmap on a 1080-wide canvas gives a 540x270 sticker; a null or zero-width
        // bitmap gives a square.
        float h = bitmap != null && bitmap.getWidth() > 0 ? w * bitmap.getHeight() / bitmap.getWidth() : w;
        return addStickerBitmapAt(bitmap, path, (canvasWidth - w) / 2f, (canvasHeight - h) / 2f, w, h);
    }

    public EffectRenderer addStickerBitmapAt(Bitmap bitmap, String path, float x, float y, float w, float h) {
        EffectRenderer s = new EffectRenderer(newElement("sticker", x, y, w, h, 0f), path);
        if (bitmap != null) s.setSourceBitmap(true, bitmap);
        // Registering the path lets getStickerByReference and the shape-sticker reference find
        // this sticker later.
        if (path != null) stickerRefs.put(path, s);
        return addSticker(s);
    }

    public EffectRenderer addNewStickerAtPosition(Bitmap bitmap, String path, float x, float y, float w, float h) {
        return addStickerBitmapAt(bitmap, path, x, y, w, h);
    }

    public EffectRenderer addNewArrowSticker(Bitmap bitmap, String path) {
        return addStickerBitmap(bitmap, path);
    }

    public boolean addNewDrawing(Bitmap bitmap, String path, float x, float y, float w, float h) {
        // Nothing is added for a null bitmap; the false result tells the caller.
        if (bitmap == null) return false;
        addStickerBitmapAt(bitmap, path, x, y, w, h);
        return true;
    }

    public void addBezierShape(Bitmap bitmap, String path, float x, float y, float w, float h, Bundle state) {
        EffectRenderer s = addStickerBitmapAt(bitmap, path, x, y, w, h);
        // The bundle is kept only when given, so a later state read sees the bezier shape's
        // settings.
        if (state != null) s.savedState = state;
    }

    /** A shape sticker from an image file; the returned reference finds it again. */
    public String addNewShapeSticker(String path, boolean keepAspect, int x, int y, int w, int h) {
        // decodeFile gives null for a file that cannot be read, and then nothing is added and the
        // reference is null.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) return null;
        // A positive w and h use the caller's box; otherwise the shape is 40% of the canvas wide
        // and centred, e.g. a 300x600 image with keepAspect on 1080x1440 becomes 432x864 at (324,
        // 288).
        float bw = w > 0 ? w : canvasWidth * 0.4f;
        float bh = h > 0 ? h : (keepAspect ? bw * bmp.getHeight() / bmp.getWidth() : bw);
        float bx = w > 0 ? x : (canvasWidth - bw) / 2f;
        float by = h > 0 ? y : (canvasHeight - bh) / 2f;
        EffectRenderer s = addStickerBitmapAt(bmp, path, bx, by, bw, bh);
        // The path is the stickerRefs key addStickerBitmapAt stored, so it works as the returned
        // reference.
        return path;
    }

    public ImageLayer addFrame(ImageLayer frame) {
        frames.add(frame);
        select(frame.transform);
        return frame;
    }

    public void removeSticker(EffectRenderer sticker) {
        stickers.remove(sticker);
        // Removing through values() drops a single entry holding this sticker, so both lookups
        // stop finding it.
        stickerMap.values().remove(sticker);
        stickerRefs.values().remove(sticker);
        // Goes through select so the selection listener learns that nothing is selected.
        if (selected == sticker.owner) select(null);
        invalidate();
    }

    /**
     * Ids are shared by all element kinds, so the one id is looked up in all three lists.
     */
    public boolean deleteElementById(int id) {
        TextItem t = getTextById(id);
        if (t != null) texts.remove(t);
        EffectRenderer s = getStickerById(id);
        if (s != null) removeSticker(s);
        ImageLayer f = getFrameById(id);
        if (f != null) frames.remove(f);
        if (selected != null && selected.typeId == id) select(null);
        // Also drops the element from the multi-selection so no outline or group edit keeps it.
        multiSelected.removeIf(e -> e.typeId == id);
        invalidate();
        // True if any list held the id.
        return t != null || s != null || f != null;
    }

    public boolean deleteElementById(int id, String type) {
        // Matches by id alone, the same as the single-argument form.
        return deleteElementById(id);
    }

    public void deleteSelected() {
        if (selected != null) deleteElementById(selected.typeId);
    }

    /**
     * Sets selected directly rather than through select, so onElementSelectedListener is not told
     * here.
     */
    public void clearAll() {
        texts.clear();
        stickers.clear();
        frames.clear();
        stickerMap.clear();
        stickerRefs.clear();
        multiSelected.clear();
        selected = null;
        invalidate();
    }

    // ── Duplicates: the copy goes to the top, shifted by 4% of the canvas ──

    private StickerItem copyElement(StickerItem e) {
        // The offset comes from the width alone and is used on both axes: 43.2 design pixels on a
        // 1080-wide canvas.
        float d = canvasWidth * 0.04f;
        // Through newElement the copy gets a fresh id and the top z-index.
        StickerItem c = newElement(e.type, e.getX() + d, e.getY() + d, e.getWidth(), e.getHeight(), e.getRotation());
        c.visible = e.visible;
        c.groupId = e.groupId;
        // Keeping groupId puts the copy in the same group as the original.
        c.text = e.text;
        return c;
    }

    public TextItem duplicateText(TextItem text) {
        com.talnedor.birthdayinvitation.editor.state.LogoEditorState.TextState st =
                com.talnedor.birthdayinvitation.editor.state.LogoEditorState.TextState.fromCanvasText(text);
        StickerItem c = copyElement(text.editorView);
        // The colour goes in the position where addNewText passes its colour, matching the colour
        // setters that store it in layerIndex.
        TextItem t = new TextItem(c, text.text, text.fontName, text.layerIndex, text.alpha, text.alignMode, text.uppercase, text.boxWidth, text.textSize, text.letterSpacing, text.getSkew());
        t.setTextColor(text.getTextColor());
        t.setSlant(text.getSlant());
        // Both texts then refer to the same savedState object; it is carried over only when a
        // TextState could be built from the original.
        if (st != null) t.savedState = text.savedState;
        return addText(t);
    }

    public EffectRenderer duplicateSticker(EffectRenderer sticker) {
        return addSticker(copySticker(sticker));
    }

    private EffectRenderer copySticker(EffectRenderer sticker) {
        // copyElement gives the copy its own id, top z-index and shifted position.
        EffectRenderer s = new EffectRenderer(copyElement(sticker.owner), sticker.sourceName);
        Bitmap src = sticker.getSourceBitmap();
        // Both stickers then hold the same bitmap object.
        if (src != null) s.setSourceBitmap(false, src);
        s.svgPrimary = sticker.svgPrimary;
        s.passReady = sticker.passReady;
        s.opacity = sticker.opacity;
        return s;
    }

    public ImageLayer duplicateFrame(ImageLayer frame) {
        ImageLayer f = new ImageLayer(copyElement(frame.transform), frame.name, frame.key);
        // The frame's bitmaps, SVG and label are assigned, so both frames refer to the same image
        // objects.
        f.sourceBitmap = frame.sourceBitmap;
        f.bitmap = frame.bitmap;
        f.svg = frame.svg;
        f.label = frame.label;
        f.alpha = frame.alpha;
        f.visible = frame.visible;
        // Each slot, and the photo in it, is copied (shifted with the frame), so the two frames share none.
        for (app.editor.element.FrameSlot slot : frame.slots) {
            RectF b = slot.getBounds();
            // Slot bounds are relative to the frame's top-left corner, as slotAt reads them, so
            // the same numbers follow the copied frame.
            app.editor.element.FrameSlot s = new app.editor.element.FrameSlot(slot.slotNumber, b.left, b.top, b.width(), b.height(), slot.fallbackBitmap);
            s.name = slot.name;
            s.label = slot.label;
            s.setSvg(slot.svgDocument);
            // copySticker also calls newElement, so the copied photo's owner gets its own id and a
            // z-index above everything.
            if (slot.hasContent()) s.sticker = copySticker(slot.sticker);
            f.addSlot(s);
        }
        return addFrame(f);
    }

    // ── Selected-element edits ────────────────────────────────────────────

    public void updateSelectedText(String text) {
        TextItem t = getSelectedText();
        if (t != null) {
            // A null text becomes empty so measuring and drawing always have a string.
            t.text = text != null ? text : "";
            fitTextBoundsWithAlignment(t);
            invalidate();
        }
    }

    public void updateSelectedTextSize(float size) {
        TextItem t = getSelectedText();
        if (t != null) {
            // Clamped to 2..3000; for example 5000 becomes 3000 and 0.5 becomes 2.
            t.textSize = Math.max(2f, Math.min(3000f, size));
            fitTextBoundsWithAlignment(t);
            invalidate();
        }
    }

    public void updateSelectedTextCurve(float curve) {
        TextItem t = getSelectedText();
        if (t != null) {
            // The curve value is stored through setSlant, then the box is measured again because
            // the shape of the text changed.
            t.setSlant(curve);
            fitTextBoundsWithAlignment(t);
            invalidate();
        }
    }

    /** Scales the selected sticker about its centre to the given width, keeping its aspect. */
    public void updateSelectedStickerSize(float width) {
        StickerItem e = selected;
        if (e == null || width <= 0) return;
        float cx = e.getCenterX(), cy = e.getCenterY();
        // Keeps the aspect around the same centre: a 200x100 sticker set to width 300 becomes
        // 300x150; the max guard stops a zero width dividing by zero.
        float h = e.getHeight() * width / Math.max(1f, e.getWidth());
        e.setBounds(cx - width / 2f, cy - h / 2f, width, h);
        invalidate();
    }

    /**
     * Re-measures a text and resizes its box to fit; the left edge, centre or right edge stays
     * put according to the alignment (0 left, 1 centre, 2 right).
     */
    public void fitTextBoundsWithAlignment(TextItem text) {
        if (text == null) return;
        // Lines are split again before measuring so a text change is reflected in the measured
        // size.
        text.setLines(text.splitLines());
        float[] b = textRenderer.measureBounds(text);
        // When measuring gives nothing usable, the box is left as it was.
        if (b == null || b.length < 2 || b[0] <= 0 || b[1] <= 0) return;
        StickerItem e = text.editorView;
        float w = b[0], h = b[1];
        float x = e.getX();
        // Centre alignment keeps the centre: a centre at 500 with a new width of 300 gives x 350;
        // right alignment with the right edge at 800 gives x 500. The vertical centre is kept in
        // every case.
        if (text.alignMode == 1) x = e.getCenterX() - w / 2f;
        else if (text.alignMode == 2) x = e.getRight() - w;
        e.setBounds(x, e.getCenterY() - h / 2f, w, h);
        invalidate();
    }

    // ── Multi-select ──────────────────────────────────────────────────────

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    /** An option panel works on the multi-selection (the editor sets multiEditing while it is open). */
    public boolean isMultiEditing() {
        // True only while both flags are set, so a stale multiEditing flag alone has no effect.
        return multiSelectMode && multiEditing;
    }

    public void setMultiSelectMode(boolean on) {
        multiSelectMode = on;
        // Every switch starts from an empty set; switching on adds the current single selection as
        // the first member.
        multiSelected.clear();
        if (on && selected != null) multiSelected.add(selected);
        if (multiSelectListener != null) multiSelectListener.onMultiSelectChanged(multiSelected.size());
        invalidate();
    }

    public void setMultiSelectedAlpha(int alpha) {
        for (StickerItem e : multiSelected) {
            TextItem t = textOf(e);
            // Texts and stickers get the value clamped to 0..255; frames get it unchanged through
            // setAlpha.
            if (t != null) t.alpha = Math.max(0, Math.min(255, alpha));
            EffectRenderer s = stickerOf(e);
            if (s != null) s.opacity = Math.max(0, Math.min(255, alpha));
            ImageLayer f = frameOf(e);
            if (f != null) f.setAlpha(alpha);
        }
        invalidate();
    }

    public void applyColorToMultiSelected(int color) {
        for (StickerItem e : multiSelected) {
            TextItem t = textOf(e);
            // Only text members change colour; stickers and frames in the selection keep theirs.
            if (t != null) { t.layerIndex = color; t.setTextColor(color); }
        }
        invalidate();
    }

    public void applyGradientToMultiSelected(GradientSpec gradient) {
        for (StickerItem e : multiSelected) {
            TextItem t = textOf(e);
            // Only text members take the gradient.
            if (t != null) t.setPositionAndFill(gradient);
        }
        invalidate();
    }

    /** Aligns the selected elements to the first one: 0 left, 1 centre, 2 right, 3 top, 4 middle, 5 bottom. */
    public void alignMultiSelectedToEachOther(int alignment) {
        if (multiSelected.size() < 2) return;
        // The reference is the first element added to the set and is never moved itself; locked
        // members are skipped.
        StickerItem ref = multiSelected.iterator().next();
        for (StickerItem e : multiSelected) {
            if (e == ref || e.isLocked()) continue;
            switch (alignment) {
                // For example with the reference centred at x 300, an 80-wide element gets x 260
                // under centre alignment (1), and x equal to the reference's x under left
                // alignment (0).
                case 0: e.setX(ref.getX()); break;
                case 1: e.setX(ref.getCenterX() - e.getWidth() / 2f); break;
                case 2: e.setX(ref.getRight() - e.getWidth()); break;
                case 3: e.setY(ref.getY()); break;
                case 4: e.setY(ref.getCenterY() - e.getHeight() / 2f); break;
                // Any value other than 0 to 4 is handled as bottom alignment.
                default: e.setY(ref.getBottom() - e.getHeight()); break;
            }
        }
        invalidate();
    }

    /**
     * Identity lookups that map a StickerItem back to its text, sticker or frame; each scans its
     * list and returns null if the item belongs elsewhere.
     */
    private TextItem textOf(StickerItem e) {
        for (TextItem t : texts) if (t.editorView == e) return t;
        return null;
    }

    private EffectRenderer stickerOf(StickerItem e) {
        for (EffectRenderer s : stickers) if (s.owner == e) return s;
        return null;
    }

    private ImageLayer frameOf(StickerItem e) {
        for (ImageLayer f : frames) if (f.transform == e) return f;
        return null;
    }

    // ── Modes ─────────────────────────────────────────────────────────────

    public void setDropperActive(boolean active) {
        dropperActive = active;
        // The listener is called but the view is not redrawn.
        if (dropperActiveListener != null) dropperActiveListener.onDropperActiveChanged(active);
    }

    public void setCropModeEnabled(boolean enabled) {
        cropModeEnabled = enabled;
        invalidate();
    }

    public boolean isEditingFrameContent() {
        return editingFrameContent;
    }

    public void exitFrameContentEditMode() {
        editingFrameContent = false;
        invalidate();
    }

    public void lockLayout() {
        // Locks nest: two lockLayout calls need two unlockLayout calls before touches work again.
        layoutLocks++;
    }

    public void unlockLayout() {
        // The guard stops the counter going below zero; the redraw happens only once fully
        // unlocked.
        if (layoutLocks > 0) layoutLocks--;
        if (layoutLocks == 0) invalidate();
    }

    // SVG part edit: the selected SVG sticker gets a fill for one part.

    public boolean hasPartEditLayer() {
        return partEditSticker != null;
    }

    public Integer getPartEditLayerFill() {
        return partEditFill;
    }

    public void setPartEditLayerFill(int rgb) {
        partEditFill = rgb;
        if (partEditSticker != null) {
            partEditSticker.tintEnabled = true;
            // The colour is forced fully opaque, so 0x336699 is stored as 0xFF336699.
            partEditSticker.tintIndex = 0xFF000000 | rgb;
        }
        invalidate();
    }

    public void setPartEditLayerTransparent() {
        // 0 marks the transparent case; the sticker's opacity of 0 is what hides it.
        partEditFill = 0;
        if (partEditSticker != null) partEditSticker.opacity = 0;
        invalidate();
    }

    public void resetPartEditLayer() {
        // Removes the tint and restores full opacity; the visible flag that hidePartEditLayer
        // clears is not changed here.
        partEditFill = null;
        if (partEditSticker != null) {
            partEditSticker.tintEnabled = false;
            partEditSticker.opacity = 255;
        }
        invalidate();
    }

    public void hidePartEditLayer() {
        if (partEditSticker != null) partEditSticker.owner.visible = false;
        invalidate();
    }

    public void deletePartEditLayer() {
        // removeSticker clears the selection when this sticker was selected, then the part-edit
        // state is dropped.
        if (partEditSticker != null) removeSticker(partEditSticker);
        partEditSticker = null;
        partEditFill = null;
    }

    public void exitSvgPartEdit() {
        partEditSticker = null;
        partEditFill = null;
        invalidate();
    }

    // Bezier mask editing on the selected element, in a BezierMaskPanel laid over the canvas.

    public BezierMaskPanel bezierMaskPanel;

    public boolean isEditingBezierMask() {
        return editingBezierMask;
    }

    /** Lays the mask panel over this view, fitted to the selected element's box. */
    public void startBezierMaskEdit() {
        // The panel is added as a sibling in the parent, so nothing happens without a selection or
        // a ViewGroup parent.
        if (selected == null || !(getParent() instanceof ViewGroup)) return;
        if (bezierMaskPanel == null) bezierMaskPanel = new BezierMaskPanel(getContext());
        // The panel is created once and reused; it is added to the parent only while it is not
        // attached.
        if (bezierMaskPanel.getParent() == null) {
            ((ViewGroup) getParent()).addView(bezierMaskPanel, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The matrix is rebuilt first so the element's box is mapped with the current view size.
        updateMatrix();
        RectF box = new RectF(selected.getX(), selected.getY(), selected.getRight(), selected.getBottom());
        // Maps the element's unrotated box from design pixels to view pixels, the space the panel
        // works in.
        viewMatrix.mapRect(box);
        bezierMaskPanel.setCanvasBounds(box);
        // For a text or frame selection this passes null.
        bezierMaskPanel.setEditShapeReference(getSelectedSticker());
        bezierMaskPanel.setVisibility(VISIBLE);
        editingBezierMask = true;
        invalidate();
    }

    /** Leaves mask editing; with apply the panel's shape is applied to the element. */
    public void exitBezierMaskEdit(boolean apply) {
        if (bezierMaskPanel != null) {
            // The shape is applied before the panel is hidden and taken out of the parent.
            if (apply) bezierMaskPanel.applyEditShape();
            bezierMaskPanel.setVisibility(GONE);
            if (bezierMaskPanel.getParent() instanceof ViewGroup) ((ViewGroup) bezierMaskPanel.getParent()).removeView(bezierMaskPanel);
        }
        // Applying enables the path only on a selected text; other kinds are left as they are.
        if (apply) updateSelectedElementBezierMaskEnabled(true);
        editingBezierMask = false;
        invalidate();
    }

    public BezierMaskPanel getBezierMaskPanel() {
        // Null whenever mask editing is off, even if a panel exists.
        return editingBezierMask ? bezierMaskPanel : null;
    }

    public void setBezierMaskMode(boolean maskIn) {
        bezierMaskIn = maskIn;
        if (bezierMaskPanel != null) bezierMaskPanel.setMaskMode(maskIn);
        invalidate();
    }

    /** 0 adds points, 1 drags points, 2 moves the whole shape. */
    public void setBezierMode(int mode) {
        bezierMode = mode;
        // Any mode other than 0 or 1 maps to MOVE_BEZIER.
        if (bezierMaskPanel != null) bezierMaskPanel.setMode(mode == 0 ? EditMode.ADD_POINT : mode == 1 ? EditMode.DRAG_POINT : EditMode.MOVE_BEZIER);
    }

    public void updateSelectedElementBezierMaskEnabled(boolean enabled) {
        TextItem t = getSelectedText();
        if (t != null) t.setPathEnabled(enabled);
        invalidate();
    }

    public void addBezierCurve() { if (bezierMaskPanel != null) bezierMaskPanel.addDefaultShape(); }

    public void closeBezierPath() { if (bezierMaskPanel != null) bezierMaskPanel.closeContour(); }

    public void openBezierPath() { if (bezierMaskPanel != null) bezierMaskPanel.hideSelectedFill(); }

    public void duplicateBezierCurve() { if (bezierMaskPanel != null) bezierMaskPanel.duplicateSelected(); }

    public void addBezierPoint() { if (bezierMaskPanel != null) bezierMaskPanel.subdivideSelectedSegment(); }

    public void removeBezierCurve() { if (bezierMaskPanel != null) bezierMaskPanel.removeSelected(); }

    public void removeBezierPoint() { if (bezierMaskPanel != null) bezierMaskPanel.deleteSelectedPoint(); }

    public void rotateBezierCurve(int degrees) { if (bezierMaskPanel != null) bezierMaskPanel.rotateSelected(degrees); }

    public void scaleBezierCurve(float factor) { if (bezierMaskPanel != null) bezierMaskPanel.scaleSelected(factor); }

    public void selectNextBezierCurve() { if (bezierMaskPanel != null) bezierMaskPanel.selectNextContour(); }

    public void selectPreviousBezierCurve() { if (bezierMaskPanel != null) bezierMaskPanel.selectPreviousContour(); }

    // ── Loading stickers from a template ──────────────────────────────────

    /** Adds the sticker a template's StickerInfo describes and loads its image. */
    public void addStickerFromInfo(StickerInfo info) {
        // Template values are percentages of the design: an x of 25% on a 1080-wide canvas is 270
        // design pixels.
        float x = info.getXPosPercent() * canvasWidth / 100f;
        float y = info.getYPosPercent() * canvasHeight / 100f;
        // Width and height are at least 2 design pixels, so a zero-size template entry still gets
        // a box.
        float w = Math.max(2f, info.getWidthPercent() * canvasWidth / 100f);
        float h = Math.max(2f, info.getHeightPercent() * canvasHeight / 100f);
        // The id comes straight from nextId; the z-index and lock flag come from the template.
        StickerItem el = new StickerItem(nextId++, x, y, w, h, info.getRotation(), info.getOrder(), info.isLocked(), "sticker");
        EffectRenderer s = new EffectRenderer(el, info.getStImage());
        // Template alpha is clamped to 0..255 before use.
        s.opacity = Math.max(0, Math.min(255, info.getAlpha()));
        stickers.add(s);
        // Keyed by the template id so reloadStickerInfo, showStickerInfo and applyStickerSvg can
        // find this sticker again.
        stickerMap.put(info.getId(), s);
        String path = info.getStImage();
        // The extension test ignores case, so ".SVG" files also take the SVG path.
        if (path != null && !path.toLowerCase().endsWith(".svg")) {
            // The image comes through LogoEditorView$13, which drops the sticker if it fails.
            pendingLoads.incrementAndGet();
            // The loader is created on first use and kept for later loads.
            if (imageLoader == null) imageLoader = new app.svg.ImageLoader(getContext());
            imageLoader.load(path, new LogoEditorView$13(this, new int[1], info, 1, new int[1]));
            invalidate();
            return;
        }
        // An SVG comes as its drawing and as its rendered bitmap, through ReloadCallback's load path.
        ReloadCallback load = new ReloadCallback(this, s, 1);
        // Both requests report to the same callback, which receives the drawing and the colour
        // data.
        SvgUtils.renderSvgAsync(path, 1024, null, load);
        SvgUtils.extractColorsAsync(path, null, load);
        invalidate();
    }

    /**
     * A reload batch: the image of every sticker on the canvas (framed photos too) that was let go
     * is loaded again from its file, e.g. when the editor comes back and needs those images again.
     * Bitmaps come through LogoEditorView$4, which redraws once the whole batch has reported; an
     * SVG comes through ReloadCallback. A sticker whose image fails keeps what it has.
     */
    public void reloadImages() {
        ArrayList<ImageReloadTask> tasks = new ArrayList<>();
        // Besides canvas stickers, each frame's inner sticker and each slot's photo is considered.
        ArrayList<EffectRenderer> all = new ArrayList<>(stickers);
        for (ImageLayer f : frames) {
            if (f.sticker != null) all.add(f.sticker);
            for (FrameSlot slot : f.slots) if (slot.sticker != null) all.add(slot.sticker);
        }
        for (EffectRenderer s : all) {
            String path = s.sourceName;
            // Stickers with no file, or that still hold their bitmap, are skipped.
            if (path == null || s.hasSourceBitmap()) continue;
            if (!path.toLowerCase().endsWith(".svg")) {
                // Bitmaps are only collected here and requested after the loop, so the batch size
                // is known before any callback runs.
                tasks.add(new ImageReloadTask(s.owner.type, s, path));
                continue;
            }
            ReloadCallback reload = new ReloadCallback(this, s, 0);
            SvgUtils.renderSvgAsync(path, 1024, null, reload);
            SvgUtils.extractColorsAsync(path, null, reload);
        }
        if (imageLoader == null) imageLoader = new app.svg.ImageLoader(getContext());
        // The one-element arrays are shared by every callback of this batch, so each can add to
        // the same counts and compare them with the batch size; with no bitmap tasks no callback
        // is made.
        int[] successCount = new int[1], completedCount = new int[1];
        for (ImageReloadTask task : tasks) {
            imageLoader.load(task.path, new LogoEditorView$4(this, task, successCount, completedCount, tasks.size()));
        }
    }

    /** Loads the images of template stickers. */
    public app.svg.ImageLoader imageLoader;

    /** A frame's saved content, with its image. */
    public void restoreFrameContentWithId(ImageLayer frame, Bitmap bitmap, com.talnedor.birthdayinvitation.editor.state.LogoEditorState.StickerState content) {
        // Any sticker the frame held before is replaced.
        EffectRenderer s = app.sticker.StickerStateUtils.createStickerItem(content);
        s.setSourceBitmap(false, bitmap);
        frame.sticker = s;
    }

    /** The sticker a saved state restores, found by its id (made again if it went meanwhile). */
    public EffectRenderer restoreStickerWithId(Bitmap bitmap, String path, int id, com.talnedor.birthdayinvitation.editor.state.LogoEditorState.StickerState state) {
        // A sticker still on the canvas with that id is returned as it is; only a missing one is
        // built from the state, appended without being selected and registered under the path.
        EffectRenderer s = getStickerById(id);
        if (s == null) {
            s = app.sticker.StickerStateUtils.createStickerItem(state);
            stickers.add(s);
            if (path != null) stickerRefs.put(path, s);
        }
        return s;
    }

    public static void addStickerInfo(LogoEditorView view, StickerInfo info) {
        view.addStickerFromInfo(info);
    }

    public static void reloadStickerInfo(LogoEditorView view, StickerInfo info) {
        // The old sticker is removed, which also drops it from stickerMap, before the new one is
        // added under the same template id.
        EffectRenderer old = view.stickerMap.get(info.getId());
        if (old != null) view.removeSticker(old);
        view.addStickerFromInfo(info);
    }

    public static void showStickerInfo(LogoEditorView view, StickerInfo info) {
        EffectRenderer s = view.stickerMap.get(info.getId());
        if (s != null) {
            // Only makes the sticker visible again; no load starts.
            s.owner.visible = true;
            view.invalidate();
        }
    }

    public static void applyStickers(LogoEditorView view, List list) {
        for (Object o : list) {
            // StickerInfo entries start a full add and load; ready renderers are appended once,
            // skipping any already present; other objects are ignored.
            if (o instanceof StickerInfo) view.addStickerFromInfo((StickerInfo) o);
            else if (o instanceof EffectRenderer && !view.stickers.contains(o)) view.stickers.add((EffectRenderer) o);
        }
        view.invalidate();
    }

    public static void applyStickerSvg(LogoEditorView view, StickerInfo info, String path, SVG svg) {
        EffectRenderer s = view.stickerMap.get(info.getId());
        // Does nothing unless the template sticker still exists and the SVG was read, so a failed
        // read does not remove it here.
        if (s != null && svg != null) applySvgLoad(view, s, svg);
    }

    /** A sticker's SVG drawing; one whose SVG could not be read goes from the canvas. */
    public static void applySvgLoad(LogoEditorView view, EffectRenderer sticker, SVG svg) {
        sticker.svgPrimary = svg;
        // The sticker counts as ready only with a drawing; without one it is taken off the canvas.
        sticker.passReady = svg != null;
        if (svg == null) view.removeSticker(sticker);
        view.invalidate();
    }

    /** A sticker's SVG read again; if it cannot be read, the sticker keeps the drawing it has. */
    public static void applySvgReload(LogoEditorView view, EffectRenderer sticker, SVG svg) {
        if (svg != null) applySvgLoad(view, sticker, svg);
    }

    public static void applySvgResult(LogoEditorView view, EffectRenderer sticker, String path, SVG svg) {
        sticker.sourceName = path;
        applySvgLoad(view, sticker, svg);
    }

    public static void applyBitmapLoad(LogoEditorView view, EffectRenderer sticker, Bitmap bitmap) {
        // A null bitmap leaves the sticker's current image but still redraws.
        if (bitmap != null) sticker.setSourceBitmap(true, bitmap);
        view.invalidate();
    }

    public static void applyBitmapReload(LogoEditorView view, EffectRenderer sticker, Bitmap bitmap) {
        applyBitmapLoad(view, sticker, bitmap);
    }

    public static void applyBitmapResult(LogoEditorView view, EffectRenderer sticker, String path, Bitmap bitmap) {
        // The path is recorded even when the bitmap is null.
        sticker.sourceName = path;
        applyBitmapLoad(view, sticker, bitmap);
    }

    public static void applySvgStrokeResult(LogoEditorView view, EffectRenderer sticker, int style, float angle, ScaledSvg sc) {
        if (sc != null && sc.svg != null) {
            // The second drawing is kept with its style, angle and scale.
            sticker.svgSecondary = sc.svg;
            sticker.svgStyle = style;
            sticker.svgAngle = angle;
            sticker.svgScaleX = sc.scaleX;
            sticker.svgScaleY = sc.scaleY;
        } else {
            sticker.svgSecondary = null;
            // An angle of -1 goes with a cleared second drawing.
            sticker.svgAngle = -1f;
        }
        view.invalidate();
    }

    public static void applyOverlayBitmap(EffectRenderer renderer, Bitmap bitmap) {
        renderer.setOverlayBitmap(bitmap);
    }

    public static void applyPreviewBitmap(EffectRenderer renderer, Bitmap bitmap) {
        // A null preview leaves the current source bitmap.
        if (bitmap != null) renderer.setSourceBitmap(false, bitmap);
    }

    public static void applyMaskBitmap(EffectRenderer renderer, Bitmap bitmap) {
        // The mask cache is replaced even with null.
        renderer.maskCache = bitmap;
    }

    /** Loads a frame's image file into the frame layer, decoded for the preview when asked. */
    public static void loadStickerFile(LogoEditorView view, ImageLayer frame, boolean preview, File file) {
        // An unreadable or missing file leaves the frame's bitmaps as they were; preview fills
        // bitmap, otherwise sourceBitmap.
        Bitmap bmp = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bmp != null) {
            if (preview) frame.bitmap = bmp;
            else frame.sourceBitmap = bmp;
        }
        view.invalidate();
    }

    public static void applyValue(LogoEditorView view, int value) {
        TextItem t = view.getSelectedText();
        // The colour is stored in layerIndex and applied through setTextColor, the same pair the
        // other colour setters use.
        if (t != null) { t.layerIndex = value; t.setTextColor(value); }
        view.invalidate();
    }

    public static AtomicBoolean getCancelled(LogoEditorView view) {
        return view.cancelled;
    }

    /**
     * Returns the live map, not a copy, so changes through it affect the view.
     */
    public static Map getStickerMap(LogoEditorView view) {
        return view.stickerMap;
    }

    public static AtomicInteger getPendingLoads(LogoEditorView view) {
        return view.pendingLoads;
    }

    public static Thread createThread(Runnable runnable) {
        Thread t = new Thread(runnable, "LogoEditorView");
        // One step below normal priority, so these threads yield to the UI thread under load.
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    }

    public static Thread createWorkerThread(Runnable runnable) {
        Thread t = new Thread(runnable, "LogoEditorView-worker");
        // A daemon thread does not keep the process alive on its own.
        t.setDaemon(true);
        return t;
    }

    public static void refreshView(View view) {
        view.invalidate();
    }

    public static void clearDragState(LogoEditorView view) {
        // Resets the gesture mode, the move flag and both snap lines; an active drag band is not
        // touched.
        view.pointerMode = 0;
        view.moved = false;
        view.snappedX = view.snappedY = false;
    }

    public static void updateSnapGuides(LogoEditorView view) {
        view.invalidate();
    }

    public static void finishEditing(LogoEditorView view) {
        // Drag state is cleared before onChangeListener runs, so what it records is a finished
        // edit with no snap lines left.
        clearDragState(view);
        if (view.onChangeListener != null) view.onChangeListener.run();
        view.invalidate();
    }

    public static void redrawStickers(LogoEditorView view) {
        view.invalidate();
    }

    public static void invalidateLayers(LogoEditorView view) {
        view.invalidate();
    }

    /** Stops pending loads and drops every bitmap the view owns. */
    public static void releaseResources(LogoEditorView view) {
        // The cancel flag is set first so work still running can see it, then the loader is shut
        // down and the lists are cleared.
        view.cancelled.set(true);
        if (view.imageLoader != null) view.imageLoader.shutdown();
        view.clearAll();
        // Cleared only if the static still points to this view, so a newer view keeps its place.
        if (current == view) current = null;
    }

    // ── Drawing ───────────────────────────────────────────────────────────

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw so a change in view size is picked up without extra calls.
        updateMatrix();
        int save = canvas.save();
        canvas.concat(viewMatrix);
        // After the matrix, the clip is in design pixels: parts of elements past the design edge
        // are hidden, and the area outside the design is not drawn on.
        canvas.clipRect(0, 0, canvasWidth, canvasHeight);
        drawElements(canvas);
        // In multi-select mode the single selection outline is hidden and each member gets its own
        // outline instead.
        if (selected != null && !multiSelectMode) drawOutline(canvas, selected);
        for (StickerItem e : multiSelected) drawOutline(canvas, e);
        drawGuides(canvas);
        canvas.restoreToCount(save);
    }

    /** Safe area, grid lines while an element moves, the centre lines it snapped to, the selection band. */
    private void drawGuides(Canvas canvas) {
        SessionManager sm = SessionManager.getInstance(getContext());
        if (sm.isSafeAreaEnabled()) {
            // The safe-area margin is 5% of the shorter side: 54 design pixels on 1080x1440.
            float m = Math.min(canvasWidth, canvasHeight) * 0.05f;
            canvas.drawRect(m, m, canvasWidth - m, canvasHeight - m, guidePaint);
        }
        // Thirds grid lines show only during a one-finger drag that has actually moved.
        if (moved && pointerMode == 1 && sm.isCanvasGridlinesEnabled()) {
            for (int i = 1; i < 3; i++) {
                // For i = 1 and 2 this draws lines at 360 and 720 on a 1080-wide canvas.
                canvas.drawLine(canvasWidth * i / 3f, 0, canvasWidth * i / 3f, canvasHeight, guidePaint);
                canvas.drawLine(0, canvasHeight * i / 3f, canvasWidth, canvasHeight * i / 3f, guidePaint);
            }
        }
        if (snappedX) canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, canvasHeight, guidePaint);
        if (snappedY) canvas.drawLine(0, canvasHeight / 2f, canvasWidth, canvasHeight / 2f, guidePaint);
        if (!Float.isNaN(bandX)) canvas.drawRect(band, guidePaint);
    }

    /** With snapping on, a moved element's centre sticks to the canvas's centre lines; a catch gives haptic feedback. */
    private void snap(StickerItem e) {
        SessionManager sm = SessionManager.getInstance(getContext());
        boolean on = sm.isCanvasSnappingEnabled(), wasX = snappedX, wasY = snappedY;
        // The catch distance is 1/60 of the width: 18 design pixels on 1080, so a centre at x 530
        // (10 from 540) snaps to 540.
        float tolerance = canvasWidth / 60f;
        float sx = canvasWidth / 2f - e.getCenterX(), sy = canvasHeight / 2f - e.getCenterY();
        snappedX = on && Math.abs(sx) < tolerance;
        snappedY = on && Math.abs(sy) < tolerance;
        // The applied offset is kept so the next move can take it back off first; the element
        // leaves a line once its unsnapped centre is farther than the tolerance.
        snapDx = snappedX ? sx : 0f;
        snapDy = snappedY ? sy : 0f;
        e.setX(e.getX() + snapDx);
        e.setY(e.getY() + snapDy);
        // Feedback fires only when a line is newly caught, not on each move while it stays caught.
        if (((snappedX && !wasX) || (snappedY && !wasY)) && sm.isHapticFeedbackEnabled()) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    /** Draws every visible element in z-order, in design pixels (also used for export). */
    public void drawElements(Canvas canvas) {
        // The layer list is rebuilt and sorted on every draw, so z-index changes show at once.
        for (StickerItem e : getAllLayers()) {
            if (!e.visible) continue;
            try {
                TextItem t = textOf(e);
                if (t != null) {
                    // Lines are split on first draw if nothing has built them yet.
                    if (t.getLines() == null) t.setLines(t.splitLines());
                    textRenderer.drawItem(canvas, t);
                    continue;
                }
                EffectRenderer s = stickerOf(e);
                if (s != null) {
                    // The renderer draws SVG stickers straight and bitmaps with crop, rotation and effects.
                    shapeRenderer.draw(canvas, s);
                    continue;
                }
                ImageLayer f = frameOf(e);
                // Frames draw through the slot renderer, which also draws the photos in their
                // slots.
                if (f != null) slotRenderer.drawSlot(canvas, f);
            } catch (RuntimeException ignored) {
                // One element that fails to draw does not stop the rest.
            }
        }
    }

    private void drawOutline(Canvas canvas, StickerItem e) {
        int save = canvas.save();
        // The outline is drawn in the element's rotated frame, the same rotation about its centre
        // used for hit-testing.
        canvas.rotate(e.getRotation(), e.getCenterX(), e.getCenterY());
        float s = 1f;
        ScaleInfo info = getScaleInfo();
        // The stroke width is divided by the view scale so the outline keeps a steady width on
        // screen: at scale 0.5 it is 4 design pixels, about 2 view pixels.
        if (info != null && info.scaleX > 0) s = 1f / info.scaleX;
        selectionPaint.setStrokeWidth(2f * s);
        // Locked elements get a dashed outline scaled the same way; others get a solid one.
        selectionPaint.setPathEffect(e.isLocked() ? new DashPathEffect(new float[]{8f * s, 6f * s}, 0f) : null);
        canvas.drawRect(e.getX(), e.getY(), e.getRight(), e.getBottom(), selectionPaint);
        canvas.restoreToCount(save);
    }

    /** The whole design, background colour, gradient or image included, at design size. */
    public Bitmap renderToBitmap(int backgroundColor) {
        // The bitmap is always the design size, whatever size the view is.
        Bitmap out = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawColor(backgroundColor);
        BackgroundImage used = getBackgroundImage();
        // Background type 2 with a gradient paints a copy of the gradient's shader over the fill
        // colour.
        if (used != null && used.backgroundType == 2 && used.gradient != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(used.gradient.copy().createShaderForRectF(new RectF(0, 0, canvasWidth, canvasHeight)));
            c.drawRect(0, 0, canvasWidth, canvasHeight, paint);
        }
        // A background image is stretched over the whole design, over any colour or gradient.
        if (backgroundHolder != null && backgroundHolder.getUsedImage() != null && backgroundHolder.getCurrentBitmap() != null) {
            Bitmap bg = backgroundHolder.getCurrentBitmap();
            c.drawBitmap(bg, null, new RectF(0, 0, canvasWidth, canvasHeight), null);
        }
        StickerItem sel = selected;
        // selected is cleared while the elements are drawn into the bitmap and put back
        // afterwards.
        selected = null;
        drawElements(c);
        selected = sel;
        return out;
    }

    // ── Touch: tap selects, one finger moves, two fingers scale and rotate ─

    private float[] toDesign(float x, float y) {
        float[] p = {x, y};
        // Relies on inverseMatrix being current; onTouchEvent calls updateMatrix before using it.
        inverseMatrix.mapPoints(p);
        return p;
    }

    /** The topmost visible element under the point, hit-tested in its own rotated frame. */
    public StickerItem hitTest(float x, float y) {
        List<StickerItem> all = getAllLayers();
        // Walks from the highest z-index down, so the first hit is the topmost element.
        for (int i = all.size() - 1; i >= 0; i--) {
            StickerItem e = all.get(i);
            if (!e.visible) continue;
            Matrix m = new Matrix();
            // The point is turned back by the element's rotation about its centre and then tested
            // against the plain box; for a 100x40 box centred at (100,100) and rotated 90 degrees,
            // the point (100,140) maps to (140,100) and hits.
            m.setRotate(-e.getRotation(), e.getCenterX(), e.getCenterY());
            float[] p = {x, y};
            m.mapPoints(p);
            if (p[0] >= e.getX() && p[0] <= e.getRight() && p[1] >= e.getY() && p[1] <= e.getBottom()) return e;
        }
        return null;
    }

    /** The frame's photo slot under the point; slot bounds are in the frame's own unrotated space, as PhotoSlotRenderer draws them. */
    private app.editor.element.FrameSlot slotAt(ImageLayer frame, float x, float y) {
        if (frame == null) return null;
        StickerItem e = frame.transform;
        Matrix m = new Matrix();
        m.setRotate(-e.getRotation(), e.getCenterX(), e.getCenterY());
        float[] p = {x, y};
        m.mapPoints(p);
        for (app.editor.element.FrameSlot slot : frame.slots) {
            // Slot bounds are relative to the frame's top-left corner, so the corner is subtracted
            // from the unrotated point first.
            if (slot.bounds.contains(p[0] - e.getX(), p[1] - e.getY())) return slot;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While layout is locked the event is not consumed, so the gesture goes on to other views.
        if (layoutLocks > 0) return false;
        updateMatrix();
        // Only the first pointer's position is mapped here; two-finger moves map each pointer
        // separately.
        float[] p = toDesign(ev.getX(), ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = p[0];
                lastY = p[1];
                moved = false;
                pointerMode = 1;
                // A new gesture starts with no snap offset to take back.
                snapDx = snapDy = 0f;
                StickerItem hit = hitTest(p[0], p[1]);
                if (multiSelectMode) {
                    // remove returns false when the element was not a member, and then it is
                    // added, so each tap toggles membership; the mode then ignores moves.
                    if (hit != null && !multiSelected.remove(hit)) multiSelected.add(hit);
                    if (multiSelectListener != null) multiSelectListener.onMultiSelectChanged(multiSelected.size());
                    invalidate();
                    pointerMode = 0;
                    return true;
                }
                tapOnSelected = hit != null && hit == selected;
                // Selecting only on change keeps the listener from firing on a press of the
                // already selected element.
                if (hit != selected) select(hit);
                // A press on a photo slot of the selected frame selects the slot; any other press drops it.
                slotRenderer.selectedSlot = tapOnSelected ? slotAt(getSelectedFrame(), p[0], p[1]) : null;
                // A drag band starts only on empty canvas with the setting on; ACTION_MOVE then
                // grows the band instead of moving an element.
                if (hit == null && SessionManager.getInstance(getContext()).isDragToSelectEnabled()) {
                    bandX = p[0];
                    bandY = p[1];
                    band.setEmpty();
                }
                if (hit != null) {
                    if (hit.groupId != null && groupTapListener != null) groupTapListener.onGroupTapped(hit.groupId);
                    EffectRenderer s = stickerOf(hit);
                    if (s != null && partEditSticker == s && svgPartTapListener != null) svgPartTapListener.onSvgPartTapped(s, 0);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the move to exactly two fingers starts a pinch, from pointers 0 and 1; a
                // third finger does not restart it.
                if (selected != null && ev.getPointerCount() == 2) {
                    float[] q = toDesign(ev.getX(1), ev.getY(1));
                    float[] a = toDesign(ev.getX(0), ev.getY(0));
                    startDist = (float) Math.hypot(q[0] - a[0], q[1] - a[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(q[1] - a[1], q[0] - a[0]));
                    startW = selected.getWidth();
                    startH = selected.getHeight();
                    startRot = selected.getRotation();
                    pointerMode = 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // While a band is active, moves only resize it and no element moves.
                if (!Float.isNaN(bandX)) {
                    band.set(Math.min(bandX, p[0]), Math.min(bandY, p[1]), Math.max(bandX, p[0]), Math.max(bandY, p[1]));
                    invalidate();
                    return true;
                }
                StickerItem e = selected;
                // Moves are ignored with no selection or after a pointer has gone up.
                if (e == null || pointerMode == 0) return true;
                // A locked element never moves; the gesture is marked as moved so the listener is
                // told once.
                if (e.isLocked()) {
                    if (!moved && lockedMoveListener != null) lockedMoveListener.onLockedMoveAttempt();
                    moved = true;
                    return true;
                }
                // A positive start distance is required, so two fingers that started on the same
                // spot cannot divide by zero.
                if (pointerMode == 2 && ev.getPointerCount() >= 2 && startDist > 0) {
                    float[] a = toDesign(ev.getX(0), ev.getY(0));
                    float[] q = toDesign(ev.getX(1), ev.getY(1));
                    // From 200 apart to 300 apart gives 1.5, so a 400x100 box becomes 600x150
                    // about the same centre; a turn of the finger line by 30 degrees adds 30 to
                    // the start rotation.
                    float scale = (float) Math.hypot(q[0] - a[0], q[1] - a[1]) / startDist;
                    float angle = (float) Math.toDegrees(Math.atan2(q[1] - a[1], q[0] - a[0]));
                    float cx = e.getCenterX(), cy = e.getCenterY();
                    float w = startW * scale, h = startH * scale;
                    e.setBounds(cx - w / 2f, cy - h / 2f, w, h);
                    e.setRotation(startRot + angle - startAngle);
                    TextItem t = textOf(e);
                    // Text size follows the ratio of the new width to the last boxWidth: boxWidth
                    // 400, width 600 and size 40 give 60, clamped to 2..3000; boxWidth is then
                    // updated so the next move scales from here.
                    if (t != null) t.textSize = Math.max(2f, Math.min(3000f, t.textSize * w / Math.max(1f, t.boxWidth > 0 ? t.boxWidth : w)));
                    if (t != null) t.boxWidth = w;
                    moved = true;
                } else if (pointerMode == 1) {
                    float dx = p[0] - lastX, dy = p[1] - lastY;
                    // The first move needs more than 2 design pixels of combined x and y travel,
                    // so a tap does not nudge the element; after that every delta applies.
                    if (moved || Math.abs(dx) + Math.abs(dy) > 2f) {
                        // The previous snap offset is taken back before the new delta, so snapping
                        // never adds up over moves.
                        e.setX(e.getX() - snapDx + dx);
                        e.setY(e.getY() - snapDy + dy);
                        snap(e);
                        lastX = p[0];
                        lastY = p[1];
                        moved = true;
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers stops all moves until the next ACTION_DOWN; it does
                // not fall back to a one-finger drag.
                pointerMode = 0;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!Float.isNaN(bandX)) {
                    // A drag on the empty canvas selects every element the band touches.
                    bandX = Float.NaN;
                    if (!band.isEmpty()) {
                        // Switching the mode on clears the set; after an empty-area press nothing
                        // is selected, so the set holds only what the band touches, tested against
                        // each element's unrotated box.
                        setMultiSelectMode(true);
                        for (StickerItem it : getAllLayers()) {
                            if (it.visible && RectF.intersects(band, new RectF(it.getX(), it.getY(), it.getRight(), it.getBottom()))) multiSelected.add(it);
                        }
                        if (multiSelectListener != null) multiSelectListener.onMultiSelectChanged(multiSelected.size());
                    }
                    invalidate();
                }
                // A tap on the text that was already selected asks to edit it.
                if (!moved && tapOnSelected && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && textTapListener != null && textOf(selected) != null) textTapListener.accept(textOf(selected));
                tapOnSelected = false;
                // The drag ends: a move of an unlocked element finishes the edit (2), anything else only clears the drag (0).
                new LogoEditorActionRunnable(this, moved && selected != null && !selected.isLocked() ? 2 : 0).run();
                return true;
            default:
                // Other actions go to the default View handling.
                return super.onTouchEvent(ev);
        }
    }

    public void setTextColorOf(TextItem t, int color) {
        // The colour is stored in layerIndex as well as set on the text, as the other colour
        // setters do.
        t.layerIndex = color;
        t.setTextColor(color);
        invalidate();
    }

    public static int defaultTextColor() {
        // Black, with full alpha.
        return Color.BLACK;
    }
}
