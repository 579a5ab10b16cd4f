/*
 * Draws an editable arrow made of a start head, a line band and an end head, and lets the user
 * drag either end or the whole arrow by touch. Geometry lives in startPoint, endPoint and
 * middlePoint; the touch handler and the setters change it and raise dirty flags, and onDraw
 * rebuilds only the flagged paths before painting them with the StrokeStyle colours or gradients.
 * renderToBitmap reuses onDraw at double scale with the handles left out. saveState writes the
 * style, the positions relative to the editor container, the head kinds and the opacities into a
 * Bundle.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.ArrowHead;
import app.colorpicker.ArrowHeadDefault;
import app.colorpicker.BitmapCropper;
import app.colorpicker.NoOpPathShaper;
import app.colorpicker.StrokeStyle;
import app.editor.element.EffectRenderer;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.fragments.ArrowOptionListener;
import com.talnedor.birthdayinvitation.widgets.GridPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrowPanel extends View {
    /**
     * Default half-thickness of the arrow in pixels, 7dp converted once when the class loads;
     * saveState stores it divided by the container width.
     */
    public static final int DEFAULT_ARROW_SIZE;
    static {
        DEFAULT_ARROW_SIZE = (int) BitmapCropper.dpToPx(7);
    }
    public StrokeStyle style;
    public ArrowOptionListener listener;
    /**
     * Set to true on every drag step that moves a point and never cleared in this view, so callers
     * can tell that the user changed the arrow.
     */
    public boolean moved;
    public final PointF startPoint = new PointF();
    public final PointF endPoint = new PointF();
    public PointF middlePoint = new PointF();

    /**
     * Base size in pixels; it sets the line band offset and, multiplied by a head's multiplier,
     * the head length.
     */
    public float arrowSize = DEFAULT_ARROW_SIZE;
    /**
     * Head length factors, stored by saveState as whole hundredths, so 2f becomes 200.
     */
    public float beginArrowMultiplier = 2f;

    public float endArrowMultiplier = 2f;
    /**
     * Visual radius of the round drag handles; the touch hit radius in onTouchEvent is four times
     * this, so 24dp.
     */
    public final float handleRadius = BitmapCropper.dpToPx(6);
    public final Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached outlines rebuilt in onDraw only while the matching dirty flag is set.
     */
    public final Path startArrowPath = new Path();
    public final Path linePath = new Path();
    public final Path endArrowPath = new Path();
    /**
     * The end starts as the default head and the start as NoOpPathShaper, which onDraw treats as
     * having no head, so its length ignores the multiplier.
     */
    public ArrowHead endArrowHead = new ArrowHeadDefault();
    public ArrowHead startArrowHead = new NoOpPathShaper();
    /** The arrow sticker being edited, or null while a new arrow is drawn. */
    public EffectRenderer touchTarget = null;
    /**
     * True only while renderToBitmap calls draw, which makes onDraw return before painting the
     * handles.
     */
    public boolean exporting = false;
    public final PointF originPoint = new PointF();
    public final PointF defaultPoint = new PointF(100.0F, 100.0F);
    /**
     * Dirty flags: set by touch moves, size changes and geometry setters, and all cleared after
     * onDraw rebuilds the paths.
     */
    public boolean linePathDirty = true;
    public boolean startPathDirty = true;
    public boolean endPathDirty = true;
    /**
     * Point that ACTION_MOVE shifts; null between gestures, so moves without a preceding DOWN
     * change nothing.
     */
    public PointF activePoint = null;
    public float deltaY = 0f;
    public float lastTouchX = 0.0f;
    public float lastTouchY = 0.0f;
    /**
     * Union of all three path bounds, recomputed only when a gradient is in use and passed to the
     * gradient shaders.
     */
    public final RectF bounds = new RectF();
    /**
     * Opacities in percent, turned into 0–255 alpha in onDraw.
     */
    public int fillOpacity = 100;
    public int strokeOpacity = 50;

    public ArrowPanel(Context context) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        handleFillPaint.setColor(Color.WHITE);
        // Handles are drawn as a semi-transparent dark circle with a 2dp stroke, then a white
        // circle of the same radius on top, leaving a dark rim about 1dp wide.
        handleStrokePaint.setColor(Color.argb(160, 0, 0, 0));
        handleStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handleStrokePaint.setStrokeWidth(BitmapCropper.dpToPx(2));

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Creates one instance for each of the first seven entries of ArrowHead.arrowHeadClasses; any
     * class that fails to instantiate is replaced by a NoOpPathShaper, so the array never holds
     * null.
     */
    public static ArrowHead[] getArrowInstances() {
        ArrowHead[] arrowHeadArray = new ArrowHead[7];

        for (int i2 = 0; i2 < 7; i2++) {
            try {
                arrowHeadArray[i2] = (ArrowHead) ArrowHead.arrowHeadClasses[i2].newInstance();
            } catch (Exception ex) {
                arrowHeadArray[i2] = new NoOpPathShaper();
            }
        }
        return arrowHeadArray;
    }

    /**
     * Renders the current view size at twice the resolution, so a 300×200 view yields a 600×400
     * ARGB bitmap; the rect starts at the origin, so the translate is by zero.
     */
    public final Bitmap renderToBitmap() {
        int arrowWidth = getWidth();
        int arrowHeight = getHeight();

        Rect canvasRect = new Rect(0, 0, arrowWidth, arrowHeight);

        Bitmap rBitmap = Bitmap.createBitmap(canvasRect.width() * 2, canvasRect.height() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rBitmap);
        canvas.scale(2.0f, 2.0f);
        canvas.translate(canvasRect.left * -1, canvasRect.top * -1);
        // The flag is on only around this draw call, so the exported bitmap shows the arrow
        // without handles.
        exporting = true;
        draw(canvas);
        exporting = false;
        return rBitmap;
    }

    /**
     * Packs the arrow into a Bundle; the style goes into a nested bundle and points and size are
     * stored as fractions of the editor container size.
     */
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        View parentView = EditorActivity.helperClass.container;
        // Container size falls back to 1 when it is missing or measures 0, so the divisions below
        // never divide by zero; in that case the stored values stay in absolute pixels.
        int parentWidth = parentView == null ? 1 : Math.max(1, parentView.getWidth());

        parentView = EditorActivity.helperClass.container;
        int parentHeight = parentView == null ? 1 : Math.max(1, parentView.getHeight());

        StrokeStyle strokeStyle = this.style;
        Bundle styleBundle = new Bundle();
        // Each StrokeStyle field is written as-is, with both gradients serialized to strings.
        styleBundle.putInt("NyqG", strokeStyle.flags);
        styleBundle.putInt("9vwh", strokeStyle.mode);
        styleBundle.putString("A67W", strokeStyle.gradientStart.serialize());
        styleBundle.putInt("JrtC", strokeStyle.width);
        styleBundle.putInt("UJ3K", strokeStyle.count);
        styleBundle.putString("5CVh", strokeStyle.gradientEnd.serialize());
        styleBundle.putInt("vtf8", strokeStyle.color);
        Paint.Cap arrowOnRightInt = strokeStyle.cap;
        // ROUND -> 0, BUTT -> 1, anything else -> 2
        int arrowOnRightInteger = 1;
        if (arrowOnRightInt == Paint.Cap.ROUND) {
            arrowOnRightInteger = 0;
        } else if (arrowOnRightInt != Paint.Cap.BUTT) {
            arrowOnRightInteger = 2;
        }
        styleBundle.putInt("yMR4", arrowOnRightInteger);
        bundle.putBundle("amVtWE", styleBundle);

        // Points and size are stored relative to the parent's size
        float width = parentWidth;
        float height = parentHeight;
        String[] propertyArray = new String[4];
        // Example: startPoint.x 200 in an 800-pixel-wide container is stored as "0.25".
        propertyArray[0] = String.valueOf(this.startPoint.x / width);
        propertyArray[1] = String.valueOf(this.startPoint.y / height);
        propertyArray[2] = String.valueOf(this.endPoint.x / width);
        propertyArray[3] = String.valueOf(this.endPoint.y / height);
        List<String> pointList = Arrays.asList(propertyArray);

        bundle.putStringArrayList("7fQv5", new ArrayList<>(pointList));
        // Multipliers are truncated to whole hundredths, so 1.555f is stored as 155.
        bundle.putInt("KIo9", (int) (this.endArrowMultiplier * 100.0f));
        bundle.putInt("eP5VGFx", (int) (this.beginArrowMultiplier * 100.0f));
        // Arrow size is made relative to the width only, not to the height.
        bundle.putString("Hhkf80", String.valueOf(this.arrowSize / width));
        Class<?>[] arrowHeadClasses = ArrowHead.arrowHeadClasses;
        // Head kinds are saved as their index among the first seven ArrowHead.arrowHeadClasses; a
        // null head or an unmatched class is stored as index 0.
        int endIndex = 0;
        if (this.endArrowHead != null) {
            for (int i = 0; i < 7; i++) {
                if (this.endArrowHead.getClass().equals(arrowHeadClasses[i])) {
                    endIndex = i;
                    break;
                }
            }
        }
        bundle.putInt("tZP1b", endIndex);

        int startIndex = 0;
        if (this.startArrowHead != null) {
            for (int i = 0; i < 7; i++) {
                if (this.startArrowHead.getClass().equals(arrowHeadClasses[i])) {
                    startIndex = i;
                    break;
                }
            }
        }
        bundle.putInt("OgjZ25L5", startIndex);
        bundle.putInt("W1Ma0Tw", this.strokeOpacity);
        bundle.putInt("hXt84b", this.fillOpacity);
        return bundle;
    }

    /**
     * Rebuilds dirty paths, picks solid colours or gradient shaders, then draws stroke, fill and,
     * unless exporting, the two end handles.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PointF endPoint = this.endPoint;
        PointF startPoint = this.startPoint;
        // The line band gets two corners at each end: a point from extendPoint rotated by +90 and
        // −90 degrees around that end, then adjusted by snapPoint; the four corners are joined
        // end, end, start, start and closed.
        if (this.linePathDirty) {
            this.linePath.reset();
            PointF endExtended = BitmapCropper.extendPoint(startPoint, endPoint, 1.0f, this.arrowSize);
            PointF startExtended = BitmapCropper.extendPoint(endPoint, startPoint, 1.0f, this.arrowSize);
            PointF endRotated1 = BitmapCropper.rotatePoint(endExtended, endPoint, 90.0f);
            PointF endRotated2 = BitmapCropper.rotatePoint(endExtended, endPoint, -90.0f);
            PointF startRotated1 = BitmapCropper.rotatePoint(startExtended, startPoint, 90.0f);
            PointF startRotated2 = BitmapCropper.rotatePoint(startExtended, startPoint, -90.0f);
            BitmapCropper.snapPoint(endRotated1, startPoint, endPoint);
            BitmapCropper.snapPoint(endRotated2, startPoint, endPoint);
            BitmapCropper.snapPoint(startRotated1, endPoint, startPoint);
            BitmapCropper.snapPoint(startRotated2, endPoint, startPoint);
            this.linePath.moveTo(endRotated1.x, endRotated1.y);
            this.linePath.lineTo(endRotated2.x, endRotated2.y);
            this.linePath.lineTo(startRotated1.x, startRotated1.y);
            this.linePath.lineTo(startRotated2.x, startRotated2.y);
            this.linePath.close();
        }

        if (this.endPathDirty) {
            ArrowHead arrowHead = this.endArrowHead;
            // Only real arrow heads are scaled by the multiplier
            float headLength = !(arrowHead instanceof NoOpPathShaper) ? this.endArrowMultiplier * this.arrowSize : this.arrowSize;
            // The head is built from its tip point and a point extendPoint derives at headLength
            // along the line; with arrowSize 7 and multiplier 2 that length is 14.
            arrowHead.buildPath(this.endArrowPath, endPoint, BitmapCropper.extendPoint(startPoint, endPoint, 1.0f, headLength));
        }
        if (this.startPathDirty) {
            ArrowHead arrowHead = this.startArrowHead;
            float headLength = !(arrowHead instanceof NoOpPathShaper) ? this.beginArrowMultiplier * this.arrowSize : this.arrowSize;
            arrowHead.buildPath(this.startArrowPath, startPoint, BitmapCropper.extendPoint(endPoint, startPoint, 1.0f, headLength));
        }
        // Flags are cleared even for paths that were not dirty, so the next frame reuses all
        // cached paths until something marks them again.
        this.linePathDirty = false;
        this.endPathDirty = false;
        this.startPathDirty = false;

        // Gradients need the combined bounds of all paths
        if (this.style.flags == 2 || this.style.width == 2) {
            this.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            Path[] paths = {this.startArrowPath, this.linePath, this.endArrowPath};
            RectF pathBounds = new RectF();
            for (int i = 0; i < 3; i++) {
                paths[i].computeBounds(pathBounds, false);
                // Empty paths, such as a NoOpPathShaper head, are skipped so they don't pull the
                // union toward the origin.
                if (pathBounds.width() != 0.0f || pathBounds.height() != 0.0f) {
                    if (this.bounds.width() == 0.0f && this.bounds.height() == 0.0f) {
                        this.bounds.set(pathBounds);
                    } else {
                        this.bounds.set(Math.min(this.bounds.left, pathBounds.left), Math.min(this.bounds.top, pathBounds.top),
                                Math.max(this.bounds.right, pathBounds.right), Math.max(this.bounds.bottom, pathBounds.bottom));
                    }
                }
            }
        }

        if (this.style.flags == 2) {
            this.fillPaint.setShader(this.style.gradientStart.createShaderForRectF(this.bounds));
        } else {
            this.fillPaint.setShader(null);
            // Without a gradient, the fill colour is taken from style.mode and the stroke colour
            // from style.count.
            this.fillPaint.setColor(this.style.mode);
        }
        // Percent to alpha with integer division: 100 gives 255, 50 gives 127.
        this.fillPaint.setAlpha(this.fillOpacity * 255 / 100);

        if (this.style.width == 2) {
            this.strokePaint.setShader(this.style.gradientEnd.createShaderForRectF(this.bounds));
        } else {
            this.strokePaint.setShader(null);
            this.strokePaint.setColor(this.style.count);
        }
        this.strokePaint.setAlpha(this.strokeOpacity * 255 / 100);
        // style.color is used as the stroke width here, and setStrokeWidth writes it; at 0 or
        // below the stroke pass is skipped.
        this.strokePaint.setStrokeWidth(this.style.color);
        if (this.style.color > 0) {
            canvas.drawPath(this.startArrowPath, this.strokePaint);
            canvas.drawPath(this.linePath, this.strokePaint);
            canvas.drawPath(this.endArrowPath, this.strokePaint);
        }
        // Fill is drawn after the stroke, so it covers the inner half of the stroke and only the
        // outer half stays visible.
        canvas.drawPath(this.startArrowPath, this.fillPaint);
        canvas.drawPath(this.linePath, this.fillPaint);
        canvas.drawPath(this.endArrowPath, this.fillPaint);

        // Handles are left out of exported bitmaps
        if (this.exporting) {
            return;
        }
        // Both dark circles are drawn before both white ones, so where the handles overlap, no
        // dark circle is painted over a white one.
        canvas.drawCircle(startPoint.x, startPoint.y, this.handleRadius, this.handleStrokePaint);
        canvas.drawCircle(endPoint.x, endPoint.y, this.handleRadius, this.handleStrokePaint);
        canvas.drawCircle(startPoint.x, startPoint.y, this.handleRadius, this.handleFillPaint);
        canvas.drawCircle(endPoint.x, endPoint.y, this.handleRadius, this.handleFillPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.linePathDirty = true;
        this.startPathDirty = true;
        this.endPathDirty = true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float getX = motionEvent.getX();
        float getY = motionEvent.getY();
        int getAction = motionEvent.getActionMasked();
        // A DOWN on no handle selects the middle point, so the drag moves the whole arrow.
        if (getAction == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Stops ancestors from intercepting the rest of the gesture while an end or the
                // arrow is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            this.lastTouchX = getX;
            this.lastTouchY = getY;
            this.deltaY = 0.0F;
            // Hit radius is four handle radii; start, end and middle are tested in that order and
            // the first within range wins, so if both ends are close the start is picked.
            float updateDrawData = this.handleRadius * 4.0f;

            // Without a handle near the touch, the whole arrow is dragged by its middle point
            PointF[] handlePoints = new PointF[]{this.startPoint, this.endPoint, this.middlePoint};
            PointF touchedPoint = this.middlePoint;
            for (int i = 0; i < 3; i++) {
                PointF checkNextPair = handlePoints[i];
                float f1 = checkNextPair.x - getX;
                float f2 = checkNextPair.y - getY;
                float sqrtF = (float) Math.sqrt(f2 * f2 + f1 * f1);
                if (sqrtF < updateDrawData) {
                    touchedPoint = checkNextPair;
                    break;
                }
            }
            this.activePoint = touchedPoint;

            return true;
        } else if (getAction == MotionEvent.ACTION_MOVE) {
            // The step is the change since the previous event, not since DOWN, so each MOVE
            // applies only the latest increment.
            float updatePanelsSpaceX = getX - this.lastTouchX;
            this.deltaY = getY - this.lastTouchY;
            this.lastTouchX = getX;
            this.lastTouchY = getY;
            if (this.activePoint != null) {
                PointF updatePanelsY = this.activePoint;
                float newX = updatePanelsY.x + updatePanelsSpaceX;

                GridPanel gridPanel = EditorActivity.helperClass.gridPanel;
                if (gridPanel != null) {
                    // Both coordinates go through the grid panel's snap, x with true and y with
                    // false, when a grid panel exists.
                    newX = gridPanel.snap(newX, true);
                }

                updatePanelsY = this.activePoint;
                float newY = updatePanelsY.y + this.deltaY;
                gridPanel = EditorActivity.helperClass.gridPanel;
                if (gridPanel != null) {
                    newY = gridPanel.snap(newY, false);
                }
                updatePanelsY = this.activePoint;

                // Differences are taken after snapping, so a middle drag moves both ends by the
                // snapped amount: middle at x 100 moved 7 pixels and snapped to 110 shifts both
                // ends by 10.
                float diffX = newX - updatePanelsY.x;
                float diffY = newY - updatePanelsY.y;
                updatePanelsY.set(newX, newY);

                if (this.activePoint == this.middlePoint) {
                    this.endPoint.offset(diffX, diffY);
                    this.startPoint.offset(diffX, diffY);
                } else {
                    // After an end moves, the middle point is recomputed from both ends with
                    // extendPoint at factor 0.5, giving a new object rather than updating the old
                    // one.
                    this.middlePoint = BitmapCropper.extendPoint(this.startPoint, this.endPoint, 0.5f, 0.0f);
                }
                this.linePathDirty = true;
                this.startPathDirty = true;
                this.endPathDirty = true;
                this.moved = true;
                this.invalidate();
                return true;
            }
            return true;
        } else if (getAction == MotionEvent.ACTION_UP || getAction == MotionEvent.ACTION_CANCEL) {
            if (this.getParent() != null) {
                this.getParent().requestDisallowInterceptTouchEvent(false);
            }

            // Ending the gesture clears the grid panel's guide lines and positions and redraws it.
            GridPanel gridPanel = EditorActivity.helperClass.gridPanel;
            if (gridPanel != null) {
                gridPanel.guideX = 0.0f;
                gridPanel.guideY = 0.0f;
                gridPanel.verticalGuide = null;
                gridPanel.horizontalGuide = null;
                gridPanel.invalidate();
            }

            // Clearing the active point ends the drag, so later MOVE events change nothing until
            // the next DOWN.
            this.activePoint = null;
            return true;
        } else {
            return true;
        }
    }

	/**
	 * Size affects the band and both heads, so all three paths are marked dirty.
	 */
	public void setArrowSize(int size) {
		this.arrowSize = (float) size;
		this.linePathDirty = true;
		this.endPathDirty = true;
		this.startPathDirty = true;
		this.invalidate();
	}

	/**
	 * Only the start head depends on this multiplier, so only its path is rebuilt.
	 */
	public void setBeginArrowMultiplier(float multiplier) {
		this.beginArrowMultiplier = multiplier;
		this.startPathDirty = true;
		this.invalidate();
	}

	/**
	 * The listener gets applyFillState with the new head before the head is stored and its path
	 * rebuilt.
	 */
	public void setEndArrowHead(ArrowHead arrowHead) {
		ArrowOptionListener arrowOptionListener = this.listener;
		if (arrowOptionListener != null) {
			arrowOptionListener.applyFillState(arrowHead);
		}
		this.endArrowHead = arrowHead;
		this.endPathDirty = true;
		this.invalidate();
	}

	public void setEndArrowMultiplier(float multiplier) {
		this.endArrowMultiplier = multiplier;
		this.endPathDirty = true;
		this.invalidate();
	}

	/**
	 * Opacity and stroke width only change paints in onDraw, so no path is marked dirty.
	 */
	public void setFillOpacity(int opacity) {
		this.fillOpacity = opacity;
		this.invalidate();
	}

	/**
	 * The listener gets applyStrokeState with the new head before the head is stored and its path
	 * rebuilt.
	 */
	public void setStartArrowHead(ArrowHead arrowHead) {
		ArrowOptionListener arrowOptionListener = this.listener;
		if (arrowOptionListener != null) {
			arrowOptionListener.applyStrokeState(arrowHead);
		}
		this.startArrowHead = arrowHead;
		this.startPathDirty = true;
		this.invalidate();
	}

	public void setStrokeOpacity(int opacity) {
		this.strokeOpacity = opacity;
		this.invalidate();
	}

	/**
	 * Writes the width into style.color, which onDraw reads as the stroke width.
	 */
	public void setStrokeWidth(int width) {
		this.style.color = width;
		this.invalidate();
	}
}
