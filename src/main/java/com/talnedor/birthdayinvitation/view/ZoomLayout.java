/*
 * Hosts one child view and pans and zooms it between 1x and 5x by setting the child's scale and
 * translation, and can draw draggable scroll indicators over it. onInterceptTouchEvent decides
 * when to take touches away from the child. onTouchEvent and onTouch then pass them to
 * handleTouch, which drags the indicator thumbs, pans with one finger, and feeds the
 * ScaleGestureDetector; its onScale callback zooms about the pinch focus. zoomFactor, translateX
 * and translateY are the shared state: the touch and zoom paths clamp the translation with
 * clampTranslation, push it to the child with applyTransform or animateTransform, and report zoom
 * changes through notifyZoomChanged. setChild must be called first, since the transform and touch
 * methods return early while child is null.
 */
package com.talnedor.birthdayinvitation.view;

import app.colorpicker.DisplayUtils;

import anim.ViewAnimatorListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import app.editor.actions.CanvasGestureListener;

import java.util.ArrayList;

import app.colorpicker.FloatListener;

/**
 * Un FrameLayout con:
 *  • Pinch-zoom da 1x a 5x
 *  • Translazione con due dita o singola della view interna
 */
public  class ZoomLayout extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    /**
     * Zoom bounds used by zoomAt; onScale and setZoomLevel use the equal ZOOM_MIN and ZOOM_MAX
     * instead.
     */
    private static final float MAX_SCALE = 5f;
    private static final float MIN_SCALE = 1f;
    /**
     * touchMode values: IDLE when no gesture owns the touch, DRAG for a one-finger pan;
     * handleTouch also uses the literals 3 for a multi-finger gesture and 4 and 5 for dragging the
     * horizontal and vertical indicator thumbs.
     */
    private static final int DRAG=2;
    private static final int IDLE=1;



    /**
     * Indicator thickness and margin in dp; the constructor converts them into the pixel fields
     * below.
     */
    private final static float track_average_thickness=10f;
    private final static float track_average_margin=4f;


    // Dimensioni convertite da dp in pixel
    public final float trackthickness;
    public final float trackmargin;

    /**
     * Rebuilds the indicator tracks for the new size, so they exist only after the first size
     * change; dispatchDraw skips drawing until then.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Area di contenuto della vista
        contentBounds = new RectF(0, 0, w, h);

        // Barra orizzontale sotto
        horizontalTrackRect = new RectF(0, h-trackthickness, w, h);
        // Each end is inset by one thickness plus two margins so the horizontal track stops short
        // of the vertical one in the corner; e.g. with thickness 10 px, margin 4 px and width 500
        // it spans x 18 to 482, then the offset lifts it 4 px off the bottom edge.
        horizontalTrackRect.inset(trackthickness+ 2*trackmargin, 0);
        horizontalTrackRect.offset(0,-trackmargin);


        // Barra verticale a destra
        verticalTrackRect = new RectF(w-trackthickness , 0,  w, h);
        // Same layout turned vertical: shortened at top and bottom and moved one margin in from
        // the right edge.
        verticalTrackRect.inset(0,trackthickness + 2*trackmargin);
        verticalTrackRect.offset(-trackmargin,0);


    }


    /**
     * Pinch detector with this layout as its listener; handleTouch feeds it every event that gets
     * past its early exits.
     */
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * The zoomed view, set through setChild; only its transform properties are changed here.
     */
    public View child;
    public int touchMode = IDLE;
    /**
     * Pan and zoom mode, toggled through setZoomOn; when it and pinchZoomAlwaysEnabled are both
     * false, handleTouch and onInterceptTouchEvent leave touches alone.
     */
    public boolean zoomOn = false;

    public boolean pinchZoomAlwaysEnabled = true;

    public void setPinchZoomAlwaysEnabled(boolean pinchZoomAlwaysEnabled) {
        this.pinchZoomAlwaysEnabled = pinchZoomAlwaysEnabled;
    }

    // durante il pinch
    public boolean multiTouchActive = false;
    /**
     * multiTouchActive is set when a second finger lands and cleared when one finger remains,
     * while pinchActive stays set until the final ACTION_UP or ACTION_CANCEL, so a pinch that ends
     * with one finger still down can continue as a pan.
     */
    public boolean pinchActive = false;

    /**
     * Last pinch focus seen by onScale; scaleInProgress tells onScale whether these values are
     * current or must be reseeded first.
     */
    public float lastFocusX = 0, lastFocusY = 0;
    public boolean scaleInProgress = false;


    /**
     * Transform applied to the child: scale about the child's centre, and offset in pixels from
     * its laid-out position.
     */
    public float zoomFactor = 1f;
    public float translateX = 0f;
    public float translateY = 0f;



    /**
     * Finger position minus translation at the start of a pan, so during the pan the translation
     * is the current finger position minus this value.
     */
    public float dragStartX = 0f;
    public float dragStartY = 0f;

    /**
     * The formula combines the child's centre with the container's centre plus translation divided
     * by the zoom, then clamps to the child's bounds; e.g. a 1000 px child in a 1000 px container
     * at zoom 2 with no translation gives 500 - (500 + 0) / 2 = 250.
     */
    public PointF getViewOrigin() {
        if (child == null) {
            return new PointF(0f, 0f);
        }

        // 1) Trovo la coordinata X del punto sotto il centro del container (cioè nel sistema di coordinate della view "child")
        float view_origin_x =
                (child.getWidth()  / 2f)
                        - ((getWidth()  / 2f) + translateX) / zoomFactor;

        // 2) Trovo la coordinata Y del punto sotto il centro del container
        float view_origin_y =
                (child.getHeight() / 2f)
                        - ((getHeight() / 2f) + translateY) / zoomFactor;




        // 3) Clampo i valori dentro [0, child.getWidth()] e [0, child.getHeight()]
        view_origin_x = clamp(view_origin_x, 0f, child.getWidth());
        view_origin_y = clamp(view_origin_y, 0f, child.getHeight());

        return new PointF(view_origin_x, view_origin_y);
    }

    public float getZoomFactor() {
        return zoomFactor;
    }


    /**
     * indicatorPaint fills each thumb; trackPaint is drawn first on the same rectangle with a 2 dp
     * stroke, and since a stroke straddles the edge about 1 dp of it shows outside the fill as an
     * outline.
     */
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF horizontalIndicatorRect = new RectF();
    public final RectF verticalIndicatorRect = new RectF();


    /**
     * Each receives the new zoomFactor from notifyZoomChanged, in list order.
     */
    public final ArrayList<FloatListener> zoomListeners = new ArrayList<>();

    /**
     * Optional; when set it mirrors zoomOn and displays the zoom level.
     */
    public ZoomButton zoomButton;

    /**
     * Created in onSizeChanged and null until the first size change.
     */
    public RectF contentBounds,horizontalTrackRect,verticalTrackRect;

    public boolean showScrollIndicators = false;

    // Stato di drag sullo slider
    public float dragOffset = 0f;


    /**
     * Indicators are still drawn only while zoomOn is true; invalidate makes the change show at
     * once.
     */
    public void setShowScrollIndicators(boolean show) {
        showScrollIndicators = show;
        invalidate();
    }




    public ZoomLayout(Context c) {
        this(c, null);
    }

    public ZoomLayout(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }

    /**
     * Converts the dp sizes, creates both gesture detectors with this layout as listener, and sets
     * up the indicator paints.
     */
    public ZoomLayout(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        // Converti la dimensione in dp in pixel
        trackthickness= DisplayUtils.dpToPx(c,track_average_thickness);
        trackmargin= DisplayUtils.dpToPx(c,track_average_margin);   // margine di 4dp
        scaleDetector   = new ScaleGestureDetector(c, this);
        gestureDetector = new GestureDetector(c, new CanvasGestureListener(1,this));

        // Setup barre di scorrimento
        indicatorPaint.setColor(Color.parseColor("#a6a6a6"));
        trackPaint  .setColor(Color.parseColor("#69222222"));
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE); // chiedi non solo il bordo, ma anche di riempire la forma
        trackPaint.setStrokeWidth(DisplayUtils.dpToPx(this.getContext(),2));
        // A ViewGroup skips onDraw by default. This keeps onDraw enabled for the layout.
        setWillNotDraw(false);
    }
    /**
     * Extra factor multiplied with zoomFactor only in clampTranslation, so it widens or narrows
     * the pan range without being applied to the child.
     */
    public float contentFitScale = 1f;

    public void setContentFitScale(float s) {
        // Rejects zero, negative and NaN values, since NaN fails the s > 0 test.
        if (!(s > 0)) return;

        // evita aggiornamenti inutili
        if (Math.abs(s - contentFitScale) <= 1e-4f) return;

        contentFitScale = s;


        clampTranslation(); // il fit influisce sulla geometria → clamp
        // Only the clamped translation is pushed to the child; its scale is left unchanged.
        if (child != null) {
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }




    // helper -----------------------------------------------------------
    public final void animateTransform() {
        // The fields already hold the target values, so code reading them during the 200 ms
        // animation sees the final state rather than what is on screen.
        if (child == null) return;
        child.animate()
                .scaleX(zoomFactor)
                .scaleY(zoomFactor)
                .translationX(translateX)
                .translationY(translateY)
                .setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new ViewAnimatorListener(12, this))
                .start();
    }
    // ---- applica i valori correnti (senza animazione) --------------------
    public final void applyTransform() {
        // Scaling about the child's centre matches zoomAt and onScale, which measure offsets from
        // the container centre, when the child fills the container.
        if (child == null) return;
        child.setPivotX(child.getWidth() / 2f);
        child.setPivotY(child.getHeight() / 2f);
        child.setScaleX(zoomFactor);
        child.setScaleY(zoomFactor);
        child.setTranslationX(translateX);
        child.setTranslationY(translateY);
        // Redraws this layout too, so the indicators drawn in dispatchDraw follow the new
        // translation.
        invalidate();
    }

    // ────────────────────────────────────────────────────────────────
// 1. Costanti
    private static final float ZOOM_MIN = 1f;
    private static final float ZOOM_MAX = 5f;
    /**
     * Differences smaller than this count as no change in zoomAt, onScale and setZoomLevel.
     */
    private static final float EPS = 1e-4f;

    // 3. clampTranslation ------------------------------------------------------
    public final void clampTranslation() {
        if (child == null) return;

        // The pan limit is half of the scaled child's overflow beyond the container on each side;
        // e.g. a 1000 px child at zoom 2 with fit 1 in a 1000 px container is 2000 px wide, so
        // translateX is held in -500..500, and a child no larger than the container is held at 0.
        float scale = zoomFactor * contentFitScale;          // scala totale
        float childW = child.getWidth()  * scale;
        float childH = child.getHeight() * scale;

        float maxX = Math.max(0, (childW - getWidth())  / 2f);
        float maxY = Math.max(0, (childH - getHeight()) / 2f);

        translateX = clamp(translateX, -maxX, maxX);
        translateY = clamp(translateY, -maxY, maxY);
    }


    // 4. notify ----------------------------------------------------------------
    public final void notifyZoomChanged() {
        // Listeners are called first, then the button's indicator is updated.
        for (FloatListener l : zoomListeners) l.onValueChanged(zoomFactor);
        if (zoomButton != null) zoomButton.zoomIndicatorView.setZoom(zoomFactor);
    }

    /**
     * If min exceeds max the result is min, because the upper bound is applied first.
     */
    public static float clamp(float val, float min, float max) {
        return Math.max(min, Math.min(val, max));
    }
    // ---- cuore: centra il punto focale e scala --------------------
    public final void zoomAt(float newZoom, float focusX, float focusY) {
        // Zooms so the content point under (focusX, focusY) stays put, then clamps, notifies and
        // animates to the result.
        if (child == null) return;

        /* -------- clamp scala ---------- */
        newZoom = Math.max(MIN_SCALE, Math.min(newZoom, MAX_SCALE));
        float oldZoom = zoomFactor;
        // A clamped zoom equal to the current one within EPS does nothing, so no notification or
        // animation starts.
        if (Math.abs(newZoom - oldZoom) < EPS) return;

        /* -------- coordinate centro view ---------- */
        float cx = getWidth()  / 2f;
        // e.g. width 1000 (cx 500), focusX 700, translateX 0, zoom 1 to 2: rel is 2 and newTx =
        // 200 - 200 * 2 = -200, pulling back the point that scaling moved from 200 px to 400 px
        // right of centre.
        float cy = getHeight() / 2f;

        /* -------- delta-scala rapporto ---------- */
        float rel = newZoom / oldZoom;

        /* -------- nuove traslazioni ---------- */
        float newTx = focusX - cx - (focusX - cx - translateX) * rel;
        float newTy = focusY - cy - (focusY - cy - translateY) * rel;

        /* -------- commit ---------- */
        zoomFactor = newZoom;
        translateX = newTx;
        translateY = newTy;

        // Clamping happens before notifying and animating, so both use the bounded offsets.
        clampTranslation();
        notifyZoomChanged();
        animateTransform();
    }


    /**
     * Returns to 1x with no offset, animated and without clamping; listeners are notified after
     * zoomFactor is set but before the offsets are zeroed.
     */
    public final void resetZoom() {
        if (zoomFactor == 1f && translateX == 0f && translateY == 0f) return;
        zoomFactor = 1f;  notifyZoomChanged();
        translateX = 0f;
        translateY = 0f;
        animateTransform();
    }


    /**
     * Acts only on a real change; the redraw is needed because dispatchDraw shows indicators only
     * while zoomOn is true.
     */
    public final void setZoomOn(boolean value){



        if (zoomOn!=value) {
            zoomOn=value;
            if (zoomButton != null) {
                zoomButton.setZoomOn(value);
            }

            //richiedi di ridisegnare il layout
            invalidate();

        }
    }
    // ---------------- Touch logic -------------------------
    public final boolean handleTouch(MotionEvent ev, boolean isInterception) {
        // Returns true when the event is consumed. Order matters: a down on a thumb is checked
        // first, then an active thumb drag owns every event, and only then are pan and pinch state
        // updated before the detectors see the event.
        if (child == null) return false;

        // With zoom mode off and pinch not always enabled, ordinary touches are left to the
        // default handling.
        if (!zoomOn && !pinchZoomAlwaysEnabled && !isInterception) return false;


        final int pointerCount = ev.getPointerCount();

        /* ------------------------------------------------------------------
         * 0. Gestione barre di scorrimento
         * ------------------------------------------------------------------ */
        final int action = ev.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so its index is left out
        // of the centroid; e.g. fingers at x 100 and 300 with the second lifting give focusX 100,
        // the finger that stays.
        final int excl = (action == MotionEvent.ACTION_POINTER_UP)
                ? ev.getActionIndex() : -1;

        // baricentro delle dita rimaste (escluso il dito in rilascio)
        float sumX = 0, sumY = 0;
        int valid = 0;
        for (int j = 0, count = ev.getPointerCount(); j < count; j++) {
            if (j == excl) continue;
            sumX += ev.getX(j);
            sumY += ev.getY(j);
            valid++;
        }
        // Falls back to the primary pointer's position if every pointer was excluded.
        float focusX = valid > 0 ? sumX / valid : ev.getX();
        float focusY = valid > 0 ? sumY / valid : ev.getY();

        // Refreshes the thumb rectangles so the hit test below uses the current translation.
        if (!isInterception && showScrollIndicators && zoomOn && zoomFactor > 1f) {
            updateIndicatorRects();
        }

        /* ===== 1. Gestione trascinamento barre =========================== */

        final RectF V = verticalIndicatorRect;
        final RectF H = horizontalIndicatorRect;


        if (!isInterception && showScrollIndicators && zoomOn && zoomFactor > 1f) {

            if (action == MotionEvent.ACTION_DOWN) {
                if (H.contains(ev.getX(), ev.getY())) {
                    touchMode = 4; // horizontal
                    // dragOffset keeps the grab point relative to the thumb centre, so the thumb
                    // does not jump under the finger.
                    dragOffset = ev.getX() - H.centerX();
                    return true;
                } else if (V.contains(ev.getX(), ev.getY())) {
                    touchMode = 5; // vertical
                    dragOffset = ev.getY() - V.centerY();
                    return true;
                }
            }
        }

        // Gestione drag attivo
        if (touchMode == 4 || touchMode == 5) {
            // Once a thumb is grabbed, every event is handled here and returns true until the
            // finger lifts.
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 4) {                      // orizzontale
                        float desired = ev.getX() - dragOffset;
                        // extraX = W(z - 1)/2, e.g. 500 for W 1000 at zoom 2. The thumb centre is
                        // clamped to the track and its offset from the track centre is divided by
                        // span, the inverse of updateIndicatorRects, so the thumb at the track's
                        // left end gives translateX = +extraX.
                        float extraX = (child.getWidth() - child.getWidth() / zoomFactor) / 2f * zoomFactor;
                        if (extraX > 0f) {
                            float clampedX = clamp(desired,
                                    horizontalTrackRect.left + H.width() / 2f,
                                    horizontalTrackRect.right - H.width() / 2f);
                            float relX = clampedX - horizontalTrackRect.centerX();
                            float span = (horizontalTrackRect.width() - H.width()) / (2f * extraX);
                            if (span != 0f) translateX = -relX / span;
                        }
                    } else {                                   // verticale
                        float desired = ev.getY() - dragOffset;
                        // Same mapping on the vertical track.
                        float extraY = (child.getHeight() - child.getHeight() / zoomFactor) / 2f * zoomFactor;
                        if (extraY > 0f) {
                            float clampedY = clamp(desired,
                                    verticalTrackRect.top + V.height() / 2f,
                                    verticalTrackRect.bottom - V.height() / 2f);
                            float relY = clampedY - verticalTrackRect.centerY();
                            float span = (verticalTrackRect.height() - V.height()) / (2f * extraY);
                            if (span != 0f) translateY = -relY / span;
                        }
                    }
                    // Clamped to the same limits as the other pan paths before being applied.
                    clampTranslation();
                    applyTransform();
                    invalidate();
                    return true;

                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:
                    // Leaves thumb mode; the next ACTION_DOWN starts over.
                    touchMode = IDLE;

                    return true;
            }
            return true;
        }

        /* ==== A. decidi se consumare ===== */
        boolean zoomingGesture = (zoomOn && zoomFactor > MIN_SCALE) || pointerCount >= 2 || action == MotionEvent.ACTION_POINTER_DOWN;


        // One finger with no multi-finger gesture under way is consumed only when zoom mode is on
        // and the view is zoomed in; otherwise false lets onTouchEvent fall back to default
        // handling.
        if (!multiTouchActive && !pinchActive && !zoomingGesture) return false;

        /* ===== Rilevamento multi-tocco e pinch ====================================== */
        if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount >= 2) multiTouchActive = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A pan starts only when zoomed in, since at 1x the translation is clamped to
                // zero.
                if(!isInterception && zoomFactor > MIN_SCALE){
                    touchMode = DRAG;
                    // e.g. translateX 50 and a down at x 200 store 150; moving to x 260 then sets
                    // translateX to 110.
                    dragStartX = ev.getX() - translateX;
                    dragStartY = ev.getY() - translateY;
                }
                break;


            /* ---- ALTRE DITA GIÙ ---------------------------------------------------- */
            case MotionEvent.ACTION_POINTER_DOWN:
                // Mode 3 marks a multi-finger gesture; section D and onInterceptTouchEvent keep
                // claiming events while it lasts.
                touchMode = 3;
                pinchActive = true;
                break;
            /* ---- MOVIMENTO ------------------------------------------------------------ */
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger pan moves the content here; while pinching, onScale pans and
                // zooms.
                if ((touchMode == DRAG || pinchActive) && touchMode == DRAG) {
                    translateX = ev.getX() - dragStartX;
                    translateY = ev.getY() - dragStartY;
                }

                break;

            /* ---- ALTRE DITA SU ------------------------------------------------------ */
            case MotionEvent.ACTION_POINTER_UP:
                // Two pointers with one lifting means a single finger remains.
                if (pointerCount <= 2) {
                    multiTouchActive = false;
                    if (pinchActive && zoomFactor > MIN_SCALE) {
                        // torna in DRAG per permettere la panoramica
                        touchMode = DRAG;

                        // (ri)calcola l’origine del drag con le dita rimaste
                        dragStartX = focusX - translateX;
                        dragStartY = focusY - translateY;
                    } else {
                        // At 1x the remaining finger does not pan.
                        touchMode = IDLE;
                    }
                }



                break;



            /* ---- RILASCIO DEFINITIVO --------------------------------------------------- */
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // All gesture state ends with the last finger.
                touchMode = IDLE;
                multiTouchActive = false;
                pinchActive = false;


        }




        /* ==== C. passa al pinch-zoom ===== */
        if(zoomOn || pinchZoomAlwaysEnabled) {
            // Only the gesture detector depends on the mode; the scale detector sees every event
            // that reaches this point.
            gestureDetector.onTouchEvent(ev);
        }
        scaleDetector.onTouchEvent(ev);



        /* ==== D. se stiamo trascinando o scalando, blocca lo scroll della lista ===== */
        if ((touchMode == DRAG && zoomFactor >= 1f) || touchMode == 3) {
            // Stops the parent, such as a scrolling list, from intercepting the rest of the
            // gesture while panning or pinching.
            getParent().requestDisallowInterceptTouchEvent(true);

            clampTranslation(); applyTransform();
            return true;
        }
        // Past the early exits every event is reported as consumed, whether or not it changed the
        // transform.
        return true;
    }


    @Override public final void onDraw(Canvas canvas) {
        // Final, so subclasses cannot override it; the indicators are drawn in dispatchDraw.
        super.onDraw(canvas);
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the indicators appear on top of them.
        super.dispatchDraw(canvas);

        // contentBounds and the tracks stay null until onSizeChanged runs, and the thumb positions
        // need the child's size.
        if ( !showScrollIndicators || !zoomOn || contentBounds == null || horizontalTrackRect == null || verticalTrackRect == null || child == null) {
            return;
        }


        // Recomputed on every draw from the current zoom and translation fields.
        updateIndicatorRects();

        /* Disegna indicatori */
        canvas.drawRect(verticalIndicatorRect, trackPaint);// riempita

        // Drawn over the stroked rectangle, leaving visible only the part of the 2 dp stroke
        // outside the rectangle.
        canvas.drawRect(verticalIndicatorRect, indicatorPaint);// riempita

        canvas.drawRect(horizontalIndicatorRect , trackPaint);// riempita

        canvas.drawRect(horizontalIndicatorRect, indicatorPaint);// riempita

    }

    /** intercetta subito l'evento: consuma solo se serve */
    @Override
    public final boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // With zoom mode off and pinch not always enabled, interception is left to FrameLayout.
        if (!zoomOn && !pinchZoomAlwaysEnabled) return super.onInterceptTouchEvent(ev);

        final int action = ev.getActionMasked();
        final int count  = ev.getPointerCount();

        // Stiamo zoomando?
        boolean zooming = (zoomOn && zoomFactor > 1f)
                || count > 1
                || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
                || multiTouchActive
                || touchMode == 3;

        // Taking the stream here sends the rest of it to onTouchEvent and handleTouch instead of
        // the child; at 1x a single-finger down is not taken, so the child still receives taps.
        if (zooming) {
            return true; // consuma solo in caso di GESTO SPECIALE
        }
        // drag a 1x lo lasciamo al figlio
        if (showScrollIndicators && zoomOn && zoomFactor > 1f && action == MotionEvent.ACTION_DOWN) {
            updateIndicatorRects();
            float x = ev.getX();
            float y = ev.getY();

            if (horizontalIndicatorRect.contains(x, y) || verticalIndicatorRect.contains(x, y)) {
                return true; // consuma il tocco per gestire lo scroll custom
            }
        }

        return super.onInterceptTouchEvent(ev);
    }


    // ---------------- Scale callbacks ---------------------

    @Override public final boolean onScale(ScaleGestureDetector d) {
        /*  ▸ se il fattore non è valido non gestire l'evento */
        float delta = d.getScaleFactor();
        // NaN, infinite or zero factors are ignored; returning false keeps the detector from
        // resetting its previous span, so the next factor is measured from the last accepted one.
        if (Float.isNaN(delta) || Float.isInfinite(delta) || delta == 0f) {
            return false;
        }
        /* 1. focus corrente */
        float fx = d.getFocusX();
        float fy = d.getFocusY();

        /* 2. aggiorna translateX/Y col movimento del focus (pan puro) */
        if (!scaleInProgress) {
            // If onScale runs before onScaleBegin, the focus is seeded so the first pan step is
            // zero.
            lastFocusX = fx;
            lastFocusY = fy;
            scaleInProgress = true;
        }
        // The content follows the focus point's movement, and this pan is applied before the zoom
        // step so the zoom formula uses the panned offset.
        translateX += fx - lastFocusX;
        translateY += fy - lastFocusY;
        lastFocusX  = fx;
        lastFocusY  = fy;

        /* 3. calcola nuovo zoom e applica centrato sul focus */
        float oldZoom = zoomFactor;
        // This frame's step is multiplied in and clamped to ZOOM_MIN..ZOOM_MAX; at a bound the
        // zoom stops changing and only the pan applies.
        float newZoom = Math.max(ZOOM_MIN, Math.min(oldZoom * delta, ZOOM_MAX));
        boolean zoomChanged = Math.abs(newZoom - oldZoom) >= EPS;

        if (zoomChanged) {
            float cx   = getWidth()  / 2f;
            float cy   = getHeight() / 2f;
            // Same zoom-to-cursor formula as zoomAt, keeping the content under the focus fixed.
            float rel  = newZoom / oldZoom;

            /* nuova traslazione “zoom to cursor” */
            translateX = (fx - cx) - rel * (fx - cx - translateX);
            translateY = (fy - cy) - rel * (fy - cy - translateY);
            zoomFactor = newZoom;
        }

        /* 4. clamp di paranoia e re-render */
        clampTranslation();
        // Applied immediately rather than animated as in zoomAt, so the content tracks the fingers
        // frame by frame.
        applyTransform();
        if (zoomChanged) notifyZoomChanged();
        return true;
    }
    @Override public final boolean onScaleBegin(ScaleGestureDetector d) {
        // Seeds the focus so the first pan delta in onScale is zero.
        lastFocusX = d.getFocusX();
        lastFocusY = d.getFocusY();
        scaleInProgress = true;
        return true;
    }
    @Override public final void onScaleEnd(ScaleGestureDetector d) {
        // Clearing the flag makes the next gesture reseed its focus.
        scaleInProgress = false;
    }



    // -------------------------------------------------------------------
    //  View.OnTouchListener  →  delega al cervellone logico handleTouch
    // -------------------------------------------------------------------
    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // Lets this layout act as a touch listener for another view, using the same logic.
        return handleTouch(ev, false);
    }

    @Override public final boolean onTouchEvent(MotionEvent ev) {
        // Events that handleTouch declines go to the normal View handling.
        return handleTouch(ev, false) || super.onTouchEvent(ev);
    }

    // ---------------- Aggiorna posizione barre di scorrimento

    /**
     * Aggiorna i rettangoli che rappresentano le barre di scorrimento:
     *   • calcola al volo l’estensione extra (extraH / extraV) in pixel
     *   • mette il thumb al centro della track se extra == 0
     *   • in caso contrario fa UN’UNICA equazione di mapping
     */
    public final void updateIndicatorRects() {
        // 1) copia la track, poi accorcia in base allo zoom
        verticalIndicatorRect.set(verticalTrackRect);
       horizontalIndicatorRect.set(horizontalTrackRect);

       // Dividing the far edge by the zoom shortens each thumb more the further the view is zoomed
       // in; the offsets below then re-centre it on its track.
       verticalIndicatorRect.bottom /= zoomFactor;
       horizontalIndicatorRect.right/= zoomFactor;

        // Posizioniamo ciascun thumb lungo la track solo se lo zoom lo consente.

        if (zoomFactor > 1f) {
            /*  Thumb VERTICALE  */
            verticalIndicatorRect.offset(
                    0,
                    verticalTrackRect.centerY() - verticalIndicatorRect.centerY()
            );
            // extraY = H(z - 1)/2 is the one-sided pan range, and spanY converts translation
            // pixels into thumb travel. E.g. H 1000 at zoom 2 gives extraY 500; a 400 px track
            // with a 150 px thumb gives span 0.25, so translateY -100 moves the thumb 25 px down.
            float extraY = (child.getHeight() - child.getHeight() / zoomFactor)
                    / 2f * zoomFactor;
            if (extraY > 0f) {
                float spanY = (verticalTrackRect.height() - verticalIndicatorRect.height())
                        / (2f * extraY);
                verticalIndicatorRect.offset(0, -translateY * spanY);
            }

            /* Thumb ORIZZONTALE  */
            horizontalIndicatorRect.offset(
                    horizontalTrackRect.centerX() - horizontalIndicatorRect.centerX(),
                    0
            );
            // Same mapping for the horizontal thumb.
            float extraX = (child.getWidth()  - child.getWidth()  / zoomFactor)
                    / 2f * zoomFactor;
            if (extraX > 0f) {
                float spanX = (horizontalTrackRect.width() - horizontalIndicatorRect.width())
                        / (2f * extraX);
                horizontalIndicatorRect.offset(-translateX * spanX, 0);
            }
        }

    }

    // ---------------- listeners utility ------------------
    public void setNotifyOnChange(ZoomButton b){ zoomButton=b; }


    /**
     * Clamps to 1..5 and zooms about the container centre, which scales the current offset by the
     * zoom ratio; e.g. translateX 100 going from zoom 2 to 4 becomes 200 before clamping.
     */
    public void setZoomLevel(float z) {
        z = Math.max(ZOOM_MIN, Math.min(z, ZOOM_MAX));
        if (Math.abs(z - zoomFactor) < EPS) return;
        // Passa per zoomAt per ricalcolare le traslazioni e poi clamp.
        zoomAt(z, getWidth() / 2f, getHeight() / 2f);
    }


    /**
     * Only stores the reference; the transform reaches the child on the next transform call.
     */
    public void setChild(View child) { this.child = child; }








}
