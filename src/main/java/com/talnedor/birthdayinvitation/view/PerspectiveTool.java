/*
 * Shows an editable four-cornered outline over a rectangle, with a 6-part grid and a round handle
 * on each corner. Dragging a handle moves that corner. setNormalizedCorners maps corners given as
 * fractions of a pixel rectangle into view coordinates. onTouchEvent moves one corner at a time
 * and undoes any move whose diagonals no longer cross. After each move it reports all four
 * corners, converted back to fractions of the same rectangle, to the QuadPointsListener.
 * setComponentReference raises the corner flags on an EffectRenderer, and reset lowers them, hides
 * the view and drops both references.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.editor.element.EffectRenderer;
import app.editor.element.TextItem;

import com.google.android.gms.internal.measurement.a2_2;

import app.colorpicker.QuadPointsListener;

public class PerspectiveTool extends View {

    /**
     * Handles are drawn with a 10dp radius, but a touch is accepted anywhere within 20dp of a
     * corner, so a handle can be grabbed slightly outside its visible circle.
     */
    public final int handleRadius = this.dpToPx(10);
    public final int touchRadius = this.dpToPx(20);

    public QuadPointsListener perspectiveToolInterface;
    /**
     * Pixel rectangle that setNormalizedCorners copies; it is used to turn fractions into pixels
     * and back. It stays null until that method runs, and while it is null drags are not reported.
     */
    public RectF bounds;

    public final int handleFillColor = Color.argb(150, 255, 255, 255);
    public final int handleStrokeColor = Color.argb(100, 0, 0, 0);

    /**
     * Live corner positions in view pixels, kept in clockwise order from the top left; the
     * starting values only matter until setNormalizedCorners overwrites them.
     */
    public final PointF topLeft = new PointF(10f, 10f);
    public final PointF topRight = new PointF(100f, 0f);
    public final PointF bottomRight = new PointF(130f, 100f);
    public final PointF bottomLeft = new PointF(10f, 120f);

    /**
     * Copies of the corners taken at the start of each move, so a rejected move can restore all
     * four at once.
     */
    public final PointF savedTopLeft = new PointF(10f, 10f);
    public final PointF savedTopRight = new PointF(100f, 0f);
    public final PointF savedBottomRight = new PointF(130f, 100f);
    public final PointF savedBottomLeft = new PointF(10f, 120f);

    /**
     * Which corner is being dragged: 1 top left, 2 top right, 3 bottom right, 4 bottom left, or -1
     * for none.
     */
    public int dragIndex = -1;
    public Object componentReference;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    public PerspectiveTool(Context context) {
        super(context);
    }

    public void setPerspectiveToolInterface(QuadPointsListener quadPointsListener) {
        this.perspectiveToolInterface = quadPointsListener;
    }

    /**
     * Compares squared distances so no square root is needed, and a touch exactly on the rim
     * counts as inside; e.g. point (0,0), radius 20, touch (12,16) gives 144 + 256 = 400 <= 400,
     * so it is a hit.
     */
    public static boolean isPointInCircle(PointF point, float circleRadius, float touchX, float touchY) {
        float dx = touchX - point.x;
        float dy = touchY - point.y;
        return dy * dy + dx * dx <= circleRadius * circleRadius;
    }

    /**
     * Any object is stored, but only an EffectRenderer has its hasCorners and dirtyCorners flags
     * set to true.
     */
    public void setComponentReference(Object componentReference) {
        this.componentReference = componentReference;
        if (componentReference instanceof EffectRenderer) {
            ((EffectRenderer) componentReference).hasCorners = true;
            ((EffectRenderer) componentReference).dirtyCorners = true;
        }
    }

    /**
     * Hides the view, clears the EffectRenderer corner flags set by setComponentReference, and
     * drops the component and listener references so later drags report to no one.
     */
    public final void reset() {
        this.setVisibility(View.GONE);
        if (this.componentReference != null) {
            if (this.componentReference instanceof EffectRenderer) {
                ((EffectRenderer) this.componentReference).hasCorners = false;
                ((EffectRenderer) this.componentReference).dirtyCorners = false;
            } else if (this.componentReference instanceof TextItem) {
            }
        }

        this.componentReference = null;
        this.perspectiveToolInterface = null;
    }

    /**
     * The result is truncated by the int cast; e.g. 10dp at density 2.75 gives 27.5, which becomes
     * 27.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    /**
     * Draws the 2dp stroke first and then fills the same circle, so the fill covers the inner half
     * of the stroke and only a 1dp ring shows outside it. The shared paint is left in FILL style.
     */
    public final void drawHandle(Canvas canvas, PointF point) {
        this.paint.setColor(this.handleStrokeColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.dpToPx(2));
        canvas.drawCircle(point.x, point.y, this.handleRadius, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.handleFillColor);
        canvas.drawCircle(point.x, point.y, this.handleRadius, this.paint);
    }

    /**
     * Each input corner is a fraction of the rectangle, usually between 0 and 1 (this is not
     * checked). For bounds (100,50)-(300,250), width 200, a corner at (0.5,0.25) becomes (100 +
     * 0.5*200, 50 + 0.25*200) = (200,100).
     */
    public final void setNormalizedCorners(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft, RectF bounds) {
        // Copying the rectangle keeps later changes to the caller's RectF from shifting the
        // mapping used when drags are reported.
        this.bounds = new RectF(bounds);
        this.topLeft.set(bounds.left + topLeft.x * bounds.width(), bounds.top + topLeft.y * bounds.height());
        this.topRight.set(bounds.left + topRight.x * bounds.width(), bounds.top + topRight.y * bounds.height());
        this.bottomRight.set(bounds.left + bottomRight.x * bounds.width(), bounds.top + bottomRight.y * bounds.height());
        this.bottomLeft.set(bounds.left + bottomLeft.x * bounds.width(), bounds.top + bottomLeft.y * bounds.height());
        this.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline runs top left, top right, bottom right, bottom left and closes back. It is
        // filled with white at alpha 60 and stroked at 1dp.
        Path path = new Path();
        path.moveTo(this.topLeft.x, this.topLeft.y);
        path.lineTo(this.topRight.x, this.topRight.y);
        path.lineTo(this.bottomRight.x, this.bottomRight.y);
        path.lineTo(this.bottomLeft.x, this.bottomLeft.y);
        path.close();
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setARGB(60, 255, 255, 255);
        canvas.drawPath(path, fillPaint);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(this.dpToPx(1));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(this.handleStrokeColor);
        canvas.drawPath(path, strokePaint);

        // Each edge is split into 6 equal steps. Lines join matching points on opposite edges, so
        // the grid bends with the outline. For example, a left edge from (0,0) to (0,120) has a
        // step of 20, and i = 3 gives (0,60).
        final int numLines = 6;
        PointF leftStep = new PointF(
                (this.bottomLeft.x - this.topLeft.x) / numLines,
                (this.bottomLeft.y - this.topLeft.y) / numLines
        );
        PointF rightStep  = new PointF(
                (this.bottomRight.x - this.topRight.x) / numLines,
                (this.bottomRight.y - this.topRight.y) / numLines
        );
        PointF topStep    = new PointF(
                (this.topRight.x - this.topLeft.x) / numLines,
                (this.topRight.y - this.topLeft.y) / numLines
        );
        PointF bottomStep = new PointF(
                (this.bottomRight.x - this.bottomLeft.x) / numLines,
                (this.bottomRight.y - this.bottomLeft.y) / numLines
        );
        // i runs from 1 to 5, so 5 inner lines are drawn in each direction; i = 0 and i = 6 would
        // lie on the outline itself.
        for(int i = 1; i < numLines; ++i) {
            PointF left  = new PointF(
                    this.topLeft.x + leftStep.x * i,
                    this.topLeft.y + leftStep.y * i
            );
            PointF right = new PointF(
                    this.topRight.x + rightStep.x * i,
                    this.topRight.y + rightStep.y * i
            );
            canvas.drawLine(left.x, left.y, right.x, right.y, strokePaint);

            PointF top    = new PointF(
                    this.topLeft.x + topStep.x * i,
                    this.topLeft.y + topStep.y * i
            );
            PointF bottom = new PointF(
                    this.bottomLeft.x + bottomStep.x * i,
                    this.bottomLeft.y + bottomStep.y * i
            );
            canvas.drawLine(top.x, top.y, bottom.x, bottom.y, strokePaint);
        }
        // Handles are drawn last so they sit on top of the fill and the grid lines.
        this.drawHandle(canvas, this.topLeft);
        this.drawHandle(canvas, this.topRight);
        this.drawHandle(canvas, this.bottomRight);
        this.drawHandle(canvas, this.bottomLeft);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Masking removes the pointer index bits, so secondary pointer events still map to their
        // base action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops an enclosing scrolling parent from taking over the gesture while a
                    // handle is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Corners are tested in clockwise order from the top left, so when touch circles
                // overlap the earlier corner wins. A touch that hits no circle leaves dragIndex at
                // -1.
                if (isPointInCircle(this.topLeft, this.touchRadius, touchX, touchY)) {
                    this.dragIndex = 1;
                }
                else if (isPointInCircle(this.topRight, this.touchRadius, touchX, touchY)) {
                    this.dragIndex = 2;
                }
                else if (isPointInCircle(this.bottomRight, this.touchRadius, touchX, touchY)) {
                    this.dragIndex = 3;
                }
                else if (isPointInCircle(this.bottomLeft, this.touchRadius, touchX, touchY)) {
                    this.dragIndex = 4;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that did not start on a handle changes nothing.
                if (this.dragIndex == -1) break;
                PointF currentTouch = new PointF(touchX, touchY);
                // Snapshot taken before the change so the rollback below can restore the previous
                // shape.
                this.savedTopLeft.set(this.topLeft);
                this.savedTopRight.set(this.topRight);
                this.savedBottomRight.set(this.bottomRight);
                this.savedBottomLeft.set(this.bottomLeft);

                // The corner jumps to the finger position itself rather than moving by the
                // finger's offset from where it was grabbed.
                switch (dragIndex) {
                    case 1:
                        this.topLeft.set(currentTouch);
                        break;
                    case 2:
                        this.topRight.set(currentTouch);
                        break;
                    case 3:
                        this.bottomRight.set(currentTouch);
                        break;
                    case 4:
                        this.bottomLeft.set(currentTouch);
                        break;
                }

                float tlX = this.topLeft.x, tlY = this.topLeft.y;
                float trX = this.topRight.x, trY = this.topRight.y;
                float brX = this.bottomRight.x, brY = this.bottomRight.y;
                float blX = this.bottomLeft.x,  blY = this.bottomLeft.y;

                // the diagonals topLeft-bottomRight and topRight-bottomLeft must cross, otherwise the move is undone
                boolean isInvalidQuad = true;

                // u runs along the top-left to bottom-right diagonal, and v runs along the
                // top-right to bottom-left diagonal.
                float ux = brX - tlX;
                float uy = brY - tlY;

                float vx = blX - trX;
                float vy = blY - trY;

                // 2D cross product of the two diagonal directions; when it is near zero the
                // diagonals are parallel.
                float cross = vy * ux - vx * uy;

                // With a cross product below 0.0001 in size, isInvalidQuad stays true and the move
                // is undone.
                if (!(Math.abs(cross) < 0.0001f)) {
                    float wx = tlX - trX;
                    float wy = tlY - trY;
                    float s = a2_2.e(vy, wx, vx * wy, cross);
                    float t = a2_2.e(uy, wx, ux * wy, cross);
                    // The move is kept only when both s and t lie between 0 and 1 inclusive.
                    if (s >= 0 && s <= 1 && t >= 0 && t <= 1) isInvalidQuad = false;
                }

                // All four corners are restored even though only one changed, which returns the
                // view to its last accepted shape.
                if (isInvalidQuad) {
                    topLeft.set(savedTopLeft);
                    topRight.set(savedTopRight);
                    bottomRight.set(savedBottomRight);
                    bottomLeft.set(savedBottomLeft);
                }

                // The inverse of the mapping in setNormalizedCorners: with the same bounds,
                // (200,100) is reported as (0.5,0.25). Values can fall outside 0 to 1 because
                // drags are not clamped to the rectangle. The listener is called even when the
                // move was just undone.
                if (perspectiveToolInterface != null && this.bounds != null) {
                    this.perspectiveToolInterface.onQuadChanged(
                            new PointF((this.topLeft.x - this.bounds.left) / this.bounds.width(), (this.topLeft.y - this.bounds.top) / this.bounds.height()),
                            new PointF((this.topRight.x - this.bounds.left) / this.bounds.width(), (this.topRight.y - this.bounds.top) / this.bounds.height()),
                            new PointF((this.bottomRight.x - this.bounds.left) / this.bounds.width(), (this.bottomRight.y - this.bounds.top) / this.bounds.height()),
                            new PointF((this.bottomLeft.x - this.bounds.left) / this.bounds.width(), (this.bottomLeft.y - this.bounds.top) / this.bounds.height())
                    );
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Hands touch handling back to the parent and clears the drag, so the next gesture
                // must start on a handle again.
                if (getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                this.dragIndex = -1;
                this.invalidate();
                break;
        }
        return true;
    }
}
