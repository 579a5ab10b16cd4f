/*
 * Lets the user place and size a single shape: a ShapePath is drawn inside the bounds rectangle
 * with the fill, stroke and blur held in ShapeProperties, surrounded by a dashed outline and
 * handles. Handle positions are stored as fractions of bounds and mapped to view pixels by
 * toViewPoint, both for drawing and for hit testing. Dragging a handle resizes bounds, and
 * dragging anywhere else moves it. show() makes the view visible and either starts a default
 * rectangle or posts a task carrying the attached EffectRenderer's saved state. saveState writes
 * the shape into a Bundle, and renderToBitmap draws it without handles into a tightly sized
 * bitmap.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.editor.element.ShapeType;
import app.editor.element.HandleFlags;
import app.editor.element.ShapePath;
import app.editor.element.EffectRenderer;

import app.ui.delay.DelayedSearchTask;

import java.util.ArrayList;

import app.dispatch2.TaskRunner;

import app.colorpicker.BitmapCropper;
import app.colorpicker.ShapeProperties;
import app.colorpicker.GradientSpec;

import guide.AnchorPoints;

public class ShapeCreatorView extends View {

    /**
     * When set, show() turns on its useOverlay and restores the shape from its state Bundle.
     */
    public EffectRenderer editShape = null;
    /**
     * Shape rectangle in view pixels; while it is null nothing is drawn and touches are not
     * handled.
     */
    public RectF bounds;
    public ShapePath shape;
    public final ShapeProperties properties;
    public final Paint outlinePaint, handlePaint;
    /**
     * Handle positions as fractions of bounds (0, 0.5 or 1), rebuilt by resetShape from the
     * shape's HandleFlags.
     */
    public final ArrayList<PointF> handlePoints;
    /**
     * The handlePoints entry grabbed by the current gesture, or null when the gesture moves the
     * whole shape.
     */
    public PointF activeHandle;
    /**
     * handleRadius is the touch radius for grabbing a handle; minSize is the smallest width or
     * height, in pixels, that a resize can produce.
     */
    public final int handleRadius, minSize;
    public float lastTouchX, lastTouchY, deltaX, deltaY;
    /**
     * Set by any drag that moves or resizes the shape; cleared in show().
     */
    public boolean modified = false;
    /**
     * While true, onDraw draws the shape without its outline and handles.
     */
    public boolean rendering = false;

    public ShapeCreatorView(Context context) {
        super(context);
        minSize = 3;
        handlePoints = new ArrayList<>();
        handleRadius = (int) BitmapCropper.dpToPx(18);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{ BitmapCropper.dpToPx(10), BitmapCropper.dpToPx(10) }, 0F));
        outlinePaint.setStrokeWidth(BitmapCropper.dpToPx(2));
        outlinePaint.setColor(Color.DKGRAY);
        outlinePaint.setAlpha(200);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.DKGRAY);
        properties = new ShapeProperties();
        properties.fillType = 1;
        properties.fillColor = Color.WHITE;
        properties.fillAlpha = 255;
        properties.fillGradient = new GradientSpec();
        properties.strokeType = 1;
        properties.strokeColor = Color.BLACK;
        properties.strokeAlpha = 255;
        properties.strokeWidth = 0;
        properties.strokeCap = Paint.Cap.ROUND;
        properties.strokeGradient = new GradientSpec();
        properties.shadowBlur = 0;
        // A software layer lets the BlurMaskFilter set in drawShape render, since
        // hardware-accelerated canvases do not support mask filters; the view stays hidden until
        // show().
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setVisibility(GONE);
    }

    /**
     * Fills the path with a solid color when fillType is 1 and with the fill gradient's shader
     * otherwise, then strokes it only when strokeWidth is positive. The blur goes on the stroke
     * paint, so with strokeWidth 0 no blur is drawn. Alpha is set after the color, so fillAlpha
     * and strokeAlpha replace the color's own alpha.
     */
    public final void drawShape(Canvas canvas) {
        Path path = shape.buildPath(bounds);
        RectF rect = this.bounds;
        ShapeProperties properties = this.properties;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (properties.fillType == 1) {
            paint.setColor(properties.fillColor);
        } else {
            paint.setShader(properties.fillGradient.createShaderForRectF(rect));
        }
        paint.setAlpha(properties.fillAlpha);
        canvas.drawPath(path, paint);
        properties = this.properties;
        if (properties.strokeWidth > 0) {
            rect = this.bounds;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(properties.strokeWidth);
            paint.setStrokeCap(properties.strokeCap);
            // The join follows the cap: round caps get round joins, square caps miter joins, and
            // butt caps bevel joins.
            switch (properties.strokeCap) {
                case ROUND:
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    break;
                case SQUARE:
                    paint.setStrokeJoin(Paint.Join.MITER);
                    break;
                default:
                    paint.setStrokeJoin(Paint.Join.BEVEL);
                    break;
            }
            if (properties.strokeType == 1) {
                paint.setColor(properties.strokeColor);
            } else {
                paint.setShader(properties.strokeGradient.createShaderForRectF(rect));
            }
            paint.setAlpha(properties.strokeAlpha);
            if (properties.shadowBlur > 0) {
                paint.setMaskFilter(new BlurMaskFilter(properties.shadowBlur, BlurMaskFilter.Blur.NORMAL));
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * For example, (1, 0.5) on bounds 100..300 × 50..150 maps to (300, 100).
     */
    public final PointF toViewPoint(PointF statePoint) {
        return new PointF(statePoint.x * bounds.width() + bounds.left, statePoint.y * bounds.height() + bounds.top);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (bounds == null || shape == null) {
            return;
        }
        drawShape(canvas);
        if (rendering) {
            return;
        }
        // Draw handles
        canvas.drawRect(bounds, outlinePaint);
        for (PointF point : handlePoints) {
            PointF viewPoint = toViewPoint(point);
            // Corner handles (neither coordinate 0.5) are drawn at half the radius and edge
            // handles at a third, using integer division: a radius of 54 gives 27 and 18.
            float radius = handleRadius / (point.x != 0.5F && point.y != 0.5F ? 2 : 3);
            canvas.drawCircle(viewPoint.x, viewPoint.y, radius, handlePaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false while there are no bounds or shape lets the touch pass to the views
        // beneath.
        if (bounds == null) {
            return false;
        }
        if (shape == null) {
            return false;
        }

        PointF touch = new PointF(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops ancestors from intercepting the drag; this is released again on UP or
                // CANCEL.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                deltaX = deltaY = 0;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // We don't know yet
                activeHandle = null;
                // Check if user touched a handle
                for (PointF point : handlePoints) {
                    PointF viewPoint = toViewPoint(point);
                    float dx = viewPoint.x - touch.x;
                    float dy = viewPoint.y - touch.y;
                    float distance = (float) Math.sqrt(dy * dy + dx * dx);
                    // The hit radius is the full handleRadius, larger than the drawn dot. The
                    // first handle in list order within range wins, and edge handles are listed
                    // before corners.
                    if (distance <= handleRadius) {
                        // User touched a handle
                        activeHandle = point;
                        break;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, so moving the shape adds them to
                // bounds step by step.
                deltaX = event.getX() - lastTouchX;
                deltaY = event.getY() - lastTouchY;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Move or resize
                if (activeHandle != null) {
                    modified = true;
                    // Touch for resize
                    float touchX = event.getX(), touchY = event.getY();
                    PointF handle = activeHandle;
                    if (handle == null) {
                        // This should not happen
                        break;
                    }
                    // left and top tell which edge the handle sits on. The opposite edge stays
                    // fixed, and the new size is the distance from it to the finger, never below
                    // minSize.
                    boolean left = handle.x == 0F, top = handle.y == 0F;
                    float horizontal = minSize, vertical = minSize;
                    horizontal = Math.max(horizontal, left ? bounds.right - touchX : touchX - bounds.left);
                    vertical = Math.max(vertical, top ? bounds.bottom - touchY : touchY - bounds.top);
                    handle = activeHandle;
                    // We've got width, now the position
                    if (handle.x == 0.5F) {
                        bounds.top = top ? bounds.bottom - vertical : bounds.top;
                        bounds.bottom = top ? bounds.bottom : bounds.top + vertical;
                    } else {
                        if (handle.y == 0.5F) {
                            bounds.right = left ? bounds.right : bounds.left + horizontal;
                            bounds.left = left ? bounds.right - horizontal : bounds.left;
                        } else {
                            // Corner handle: scale by the smaller factor so the aspect ratio is kept
                            bounds.width();
                            bounds.height();
                            float ratio;
                            // Example: with bounds 0..100 × 0..50 and the bottom-right handle
                            // dragged to (150, 60), horizontal is 150 and vertical is 60, the
                            // ratios are 1.5 and 1.2, and the new size is 120 × 60.
                            ratio = Math.min(horizontal / bounds.width(), vertical / bounds.height());
                            float width = bounds.width() * ratio, height = bounds.height() * ratio;
                            // Right and bottom are set first, then left and top; on a left or top
                            // handle, right or bottom is left unchanged, so the new left or top is
                            // measured back from that fixed edge.
                            bounds.right = left ? bounds.right : bounds.left + width;
                            bounds.bottom = top ? bounds.bottom : bounds.top + height;
                            bounds.left = left ? bounds.right - width : bounds.left;
                            bounds.top = top ? bounds.bottom - height : bounds.top;
                        }
                    }
                } else {
                    modified = true;
                    // No handle was grabbed, so the whole rectangle moves by this event's delta.
                    bounds.offset(deltaX, deltaY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                activeHandle = null;
                return true;
        }
        return true;
    }

    /**
     * Replaces the shape with a fresh ShapePath of the given type and can restore the fill and
     * stroke defaults the constructor sets. handlePoints is rebuilt in the order top, right,
     * bottom, left, then corners, adding each only if its HandleFlags entry is set. When redraw is
     * true, a TaskRunner is posted to run on the UI thread.
     */
    public final void resetShape(ShapeType type, boolean resetProperties, boolean redraw) {
        shape = new ShapePath(type, false);

        if (resetProperties) {
            properties.fillType = 1;
            properties.fillColor = Color.WHITE;
            properties.fillAlpha = 255;
            properties.fillGradient = new GradientSpec();
            properties.strokeType = 1;
            properties.strokeColor = Color.BLACK;
            properties.strokeAlpha = 255;
            properties.strokeWidth = 0;
            properties.strokeCap = Paint.Cap.ROUND;
            properties.strokeGradient = new GradientSpec();
            properties.shadowBlur = 0;
        }

        // Update anchors
        if (shape != null) {
            handlePoints.clear();
            HandleFlags options = shape.options;
            if (options.top) {
                AnchorPoints.addPoint(0.5F, 0F, handlePoints);
            }
            if (options.right) {
                AnchorPoints.addPoint(1F, 0.5F, handlePoints);
            }
            if (options.bottom) {
                AnchorPoints.addPoint(0.5F, 1F, handlePoints);
            }
            if (options.left) {
                AnchorPoints.addPoint(0F, 0.5F, handlePoints);
            }
            if (options.topLeft) {
                AnchorPoints.addPoint(0F, 0F, handlePoints);
            }
            if (options.topRight) {
                AnchorPoints.addPoint(1F, 0F, handlePoints);
            }
            if (options.bottomRight) {
                AnchorPoints.addPoint(1F, 1F, handlePoints);
            }
            if (options.bottomLeft) {
                AnchorPoints.addPoint(0F, 1F, handlePoints);
            }
        }

        if (redraw) {
            post(new TaskRunner(8, this));
        }
    }

    /**
     * Accepts a boxed Float, Integer, Double or Long and returns it as a float; a missing key or
     * any other type gives 0.
     */
    public static float readFloat(String key, Bundle bundle) {
        Object obj = bundle.get(key);
        if (obj instanceof Float) {
            return (Float) obj;
        } else if (obj instanceof Integer) {
            return ((Integer) obj).floatValue();
        } else if (obj instanceof Double) {
            return ((Double) obj).floatValue();
        } else if (obj instanceof Long) {
            return ((Long) obj).floatValue();
        }
        return 0F;
    }

    /**
     * Bounds are saved as percentages of the view's current size, and only once the view has a
     * size: a left edge of 270 in a 1080 px wide view is stored as 25. With no shape an empty
     * Bundle is returned.
     */
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        if (shape == null) {
            return bundle;
        }
        bundle.putString("shapeType", shape.type.name());
        bundle.putInt("cornerRadius", shape.cornerRadius);
        // Save bounds as percentages of the view size
        float totalWidth = getWidth(), totalHeight = getHeight();
        if (totalWidth > 0 && totalHeight > 0 && bounds != null) {
            bundle.putFloat("boundsLeft", (bounds.left / totalWidth) * 100);
            bundle.putFloat("boundsTop", (bounds.top / totalHeight) * 100);
            bundle.putFloat("boundsRight", (bounds.right / totalWidth) * 100);
            bundle.putFloat("boundsBottom", (bounds.bottom / totalHeight) * 100);
        }
        // Save properties
        bundle.putInt("fillType", properties.fillType);
        bundle.putInt("fillColor", properties.fillColor);
        bundle.putInt("fillAlpha", properties.fillAlpha);
        bundle.putString("fillGradient", properties.fillGradient.serialize());
        bundle.putInt("strokeType", properties.strokeType);
        bundle.putInt("strokeColor", properties.strokeColor);
        bundle.putInt("strokeAlpha", properties.strokeAlpha);
        bundle.putInt("strokeWidth", properties.strokeWidth);
        bundle.putString("strokeCap", properties.strokeCap.name());
        bundle.putString("strokeGradient", properties.strokeGradient.serialize());
        bundle.putInt("shadowBlur", properties.shadowBlur);
        return bundle;
    }

    public Rect getBoundingBox() {
        if (bounds == null) {
            return null;
        }
        // Rounds outward to whole pixels, then grows each side by half the stroke width, the blur
        // and one pixel so the stroke and blur fit inside. Example: bounds 10.4..100.6 with
        // strokeWidth 6 and shadowBlur 4 round to 10..101, then grow by 3 + 4 + 1 = 8 to 2..109.
        // Halving the stroke uses integer division, so a width of 5 adds 2.
        Rect rect = new Rect((int) Math.floor(bounds.left), (int) Math.floor(bounds.top), (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
        int extra = -(properties.strokeWidth / 2 + properties.shadowBlur + 1);
        rect.inset(extra, extra);
        return rect;
    }

    public int getCornerRadius() {
        if (shape != null) {
            return shape.cornerRadius;
        } else {
            return 0;
        }
    }

    public EffectRenderer getEditShapeReference() {
        return editShape;
    }

    public ShapeProperties getProperties() {
        return properties;
    }

    public ShapeType getShapeType() {
        return shape != null ? shape.type : null;
    }

    /**
     * Stored as the shape's cornerRadius; ignored while there is no shape.
     */
    public void setBorderRadius(int percent) {
        if (shape != null) {
            shape.cornerRadius = percent;
            invalidate();
        }
    }

    /**
     * In drawShape, fillType 1 selects the solid color and any other value the gradient; the
     * gradient setter uses 2.
     */
    public void setFillColor(int color) {
        properties.fillType = 1;
        properties.fillColor = color;
        invalidate();
    }

    public void setFillGradient(GradientSpec gradient) {
        properties.fillType = 2;
        properties.fillGradient = gradient;
        invalidate();
    }

    /**
     * Delegates to setOpacity, which sets fillAlpha.
     */
    public void setFillOpacity(int alpha) {
        setOpacity(alpha);
    }

    public void setIsRendering(boolean value) {
        this.rendering = value;
    }

    /**
     * Maps 0–100 percent onto 0–255, rounding up: 50 gives 128 and 100 gives 255.
     */
    public void setOpacity(int percent) {
        properties.fillAlpha = (int) Math.ceil((percent / 100F) * 255F);
        invalidate();
    }

    public void setShadowBlur(int blur) {
        setStroke_blur(blur);
    }

    /**
     * Keeps the current properties and posts no redraw task; it only invalidates.
     */
    public void setShapeType(ShapeType shapeType) {
        resetShape(shapeType, false, false);
        invalidate();
    }

    public void setStrokeCap(Paint.Cap cap) {
        cap.name();
        properties.strokeCap = cap;
        invalidate();
    }

    public void setStrokeColor(int color) {
        setStroke_colorFill(color);
    }

    public void setStrokeGradient(GradientSpec gradient) {
        setStroke_gradientFill(gradient);
    }

    public void setStrokeOpacity(int alpha) {
        setStroke_alpha(alpha);
    }

    public void setStrokeWidth(int s) {
        setStroke_width(s);
    }

    public void setStroke_alpha(int percent) {
        // Remember: UI is 0%-100%
        properties.strokeAlpha = (int) Math.ceil((percent / 100F) * 255F);
        invalidate();
    }

    /**
     * The blur radius applies to the stroke paint only; see drawShape.
     */
    public void setStroke_blur(int blur) {
        properties.shadowBlur = blur;
        invalidate();
    }

    public void setStroke_colorFill(int color) {
        properties.strokeType = 1;
        properties.strokeColor = color;
        invalidate();
    }

    public void setStroke_gradientFill(GradientSpec gradient) {
        properties.strokeType = 2;
        properties.strokeGradient = gradient;
        invalidate();
    }

    public void setStroke_width(int px) {
        properties.strokeWidth = px;
        invalidate();
    }

    /**
     * When the renderer has saved state, the shape comes from it through a posted
     * DelayedSearchTask; otherwise it starts as a default rectangle. The posted task runs after
     * this method returns, so modified is cleared before that state is applied.
     */
    public final void show() {
        setVisibility(VISIBLE);
        EffectRenderer action = editShape;
        if (action != null) {
            action.useOverlay = true;
            Bundle state = action.state;
            if (state != null) {
                post(new DelayedSearchTask(27, this, state, false));
            } else {
                resetShape(ShapeType.rect, true, true);
            }
        } else {
            resetShape(ShapeType.rect, true, true);
        }
        modified = false;
    }

    /**
     * Draws only the shape into a bitmap sized to getBoundingBox; translating by the box's
     * top-left places the shape's view coordinates inside the bitmap. Returns null when there are
     * no bounds or the box is empty.
     */
    public final Bitmap renderToBitmap() {
        Rect boundingBox = getBoundingBox();
        if (boundingBox == null || boundingBox.width() <= 0 || boundingBox.height() <= 0) {
            return null;
        }
        rendering = true;
        Bitmap bitmap = Bitmap.createBitmap(boundingBox.width(), boundingBox.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-boundingBox.left, -boundingBox.top);
        drawShape(canvas);
        rendering = false;
        return bitmap;
    }
}
