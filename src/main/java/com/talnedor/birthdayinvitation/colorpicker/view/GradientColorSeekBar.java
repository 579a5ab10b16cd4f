/*
 * A custom view that draws a bar filled with a gradient of seed colors, plus an optional circular
 * thumb, and maps a position from 0 to maxPosition onto a color blended between those seeds. The
 * constructor reads the seeds, sizes and flags from layout attributes. updateBarMetrics turns the
 * view size into bar geometry and a gradient paint, and onDraw and touch handling both rely on
 * that result. Touches become positions through setPosition, which calls the listener only for
 * user changes. setColor searches every position for the nearest color, and it waits until the
 * first size change has run.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.res.AppStyleables;

public class GradientColorSeekBar extends View {

    /**
     * Upper bound of the position range. Positions run from 0 to this value inclusive, and both
     * the thumb location and the color are computed as position divided by it.
     */
    private int maxPosition = 100;
    private int colorBarPosition = 50;
    /**
     * Bar start, end and length in pixels, set by updateBarMetrics from the view size, the padding
     * and half the thumb height.
     */
    private int barStart;
    private int barEnd;
    private int barLength;

    /**
     * Holds the gradient shader. It stays null until updateBarMetrics runs with at least one seed,
     * and onDraw uses disabledPaint while it is null.
     */
    private Paint barPaint;
    private RectF barRect;
    private Bitmap cacheBitmap;
    private boolean isVertical = false;
    private boolean showThumb = true;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int disabledColor = Color.GRAY;

    private OnColorChangeListener colorChangeListener;
    private boolean isTracking = false;
    /**
     * Set by the first onSizeChanged. Until then setColor only stores pendingColor and
     * hasPendingColor, and the latest call wins.
     */
    private boolean isInitDone = false;
    private int pendingColor = Color.WHITE;
    private boolean hasPendingColor = false;
    /**
     * These field initializers call dpToPx, which works because instance initializers run after
     * the View superclass constructor.
     */
    private int barHeight = dpToPx(2);
    private int barRadius = 0;
    private int thumbHeight = dpToPx(30);
    private int barMargin = dpToPx(5);
    /**
     * Half of thumbHeight, used as the inset at both ends of the bar so the thumb is not clipped
     * at position 0 or maxPosition.
     */
    private float halfThumb;

    //Lưu gradient nội bộ
    private int[] colorSeeds = new int[]{
            0xFF000000, // black
            0xFF9900FF, // purple
            0xFF0000FF, // blue
            0xFF00FF00, // green
            0xFF00FFFF, // cyan
            0xFFFF0000, // red
            0xFFFF00FF, // magenta
            0xFFFF6600, // orange
            0xFFFFFF00, // yellow
            0xFFFFFFFF, // white
            0xFF000000  // black
    };

    public GradientColorSeekBar(Context context) {
        this(context, null);
    }

    public GradientColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(6);
        strokePaint.setColor(Color.WHITE);
        disabledPaint.setColor(disabledColor);

        // Without attributes, as when the view is built from code, the field defaults above stay
        // in force.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.GradientColorSeekBar, 0, 0);

            int gradientResId = a.getResourceId(AppStyleables.GradientColorSeekBar_gs_colorSeeds, 0);
            this.maxPosition = a.getInteger(AppStyleables.GradientColorSeekBar_gs_maxPosition, 100);
            this.colorBarPosition = a.getInteger(AppStyleables.GradientColorSeekBar_gs_colorBarPosition, 50);
            this.disabledColor = a.getInteger(AppStyleables.GradientColorSeekBar_gs_disabledColor, Color.GRAY);
            disabledPaint.setColor(disabledColor);
            this.isVertical = a.getBoolean(AppStyleables.GradientColorSeekBar_gs_isVertical, false);
            this.showThumb = a.getBoolean(AppStyleables.GradientColorSeekBar_gs_showThumb, true);
            int bgColor = a.getColor(AppStyleables.GradientColorSeekBar_gs_bgColor, 0);
            this.barHeight = (int) a.getDimension(AppStyleables.GradientColorSeekBar_gs_barHeight, dpToPx(2));
            this.barRadius = (int) a.getDimension(AppStyleables.GradientColorSeekBar_gs_barRadius, 0);
            this.thumbHeight = (int) a.getDimension(AppStyleables.GradientColorSeekBar_gs_thumbHeight, dpToPx(30));
            this.barMargin = (int) a.getDimension(AppStyleables.GradientColorSeekBar_gs_barMargin, dpToPx(5));
            a.recycle();

            // A zero resource id means no array was given, so the built-in seeds stay.
            if (gradientResId != 0) {
                this.colorSeeds = loadColorSeeds(context, gradientResId);
            }

            // A zero color counts as unset, so a fully transparent background cannot be chosen
            // through this attribute.
            if (bgColor != 0) setBackgroundColor(bgColor);
        }
    }

    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 2dp gives 4px
        // and 30dp gives 60px.
        return (int) (dp * scale + 0.5f);
    }

    private int[] loadColorSeeds(Context context, int arrayRes) {
        TypedArray ta = context.getResources().obtainTypedArray(arrayRes);
        int[] colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // Entries that do not resolve to a color become opaque black.
            colors[i] = ta.getColor(i, 0xFF000000);
        }
        ta.recycle();
        return colors;
    }

    /**
     * Works out the bar geometry and rebuilds the gradient paint. It runs on each size change,
     * lazily from onDraw, and after new seeds. For a 400px-wide view with no padding and a 60px
     * thumb, halfThumb is 30, the bar runs from 30 to 370, and barLength is 340.
     */
    private void updateBarMetrics() {
        this.halfThumb = (float) thumbHeight / 2f;
        int hThumb = (int) halfThumb;
        int width = getWidth() - getPaddingRight() - hThumb;
        int height = getHeight() - getPaddingBottom() - hThumb;

        this.barStart = getPaddingLeft() + hThumb;
        this.barEnd = isVertical ? height : width;
        int barTop = getPaddingTop() + hThumb;
        // Kept at 1 or more so the division in updatePositionFromCoord never divides by zero on a
        // tiny view.
        this.barLength = Math.max(1, barEnd - barStart);
        this.barRect = new RectF(barStart, barTop, barEnd, barTop + barHeight);
        if (colorSeeds != null && colorSeeds.length > 0) {
            // Null positions spread the seeds evenly from left to right, the same spacing
            // getColorAtPosition assumes, so the drawn bar and the reported color match. CLAMP
            // extends the end colors past the bar.
            LinearGradient grad = new LinearGradient(barRect.left, 0, barRect.right, 0, colorSeeds, null, Shader.TileMode.CLAMP);
            barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            barPaint.setShader(grad);
        }
    }

    /**
     * Maps a touch coordinate along the bar to a position. With barStart 30, barLength 340 and
     * maxPosition 100, a touch at 200 gives round(170 / 340 * 100) = 50. Coordinates outside the
     * bar give out-of-range values, which setPosition clamps.
     */
    private void updatePositionFromCoord(float coord) {
        if (barLength <= 0) return;
        int newPos = Math.round(((coord - barStart) / (float) barLength) * maxPosition);
        setPosition(newPos, true);
    }

    public int getColor() {
        return getColorAtPosition(this.colorBarPosition);
    }

    /**
     * Treats the seeds as evenly spaced stops and blends the two neighbours channel by channel.
     * With 11 seeds and maxPosition 100, position 25 gives fraction 0.25, scaledPos 2.5, idx 2 and
     * t 0.5, so the result is halfway between seeds[2] and seeds[3]. Color.rgb drops any seed
     * alpha, so the result is always opaque.
     */
    public int getColorAtPosition(int position) {
        if (colorSeeds == null || colorSeeds.length == 0) return 0xFF000000;
        if (colorSeeds.length == 1) return colorSeeds[0];

        float fraction = (float) position / Math.max(1, maxPosition);
        // Positions at or past either end return the end seeds directly, which also keeps idx + 1
        // inside the array.
        if (fraction <= 0f) return colorSeeds[0];
        if (fraction >= 1f) return colorSeeds[colorSeeds.length - 1];

        float scaledPos = fraction * (colorSeeds.length - 1);
        int idx = (int) scaledPos;
        float t = scaledPos - idx;

        int start = colorSeeds[idx];
        int end = colorSeeds[Math.min(idx + 1, colorSeeds.length - 1)];

        int r = Math.round(Color.red(start) + t * (Color.red(end) - Color.red(start)));
        int g = Math.round(Color.green(start) + t * (Color.green(end) - Color.green(start)));
        int b = Math.round(Color.blue(start) + t * (Color.blue(end) - Color.blue(start)));

        return Color.rgb(r, g, b);
    }


    public int getColorBarPosition() {
        return colorBarPosition;
    }

    public void applyPosition(int position, boolean fromUser) {
        setPosition(position, fromUser);
    }

    public void applyColorSeeds(int[] colorSeeds) {
        setColorSeeds(colorSeeds);
    }

    // region OnDraw
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Handles a draw that comes before any size change has computed the geometry.
        if (barRect == null) updateBarMetrics();

        // The vertical layout rotates, shifts and mirrors the canvas so the same horizontal bar
        // code draws it. This save pairs with the restore at the end.
        if (isVertical) {
            canvas.save();
            canvas.rotate(-90, 0, 0);
            canvas.translate(-getHeight(), 0f);
            canvas.scale(-1f, 1f, getHeight() / 2f, getWidth() / 2f);
        }

        if (barRect != null) {
            // A disabled view, or one with no gradient paint yet, draws the bar in the flat
            // disabled color.
            Paint p = (this.isEnabled() && barPaint != null) ? barPaint : disabledPaint;
            canvas.drawRoundRect(barRect, barRadius, barRadius, p);

            if (showThumb) {
                // Uses the same fraction as getColorAtPosition, so the thumb sits over the color
                // it reports.
                float centerX = barStart + ((float) colorBarPosition / (float) maxPosition) * barLength;
                float centerY = barRect.centerY();
                // Thumb radius scales with bar height: a 4px bar gives about 5.1px.
                float r = barHeight / 3.5f + 4;

                // 1. Trắng frame
                float borderWidth = 2f;
                // The white ring is drawn first and slightly larger, so after the filled circle is
                // drawn on top only its border shows.
                canvas.drawCircle(centerX, centerY, r + borderWidth, strokePaint);

                // 2. Trong tròn màu choice
                int chosenColor = this.isEnabled() ? getColor() : disabledColor;
                thumbPaint.setColor(chosenColor);
                canvas.drawCircle(centerX, centerY, r, thumbPaint);
            }
        }

        if (isVertical) {
            canvas.restore();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Cross-axis size that fits the thumb, the bar and a margin. At density 2.0 with the
        // defaults this is 60 + 4 + 10 = 74px.
        int recommendedDimension = this.thumbHeight + this.barHeight + this.barMargin;

        // Only AT_MOST and UNSPECIFIED specs are replaced. An EXACTLY spec keeps the size the
        // superclass measured.
        if (isVertical) {
            if (wSpecMode == MeasureSpec.AT_MOST || wSpecMode == MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(recommendedDimension, MeasureSpec.getSize(heightMeasureSpec));
            }
        } else {
            if (hSpecMode == MeasureSpec.AT_MOST || hSpecMode == MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), recommendedDimension);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateBarMetrics();
        this.isInitDone = true;

        // Replays a color set before the view had a size. setColor now runs its search because
        // isInitDone was set just above.
        if (this.hasPendingColor) {
            setColor(this.pendingColor);
            this.hasPendingColor = false;
            this.pendingColor = -1;
        }
    }
    // endregion

    // region Touch Events
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, no tracking starts and events go to default View handling.
        if (!isEnabled()) return super.onTouchEvent(event);

        float coord = isVertical ? event.getY() : event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.isTracking = true;
                // Asks the parent not to intercept, so an enclosing scroll container cannot take
                // over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                updatePositionFromCoord(coord);
                return true;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless a DOWN on this view started tracking.
                if (this.isTracking) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    updatePositionFromCoord(coord);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final coordinate is applied on both release and cancel before the parent is
                // allowed to intercept again.
                if (this.isTracking) {
                    this.isTracking = false;
                    updatePositionFromCoord(coord);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    // endregion

    // Set action
    public void setColor(int color) {
        // Before the first size change the color is only stored, and onSizeChanged applies it
        // later.
        if (!isInitDone) {
            this.pendingColor = color;
            this.hasPendingColor = true;
            return;
        }

        int bestPos = 50;

        double bestDist = Double.MAX_VALUE;
        // Tries every position from 0 to maxPosition and keeps the one with the smallest squared
        // RGB distance. The strict comparison keeps the lowest position on ties, and each call
        // costs maxPosition + 1 blends.
        for (int i = 0; i <= maxPosition; i++) {
            int c = getColorAtPosition(i);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            double dist = dr * dr + dg * dg + db * db;

            if (dist < bestDist) {
                bestDist = dist;
                bestPos = i;
            }
        }
        // fromUser is false, so setting a color from code does not call the listener.
        setPosition(bestPos, false);
    }

    public void setColorSeeds(int[] colorSeeds) {
        // The array is cloned so later edits by the caller do not change the bar. Null falls back
        // to black-to-white.
        this.colorSeeds = colorSeeds != null ? colorSeeds.clone() : new int[]{Color.BLACK, Color.WHITE};
        updateBarMetrics();
        invalidate();
        // Unlike setPosition, this calls the listener on every call, reporting the unchanged
        // position with its new color.
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(colorBarPosition, getColor());
        }
    }

    public void setPosition(int position, boolean fromUser) {
        // Clamps into 0..maxPosition: with maxPosition 100, 150 becomes 100 and -5 becomes 0.
        this.colorBarPosition = Math.max(0, Math.min(position, maxPosition));
        invalidate();
        if (colorChangeListener != null && fromUser) {
            colorChangeListener.onColorChange(colorBarPosition, getColor());
        }
    }


    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }


    // Interface
    public interface OnColorChangeListener {
        /**
         * Receives the clamped position and the opaque color blended at it.
         */
        void onColorChange(int position, int color);
    }
}
