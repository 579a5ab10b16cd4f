package com.talnedor.birthdayinvitation.editor.shape;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.talnedor.birthdayinvitation.editor.EditorCallbackHolder;

import app.animation.AnimationOwner;
import actions.EditorActionCallback;
import app.editor.actions.ArrowPanelListener;
import app.editor.actions.BrandLogoChooserListener;
import app.editor.actions.CanvasGestureListener;
import app.editor.actions.CanvasMatrixAnimator;
import app.editor.actions.CanvasScaleAnimator;
import app.editor.actions.CanvasScaleListener;
import app.editor.actions.CanvasTransformAction;
import app.editor.actions.TransformListener;
import app.editor.actions.ExportProgress;
import app.editor.actions.ShapeEditorListener;
import app.svg.LayerItem;
import app.svg.PathItem;
import app.svg.SvgEditor;
import app.svg.SvgRenderer;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.w3c.dom.Element;

public class SvgCanvasView extends View {

    /** Mode de drag au démarrage. */
    public static final int NONE_MODE = 0;
    /* ============= Contenu & vue ============= */

    public Bitmap image;
    /**
     * Each pixel with alpha of at least 24 carries a layer id in its low 24 bits (the value masked
     * with 0x00FFFFFF); hitTest, updateMultiSelection, getLidRect and the snap scan all read it
     * that way and skip fainter pixels.
     */
    public Bitmap maskBitmap;      /* carte couleur → lid (hit-test exhaustif) */
    /**
     * Supplies the viewBox array, ancestor and subtree lids, element matrices and path elements;
     * almost every geometry method returns early or returns null while it is null.
     */
    public SvgEditor nodeDoc;    /* document + résolveur de couleur          */
    /**
     * When non-null, the vector scene takes priority over maskBitmap for hit tests, bounds,
     * rubber-band selection and drawing; hasContent is true if either this or image is set.
     */
    public SvgRenderer scene;        /* rendu SVG par couches (si SVG chargé)    */
    /**
     * Maps display pixels to screen pixels; fitMatrix resets it to a pure scale plus translation,
     * setBitmapsKeepView rewrites it, and any change must be followed by invalidate to show.
     */
    public final Matrix viewMatrix = new Matrix();
    /**
     * Scratch inverse shared by hitTest, the pipette and the rubber band; each of them refreshes
     * it with viewMatrix.invert immediately before mapping, so it is never trusted between calls.
     */
    public final Matrix inverseMatrix = new Matrix();
    /**
     * Scale factor last computed by fitMatrix; animateIntoView uses half of it as the lowest zoom
     * it will animate down to.
     */
    public float fitScale = 1f;

    /* ============= Sélection ============= */

    public int selectedLid = -1;
    /**
     * Kept axis-aligned in viewBox units, with the rotation stored separately in rotation;
     * computeSelectionHandles applies the rotation when building the on-screen corners, and a drag
     * release offsets or rescales this box to match the committed edit.
     */
    public final RectF selBox = new RectF();   /* en coordonnées viewBox */
    /**
     * Degrees accumulated over successive rotate drags; reset to zero whenever a different layer
     * is selected or the content is replaced.
     */
    public float rotation = 0f;
    /**
     * Read together with selectedLid; getSelectedLid returns -1 while this is false, and a rubber
     * band choosing two or more layers sets it false even though selectedLid keeps its old value.
     */
    public boolean hasSelection = false;

    /* ============= Interaction ============= */

    public int dragMode = NONE_MODE;          /* 1 = déplacement, 2 = échelle, 3 = rotation */
    /**
     * Screen coordinates of the last ACTION_DOWN in transform mode; the move delta, the slop test
     * and the rubber band start all measure from here.
     */
    public float downX, downY;                 /* pointeur initial                     */
    /**
     * Per-drag state reset on each down: dxAccum/dyAccum are screen-pixel translation, scaleFactor
     * is clamped to 0.1 to 12, rotateAccum is degrees, and startDistance/startAngle are measured
     * from the pivot, which is the selection's on-screen rotation center.
     */
    public float dxAccum, dyAccum, scaleFactor = 1f, rotateAccum, startDistance, startAngle, pivotX, pivotY;
    /**
     * Insertion-ordered set, so duplicate lids found by the band scan are stored once;
     * getMultiLids hands out a copy.
     */
    public final LinkedHashSet<Integer> multiSelection = new LinkedHashSet<>();
    /**
     * Normalized to 0..1 of the display size; onDraw and animateIntoView multiply by display width
     * and height before mapping through viewMatrix.
     */
    public final RectF multiBox = new RectF();           /* union si multi (normalisée) */
    /**
     * True only after a rubber band selects two or more layers; handleTap and clearSelection drop
     * it and empty multiSelection and multiBox together.
     */
    public boolean multiActive = false;
    /**
     * Set once a drag that started outside every selection handle passes the touch slop; onDraw
     * then paints the band rectangle.
     */
    public boolean rubberBanding = false;
    /**
     * Band corners in screen pixels, not normalized; they are sorted into left/top/right/bottom
     * only when drawn or converted.
     */
    public float bandStartX, bandStartY, bandEndX, bandEndY;
    /**
     * Only releases with this set commit a transform, so a touch that never leaves the slop radius
     * changes nothing in the document.
     */
    public boolean dragged;                    /* au-delà du slop                      */
    /**
     * Reset on each transform-mode down and set by a pinch, by a rubber band start, and
     * immediately on down for scale and rotate drags.
     */
    public boolean moved;
    /**
     * Subtracted from the bottom of getContentRect, so fitting and reframing keep content out of
     * that strip.
     */
    public int bottomPadding;                  /* espace libre sous le canvas */
    /**
     * System touch slop in pixels, read in initPaints; node mode and transform mode both compare
     * drag length against it.
     */
    public float touchSlop;

    /* Calques précalculés (modes temps réel). */

    public Bitmap renderedBitmap;              /* image sans la pièce concernée        */
    public Bitmap overlayBitmap;               /* pièce seule (px image) pour HUE */
    /** Transformation live de la pièce sélectionnée (null = aucune). */
    public Matrix liveMatrix;
    /**
     * setBitmapsKeepView preserves the on-screen position only while this is true; setContent
     * resets it to false.
     */
    public boolean morphReady;
    /**
     * Used as display size whenever image is null, such as when only a vector scene is loaded.
     */
    public int fallbackWidth, fallbackHeight;  /* dimensions image si aucune bitmap */
    /**
     * Sorted, de-duplicated snap lines in viewBox units built at the start of a move drag; while
     * null the move step falls back to the viewBox edges and center, and release resets them to
     * null.
     */
    public float[] snapYs, snapXs;
    /**
     * At most one view animation is kept; a new down or a new animation cancels the previous one
     * first.
     */
    public ValueAnimator animator;
    /**
     * Set by applyTransform so the selection box follows the externally supplied matrix; cleared
     * by any bitmap or scene replacement.
     */
    public boolean liveTransform = false;   /* transformation posée via applyTransform */
    /**
     * When true, onDraw shows the content without the selected subtree and returns before drawing
     * any selection box.
     */
    public boolean morphing = false;        /* rendu sans la pièce sélectionnée */

    /* ============= Pipette ============= */

    public EditorActionCallback pipette;                   /* null = hors mode pipette             */

    /* ============= Drawing ============= */

    public final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Paint for the overlay in hue mode; setTint gives it a color filter and alpha, and
     * setBitmaps/setBitmapsKeepView restore no filter and alpha 255.
     */
    public final Paint tintPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Set only by setTint when cached bitmaps exist and no vector scene is loaded; any bitmap or
     * scene replacement clears it.
     */
    public boolean tinted = false;         /* mode HUE live : image = render + overlay */

    /**
     * Styles, colors and dp-scaled stroke widths for this and the following paints are set once in
     * initPaints, so they follow the screen density.
     */
    public final Paint selStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bandFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bandStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * NaN means no guide line; the move step writes the snapped viewBox coordinate here and
     * drawGuides converts it to a full-width or full-height screen line.
     */
    public float guideX = Float.NaN, guideY = Float.NaN;  /* lignes guides de snap (s'affichent au déplacement) */

    /* ============= Mode NODES ============= */

    public boolean nodeMode = false;
    /**
     * Lid of the path being node-edited; node helpers do nothing while it is negative.
     */
    public int nodeLid = -1;
    /**
     * Index into nodePoints of the selected vertex, or -1; getActiveNode hides it when node mode
     * is off.
     */
    public int activeNode = -1;
    /**
     * Raw lists of PointF in viewBox units, rebuilt together by updateNodePoints; onDraw and the
     * node-mode hit tests convert each entry to screen with toViewPoint.
     */
    public ArrayList nodePoints, midPoints;   /* points du chemin en coordonnées viewBox */
    /**
     * Entry 0 comes from the active node's own command and entry 1 from the following command,
     * either of which may be null; the array itself is null when no vertex is active.
     */
    public PointF[] handlePoints;             /* [c1, c2] poignées du nœud actif */
    /**
     * At most one of these is non-negative during a drag: a handle hit on down takes precedence
     * and returns before vertices are checked.
     */
    public int hoverNode = -1, hoverHandle = -1;       /* nœud / poignée en drag */
    /**
     * Screen position of the node-mode down; dragDx/dragDy are measured from it.
     */
    public float touchDownX, touchDownY;
    /**
     * Screen-pixel offset since the node-mode down; onDraw adds it to the dragged vertex or
     * handle, and release converts it to viewBox units for the commit.
     */
    public float dragDx, dragDy;
    /**
     * Run after a tap selects a vertex, and after a tap on empty space deselects a previously
     * active one.
     */
    public Runnable nodeStateListener;               /* changement du nœud actif */
    /**
     * Snapshot taken on down of the path's parsed commands and its matrices; each move works on a
     * fresh copy of those commands, so deltas never accumulate, and release sets it back to null.
     */
    public AnimationOwner isNodeDrag;                /* commandes du chemin saisies au toucher */
    /** Chemin de nœud reconstruit en live pendant le drag, dessiné dans onDraw. */
    public final Path nodePath = new Path();
    /**
     * Receives a copy of nodePath transformed to screen space each frame, so nodePath itself stays
     * in viewBox units.
     */
    public final Path transformedPath = new Path();   /* scratch recyclé (zéro alloc/frame) */
    /**
     * True only after a move produced an updated path; down, the start of every move and release
     * all clear it, so a stale preview never outlives its drag.
     */
    public boolean pathDirty = false;
    public final Paint nodePathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint nodeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG); /* remplissage pastille actif */
    public final Paint handleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint nodeStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn under the content as a full-view grid, before the content check, so an empty canvas
     * still shows it.
     */
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG); /* grille TRÈS subtile  */
    /**
     * Midpoint index chosen on down when no vertex or handle was hit; it only acts as a tap target
     * on release.
     */
    public int midHover = -1;                  /* midpoint sous le doigt (pas un vrai drag) */
    /**
     * Receives applyTransform(dx, dy, lid, index, code) where code is the handle index for a
     * handle drag, -1 for a vertex move and -2 for inserting a node at a midpoint.
     */
    public ArrowPanelListener nodeEditListener;      /* commit des modifs de nœuds */
    /* ============= Multi-shape ============= */

    public BrandLogoChooserListener multiListener;       /* informe l'activity du multi */

    /* ============= Listeners & gestes ============= */

    public ExportProgress selectionListener;
    /**
     * On release its activity is used to submit the CanvasTransformAction; while null, drags are
     * drawn but never committed.
     */
    public TransformListener transformListener;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    /**
     * Set whenever fitContent actually applied a fit matrix.
     */
    public boolean needsRefit = false;

    /**
     * Both constructors go through initPaints, which also creates the gesture detectors that
     * onTouchEvent requires to be non-null.
     */
    public SvgCanvasView(Context context) {
        super(context);
        initPaints(context);
    }

    public SvgCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Tap simple : sélectionne le calque sous le doigt (ignore les calques verrouillés).
     */
    public static void handleTap(SvgCanvasView view, float x, float y) {
        // Static helper taking the view explicitly; it needs both content and a document,
        // otherwise the tap is ignored.
        if (!view.hasContent() || view.nodeDoc == null) return;
        // A tap always dissolves a multi-selection first, even if the tapped layer turns out to be
        // locked and nothing else changes.
        if (view.multiActive) {
            view.multiSelection.clear();
            view.multiActive = false;
            view.multiBox.setEmpty();
            if (view.multiListener != null)
                ((ShapeEditorListener) view.multiListener).refreshCanvas();
        }
        // hitTest returns -2 outside the content and -1 over nothing; both clear the selection
        // here.
        int lid = view.hitTest(x, y);
        if (lid < 0) {
            view.clearSelection();
            return;
        }
        SvgEditor doc = view.nodeDoc;
        // For each lid returned by getAncestorLids, the entries list is scanned linearly and the
        // first entry with that index decides; a locked one ends the tap with the previous single
        // selection untouched.
        ArrayList anc = doc.getAncestorLids(lid);
        for (int i = 0, n = anc.size(); i < n; i++) {
            int ancId = (Integer) anc.get(i);
            boolean locked = false;
            for (Object o : doc.entries) {
                LayerItem en = (LayerItem) o;
                if (en.index == ancId) {
                    locked = en.locked;
                    break;
                }
            }
            if (locked) return;
        }
        /* Dans le groupe déjà actif → descend à la feuille ; sinon → re-cible le GROUPE. */
        int cur = view.hasSelection ? view.selectedLid : -1;
        int root = view.nodeDoc.getRootLid(lid);
        if (cur < 0 || view.nodeDoc.getRootLid(cur) != root || cur != root && cur == lid) lid = root;
        // getRootLid can give a negative id, which is treated like tapping empty space.
        if (lid < 0) {
            view.clearSelection();
            return;
        }
        // selectLid computes the box and notifies the selection listener; invalidate is still
        // needed because selectLid does not redraw.
        view.selectLid(lid);
        view.invalidate();
    }

    /**
     * Plain Euclidean distance, used in screen pixels for slop checks and hit radii.
     */
    public static float distance(float ax, float ay, float bx, float by) {
        float dx = ax - bx, dy = ay - by;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Scales normalized bounds by the viewBox size and adds its origin. Example: viewBox [0, 0,
     * 200, 100] and bounds (0.25, 0.5, 0.75, 1) give selBox (50, 50, 150, 100); null bounds or no
     * document leave the box empty.
     */
    private void setSelBoxFromNorm(RectF n) {
        if (n == null || nodeDoc == null) {
            selBox.setEmpty();
            return;
        }
        final float[] vb = nodeDoc.getViewBox();
        selBox.set(vb[0] + n.left * vb[2], vb[1] + n.top * vb[3],
                vb[0] + n.right * vb[2], vb[1] + n.bottom * vb[3]);
    }

    /**
     * Convertit un delta écran en unités viewBox.
     *
     * @param sx delta X écran
     * @param sy delta Y écran
     * @return float[2] en unités viewBox, ou null si pas de contenu / échelle invalide
     */
    public final float[] toImageCoords(float sx, float sy) {
        // s is the current zoom times display pixels per viewBox unit; the vertical delta is
        // divided by the same horizontal factor. Example: zoom 2, display width 1000, viewBox
        // width 500 give s = 4, so a 40 by 20 pixel drag becomes 10 by 5 units.
        if (nodeDoc == null || !hasContent()) return null;
        float[] vb = nodeDoc.getViewBox();
        if (vb[2] <= 0) return null;
        float s = getScale() * (getDisplayWidth() / vb[2]);
        if (s <= 0) return null;
        return new float[]{sx / s, sy / s};
    }

    /**
     * Calcule les poignées de sélection : 4 coins, centre de rotation, et position de la poignée de rotation.
     *
     * @param outCorners     float[8] : [l,t, r,t, r,b, l,b] en coordonnées view
     * @param outRotCenter   float[2] : centre de rotation
     * @param outRotHandle   float[2] : position de la poignée de rotation
     * @return true si la sélection est active et le bbox valide
     */
    public final boolean computeSelectionHandles(float[] outCorners, float[] outRotCenter, float[] outRotHandle) {

        // An empty selBox, such as after getLidRect found no bounds, also yields false, so callers
        // draw and hit-test no handles.
        if (!hasSelection || !hasContent() || nodeDoc == null || selBox.isEmpty()) {
            return false;
        }

        float[] vb = nodeDoc.getViewBox();

        if (vb[2] <= 0 || vb[3] <= 0) {
            return false;
        }

        // sx and sy are display pixels per viewBox unit on each axis.
        float sx = getDisplayWidth() / vb[2];
        float sy = getDisplayHeight() / vb[3];

        // The box is first converted to display pixels; viewMatrix later takes it to the screen.
        float l = (selBox.left - vb[0]) * sx;
        float t = (selBox.top - vb[1]) * sy;
        float r = (selBox.right - vb[0]) * sx;
        float b = (selBox.bottom - vb[1]) * sy;

        /*
         * Le BBox est légèrement étendu afin d'éviter que les handles touchent directement
         * le contour.
         *
         * dp(3f) / getScale() garantit que cette marge reste visuellement identique
         * quel que soit le zoom du canvas.
         */
        float m = dp(3f) / getScale();

        // The margin is in display pixels; dividing dp(3) by the zoom makes it about 3 dp on
        // screen, e.g. 6 px at density 2 and zoom 2 gives 3 display pixels.
        l -= m;
        t -= m;
        r += m;
        b += m;

        float cx = (l + r) / 2f;
        float cy = (t + b) / 2f;

        // The center is appended after the four corners so a single mapPoints call transforms all
        // five points.
        float[] pts = new float[]{l, t, r, t, r, b, l, b, cx, cy};

        /*
         * Transformation complète du repère image :
         *
         * 1. Rotation autour du centre de sélection.
         * 2. Mapping vers l'espace écran.
         */
        Matrix m2 = new Matrix();
        // Rotation is applied in display pixels around the box center before viewMatrix; reversing
        // the order would rotate around a screen-space point instead.
        m2.postRotate(rotation, cx, cy);
        m2.postConcat(viewMatrix);
        m2.mapPoints(pts);
        // pts[0..3] are the rotated top-left and top-right corners, so the rotation handle
        // computed below follows the rotated top edge.
        System.arraycopy(pts, 0, outCorners, 0, 8);
        outRotCenter[0] = pts[8];
        outRotCenter[1] = pts[9];
        /*
         * On calcule le centre du bord supérieur,
         * puis on l'éloigne vers l'extérieur de la shape.
         */
        float midX = (pts[0] + pts[2]) / 2f;
        float midY = (pts[1] + pts[3]) / 2f;
        float dx = midX - outRotCenter[0];
        float dy = midY - outRotCenter[1];

        /*
         * Normalisation du vecteur :
         *
         * Cela permet d'obtenir la direction pure
         * du centre vers le bord supérieur.
         */
        float len = (float) Math.hypot(dx, dy);

        /*
         * Sécurité :
         * si la shape est dégénérée,
         * on force une direction par défaut.
         */
        if (len < 0.001f) {
            // When the top-edge midpoint coincides with the center, the handle is placed straight
            // up on screen.
            dx = 0;
            dy = -1f;
            len = 1f;
        }

        dx /= len;
        dy /= len;

        /*
         * Distance écran constante.
         */
        float rotDist = dp(38f);
        // The handle sits a fixed 38 dp beyond the top edge on screen. Example: top midpoint (100,
        // 50), center (100, 150), density 2 give direction (0, -1) and a handle at (100, -26).
        outRotHandle[0] = midX + dx * rotDist;
        outRotHandle[1] = midY + dy * rotDist;
        return true;
    }

    /**
     * getLidRect may return null; the selection is still marked active, but setSelBoxFromNorm then
     * empties selBox and no handles are drawn.
     */
    public final void selectLid(int lid) {
        RectF bounds = getLidRect(lid);
        int capturedLid = lid;
        selectedLid = capturedLid;
        hasSelection = true;
        setSelBoxFromNorm(bounds);
        rotation = 0f;
        // Cached piece bitmaps belong to the previous selection and would show the wrong piece in
        // hue or capture mode.
        renderedBitmap = null;
        overlayBitmap = null;

        // Unlike setSelection, this path notifies the listener with the newly selected lid; no
        // redraw is requested here.
        if (selectionListener != null)
            ((ShapeEditorListener) selectionListener).requestPreview(capturedLid);
    }

    /* ============= Bitmaps & fit ============= */

    public final void setContent(Bitmap newImage, Bitmap newMask, SvgEditor doc) {
        // Every live mode and cached bitmap is dropped because it refers to the previous document.
        morphReady = false;
        liveTransform = false;
        morphing = false;
        tinted = false;
        image = newImage;
        maskBitmap = newMask;
        nodeDoc = doc;
        renderedBitmap = null;
        overlayBitmap = null;
        liveMatrix = null;
        // resetSelection does not notify any listener, so replacing content does not announce a
        // cleared selection.
        resetSelection();
        multiSelection.clear();
        multiActive = false;
        multiBox.setEmpty();
        // Before layout the width is zero and fitting is left to onSizeChanged.
        if (getWidth() > 0)
            fitContent();
        invalidate();
    }

    /**
     * A negative lid clears without notifying the selection listener; re-setting the same lid
     * keeps the existing box and rotation so an external refresh does not discard accumulated
     * rotation.
     */
    public final void setSelection(int lid, RectF normBounds) {
        if (lid < 0) {
            resetSelection();
            invalidate();
            return;
        }
        boolean same = hasSelection && selectedLid == lid;
        selectedLid = lid;
        hasSelection = true;
        if (!same) {
            setSelBoxFromNorm(normBounds);
            rotation = 0f;
        }
        invalidate();
    }

    public final void setBitmaps(Bitmap newImage, Bitmap newMask) {
        // Leaving hue mode restores the tint paint to no filter and full alpha before the new
        // images arrive.
        if (tinted) {
            tinted = false;
            tintPaint.setColorFilter(null);
            tintPaint.setAlpha(255);
            invalidate();
        }
        liveTransform = false;
        morphing = false;
        Bitmap old = image;
        // The view is refitted only when either bitmap is null or the dimensions differ, so
        // same-size updates after an edit keep the user's pan and zoom.
        boolean sizeChanged = old == null || newImage == null
                || old.getWidth() != newImage.getWidth() || image.getHeight() != newImage.getHeight();
        image = newImage;
        maskBitmap = newMask;
        renderedBitmap = null;
        overlayBitmap = null;
        liveMatrix = null;
        if (sizeChanged && getWidth() > 0)
            fitContent();
        invalidate();
    }

    /**
     * Remplace les bitmaps en conservant la position visuelle du contenu
     * lorsque le viewBox change (sinon repli sur setBitmaps).
     */
    public final void setBitmapsKeepView(Bitmap newImage, Bitmap newMask, float[] oldViewBox, float[] newViewBox) {
        // Same tint reset as setBitmaps, since both branches below replace the displayed image.
        if (tinted) {
            tinted = false;
            tintPaint.setColorFilter(null);
            tintPaint.setAlpha(255);
            invalidate();
        }
        liveTransform = false;
        morphing = false;
        Bitmap old = image;
        // Keeping the view needs a previous image, positive widths in both viewBoxes and
        // morphReady; otherwise it falls back to setBitmaps, which may refit.
        if (old != null && newImage != null && oldViewBox != null && !(oldViewBox[2] <= 0f)
                && !(newViewBox[2] <= 0f) && morphReady) {
            // Display pixels per viewBox unit before and after the change.
            float oldScale = old.getWidth() / oldViewBox[2];
            float newScale = newImage.getWidth() / newViewBox[2];
            if (!(oldScale <= 0f) && !(newScale <= 0f)) {
                // The pre-operations compose right to left: a new pixel becomes a viewBox point
                // through 1/newScale and the new origin, then an old pixel through the old origin
                // and oldScale, then a screen point. Example: scale 2 both times and new origin
                // -100 put new pixel 0 at old pixel -200.
                Matrix m = new Matrix(viewMatrix);
                m.preScale(oldScale, oldScale);
                m.preTranslate(-oldViewBox[0], -oldViewBox[1]);
                m.preTranslate(newViewBox[0], newViewBox[1]);
                float inv = 1f / newScale;
                m.preScale(inv, inv);
                viewMatrix.set(m);
                image = newImage;
                maskBitmap = newMask;
                renderedBitmap = null;
                overlayBitmap = null;
                liveMatrix = null;
                invalidate();
                return;
            }
            // A non-positive scale cannot be inverted, so the ordinary replacement path is used.
            setBitmaps(newImage, newMask);
            return;
        }
        setBitmaps(newImage, newMask);
    }

    /** Point viewBox → écran. */
    public final float[] toViewPoint(PointF p) {
        // Assumes a document with positive viewBox size: viewBox to display pixels per axis, then
        // viewMatrix. Example: viewBox [0, 0, 100, 100], display 500 by 500 and an identity view
        // map (10, 20) to (50, 100).
        float[] vb = nodeDoc.getViewBox();
        float[] out = {getDisplayWidth() / vb[2] * (p.x - vb[0]), getDisplayHeight() / vb[3] * (p.y - vb[1])};
        viewMatrix.mapPoints(out);
        return out;
    }

    /** Matrice viewBox → écran, null si indisponible. */
    public final Matrix getImageMatrix() {
        // Built as translate by the negative viewBox origin, scale to display pixels, then
        // viewMatrix; a new Matrix is returned each call, and null means no content, no document
        // or a non-positive viewBox side.
        Matrix m = null;
        if (hasContent() && nodeDoc != null) {
            float[] vb = nodeDoc.getViewBox();
            if (!(vb[2] <= 0f) && !(vb[3] <= 0f)) {
                m = new Matrix();
                m.postTranslate(-vb[0], -vb[1]);
                m.postScale(getDisplayWidth() / vb[2], getDisplayHeight() / vb[3]);
                m.postConcat(viewMatrix);
            }
        }
        return m;
    }

    public final RectF getContentRect() {
        // Usable screen area with a 10 dp margin on each side and bottomPadding removed. Example:
        // a 1080 by 1920 view at density 2 with padding 400 gives (20, 20, 1060, 1500).
        float m = dp(10f);
        return new RectF(m, 0 + m, getWidth() - m, getHeight() - bottomPadding - m);
    }

    public final void clearSelection() {
        // The multi listener is told only when a multi-selection actually existed, while the
        // selection listener always receives -1.
        boolean wasMulti = multiActive;
        resetSelection();
        multiSelection.clear();
        multiActive = false;
        multiBox.setEmpty();
        if (selectionListener != null)
            ((ShapeEditorListener) selectionListener).requestPreview(-1);
        if (wasMulti && multiListener != null)
            ((ShapeEditorListener) multiListener).refreshCanvas();
        invalidate();
    }

    /**
     * Touches no listener and requests no redraw; callers handle both.
     */
    public final void resetSelection() {
        hasSelection = false;
        selectedLid = -1;
        selBox.setEmpty();
        rotation = 0f;
        renderedBitmap = null;
        overlayBitmap = null;
    }

    public final void fitContent() {
        // Writes the fit straight into viewMatrix without animation.
        if (fitMatrix(viewMatrix)) needsRefit = true;
    }

    /** Calcule la matrice qui cadre le contenu à 94 % de la zone utile. */
    public final boolean fitMatrix(Matrix matrix) {
        // fitScale is updated even when the target matrix belongs to an animation and not to
        // viewMatrix.
        if (hasContent()) {
            RectF cont = getContentRect();
            float cw = cont.width();
            float ch = cont.height();
            float w = getDisplayWidth();
            float h = getDisplayHeight();
            if (!(cw <= 0f) && !(ch <= 0f) && !(w <= 0f) && !(h <= 0f)) {
                // The smaller of the two axis ratios keeps the whole content visible, shrunk to 94
                // %. Example: area 1040 by 1480 and display 1000 by 2000 give min(1.04, 0.74) ×
                // 0.94 ≈ 0.696.
                float s = Math.min(cw / w, ch / h) * 0.94f;
                fitScale = s;
                matrix.reset();
                matrix.postScale(s, s);
                // Centers the scaled content inside the content area, offset by the area's own
                // top-left corner.
                matrix.postTranslate((cw - w * s) / 2f + cont.left, (ch - h * s) / 2f + cont.top);
                return true;
            }
        }
        return false;
    }

    /** Recalcule multiBox (coords normalisées) depuis la multi-sélection. */
    public final void updateMultiSelection() {
        // Vector path: the union of bounds of visible selected items, the first copied so item
        // bounds are not changed by union.
        if (scene != null && nodeDoc != null) {
            RectF union = null;
            for (Object o : scene.items) {
                PathItem item = (PathItem) o;
                if (!item.hidden && multiSelection.contains(item.id)) {
                    if (union == null) {
                        union = new RectF(item.getBounds());
                        continue;
                    }
                    union.union(item.getBounds());
                }
            }
            // An empty union or invalid viewBox leaves multiBox empty, which stops the multi box
            // from being drawn.
            float[] vb = nodeDoc.getViewBox();
            if (union != null && !(vb[2] <= 0f) && !(vb[3] <= 0f)) {
                multiBox.set((union.left - vb[0]) / vb[2], (union.top - vb[1]) / vb[3],
                        (union.right - vb[0]) / vb[2], (union.bottom - vb[1]) / vb[3]);
                return;
            }
            multiBox.setEmpty();
            return;
        }
        // Without a scene the mask is sampled instead; no mask means no box.
        if (maskBitmap == null) {
            multiBox.setEmpty();
            return;
        }
        int w = maskBitmap.getWidth();
        int h = maskBitmap.getHeight();
        // Sampling every stride-th pixel bounds the work. Example: a 1200 by 1600 mask gives
        // stride 4, so the box can miss up to three pixels at each edge.
        int stride = Math.max(1, Math.min(w, h) / 300);
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y += stride) {
            for (int x = 0; x < w; x += stride) {
                int c = maskBitmap.getPixel(x, y);
                // Layer id is the color without alpha, matched against the selected lids.
                if (Color.alpha(c) >= 24 && multiSelection.contains(c & 0x00FFFFFF)) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        if (maxX < 0) {
            multiBox.setEmpty();
            return;
        }
        // Pixel indices divided by the full width and height, so a pixel at the last column gives
        // slightly less than 1.
        multiBox.set(minX / (float) w, minY / (float) h, maxX / (float) w, maxY / (float) h);
    }

    public final int getDisplayHeight() {
        // Image height when a bitmap exists, otherwise the fallback size used for vector-only
        // content.
        return image != null ? image.getHeight() : fallbackHeight;
    }

    public int getActiveNode() {
        // Outside node mode the stored active node is hidden from callers.
        return nodeMode ? activeNode : -1;
    }

    public List<Integer> getMultiLids() {
        // A copy, so callers cannot change the view's set.
        return new ArrayList<>(multiSelection);
    }

    public int getNodeLid() {
        return nodeLid;
    }

    public int getSelectedLid() {
        return hasSelection ? selectedLid : -1;
    }

    public final int getDisplayWidth() {
        return image != null ? image.getWidth() : fallbackWidth;
    }

    /**
     * Reads only the horizontal scale entry; fitMatrix builds viewMatrix with equal scale on both
     * axes and no rotation, where this entry is the zoom.
     */
    public final float getScale() {
        float[] values = new float[9];
        viewMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Matrice écran de la transformation en cours (figée, ou issue du drag), null sinon. */
    public final Matrix getTransformMatrix() {
        // A frozen matrix from a finished drag or from applyTransform wins over any drag in
        // progress; otherwise a new screen-space matrix is built from the accumulators.
        if (liveMatrix != null) return liveMatrix;
        if (dragMode == NONE_MODE) return null;
        Matrix m = new Matrix();
        // Move: the translation is the raw screen delta, already snapped during the move step.
        if (dragMode == 1) {
            m.postTranslate(dxAccum, dyAccum);
            return m;
        }
        // Scale and rotation pivot on the selection's screen center captured on down.
        if (dragMode == 2) {
            m.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            return m;
        }
        if (dragMode == 3) {
            m.postRotate(rotateAccum, pivotX, pivotY);
        }
        return m;
    }

    /**
     * Converts dp to pixels with the current display density.
     */
    public final float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /**
     * A non-null callback switches touch handling into pipette mode until a color is sampled.
     */
    public void setPipette(EditorActionCallback p) {
        pipette = p;
        invalidate();
    }

    /**
     * Handles are laid out by computeSelectionHandles; when it fails nothing is drawn.
     */
    public final void drawSelectionBox(Canvas canvas, Matrix live) {

        float[] pts = new float[8];
        float[] rotCenter = new float[2];
        float[] rotHandle = new float[2];

        if (!computeSelectionHandles(pts, rotCenter, rotHandle)) {
            return;
        }

        // The live matrix is in screen space, so mapping the already-mapped points makes the box
        // follow the current drag.
        if (live != null) {
            live.mapPoints(pts);
            live.mapPoints(rotCenter);
            live.mapPoints(rotHandle);
        }

        /*
         * Polygone sélection.
         */
        Path sel = new Path();

        // Closed polygon through the four rotated corners, so the outline turns with the
        // selection.
        sel.moveTo(pts[0], pts[1]);
        sel.lineTo(pts[2], pts[3]);
        sel.lineTo(pts[4], pts[5]);
        sel.lineTo(pts[6], pts[7]);
        sel.close();

        canvas.drawPath(sel, selStrokePaint);

        /*
         * Handles.
         */
        float size = dp(6.5f);
        float corner = dp(3.5f);

        for (int i = 0; i < 8; i += 2) {

            RectF hndl = new RectF(
                    pts[i] - size,
                    pts[i + 1] - size,
                    pts[i] + size,
                    pts[i + 1] + size
            );

            // Fill first, then stroke, so the outline stays visible over the content.
            canvas.drawRoundRect(hndl, corner, corner, handleFillPaint);
            canvas.drawRoundRect(hndl, corner, corner, handleStrokePaint);
        }

        /*
         * Ligne rotation.
         */
        canvas.drawLine(
                (pts[0] + pts[2]) / 2f,
                (pts[1] + pts[3]) / 2f,
                rotHandle[0],
                rotHandle[1],
                handleStrokePaint
        );

        // The rotation knob is a filled circle with an outline, joined by a line to the top-edge
        // midpoint.
        canvas.drawCircle(
                rotHandle[0],
                rotHandle[1],
                dp(7f),
                handleFillPaint
        );

        canvas.drawCircle(
                rotHandle[0],
                rotHandle[1],
                dp(7f),
                handleStrokePaint
        );
    }

    /**
     * Dessine la scène vectorielle.
     *
     * @param canvas       Surface de dessin Android
     * @param skipSelected Le calque à exclure (-1 = aucun)
     * @param onlySelected Le seul calque à tracer (-1 = tous)
     * @param extraMatrix  Matrice supplémentaire appliquée au calque tracé
     * @return true si la scène vectorielle a été dessinée
     */
    public final boolean drawOverlay(Canvas canvas, int skipSelected, int onlySelected,
                                     Matrix extraMatrix) {
        // Returns false when there is no vector scene or no image matrix, so callers fall back to
        // drawing bitmaps.
        if (scene == null) return false;

        Matrix matriceImage = getImageMatrix();
        if (matriceImage == null) return false;

        // The whole subtree of the skipped lid is excluded, so the children of a selected group
        // disappear with it.
        HashSet<Integer> skipLids = null;
        if (skipSelected >= 0 && nodeDoc != null)
            skipLids = nodeDoc.getSubtreeLids(skipSelected);

        HashSet<Integer> groupLids = null;
        if (onlySelected >= 0 && nodeDoc != null)
            groupLids = nodeDoc.getSubtreeLids(onlySelected);

        // A group is drawn one lid at a time with the extra matrix on each, so all its members
        // move together; a single lid is passed straight through as onlySelected.
        if (groupLids != null && groupLids.size() > 1) {
            /* Groupe : chaque item individuellement. */
            for (int lid : groupLids) {
                scene.draw(canvas, matriceImage, -1, lid, extraMatrix, null);
            }
            return true;
        }
        scene.draw(canvas, matriceImage, skipSelected, onlySelected, extraMatrix, skipLids);
        return true;
    }

    public final void drawGuides(Canvas canvas) {
        // Guide coordinates are in viewBox units; they go to display pixels and then through
        // viewMatrix, and each line spans the full view.
        if (!hasContent() || nodeDoc == null) return;
        float[] vb = nodeDoc.getViewBox();
        if (vb[2] <= 0 || vb[3] <= 0) return;
        float sx = getDisplayWidth() / vb[2], sy = getDisplayHeight() / vb[3];
        if (!Float.isNaN(guideX)) { /* ligne verticale image-x=guideX → écran */
            float[] p = {(guideX - vb[0]) * sx, 0f};
            viewMatrix.mapPoints(p);
            canvas.drawLine(p[0], 0f, p[0], getHeight(), guidePaint);
        }
        if (!Float.isNaN(guideY)) { /* ligne horizontale image-y=guideY → écran */
            float[] p = {0f, (guideY - vb[1]) * sy};
            viewMatrix.mapPoints(p);
            canvas.drawLine(0f, p[1], getWidth(), p[1], guidePaint);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // The background and grid are drawn on every frame before any content.
        canvas.drawColor(0xFFF4F5F8);

        /* ===============================
         * GRID
         * =============================== */
        float step = dp(22f);

        int w = getWidth();
        int h = getHeight();

        // Lines every 22 dp from the top-left, including a final line at the edge when the size is
        // an exact multiple.
        for (float x = 0; x <= w; x += step) {
            canvas.drawLine(x, 0, x, h, gridPaint);
        }

        for (float y = 0; y <= h; y += step) {
            canvas.drawLine(0, y, w, y, gridPaint);
        }

        /* ===============================
         * CONTENU
         * =============================== */
        if (!hasContent()) {
            return;
        }

        /* ===============================
         * NODE MODE
         * =============================== */
        if (nodeMode) {

            // Node mode shows the full scene, or the flat image when no scene is available, under
            // the node decorations.
            if (!drawOverlay(canvas, -1, -1, null)) {
                if (image != null)
                    canvas.drawBitmap(image, viewMatrix, imagePaint);
            }

            if (nodePoints == null || !hasContent() || nodeDoc == null) {
                return;
            }

            /* Chemin reconstruit */
            if (pathDirty && hasContent() && nodeDoc != null) {

                // The rebuilt path is only shown while a drag updated it, and only with a positive
                // viewBox.
                float[] vb = nodeDoc.getViewBox();

                if (vb[2] > 0 && vb[3] > 0) {

                    // Same viewBox to screen composition as getImageMatrix, built inline for this
                    // frame.
                    Matrix m = new Matrix();

                    m.postTranslate(-vb[0], -vb[1]);

                    m.postScale(
                            getDisplayWidth() / vb[2],
                            getDisplayHeight() / vb[3]
                    );

                    m.postConcat(viewMatrix);

                    Path srcPath = nodePath;
                    Path dst = transformedPath;

                    // Copying first leaves nodePath in viewBox units for the next frame;
                    // transforming it in place would compound the view mapping.
                    dst.set(srcPath);
                    dst.transform(m);

                    canvas.drawPath(dst, nodePathPaint);
                }
            }

            // n is the vertex count; the midpoint filter and the handle bound both use it.
            int n = nodePoints.size();

            /* ===============================
             * MIDPOINTS
             * =============================== */
            if (midPoints != null) {

                // Above 24 vertices only the two midpoints next to the active vertex are drawn,
                // index activeNode and (activeNode - 1 + n) % n. Example: n = 30, active 0 shows
                // midpoints 0 and 29; no active vertex shows none.
                boolean simplify = n > 24;

                for (int i = 0; i < midPoints.size(); i++) {

                    /* au-delà de 24 nœuds : seulement les segments voisins du nœud actif */
                    if (simplify
                            && (activeNode < 0
                            || i != activeNode
                            && i != ((activeNode - 1 + n) % n))) {
                        continue;
                    }

                    // Each midpoint is mapped to screen on every frame, so zoom changes apply
                    // immediately.
                    float[] p = toViewPoint((PointF) midPoints.get(i));

                    float r = dp(3f);

                    canvas.drawCircle(p[0], p[1], r, handleFillPaint);

                    canvas.drawCircle(p[0], p[1], r, nodeStrokePaint);

                    // The plus sign arms are 55 % of the dot radius.
                    float s = r * 0.55f;

                    canvas.drawLine(
                            p[0] - s,
                            p[1],
                            p[0] + s,
                            p[1],
                            nodeStrokePaint
                    );

                    canvas.drawLine(
                            p[0],
                            p[1] - s,
                            p[0],
                            p[1] + s,
                            nodeStrokePaint
                    );
                }
            }

            /* ===============================
             * HANDLES
             * =============================== */
            if (activeNode >= 0
                    && handlePoints != null
                    && activeNode < n) {

                // The active anchor follows the drag offset when it is the vertex being dragged,
                // so handle lines stay attached.
                float[] a = toViewPoint((PointF) nodePoints.get(activeNode));

                if (hoverNode == activeNode) {
                    a[0] += dragDx;
                    a[1] += dragDy;
                }

                // Only handles that exist are drawn; a dragged handle is offset by the same screen
                // delta.
                for (int h2 = 0; h2 < 2; h2++) {

                    if (handlePoints[h2] == null) continue;

                    float[] c = toViewPoint(handlePoints[h2]);

                    if (hoverHandle == h2) {
                        c[0] += dragDx;
                        c[1] += dragDy;
                    }

                    canvas.drawLine(
                            a[0],
                            a[1],
                            c[0],
                            c[1],
                            handleLinePaint
                    );

                    canvas.drawCircle(
                            c[0],
                            c[1],
                            dp(4f),
                            handleFillPaint
                    );

                    canvas.drawCircle(
                            c[0],
                            c[1],
                            dp(4f),
                            nodeStrokePaint
                    );
                }
            }

            /* ===============================
             * VERTICES
             * =============================== */
            float rv = dp(3.2f);

            // Every vertex is drawn after handles so it sits on top; the dragged one is shifted by
            // the current drag offset.
            for (int i = 0; i < n; i++) {

                float[] p = toViewPoint((PointF) nodePoints.get(i));

                if (hoverNode == i) {
                    p[0] += dragDx;
                    p[1] += dragDy;
                }

                // The active vertex is drawn as a ring with a filled center; all others are small
                // outlined squares.
                if (i == activeNode) {

                    canvas.drawCircle(
                            p[0],
                            p[1],
                            dp(6.5f),
                            handleFillPaint
                    );

                    canvas.drawCircle(
                            p[0],
                            p[1],
                            dp(5f),
                            nodeFillPaint
                    );

                } else {

                    canvas.drawRect(
                            p[0] - rv, p[1] - rv,
                            p[0] + rv, p[1] + rv,
                            handleFillPaint
                    );

                    canvas.drawRect(
                            p[0] - rv, p[1] - rv,
                            p[0] + rv, p[1] + rv,
                            nodeStrokePaint
                    );
                }
            }

            // Node mode draws no selection box, guides or rubber band.
            return;
        }

        /* ===============================
         * TRANSFORM / TINT MODE
         * =============================== */

        Matrix t = getTransformMatrix();

        // True during an uncommitted drag; a frozen liveMatrix or no drag makes it false.
        final boolean live = liveMatrix == null && dragMode != NONE_MODE;

        /*
         * PIÈCE MASQUÉE
         */
        if (morphing) {

            // Morphing shows the scene without the selected subtree, or the precomputed bitmap
            // without the piece when no scene draws.
            if (!drawOverlay(canvas, selectedLid, -1, null)) {
                if (renderedBitmap != null)
                    canvas.drawBitmap(renderedBitmap, viewMatrix, imagePaint);
            }

            drawGuides(canvas);

            return;
        }

        /*
         * HUE LIVE
         */

        if (tinted && t == null
                && renderedBitmap != null
                && overlayBitmap != null) {

            // Hue mode: the base without the piece, then the piece through the tinted paint, both
            // through the same view matrix; only used when no transform is active.
            canvas.drawBitmap(renderedBitmap, viewMatrix, imagePaint);

            canvas.drawBitmap(overlayBitmap, viewMatrix, tintPaint);

            if (hasSelection) {
                drawSelectionBox(canvas, null);
            }

            drawGuides(canvas);

            return;
        }

        /*
         * VECTOR LIVE MODE
         */

        if (t != null && scene != null && hasSelection) {

            // Vector live mode needs the image matrix to express the screen-space transform in
            // viewBox units.
            Matrix m = getImageMatrix();

            Matrix mLocal = null;

            if (m != null) {

                Matrix inv = new Matrix();

                // A singular image matrix leaves mLocal null, so the selected layer is drawn
                // untransformed.
                if (m.invert(inv)) {

                    // mLocal is inverse × t × m: a viewBox point goes to screen by m, is moved by
                    // t, and comes back to viewBox units through the inverse.
                    mLocal = new Matrix(inv);

                    mLocal.preConcat(t);

                    mLocal.preConcat(m);
                }
            }

            /*
             * Fond statique
             */
            drawOverlay(canvas, selectedLid, -1, null);

            /*
             * Calque animé
             */
            drawOverlay(canvas, -1, selectedLid, mLocal);

            /*
             * Selection box
             */
            drawSelectionBox(
                    canvas,
                    (live || liveTransform) ? t : null
            );

            drawGuides(canvas);

            return;
        }

        /*
         * CAPTURE MODE
         */
        if (t != null
                && renderedBitmap != null
                && overlayBitmap != null) {

            // Capture mode: the background without the piece, then the piece bitmap with t applied
            // after the view mapping.
            canvas.drawBitmap(renderedBitmap, viewMatrix, imagePaint);

            Matrix re = new Matrix(viewMatrix);

            // postConcat puts t after viewMatrix, so the piece moves in screen pixels exactly as
            // the finger did.
            re.postConcat(t);

            canvas.drawBitmap(overlayBitmap, re, imagePaint);

            drawSelectionBox(
                    canvas,
                    (live || liveTransform) ? t : null
            );
        } else {

            /*
             * DEFAULT RENDER
             */
            if (!drawOverlay(canvas, -1, -1, null)) {
                // Default render: the vector scene when available, otherwise the flat image.
                if (image != null)
                    canvas.drawBitmap(image, viewMatrix, imagePaint);
            }

            /*
             * SELECTION
             */

            if (hasSelection) {

                // A single selection takes precedence over the multi-selection box.
                drawSelectionBox(canvas, null);
            } else if (multiActive && !multiBox.isEmpty()) {

                // multiBox is normalized, so it is scaled to display pixels before mapping.
                float w2 = getDisplayWidth();
                float h2 = getDisplayHeight();

                RectF r2 = new RectF(
                        multiBox.left * w2,
                        multiBox.top * h2,
                        multiBox.right * w2,
                        multiBox.bottom * h2
                );

                // A negative inset grows the rectangle; dividing by the zoom gives about 4 dp on
                // screen.
                float ln = -(dp(4f) / getScale());

                r2.inset(ln, ln);

                // mapRect yields the screen-space bounding box of the mapped rectangle.
                viewMatrix.mapRect(r2);

                canvas.drawRect(r2, selStrokePaint);
            }
        }

        // Guides sit above content and selection, and under the rubber band.
        drawGuides(canvas);

        /*
         * RUBBER BAND
         */
        if (rubberBanding) {

            // The band may be dragged in any direction, so its corners are sorted before drawing.
            float left = Math.min(bandStartX, bandEndX);
            float top = Math.min(bandStartY, bandEndY);
            float right = Math.max(bandStartX, bandEndX);
            float bottom = Math.max(bandStartY, bandEndY);

            canvas.drawRect(left, top, right, bottom, bandFillPaint);

            canvas.drawRect(left, top, right, bottom, bandStrokePaint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size change refits while content exists, discarding the user's current zoom.
        super.onSizeChanged(w, h, oldw, oldh);
        if (hasContent())
            fitContent();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        /* ============= Mode pipette =============
         * On consomme tout, on sample au lever de pouce. */
        if (pipette != null) {
            // Pipette mode consumes every event and samples only when the finger lifts.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                float vx = event.getX(), vy = event.getY();
                int sampled = -1;

                if (hasContent()) {
                    // The inverse is recomputed because the view may have been zoomed since the
                    // last use.
                    viewMatrix.invert(inverseMatrix);
                    float[] pt = {vx, vy};
                    inverseMatrix.mapPoints(pt);
                    // Rounded display-pixel position; points outside the content sample nothing.
                    int ix = Math.round(pt[0]), iy = Math.round(pt[1]);
                    if (ix >= 0 && iy >= 0 && ix < getDisplayWidth() && iy < getDisplayHeight()) {

                        // Vector content samples the fill color of the hit item; only non-negative
                        // fill colors are taken.
                        if (scene != null) {
                            // A missing document or non-positive viewBox leaves the sample at -1.
                            float[] vb = nodeDoc != null ? nodeDoc.getViewBox() : null;
                            if (vb != null && vb[2] > 0 && vb[3] > 0) {
                                // Display pixels back to viewBox units on each axis.
                                float imgX = vb[0] + pt[0] * vb[2] / getDisplayWidth();
                                float imgY = vb[1] + pt[1] * vb[3] / getDisplayHeight();
                                int lid = scene.hitTest(imgX, imgY);
                                if (lid >= 0) {
                                    PathItem shape = scene.findItemById(lid);
                                    if (shape != null && shape.fillColor >= 0)
                                        sampled = shape.fillColor;
                                }
                            }
                        } else if (image != null) {
                            // Bitmap content reads the pixel itself; alpha below 8 counts as
                            // empty, and stripping alpha keeps the result non-negative.
                            int px = image.getPixel(ix, iy);
                            if (Color.alpha(px) >= 8)
                                sampled = px & 0x00FFFFFF;
                        }
                    }
                }

                // The callback is cast to the holder type to reach the activity and the
                // fill/stroke flag.
                final EditorActionCallback l = pipette;
                // When nothing was sampled the pipette stays active and the next lift tries again.
                if (sampled >= 0 && l != null) {
                    EditorCallbackHolder holder = (EditorCallbackHolder) l;
                    SvgShapeEditorActivity activity = (SvgShapeEditorActivity) holder.activity;
                    boolean secondary = holder.secondary;
                    // Pipette mode is left before the color is applied, and the panel is shown
                    // again.
                    activity.canvasView.setPipette(null);
                    activity.panelController.setVisible(true);
                    activity.applyFillOrStroke(sampled, secondary);
                    return true;
                }
            }
            return true;
        }

        /* ============= Mode NODES =============
         * - DRAG sur un point/poignée = preview live du chemin.
         * - Tap sur un sommet = sélection.
         * - Tap sur un milieu de segment = ajout de nœud. */
        if (nodeMode) {
            // In node mode pinch zoom is checked first; while scaling, any vertex or handle grab
            // is dropped so zooming never edits the path.
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                hoverNode = -1;
                hoverHandle = -1;
                invalidate();
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Down resets all drag state, so a previous gesture cannot leak into this one.
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    dragDx = dragDy = 0;
                    hoverHandle = -1;
                    hoverNode = -1;
                    midHover = -1;
                    pathDirty = false;
                    // The snapshot is taken only for a path element with non-empty path data;
                    // otherwise moves show no live preview.
                    AnimationOwner drag = null;
                    if (nodeDoc != null && nodeLid >= 0) {
                        Element el = (Element) nodeDoc.elementsById.get(nodeLid);
                        if (el != null && "path".equals(SvgEditor.getTagName(el))) {
                            String d = el.getAttribute("d");
                            if (d != null && !d.isEmpty()) {
                                ArrayList cmds = SvgEditor.parsePathData(d);
                                Matrix m = nodeDoc.getElementMatrix(nodeLid);
                                drag = new AnimationOwner(cmds, m);
                            }
                        }
                    }
                    this.isNodeDrag = drag;
                    // Handles of the active vertex are tested before vertices, within 22 dp, and
                    // the first one in range wins.
                    if (activeNode >= 0 && handlePoints != null) {
                        for (int h = 0; h < 2; h++) {
                            if (handlePoints[h] == null) continue;
                            float[] p = toViewPoint(handlePoints[h]);
                            if (distance(event.getX(), event.getY(), p[0], p[1]) < dp(22f)) {
                                hoverHandle = h;
                                return true;
                            }
                        }
                    }
                    /* vertex le plus proche (slop généreux) */
                    float vx0 = event.getX(), vy0 = event.getY();
                    int hit = -1;
                    if (nodePoints != null) {
                        // Nearest vertex within 20 dp; the strict comparison keeps the earliest of
                        // equally distant vertices.
                        float best = dp(20f);
                        for (int i = 0; i < nodePoints.size(); i++) {
                            float[] p = toViewPoint((PointF) nodePoints.get(i));
                            float d = distance(vx0, vy0, p[0], p[1]);
                            if (d < best) {
                                best = d;
                                hit = i;
                            }
                        }
                    }
                    hoverNode = hit;
                    // A vertex hit skips the midpoint search.
                    if (hit >= 0) return true;
                    /* pas de vertex → midpoint le plus proche pour l'ajout au tap */
                    int mhit = -1;
                    float mx0 = event.getX(), my0 = event.getY();
                    if (midPoints != null) {
                        // Midpoints use a smaller 16 dp radius than vertices.
                        float mbestm = dp(16f);
                        for (int i = 0; i < midPoints.size(); i++) {
                            float[] p = toViewPoint((PointF) midPoints.get(i));
                            float d0 = distance(mx0, my0, p[0], p[1]);
                            if (d0 < mbestm) {
                                mbestm = d0;
                                mhit = i;
                            }
                        }
                    }
                    midHover = mhit;
                    // Node mode consumes the down even when nothing was hit, so taps on empty
                    // space can deselect on release.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Multi-touch moves are ignored here, since the scale detector handles them.
                    if (event.getPointerCount() > 1) return true;
                    // Only a grabbed vertex or handle produces a drag preview.
                    if (hoverHandle < 0 && hoverNode < 0) return true;
                    dragDx = event.getX() - touchDownX;
                    dragDy = event.getY() - touchDownY;
                    pathDirty = false;
                    if (this.isNodeDrag != null) {
                        // Screen delta to viewBox units, then through the snapshot's local matrix
                        // into the path's own coordinates.
                        float[] img = toImageCoords(dragDx, dragDy);
                        if (img != null) {
                            Path updated = null;
                            if (hoverHandle >= 0) {
                                // Commands are copied from the snapshot each move, so the delta is
                                // the total since down rather than an increment.
                                ArrayList cmds = this.isNodeDrag.copyCommands();
                                float[] delta = {img[0], img[1]};
                                ((Matrix) this.isNodeDrag.toLocal).mapVectors(delta);
                                // The handle variant moves one control point of the active vertex,
                                // identified by the handle index.
                                SvgEditor.movePoint(cmds, activeNode, hoverHandle, delta);
                                updated = SvgEditor.toAndroidPath(cmds);
                                // The edited path goes back into image space so onDraw can apply
                                // the view transform.
                                updated.transform((Matrix) this.isNodeDrag.toImage);
                            } else if (hoverNode >= 0) {
                                ArrayList cmds = this.isNodeDrag.copyCommands();
                                float[] delta = {img[0], img[1]};
                                ((Matrix) this.isNodeDrag.toLocal).mapVectors(delta);
                                // The vertex variant moves the dragged vertex by the same total
                                // delta.
                                SvgEditor.translatePoint(cmds, hoverNode, delta);
                                updated = SvgEditor.toAndroidPath(cmds);
                                updated.transform((Matrix) this.isNodeDrag.toImage);
                            }

                            // pathDirty is set only when a preview path was produced, so onDraw
                            // never draws a stale path.
                            if (updated != null) {
                                nodePath.set(updated);
                                pathDirty = true;
                            }
                        }
                    }
                    invalidate();
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // A handle release commits the delta with no slop check, so even a tiny drag
                    // is sent.
                    if (hoverHandle >= 0) {
                        // A null conversion or missing listener drops the edit, but the state is
                        // reset anyway.
                        float[] img = toImageCoords(dragDx, dragDy);
                        if (img != null && nodeEditListener != null)
                            ((ShapeEditorListener) nodeEditListener).applyTransform(img[0], img[1], nodeLid, activeNode,
                                    hoverHandle); /* nœud+handle : delta de sa poignée */
                        hoverHandle = -1;
                        dragDx = dragDy = 0f;
                        pathDirty = false;
                        this.isNodeDrag = null;
                        invalidate();
                        return true;
                    }
                    // A vertex release commits only beyond the slop; shorter movement counts as a
                    // tap that selects the vertex.
                    if (hoverNode >= 0) {
                        /* au-delà du slop = déplacement ; tap pur = sélection. */
                        if (Math.hypot(dragDx, dragDy) > touchSlop) {
                            float[] img = toImageCoords(dragDx, dragDy);
                            if (img != null && nodeEditListener != null)
                                ((ShapeEditorListener) nodeEditListener).applyTransform(img[0], img[1], nodeLid, hoverNode, -1);
                        } else {
                            // Selecting a vertex refreshes its handles and notifies the node state
                            // listener.
                            activeNode = hoverNode; /* tap = sélection du sommet */
                            updateNodeHandles();
                            if (nodeStateListener != null) nodeStateListener.run();
                        }
                        hoverNode = -1;
                        dragDx = dragDy = 0f;
                        pathDirty = false;
                        this.isNodeDrag = null;
                        invalidate();
                        return true;
                    }
                    // A midpoint tap within slop asks the listener to insert a node, using code -2
                    // and a zero delta.
                    if (midHover >= 0 && Math.hypot(dragDx, dragDy) <= touchSlop) {
                        /* tap sur un MILIEU DE SEGMENT = ajout de nœud, au relâchement. */
                        if (nodeEditListener != null)
                            ((ShapeEditorListener) nodeEditListener).applyTransform(0f, 0.0f, nodeLid, midHover, -2);
                        midHover = -1;
                        return true;
                    }
                    // A tap on nothing clears the active vertex; the listener runs only if one had
                    // been active.
                    midHover = -1;
                    boolean wasActive = activeNode >= 0;
                    activeNode = -1;
                    updateNodeHandles();
                    invalidate();
                    if (wasActive && nodeStateListener != null) {
                        nodeStateListener.run();
                        return true;
                    }
                    return true;
                }
            }
            return true;
        }

        /* ============= Pinch-zoom (global) ============= */
        scaleDetector.onTouchEvent(event);
        // Any pinch cancels a pending handle drag and rubber band and marks the gesture as moved.
        if (scaleDetector.isInProgress()) {

            dragMode = NONE_MODE;
            rubberBanding = false;
            moved = true;
            return true;
        }

        // The gesture detector sees every remaining event, including those handled below.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {
                // While a frozen matrix is pending, new downs start nothing and dragMode keeps its
                // value.
                if (liveMatrix != null) break;
                // Touching the canvas stops any view animation so it cannot fight the finger.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }

                downX = event.getX();
                downY = event.getY();
                dragged = false;
                rubberBanding = false;
                moved = false;

                // Handle hit tests need a vector scene or both cached bitmaps, otherwise a drag
                // becomes a rubber band.
                boolean overBox = false;

                if (hasSelection && (scene != null || (renderedBitmap != null && overlayBitmap != null))) {
                    float[] pts = new float[8], rc = new float[2], rh = new float[2];
                    if (computeSelectionHandles(pts, rc, rh)) {
                        // Priority is the rotation knob, then any corner for scaling, then inside
                        // the box for moving, each within 26 dp.
                        float dp = dp(26f);
                        if (distance(downX, downY, rh[0], rh[1]) < dp)
                            dragMode = 3; /* rotation */
                        else {

                            boolean nearCorner = false;
                            for (int i = 0; i < 8; i += 2) {
                                if (distance(downX, downY, pts[i], pts[i + 1]) < dp) {
                                    nearCorner = true;
                                    break;
                                }
                            }

                            if (nearCorner)
                                dragMode = 2; /* échelle */
                            else {
                                /* test point-dans-polygone (parité) */
                                boolean inside = false;
                                // Even-odd ray casting over the four edges (j, i): each edge
                                // crossed by a horizontal ray from the touch flips inside.
                                // Example: a touch right of the box crosses no edge and stays
                                // outside.
                                for (int i = 0, j = 6; i < 8; j = i, i += 2) {
                                    if (((pts[i + 1] > downY) != (pts[j + 1] > downY))
                                            && (downX < (pts[j] - pts[i]) * (downY - pts[i + 1]) / (pts[j + 1] - pts[i + 1]) + pts[i]))
                                        inside = !inside;
                                }
                                overBox = inside;
                                dragMode = overBox ? 1 : NONE_MODE;
                            }
                        }
                    } else
                        dragMode = NONE_MODE;
                } else
                    dragMode = NONE_MODE;

                if (dragMode != NONE_MODE) {
                    float[] cp = new float[8], cr = new float[2], chh = new float[2];
                    if (computeSelectionHandles(cp, cr, chh)) {
                        // The pivot is the screen rotation center; if the handles cannot be
                        // computed the down point itself is used.
                        pivotX = cr[0];
                        pivotY = cr[1];
                    } else {
                        pivotX = downX;
                        pivotY = downY;
                    }
                    // Accumulators start neutral so getTransformMatrix is the identity until the
                    // first move.
                    dxAccum = dyAccum = 0f;
                    scaleFactor = 1f;
                    rotateAccum = 0f;
                    // Start distance and angle from the pivot give the baselines for scale ratio
                    // and rotation delta.
                    startDistance = distance(downX, downY, pivotX, pivotY);
                    startAngle = (float) Math.toDegrees(Math.atan2(downY - pivotY, downX - pivotX));

                    // Snap lines are collected once at the start of a move drag, not on every move
                    // event.
                    if (dragMode == 1) {
                        /* Snap : candidats = bboxes viewBox des autres calques, depuis la carte couleur. */
                        int ownLid = selectedLid;
                        // Without a mask the arrays stay null and the move step falls back to the
                        // viewBox edges and center.
                        snapXs = snapYs = null;
                        if (maskBitmap != null && nodeDoc != null) {
                            int mw0 = maskBitmap.getWidth(), mh0 = maskBitmap.getHeight();
                            HashMap<Integer, int[]> bb = new HashMap<>();
                            // One bounding box per layer id from every stride-th pixel. Example: a
                            // 1000 by 1400 mask gives stride 5.
                            int st0 = Math.max(1, Math.min(mw0, mh0) / 200);
                            for (int yy = 0; yy < mh0; yy += st0)
                                for (int xx = 0; xx < mw0; xx += st0) {
                                    int c = maskBitmap.getPixel(xx, yy);
                                    if (Color.alpha(c) < 24) continue;
                                    // Layer id is the color without alpha, as in the other mask
                                    // scans.
                                    int lid = c & 0x00FFFFFF;
                                    int[] b = bb.get(lid);
                                    if (b == null)
                                        bb.put(lid, new int[]{xx, yy, xx, yy});
                                    else {
                                        if (xx < b[0]) b[0] = xx;
                                        if (yy < b[1]) b[1] = yy;
                                        if (xx > b[2]) b[2] = xx;
                                        if (yy > b[3]) b[3] = yy;
                                    }
                                }
                            // Sorted sets de-duplicate lines; the viewBox edges and center are
                            // always candidates.
                            float[] vb0 = nodeDoc.getViewBox();
                            TreeSet<Float> sx0 = new TreeSet<>(), sy0 = new TreeSet<>();
                            sx0.add(vb0[0]);
                            sx0.add(vb0[0] + vb0[2] / 2);
                            sx0.add(vb0[0] + vb0[2]);
                            sy0.add(vb0[1]);
                            sy0.add(vb0[1] + vb0[3] / 2);
                            sy0.add(vb0[1] + vb0[3]);
                            for (Map.Entry<Integer, int[]> e : bb.entrySet()) {
                                // Layers whose ancestors include the selected lid are skipped, so
                                // the selection does not snap to its own children.
                                if (ownLid >= 0 && nodeDoc.getAncestorLids(e.getKey()).contains(ownLid)) continue;
                                int[] b = e.getValue();
                                // Mask pixel bounds become viewBox units; each layer contributes
                                // both edges and the center on each axis.
                                float bx0 = vb0[0] + (float) b[0] / mw0 * vb0[2], bx1 = vb0[0] + (float) b[2] / mw0 * vb0[2],
                                        by0 = vb0[1] + (float) b[1] / mh0 * vb0[3], by1 = vb0[1] + (float) b[3] / mh0 * vb0[3];
                                sx0.add(bx0);
                                sx0.add((bx0 + bx1) / 2);
                                sx0.add(bx1);
                                sy0.add(by0);
                                sy0.add((by0 + by1) / 2);
                                sy0.add(by1);
                            }
                            // Sets are copied to arrays so the per-move loops avoid boxing.
                            snapXs = new float[sx0.size()];
                            int i = 0;
                            for (float v : sx0) snapXs[i++] = v;
                            snapYs = new float[sy0.size()];
                            i = 0;
                            for (float v : sy0) snapYs[i++] = v;
                        }
                    }
                    // Scale and rotate drags count as moved from the down itself.
                    if (dragMode != 1) moved = true;   /* rotation/échelle */
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Multi-touch moves are left to the pinch handling.
                if (event.getPointerCount() > 1) return true;

                if (dragMode != NONE_MODE) {

                    float cx = event.getX();
                    float cy = event.getY();

                    // Crossing the slop once is enough; the flag stays set until the next down.
                    if (!dragged && distance(cx, cy, downX, downY) > touchSlop) {
                        dragged = true;
                    }

                    switch (dragMode) {
                        case 1:
                            // The raw screen delta is taken first and then replaced by a snapped
                            // value when a snap line is close enough.
                            dxAccum = cx - downX;
                            dyAccum = cy - downY;
                            guideX = guideY = Float.NaN;
                            /* Snap doc-wide (tolérance ~7px écran) : delta appliqué + ligne guide. */
                            if (nodeDoc != null && hasContent() && !selBox.isEmpty()) {
                                // Snapping needs a non-empty selection box and a positive viewBox.
                                float[] vbs = nodeDoc.getViewBox();
                                if (vbs[2] > 0 && vbs[3] > 0) {
                                    // pcX is screen pixels per viewBox unit, using the horizontal
                                    // factor for both axes.
                                    float pcX = getScale() * (getDisplayWidth() / vbs[2]);
                                    if (pcX > 0) {
                                        // 7 dp expressed in viewBox units. Example: density 2 and
                                        // pcX 4 give a 3.5-unit tolerance.
                                        float tolPx = dp(7f) / pcX; /* tolérance en unités viewBox */
                                        // Angle normalized to 0..360. Example: -90 becomes 270.
                                        float rotN = ((rotation % 360f) + 360f) % 360f;
                                        // Edges snap only when the rotation is within 1.5 degrees
                                        // of 0 or 180; otherwise only the center snaps.
                                        boolean axisAligned = rotN < 1.5f || rotN > 358.5f || Math.abs(rotN - 180f) < 1.5f;
                                        float dxi = dxAccum / pcX, dyi = dyAccum / pcX;
                                        float[] sXs = snapXs != null ? snapXs
                                                : new float[]{vbs[0], vbs[0] + vbs[2] / 2, vbs[0] + vbs[2]};
                                        float[] sYs = snapYs != null ? snapYs
                                                : new float[]{vbs[1], vbs[1] + vbs[3] / 2, vbs[1] + vbs[3]};
                                        // The best distance starts at the tolerance, so only
                                        // candidates within it count; each strictly closer one
                                        // replaces the previous choice.
                                        float bx = selBox.centerX() + dxi, lx = selBox.left + dxi, rx = selBox.right + dxi,
                                                bestX = Float.NaN, bestXDelta = tolPx;
                                        for (float s : sXs) {
                                            if (Math.abs(bx - s) < bestXDelta) {
                                                bestXDelta = Math.abs(bx - s);
                                                bestX = s - selBox.centerX();
                                                guideX = s;
                                            }
                                            if (axisAligned) {
                                                if (Math.abs(lx - s) < bestXDelta) {
                                                    bestXDelta = Math.abs(lx - s);
                                                    bestX = s - selBox.left;
                                                    guideX = s;
                                                }
                                                if (Math.abs(rx - s) < bestXDelta) {
                                                    bestXDelta = Math.abs(rx - s);
                                                    bestX = s - selBox.right;
                                                    guideX = s;
                                                }
                                            }
                                        }
                                        if (!Float.isNaN(bestX)) dxAccum = bestX * pcX;
                                        // The vertical pass repeats the same logic with the top,
                                        // bottom and center of the box.
                                        float by = selBox.centerY() + dyi, ty = selBox.top + dyi, boty = selBox.bottom + dyi,
                                                bestY = Float.NaN, bestYDelta = tolPx;
                                        for (float s : sYs) {
                                            if (Math.abs(by - s) < bestYDelta) {
                                                bestYDelta = Math.abs(by - s);
                                                bestY = s - selBox.centerY();
                                                guideY = s;
                                            }
                                            if (axisAligned) {
                                                if (Math.abs(ty - s) < bestYDelta) {
                                                    bestYDelta = Math.abs(ty - s);
                                                    bestY = s - selBox.top;
                                                    guideY = s;
                                                }
                                                if (Math.abs(boty - s) < bestYDelta) {
                                                    bestYDelta = Math.abs(boty - s);
                                                    bestY = s - selBox.bottom;
                                                    guideY = s;
                                                }
                                            }
                                        }
                                        if (!Float.isNaN(bestY)) dyAccum = bestY * pcX;
                                    }
                                }
                            }
                            break;
                        case 2:
                            // The scale is the ratio of current to starting distance from the
                            // pivot. Example: start 100 px, now 150 px gives 1.5.
                            float d = distance(cx, cy, pivotX, pivotY);
                            float ff = startDistance > 1f ? d / startDistance : 1f;
                            // Clamped to 0.1..12; a start distance of 1 px or less keeps the scale
                            // at 1.
                            scaleFactor = ff < 0.1f ? 0.1f : (ff > 12f ? 12f : ff);
                            break;
                        case 3:
                            // Rotation is the difference of atan2 angles in degrees; crossing the
                            // left horizontal gives e.g. -340 instead of 20, which draws the same.
                            float ang = (float) Math.toDegrees(Math.atan2(cy - pivotY, cx - pivotX));
                            rotateAccum = ang - startAngle;
                            break;
                    }

                    invalidate();
                    return true;
                }

                if (!dragged && distance(event.getX(), event.getY(), downX, downY) > touchSlop) {
                    dragged = true;
                    rubberBanding = true;
                    moved = true;
                }
                if (rubberBanding) {
                    bandStartX = downX;
                    bandStartY = downY;
                    bandEndX = event.getX();
                    bandEndY = event.getY();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Releasing a handle drag always consumes the event; the edit is committed only
                // when dragged past slop and the document, content and listener are present.
                if (dragMode != NONE_MODE) {

                    if (dragged && nodeDoc != null && hasContent() && transformListener != null) {

                        // The on-screen result is frozen so the piece stays put until new bitmaps
                        // or a new scene replace the frame.
                        liveMatrix = getTransformMatrix();

                        float[] vb = nodeDoc.getViewBox();

                        // A non-positive viewBox side falls back to the display size, making the
                        // scale the plain zoom.
                        float imgW = vb[2] > 0 ? vb[2] : getDisplayWidth();
                        float imgH = vb[3] > 0 ? vb[3] : getDisplayHeight();

                        /* pixels écran par unité viewBox */
                        float scale = getScale() * (getDisplayWidth() / imgW);

                        // Only a move drag produces a translation; screen pixels are divided by
                        // pixels per viewBox unit.
                        float dxImg =
                                dragMode == 1
                                        ? dxAccum / scale
                                        : 0;

                        float dyImg =
                                dragMode == 1
                                        ? dyAccum / scale
                                        : 0;

                        float s =
                                dragMode == 2
                                        ? scaleFactor
                                        : 1f;

                        float r =
                                dragMode == 3
                                        ? rotateAccum
                                        : 0f;

                        // The edit pivots on the center of the box as it was before this drag.
                        float cxp = selBox.centerX();

                        float cyp = selBox.centerY();

                        // The activity is reached through the transform listener, and the selected
                        // lid is read back from the activity's canvas view.
                        SvgShapeEditorActivity a = ((ShapeEditorListener) transformListener).activity;

                        int lid = a.canvasView.getSelectedLid();

                        // Without a selected lid or document in the activity no edit is submitted,
                        // though the local box below still changes.
                        if (lid >= 0 && a.shapeDocument != null) {

                            a.submitEdit(
                                    new CanvasTransformAction(lid, dxImg, dyImg, s, r, cxp, cyp),
                                    true,
                                    1);
                        }

                        // The local box is updated to match the edit immediately, so handles
                        // follow before the document is redrawn.
                        if (dragMode == 1) {
                            selBox.offset(dxImg, dyImg);
                        } else if (dragMode == 2) {
                            // Scaling keeps the center. Example: a 40 by 20 box with s = 1.5
                            // becomes 60 by 30 around the same center.
                            float sw = selBox.width() / 2f * s;
                            float sh = selBox.height() / 2f * s;
                            selBox.set(cxp - sw, cyp - sh, cxp + sw, cyp + sh);
                        } else if (dragMode == 3) {
                            // Rotation accumulates; the box stays axis-aligned in viewBox units.
                            rotation += r;
                        }
                    }
                    // The drag ends in every case, and guides and snap lines go away.
                    dragMode = NONE_MODE;
                    guideX = guideY = Float.NaN;  /* les guides disparaissent au relâchement */
                    snapXs = snapYs = null;
                    invalidate();
                    return true;
                }

                // Rubber band release: an empty canvas simply clears the selection.
                if (rubberBanding) {
                    if (!hasContent()) {
                        clearSelection();
                    } else {
                        SvgRenderer sc = scene;
                        AbstractCollection selected = multiSelection;

                        /* --- VECTORIEL : calques dont la bbox croise le rectangle --- */
                        if (sc != null && nodeDoc != null) {
                            // Vector path: the sorted screen band is mapped back to display
                            // pixels, then to viewBox units.
                            viewMatrix.invert(inverseMatrix);
                            float[] pts = {Math.min(bandStartX, bandEndX), Math.min(bandStartY, bandEndY), Math.max(bandStartX, bandEndX), Math.max(bandStartY, bandEndY)};
                            inverseMatrix.mapPoints(pts);
                            float[] vb = nodeDoc.getViewBox();
                            RectF band = new RectF(vb[0] + pts[0] * vb[2] / getDisplayWidth(), vb[1] + pts[1] * vb[3] / getDisplayHeight(), vb[0] + pts[2] * vb[2] / getDisplayWidth(), vb[1] + pts[3] * vb[3] / getDisplayHeight());
                            selected.clear();
                            ArrayList<Integer> hits = new ArrayList<>();
                            for (Object o : scene.items) {
                                PathItem item = (PathItem) o;
                                // Visible items whose bounds intersect the band are picked; full
                                // containment is not required.
                                if (item.hidden || !RectF.intersects(item.getBounds(), band)) continue;
                                hits.add(item.id);
                            }
                            selected.addAll(hits);
                            // Two or more hits form a multi-selection and the single-selection
                            // listener receives -1.
                            if (selected.size() >= 2) {
                                hasSelection = false;
                                multiActive = true;
                                updateMultiSelection();
                                if (multiListener != null) {
                                    selected.size();
                                    ((ShapeEditorListener) multiListener).refreshCanvas();
                                }
                                if (selectionListener != null)
                                    ((ShapeEditorListener) selectionListener).requestPreview(-1);
                            } else if (selected.size() == 1) {
                                // A single hit is turned into an ordinary selection of that lid.
                                int lid = (Integer) selected.iterator().next();
                                selected.clear();
                                multiActive = false;
                                selectLid(lid);
                            } else {
                                clearSelection();
                            }
                            invalidate();
                            rubberBanding = false;
                            return true;
                        }
                        if (maskBitmap == null) {
                            clearSelection();
                        } else {

                            /* Fenêtre d'écran → fenêtre image (inverse du mapping view↔image). */
                            viewMatrix.invert(inverseMatrix);
                            // Mask path: the band is mapped to mask pixels and clamped inside the
                            // bitmap.
                            float[] pts = {Math.min(bandStartX, bandEndX), Math.min(bandStartY, bandEndY), Math.max(bandStartX, bandEndX), Math.max(bandStartY, bandEndY)};
                            inverseMatrix.mapPoints(pts);
                            int x0 = Math.round(pts[0]), y0 = Math.round(pts[1]);
                            int x1 = Math.round(pts[2]), y1 = Math.round(pts[3]);
                            int w = maskBitmap.getWidth(), h = maskBitmap.getHeight();
                            x0 = x0 < 0 ? 0 : (x0 > w - 1 ? w - 1 : x0);
                            y0 = y0 < 0 ? 0 : (y0 > h - 1 ? h - 1 : y0);
                            x1 = x1 < 0 ? 0 : (x1 > w - 1 ? w - 1 : x1);
                            y1 = y1 < 0 ? 0 : (y1 > h - 1 ? h - 1 : y1);

                            selected.clear();
                            // Every stride-th pixel inside the band is sampled, with stride about
                            // the smaller side divided by 300.
                            int stride = Math.max(1, Math.min(w, h) / 300); /* budget ~res/300 */
                            for (int yy = y0; yy <= y1; yy += stride)
                                for (int xx = x0; xx <= x1; xx += stride) {
                                    if (Color.alpha(maskBitmap.getPixel(xx, yy)) < 24) continue;
                                    // Each sampled pixel is resolved through the document's
                                    // nearest-color lookup; negative results are ignored.
                                    int lid = nodeDoc != null ? nodeDoc.findNearestColorId(maskBitmap, xx, yy) : -1;
                                    if (lid >= 0) selected.add(lid);
                                }

                            // The same outcome rules as the vector path apply: two or more, one,
                            // or none.
                            if (selected.size() >= 2) {
                                hasSelection = false;
                                multiActive = true;
                                updateMultiSelection();
                                if (multiListener != null) {
                                    selected.size();
                                    ((ShapeEditorListener) multiListener).refreshCanvas();
                                }
                                if (selectionListener != null)
                                    ((ShapeEditorListener) selectionListener).requestPreview(-1);
                            } else if (selected.size() == 1) {
                                int lid = (Integer) selected.iterator().next();
                                selected.clear();
                                multiActive = false;
                                selectLid(lid);
                            } else {
                                clearSelection();
                            }
                            invalidate();
                        }
                    }
                    rubberBanding = false;
                    return true;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Content is either a vector scene or a flat image.
     */
    public final boolean hasContent() {
        return scene != null || image != null;
    }

    public final void initPaints(Context ctx) {
        // The slop is taken from the system configuration for this context.
        ViewConfiguration vc = ViewConfiguration.get(ctx);
        touchSlop = vc.getScaledTouchSlop();

        selStrokePaint.setStyle(Paint.Style.STROKE);
        selStrokePaint.setColor(0xFF7A3AF0);
        selStrokePaint.setStrokeWidth(dp(1.6f));

        handleFillPaint.setStyle(Paint.Style.FILL);
        handleFillPaint.setColor(0xFFFFFFFF);

        handleStrokePaint.setStyle(Paint.Style.STROKE);
        handleStrokePaint.setColor(0xFF7A3AF0);
        handleStrokePaint.setStrokeWidth(dp(1.6f));

        bandFillPaint.setStyle(Paint.Style.FILL);
        bandFillPaint.setColor(0x227A3AF0);

        bandStrokePaint.setStyle(Paint.Style.STROKE);
        bandStrokePaint.setColor(0xFF7A3AF0);
        bandStrokePaint.setStrokeWidth(dp(1.2f));

        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xFFE0338B);   /* rose vif, visible en snap */
        guidePaint.setStrokeWidth(dp(1.0f));
        guidePaint.setPathEffect(new DashPathEffect(new float[]{dp(4f), dp(4f)}, 0f));

        nodeFillPaint.setStyle(Paint.Style.FILL);
        nodeFillPaint.setColor(0xFF7A3AF0);          /* remplissage du sommet actif */

        handleLinePaint.setStyle(Paint.Style.STROKE);
        handleLinePaint.setColor(0xFF7A3AF0);
        handleLinePaint.setStrokeWidth(dp(1.0f));

        nodeStrokePaint.setStyle(Paint.Style.STROKE);
        nodeStrokePaint.setColor(0xFF7A3AF0);
        nodeStrokePaint.setStrokeWidth(dp(1.1f));

        nodePathPaint.setStyle(Paint.Style.STROKE);
        nodePathPaint.setColor(0xFF7A3AF0);
        nodePathPaint.setStrokeWidth(dp(1.8f));

        /* Grille TRÈS subtile. */
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x14000000);
        gridPaint.setStrokeWidth(dp(0.8f));

        // Detectors are built here with this view; long press is disabled and no double-tap
        // listener is set.
        scaleDetector = new ScaleGestureDetector(ctx, new CanvasScaleListener(this));

        gestureDetector = new GestureDetector(ctx, new CanvasGestureListener(0, this));
        gestureDetector.setIsLongpressEnabled(false);
        gestureDetector.setOnDoubleTapListener(null);
    }

    /** Lid sous le point écran ; -2 hors contenu, -1 si rien. */
    public final int hitTest(float vx, float vy) {
        // Without content or a document nothing can be hit.
        if (!hasContent()) return -1;
        if (nodeDoc == null) return -1;
        // Screen to display pixels through a fresh inverse of the view matrix.
        viewMatrix.invert(inverseMatrix);
        float[] pt = {vx, vy};
        inverseMatrix.mapPoints(pt);
        int ix = Math.round(pt[0]), iy = Math.round(pt[1]);
        // Points outside the display area return -2.
        if (ix < 0 || iy < 0 || ix >= getDisplayWidth() || iy >= getDisplayHeight()) return -2;

        // Vector content is hit-tested in viewBox units by the scene.
        if (scene != null) {
            float[] vb = nodeDoc.getViewBox();
            float imgX = vb[0] + pt[0] * vb[2] / getDisplayWidth();
            float imgY = vb[1] + pt[1] * vb[3] / getDisplayHeight();
            return scene.hitTest(imgX, imgY);
        }
        // Otherwise the mask and the document's color lookup decide; without a mask nothing is
        // hit.
        if (maskBitmap == null) return -1;
        return nodeDoc.findNearestColorId(maskBitmap, ix, iy);
    }

    /**
     * Bbox du calque (coords NORMALISÉES [0..1]). null si introuvable.
     */
    public final RectF getLidRect(int lid) {

        /* Le modèle VECTORIEL : la bbox vient de l'item de la scène. */
        if (scene != null && nodeDoc != null) {
            // Vector content: the item's bounds normalized by the viewBox; a missing item or
            // non-positive viewBox returns null.
            PathItem shape = scene.findItemById(lid);
            RectF b = shape == null ? null : new RectF(shape.getBounds());
            if (b == null) return null;
            float[] vb = nodeDoc.getViewBox();
            if (vb[2] <= 0 || vb[3] <= 0) return null;
            return new RectF((b.left - vb[0]) / vb[2], (b.top - vb[1]) / vb[3], (b.right - vb[0]) / vb[2], (b.bottom - vb[1]) / vb[3]);
        }
        /* Sinon : scan de la carte couleur. */
        if (nodeDoc == null || maskBitmap == null || maskBitmap.isRecycled()) return null;
        // Mask path: any color in the lid's subtree counts, so a group's box covers all of its
        // children.
        HashSet<Integer> colors = nodeDoc.getSubtreeLids(lid);
        if (colors.isEmpty()) return null;
        int w = maskBitmap.getWidth(), h = maskBitmap.getHeight();
        int minX = w, minY = h, maxX = -1, maxY = -1;
        // Every row is read in full into one reusable buffer, so the box is exact, unlike the
        // strided scans.
        int[] rv = new int[w];
        for (int y = 0; y < h; y++) {
            maskBitmap.getPixels(rv, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = rv[x];
                // The top byte is alpha; pixels below 24 are skipped.
                if ((c >>> 24) < 24) continue;
                if (!colors.contains(c & 0x00FFFFFF)) continue;
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
            }
        }
        if (maxX < 0) return null;
        // No matching pixel returns null; the maxima are divided by the full width and height.
        return new RectF((float) minX / w, (float) minY / h, (float) maxX / w, (float) maxY / h);
    }

    public void setOnMultiListener(BrandLogoChooserListener l) {
        multiListener = l;
    }

    public void setOnNodeEditListener(ArrowPanelListener l) {
        nodeEditListener = l;
    }

    public void setOnNodeStateListener(Runnable l) {
        nodeStateListener = l;
    }

    public void setOnSelectionListener(ExportProgress l) {
        selectionListener = l;
    }

    public void setOnTransformListener(TransformListener l) {
        transformListener = l;
    }

    /**
     * A new scene drops any frozen transform and tint, since they refer to the previous rendering.
     */
    public void setScene(SvgRenderer newScene) {
        scene = newScene;
        liveMatrix = null;
        liveTransform = false;
        tinted = false;
        invalidate();
    }

    /** Teinte live de la pièce (mode bitmap uniquement). */
    public final void setTint(Integer color, Float alpha) {
        // Tinting works only in bitmap mode with both cached bitmaps present; otherwise the call
        // does nothing.
        if (scene == null && renderedBitmap != null && overlayBitmap != null) {
            // SRC_IN replaces the overlay's color while keeping its shape alpha; the color is
            // forced opaque.
            PorterDuffColorFilter filter = color == null ? null
                    : new PorterDuffColorFilter(color.intValue() | 0xFF000000, PorterDuff.Mode.SRC_IN);
            tintPaint.setColorFilter(filter);
            // Alpha is clamped to 0..1 and scaled. Example: 0.5 gives 128; null gives 255.
            tintPaint.setAlpha(alpha == null ? 255 : Math.round(Math.max(0f, Math.min(1f, alpha.floatValue())) * 255f));
            tinted = true;
            invalidate();
        }
    }

    /** Applique une transformation (espace viewBox) à la pièce sélectionnée, en espace écran. */
    public final void applyTransform(Matrix m) {
        // The given matrix is in viewBox units; it is converted to a screen-space liveMatrix.
        if (!hasContent() || nodeDoc == null) return;
        float[] vb = nodeDoc.getViewBox();
        if (vb[2] <= 0 || vb[3] <= 0) return;
        /* charge = T(-vbOrigin) → échelle viewBox→display → viewMatrix (image-px → écran) */
        Matrix load = new Matrix();
        load.postTranslate(-vb[0], -vb[1]);
        load.postScale(getDisplayWidth() / vb[2], getDisplayHeight() / vb[3]);
        load.postConcat(viewMatrix);
        Matrix inv = new Matrix();
        if (!load.invert(inv))
            return;
        // live is load × m × inverse: a screen point returns to viewBox, is transformed, and goes
        // back. Example: a 10-unit shift at 3 screen px per unit moves 30 px.
        Matrix live = new Matrix(load);
        live.preConcat(m);
        live.preConcat(inv);
        liveMatrix = live;
        liveTransform = true;
        invalidate();
    }

    /**
     * Animates viewMatrix to the fit over 240 ms; it returns early when already within tolerance
     * or when no fit can be computed.
     */
    public final void animateToFit() {
        if (!hasContent() || getWidth() <= 0) return;
        Matrix target = new Matrix();
        if (!fitMatrix(target))
            return;
        float[] from = new float[9];
        float[] to = new float[9];
        viewMatrix.getValues(from);
        target.getValues(to);
        // Differences below 0.0005 in scale and 0.5 px in translation count as already fitted.
        if (Math.abs(from[Matrix.MSCALE_X] - to[Matrix.MSCALE_X]) < 0.0005f
                && Math.abs(from[Matrix.MTRANS_X] - to[Matrix.MTRANS_X]) < 0.5f
                && Math.abs(from[Matrix.MTRANS_Y] - to[Matrix.MTRANS_Y]) < 0.5f) return;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(240);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new CanvasMatrixAnimator(this, from, to));
        animator.start();
    }

    /* =====================================================================
     *  NODE EDITING
     * ===================================================================== */

    public final void updateNodeHandles() {
        // Handles are rebuilt from the current path data each call; no active vertex leaves
        // handlePoints null.
        PointF[] h = null;
        if (nodeDoc != null && nodeLid >= 0 && activeNode >= 0) {
            h = new PointF[2];
            Element shapeEl = (Element) nodeDoc.elementsById.get(nodeLid);
            if (shapeEl != null) {
                Matrix m = nodeDoc.getElementMatrix(nodeLid);
                ArrayList cmds = SvgEditor.parsePathData(shapeEl.getAttribute("d"));
                // The active vertex is mapped to its command index; a negative index leaves both
                // handles null.
                int ci = SvgEditor.findCommandIndex(activeNode, cmds);
                if (ci >= 0) {
                    // Handle 0 uses the curve coordinates of this command and handle 1 the
                    // quadratic indices of the next one; both are mapped through the element
                    // matrix.
                    int[] cp = SvgEditor.getCurveCoordIndices((float[]) cmds.get(ci));
                    if (cp != null)
                        h[0] = SvgEditor.mapPoint(m, ((float[]) cmds.get(ci))[cp[0]], ((float[]) cmds.get(ci))[cp[1]]);
                    if (ci + 1 < cmds.size()) {
                        int[] qp = SvgEditor.getQuadIndices((float[]) cmds.get(ci + 1));
                        if (qp != null)
                            h[1] = SvgEditor.mapPoint(m, ((float[]) cmds.get(ci + 1))[qp[0]], ((float[]) cmds.get(ci + 1))[qp[1]]);
                    }
                }
            }
        }
        handlePoints = h;
    }

    /** Recalcule les sommets et les milieux de segments du chemin en édition. */
    public final void updateNodePoints() {
        // Vertices and midpoints are rebuilt together; without a document or node lid nothing
        // changes except a redraw.
        if (nodeDoc != null && nodeLid >= 0) {
            ArrayList points = new ArrayList<>();
            Element el = (Element) nodeDoc.elementsById.get(nodeLid);
            if (el != null) {
                Matrix m = nodeDoc.getElementMatrix(nodeLid);
                ArrayList cmds = SvgEditor.parsePathData(el.getAttribute("d"));
                for (Object o : cmds) {
                    float[] cmd = (float[]) o;
                    int[] idx = SvgEditor.getPointIndices(cmd);
                    if (idx == null) continue;
                    // Each command that has a point contributes it, mapped through the element
                    // matrix.
                    points.add(SvgEditor.mapPoint(m, cmd[idx[0]], cmd[idx[1]]));
                }
            }
            nodePoints = points;

            // The path is parsed again to track the current point for midpoint computation.
            ArrayList mids = new ArrayList<>();
            Element el2 = (Element) nodeDoc.elementsById.get(nodeLid);
            if (el2 != null) {
                Matrix m = nodeDoc.getElementMatrix(nodeLid);
                ArrayList cmds = SvgEditor.parsePathData(el2.getAttribute("d"));
                float lastX = 0f;
                float lastY = 0f;
                for (Object o : cmds) {
                    float[] cmd = (float[]) o;
                    switch ((int) cmd[0]) {
                        // Arcs use the midpoint of the chord to their end point, not a point on
                        // the arc.
                        case 'A':
                            mids.add(SvgEditor.mapPoint(m, (lastX + cmd[6]) / 2f, (lastY + cmd[7]) / 2f));
                            lastX = cmd[6];
                            lastY = cmd[7];
                            break;
                        case 'C': {
                            /* point à t = 0.5 de la cubique (de Casteljau) */
                            float x1 = cmd[1], y1 = cmd[2], x2 = cmd[3], y2 = cmd[4], x3 = cmd[5], y3 = cmd[6];
                            // De Casteljau at t = 0.5. Example: points (0,0), (0,10), (10,10),
                            // (10,0) give the midpoint (5, 7.5).
                            float mx = (x1 + x2) / 2f;
                            float my = (y1 + y2) / 2f;
                            float[] mid = {(((lastX + x1) / 2f + mx) / 2f + (mx + (x2 + x3) / 2f) / 2f) / 2f,
                                    (((lastY + y1) / 2f + my) / 2f + (my + (y2 + y3) / 2f) / 2f) / 2f};
                            mids.add(SvgEditor.mapPoint(m, mid[0], mid[1]));
                            lastX = cmd[5];
                            lastY = cmd[6];
                            break;
                        }
                        case 'Q': {
                            /* point à t = 0.5 de la quadratique */
                            float qx = cmd[1], qy = cmd[2];
                            // Quadratic at t = 0.5. Example: (0,0), control (5,10), end (10,0)
                            // give (5, 5).
                            float[] mid = {((lastX + qx) / 2f + (qx + cmd[3]) / 2f) / 2f,
                                    ((lastY + qy) / 2f + (qy + cmd[4]) / 2f) / 2f};
                            mids.add(SvgEditor.mapPoint(m, mid[0], mid[1]));
                            lastX = cmd[3];
                            lastY = cmd[4];
                            break;
                        }
                        // Lines use the plain midpoint.
                        case 'L':
                            mids.add(SvgEditor.mapPoint(m, (lastX + cmd[1]) / 2f, (lastY + cmd[2]) / 2f));
                            lastX = cmd[1];
                            lastY = cmd[2];
                            break;
                        // A move updates the current point without adding a midpoint; any other
                        // command adds nothing and leaves the current point unchanged.
                        case 'M':
                            lastX = cmd[1];
                            lastY = cmd[2];
                            break;
                        default:
                            break;
                    }
                }
            }
            midPoints = mids;
            // Handles are refreshed against the new point list.
            updateNodeHandles();
        }
        invalidate();
    }

    /**
     * Sets only selBox and rotation from the scene item's bounds; selectedLid and hasSelection
     * stay as they were and no animation runs.
     */
    public final void selectAndFrame(int lid) {
        if (scene == null || nodeDoc == null || lid < 0) return;
        PathItem shape = scene.findItemById(lid);
        RectF b = shape == null ? null : new RectF(shape.getBounds());
        if (b == null || b.isEmpty()) return;
        float[] vb = nodeDoc.getViewBox();
        if (vb[2] <= 0 || vb[3] <= 0) return;
        setSelBoxFromNorm(new RectF(
                (b.left - vb[0]) / vb[2], (b.top - vb[1]) / vb[3],
                (b.right - vb[0]) / vb[2], (b.bottom - vb[1]) / vb[3]));
        rotation = 0f;
        invalidate();
    }

    /** Recadre la sélection (ou le contenu) dans la zone utile, avec animation. */
    public final void animateIntoView() {
        // Needs content and a laid-out view.
        if (!hasContent() || getWidth() <= 0 || getHeight() <= 0) return;
        RectF cont = getContentRect();
        RectF box = null;
        // A multi-selection frames its normalized box converted to screen pixels.
        if (multiActive && !multiBox.isEmpty() && hasContent()) {
            box = new RectF(multiBox.left * getDisplayWidth(), multiBox.top * getDisplayHeight(), multiBox.right * getDisplayWidth(), multiBox.bottom * getDisplayHeight());
            viewMatrix.mapRect(box);
        } else if (hasSelection) {
            float[] corners = new float[8];
            // A single selection frames the screen bounds of its rotated corners.
            if (computeSelectionHandles(corners, new float[2], new float[2])) {
                box = new RectF(corners[0], corners[1], corners[0], corners[1]);
                for (int i = 2; i < 8; i += 2) {
                    box.left = Math.min(box.left, corners[i]);
                    box.top = Math.min(box.top, corners[i + 1]);
                    box.right = Math.max(box.right, corners[i]);
                    box.bottom = Math.max(box.bottom, corners[i + 1]);
                }
            }
        }
        // With no selection the whole content is framed.
        if (box == null && hasContent()) {
            box = new RectF(0, 0, getDisplayWidth(), getDisplayHeight());
            viewMatrix.mapRect(box);
        }
        if (cont.width() <= 0 || cont.height() <= 0 || box == null || box.isEmpty()) return;
        float ratio = 1f, dx = 0f, dy = 0f;
        // Only shrinks when the box exceeds the content area, never below half the fit scale and
        // never above 1. Example: zoom 2, box 2000 wide, area 1000 gives 0.5.
        if (box.width() > cont.width() || box.height() > cont.height()) {
            ratio = Math.min(cont.width() / box.width(), cont.height() / box.height());
            float keepPct = 0.5f;                      /* jamais en dessous de 50 % du fit */
            if (getScale() * ratio < fitScale * keepPct)
                ratio = (fitScale * keepPct) / getScale();
            if (ratio > 1f) ratio = 1f;                /* n'agrandit jamais */
        }
        float pivotX = box.centerX(), pivotY = box.centerY();
        // The target box is scaled around the box center, the pivot the animation uses.
        RectF tgt = new RectF(pivotX + (box.left - pivotX) * ratio, pivotY + (box.top - pivotY) * ratio, pivotX + (box.right - pivotX) * ratio, pivotY + (box.bottom - pivotY) * ratio);
        // If it fits, the box slides just enough to enter the area; otherwise it is centered.
        if (tgt.width() <= cont.width()) dx = tgt.left < cont.left ? cont.left - tgt.left
                : (tgt.right > cont.right ? cont.right - tgt.right : 0f);
        else dx = cont.centerX() - tgt.centerX();
        if (tgt.height() <= cont.height()) dy = tgt.top < cont.top ? cont.top - tgt.top
                : (tgt.bottom > cont.bottom ? cont.bottom - tgt.bottom : 0f);
        else dy = cont.centerY() - tgt.centerY();
        // No zoom change and under half a pixel of movement means no animation.
        if (ratio == 1f && Math.abs(dx) < 0.5f && Math.abs(dy) < 0.5f) return;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final float fRatio = ratio;
        final Matrix from = new Matrix(viewMatrix);
        final float fDx = dx, fDy = dy;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(220);
        animator.setInterpolator(new DecelerateInterpolator());
        // The animator receives the ratio, the starting matrix, the pivot and the translation.
        animator.addUpdateListener(new CanvasScaleAnimator(this, fRatio, from, pivotX, pivotY, fDx, fDy));
        animator.start();
    }
}
