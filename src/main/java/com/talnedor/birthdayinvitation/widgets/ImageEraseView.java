/*
 * Shows a bitmap fitted and centred in the view with padding, and lets touch gestures either erase
 * parts of it or build a selection that can be turned into an erase mask. Touch events feed
 * startStroke and continueStroke, which append commands to either a new PathStyle in maskHistory
 * or the selection path in pathEditor. Square and circle selections are instead kept as
 * selectionRect and turned into path commands by updateSelectionPath. onDraw lays the image out
 * when needsLayout is set, replays every mask in maskHistory clipped to the image, then draws the
 * eraser cursor or the selection outline and its handles. addSelectionMask turns the current
 * selection, or its inverse, into a filled mask entry.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;

import app.util.ListUtils;

import app.svg.CurveCommand;
import app.svg.LayerList;
import app.svg.LineCommand;
import app.svg.OvalPathCommand;
import app.svg.PathCommand;
import app.svg.PathStyle;
import app.svg.RectPathCommand;

import app.colorpicker.MultiTargetAdapter;

import app.erase.ToolMode;
import app.colorpicker.MaskModeListener;
import app.erase.CropShape;

public class ImageEraseView extends View {

    // Paints for selection and eraser
    public Paint selectionStrokePaint,selectionBorderPaint;

    // Area the image is drawn in
    public RectF imageArea;

    /**
     * When non-null it is set as the shader of maskPaint for every mask; when null, maskPaint gets
     * a CLEAR transfer mode instead, so the masks punch holes in what is already drawn.
     */
    public BitmapShader maskShader;

    // State control
    public boolean needsLayout;

    public Paint bitmapPaint;
    public Paint handlePaint;
    public Paint handleOutlinePaint;
    public Paint handleStrokePaint;
    public Paint eraserOutlinePaint;

    public float handleSize; // Radius for drag handles

    // Editing mode
    public ToolMode mode;
    public CropShape selectionType;

    // Touch state
    public int touchState;
    public float lastX, lastY; // For brush strokes
    public float lastTouchX, lastTouchY; // For drag/pan gestures
    /**
     * Movement since the previous touch event, recomputed on every ACTION_MOVE and reset to zero
     * on ACTION_DOWN; square and circle selections are moved and resized with it.
     */
    public float dragDeltaX, dragDeltaY;

    // Selection manipulation
    public RectF selectionRect; // For predefined shapes
    /**
     * In select mode, free strokes append their commands here. For square and circle shapes
     * updateSelectionPath rebuilds it from selectionRect.
     */
    public CustomPathData pathEditor; // Selection path

    /**
     * Ordered list of PathStyle masks. onDraw replays them all in list order, and its size is
     * reported to selectionListener whenever an entry is added.
     */
    public LayerList maskHistory;
    public MultiTargetAdapter selectionListener;
    /**
     * Radius used for the handle drawn at the end point of a free selection, drawn at this value
     * divided by 1.4.
     */
    public float selectionHandleRadius;
    /**
     * Which part of a square or circle selection the current drag moves: -1 the whole rect, 0 the
     * left edge, 1 the top edge, 2 the bottom-right corner, -2 nothing. ACTION_UP sets it back to
     * -2.
     */
    public int selectionHandle;
    /**
     * True from startStroke until the first segment that continueStroke adds, which is passed this
     * flag so the segment can begin a new subpath.
     */
    public boolean startNewStroke;



    public Paint pathPaint;

    public Paint crosshairPaint;
    /**
     * Minimum change on either axis, in view pixels, before continueStroke adds a segment. Smaller
     * moves are ignored without updating lastX and lastY, so they add up until one axis passes the
     * threshold.
     */
    public float minMoveDistance;

    /**
     * Treated as a diameter when drawn: the cursor circle uses half of it, and the offset handle
     * distance adds half of it.
     */
    public float eraserRadius;

    public Bitmap currentBitmap;
    public Bitmap processedBitmap;
    /**
     * The view bounds inset by 5% of the shorter side. onSizeChanged sets it, and onDraw fits the
     * bitmap into it.
     */
    public Rect innerBounds;
    public Paint borderPaint;
    public Paint checkerPaint;

    public float getCurrentEraserRadius() {
        return eraserRadius;
    }
    public Paint maskPaint;

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }


    public ImageEraseView(Context context) {
        super(context);
    }

    /**
     * Turns the current selection into a filled mask entry in maskHistory. With isInverse the
     * region outside the selection is masked instead of the region inside it. A free selection is
     * cleared afterwards so the next one starts empty; square and circle selections stay for
     * reuse.
     */
    public final void addSelectionMask(boolean isInverse) {
        CustomPathData sourcePath = pathEditor;
        LayerList maskList = maskHistory;
        CustomPathData effectivePath = sourcePath;

        if (isInverse) {
            // The inverse is the image boundary (grown by 3px) with the selection cut out by an even-odd fill.
            RectF boundary = imageArea;
            effectivePath = new CustomPathData();
            // Even-odd filling means the region covered by both the copied selection and the
            // enclosing rectangle counts twice and is left unfilled. Only the image outside the
            // selection gets the mask.
            effectivePath.fillType = 1;
            ((Path) effectivePath.path).setFillType(Path.FillType.EVEN_ODD);
            effectivePath.commands = sourcePath.copyCommands();
            effectivePath.rebuildPath(false);
            // The rectangle is 3 px larger than imageArea on each side so the inverse also covers
            // the image edges. For example, an imageArea of (100,200)-(1000,800) gives a rectangle
            // of (97,197)-(1003,803).
            float margin = 3;
            ((ArrayList) effectivePath.commands).add(new RectPathCommand(effectivePath, boundary.left - margin, boundary.top - margin, boundary.right + margin, boundary.bottom + margin, Path.Direction.CCW));
            effectivePath.rebuildPath(true);
        }

        PathStyle mask = new PathStyle();
        // A filled entry with zero stroke width and color 0. onDraw reads color as a blur radius,
        // so 0 means no BlurMaskFilter. The copied imageArea bounds let onDraw rescale the mask if
        // the layout changes later.
        mask.dirty = false;
        mask.paint = new CustomPathData();
        mask.paint.copyFrom(effectivePath);
        mask.strokeWidth = 0.0f;
        mask.filled = true;
        mask.color = 0;
        mask.bounds = new RectF(imageArea);
        maskList.items.add(mask);

        if (selectionType == CropShape.free) {
            sourcePath.clearPath();
        }
        invalidate();

        if (selectionListener != null) selectionListener.setEraseButtonState(maskHistory.items.size());
    }

    /**
     * Set on ACTION_DOWN when the touch hits the offset handle, and cleared on ACTION_UP or
     * ACTION_CANCEL. While it is set, moves draw at the eraser above the finger instead of only
     * moving the eraser.
     */
    public boolean handleDragged;


    public void setPreviewListener(MaskModeListener listener) {
        this.previewListener = listener;
    }

    public MaskModeListener previewListener;

    /**
     * Distance from the handle centre to the finger, captured when a handle drag starts. Moves
     * subtract it so the eraser does not jump to the finger. It must already hold a PointF,
     * because the code calls set on it.
     */
    public PointF touchOffset;

    /**
     * Passed to each new erase stroke created in startStroke.
     */
    public int strokeBlur;

    public void setCurrStrokeBlur(int blur) {
        strokeBlur = blur;
    }

    /**
     * Set by setNewBitmap. Until then getProcessedBitmap returns null even if processedBitmap is
     * assigned.
     */
    public boolean hasProcessed;
    public Bitmap getProcessedBitmap() {
        if (hasProcessed) {
            return processedBitmap;
        }
        return null;
    }

    /**
     * Null or recycled bitmaps are ignored. Otherwise the image replaces both bitmaps and
     * needsLayout makes the next onDraw fit it into innerBounds again.
     */
    public void setNewBitmap(Bitmap newImage) {
        if (newImage != null && !newImage.isRecycled()) {
            currentBitmap = newImage;
            processedBitmap = newImage;
            hasProcessed = true;
            needsLayout = true;
            invalidate();
        }
    }


    public void setCurrentEraserRadius(int size) {
        eraserRadius = size;
        invalidate();
    }

    public RectF getImageArea() {
        return imageArea;
    }

    public static float defaultHandleRadius;
    /**
     * Radius of the offset handle circle. It also sets the touch radius for grabbing that handle
     * (1.5 times this) and the preview radius in select mode.
     */
    public float handleRadius;

    /**
     * Distance of the offset handle below the eraser after strokeScale, set by setSizeUnder. Zero
     * means no handle, and strokes follow the finger directly.
     */
    public float sizeUnder;
    /**
     * Multiplies the cursor line widths, the dot sizes and the sizeUnder value, so they scale with
     * the view.
     */
    public float strokeScale;

    /**
     * Vertical distance from the eraser centre to the offset handle centre: half the eraser size,
     * plus the handle radius, plus sizeUnder. For example, eraserRadius 60, handleRadius 20 and
     * sizeUnder 30 give 30 + 20 + 30 = 80. It returns 0 while no handle is shown.
     */
    private float getSecondaryHandleOffset() {
        if (sizeUnder > 0) {
            return eraserRadius * 0.5f + handleRadius + sizeUnder;
        }
        return 0;
    }


    /**
     * A null argument keeps the current history rather than clearing it.
     */
    public void setMasks(LayerList masks) {
        maskHistory = masks ==null ? maskHistory:masks;
        invalidate();
    }


    /**
     * Begins a stroke at (x, y). In erase mode it adds a new PathStyle sized by eraserRadius and
     * strokeBlur and bound to the current imageArea, clears the path of the item returned by
     * getFirstItem, and writes the first point there. In select mode the point goes to pathEditor.
     * Any other mode only records the point. lastX and lastY are set in every case so
     * continueStroke and the cursor start from here.
     */
    public final void startStroke(float x, float y) {

        CustomPathData targetPath = pathEditor;
        startNewStroke = true;
        if (mode == ToolMode.erase) {
            // Storing imageArea as the stroke's bounds lets onDraw map the view coordinates
            // recorded now onto a later layout.
            maskHistory.items.add(new PathStyle(eraserRadius, false, strokeBlur, imageArea));
            maskHistory.getFirstItem().paint.clearPath();
            targetPath = maskHistory.getFirstItem().paint;


            ((ArrayList) targetPath.commands).add(new LineCommand(targetPath, x, y, ((ArrayList) pathEditor.commands).isEmpty()));
            targetPath.rebuildPath(true);

            if (selectionListener != null) {
                selectionListener.setEraseButtonState(maskHistory.items.size());
            }

        } else if (mode == ToolMode.select) {


            ((ArrayList) targetPath.commands).add(new LineCommand(targetPath, x, y, ((ArrayList) targetPath.commands).isEmpty()));
            // The first point is flagged as a path start only when the selection path was empty,
            // so repeated touches extend one free selection.
            targetPath.rebuildPath(true);
            invalidate();
        }
        lastX = x;
        lastY = y;
    }

    /**
     * Extends the active stroke toward (x, y). Each segment is built from the previous point and
     * the midpoint between it and the new point. In erase mode the target is the item returned by
     * getFirstItem, marked dirty so ACTION_UP knows the stroke moved. The view is invalidated even
     * when the move is too small to add a segment, so the cursor still follows.
     */
    public final void continueStroke(float x, float y) {

        // Only add a new segment if the finger has moved a minimum distance
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // For example, with minMoveDistance 4 a move of (3, 3) adds nothing, while a later move
        // reaching (5, 1) from the same recorded point adds a segment.
        if (dx >= minMoveDistance || dy >= minMoveDistance) {
            CustomPathData targetPath = pathEditor;
            if (mode == ToolMode.erase) {
                PathStyle theStroke = maskHistory.getFirstItem();
                targetPath = theStroke.paint;
                theStroke.dirty=true;
            }
            ((ArrayList) targetPath.commands).add(new crop.QuadCommand(targetPath, lastX, lastY,(lastX+x)/2,(lastY+y)/2,startNewStroke));
            targetPath.rebuildPath(true);
            startNewStroke = false;
            lastX = x;
            lastY = y;
        }
        invalidate();

    }

    /**
     * Only square and circle types rebuild the path. For a free selection pathEditor is left as
     * the strokes made it.
     */
    public final void updateSelectionPath() {
        // Regenerate the selection path from the selection rectangle.
        CustomPathData currentPath = pathEditor;

        if (selectionType == CropShape.circle) {
            currentPath.clearPath();
            // Use the OvalPathCommand
            ((ArrayList) currentPath.commands).add(new OvalPathCommand(currentPath,selectionRect));
            currentPath.rebuildPath(true);
        } else if (selectionType == CropShape.square) {
            currentPath.clearPath();
            // Use the RectPathCommand
            ((ArrayList) currentPath.commands).add(new RectPathCommand(currentPath,selectionRect.left, selectionRect.top, selectionRect.right, selectionRect.bottom, (Path.Direction) currentPath.direction));
            currentPath.rebuildPath(true);
        }
    }


    public PointF selectedPoint;

    /**
     * Draws in layers: the fitted bitmap, then the masks from maskHistory clipped to the image,
     * then the eraser cursor or the selection outline and handles. Nothing is drawn until both a
     * bitmap and innerBounds exist. The paint and size fields are read into locals once at the
     * start.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        // Fields used below, cached as locals
        final float handleRadius = this.selectionHandleRadius;
        final Paint selectionStrokePaint = this.selectionStrokePaint;
        final Paint selectionBorderPaint = this.selectionBorderPaint;
        final Paint crosshairPaint = this.crosshairPaint;
        final Paint handlePaint = this.handlePaint;
        final Paint handleOutlinePaint = this.handleOutlinePaint;
        final float currentScale = this.strokeScale;
        final CustomPathData pathEditor = this.pathEditor;
        final float handleSize = this.handleSize;
        final float defaultHandleRadius = this.handleRadius;
        final Paint pathPaint = this.pathPaint;
        final Paint handleStrokePaint = this.handleStrokePaint;
        final Paint eraserOutlinePaint = this.eraserOutlinePaint;
        super.onDraw(canvas);

        if (currentBitmap == null || innerBounds == null) {
            return; // Not ready to draw yet
        }

        // 1. Calculate image layout
        if (needsLayout) {
            // Uses the smaller of the two ratios so the whole bitmap fits while keeping its aspect
            // ratio. For example, a 900x1800 inner area and a 600x400 bitmap give min(1.5, 4.5) =
            // 1.5, so the image is 900x600 and centred vertically.
            float
                    scale = Math.min(
                    (float) innerBounds.width() / currentBitmap.getWidth(),
                    (float) innerBounds.height() / currentBitmap.getHeight());
            imageArea = new RectF(0, 0, currentBitmap.getWidth() * scale, currentBitmap.getHeight() * scale);

            imageArea.offset(
                    innerBounds.exactCenterX() - imageArea.centerX(),
                    innerBounds.centerY() - imageArea.centerY()
            );

            if (selectionListener != null) {
                Rect currentMask =  new Rect((int) Math.ceil(imageArea.left), (int) Math.ceil(imageArea.top), (int) Math.floor(imageArea.right), (int) Math.floor(imageArea.bottom));
            }
            needsLayout = false;
        }

        // 2. Draw the background image.
        if (borderPaint != null) canvas.drawRect(imageArea, borderPaint);
        // A null source rect draws the whole bitmap, stretched into imageArea.
        canvas.drawBitmap(currentBitmap, null, imageArea, bitmapPaint);


        // 3. Draw the mask strokes, clipped to the image area and in its coordinates
        canvas.save();
        canvas.clipRect(imageArea);
        canvas.translate(imageArea.left, imageArea.top);

        // This second save is the base state that each bounds change goes back to. That way
        // transforms for different bounds never stack on one another.
        canvas.save();

        // Bounds of the previous stroke; the transform is only rebuilt when they change
        RectF boundsOld = new RectF();

        // Draw all PathStyles from the history
        PathStyle stroke;
        // Masks are replayed in list order, so later masks draw over earlier ones.
        for (int j=0; j<maskHistory.items.size(); j++) {
            stroke = (PathStyle) maskHistory.items.get(j);

            // 配置画笔属性 (每次循环都必须执行，因为每个 stroke 的样式不同)
            maskPaint.setStrokeCap(Paint.Cap.ROUND);
            // Filled masks, such as those from addSelectionMask or tap dots, fill their path.
            // Erase strokes are stroked with round caps at their own width.
            maskPaint.setStyle(stroke.filled ? Paint.Style.FILL : Paint.Style.STROKE);
            maskPaint.setStrokeWidth(stroke.strokeWidth);
            if (maskShader!=null)
                maskPaint.setShader(maskShader);
            else
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // A nonzero color value is used as the blur radius of a normal BlurMaskFilter, giving
            // the mask a soft edge.
            maskPaint.setMaskFilter(stroke.color == 0?null:new BlurMaskFilter(stroke.color, BlurMaskFilter.Blur.NORMAL));

            // 检查当前 stroke 的 bounds 是否与上一个不同
            if (stroke.bounds.left != boundsOld.left ||
                    stroke.bounds.top != boundsOld.top ||
                    stroke.bounds.right != boundsOld.right ||
                    stroke.bounds.bottom != boundsOld.bottom) {

                // The transform maps the stroke's stored bounds onto the current image area. For
                // example, a stroke recorded when the image was 900 px wide, shown now at 450 px
                // wide, is scaled by 0.5, and the bounds' left-top corner lands at imageArea's
                // left-top.
                boundsOld.set(stroke.bounds);

                // a. 复位到基准状态 (Restore to Base)
                canvas.restore();

                // b. 再次保存基准状态，准备应用新变换
                canvas.save();

                // c. 缩放到 Bitmap 坐标系 (Scale to Bitmap)
                canvas.scale(imageArea.width() / stroke.bounds.width(), imageArea.height() / stroke.bounds.height());
                canvas.translate(stroke.bounds.left * -1, stroke.bounds.top * -1);
            }

            // d. 绘制路径 (Draw)
            canvas.drawPath((Path) stroke.paint.path, maskPaint);
        }

        // 恢复所有变换和 Canvas 状态
        canvas.restore();

        // The restore that follows returns the canvas to the state before the clip, so this
        // translate has no lasting effect.
        canvas.translate(imageArea.left*-1, imageArea.top*-1);
        canvas.restore(); // Restore the clip and translation

        // 4. Draw cursors/handles on top
        if (mode == ToolMode.erase) {

            // --- Draw the vertical offset handle ---
            if (sizeUnder > 0) {
                // Outline pass: line from the eraser to the handle, then the handle circle
                handleStrokePaint.setStyle(Paint.Style.STROKE);
                handleStrokePaint.setColor(0x75000000); // Black, semi-transparent

                // The outline pass draws the line and circle in translucent black and the fill
                // pass draws them again in white, so the handle shows on both light and dark
                // images.
                canvas.drawLine(lastX, lastY, lastX, lastY + getSecondaryHandleOffset(), handleStrokePaint);
                // Draw the handle circle
                canvas.drawCircle(lastX, lastY + getSecondaryHandleOffset(), defaultHandleRadius, handleStrokePaint);
                // Fill pass: the same line and circle in white
                handleStrokePaint.setStyle(Paint.Style.FILL);
                handleStrokePaint.setColor(0xffffffff); // Pure White
                canvas.drawLine(lastX, lastY, lastX, lastY + getSecondaryHandleOffset(), handleStrokePaint);
                canvas.drawCircle(lastX, lastY + getSecondaryHandleOffset(), defaultHandleRadius, handleStrokePaint);


            }

            // Eraser outline and center dot
            float eraserViewRadius = eraserRadius * 0.5f;
            // Two rings are drawn at half of eraserRadius, a wider dark one under a thinner light
            // one, followed by a small light dot and a darker dot at the centre. All widths are
            // multiplied by strokeScale.
            eraserOutlinePaint.setStyle(Paint.Style.STROKE);
            eraserOutlinePaint.setStrokeWidth(2.5f * currentScale);
            eraserOutlinePaint.setColor(0x60000000);
            canvas.drawCircle(lastX, lastY, eraserViewRadius, eraserOutlinePaint);
            eraserOutlinePaint.setStrokeWidth(1.5f * currentScale);
            eraserOutlinePaint.setColor(0xddffffff);
            canvas.drawCircle(lastX, lastY, eraserViewRadius, eraserOutlinePaint);
            eraserOutlinePaint.setStyle(Paint.Style.FILL);
            eraserOutlinePaint.setColor(0xccffffff);
            canvas.drawCircle(lastX, lastY, 1.5f * currentScale, eraserOutlinePaint);
            crosshairPaint.setColor(0x80000000);
            canvas.drawCircle(lastX, lastY, 2.0f * currentScale, crosshairPaint);
            // crosshairPaint is shared, so its color is set back to opaque black after the
            // translucent dot.
            crosshairPaint.setColor(0xff000000); // reset color for other uses

        } else if (mode == ToolMode.select) {


            // Draw the selection path
            Path theThePath = (Path) pathEditor.path;
            Path theThePathInverse = (Path) pathEditor.path;
            // The selection path is first drawn with pathPaint. For free and square shapes the
            // same path is then outlined twice, with a border paint under a stroke paint.
            canvas.drawPath(theThePath, pathPaint);

            if (selectionType == CropShape.free || selectionType == CropShape.square) {
                canvas.drawPath(theThePathInverse, selectionBorderPaint);
                canvas.drawPath(theThePathInverse, selectionStrokePaint);
            }else if (selectionType == CropShape.circle) {

                // For a circle the bounding rectangle is outlined rather than the oval, which
                // shows where the resize handles sit.
                canvas.drawRect(selectionRect,selectionBorderPaint);
                canvas.drawRect(selectionRect,selectionStrokePaint);
            }

            // Draw the drag handles
            if(!((ArrayList) pathEditor.commands).isEmpty()) {

                if (selectionType == CropShape.free) {
                    // touchState 2 means the finger has been lifted, so the end-point handle of a
                    // free selection appears only after the stroke is finished.
                    if (touchState == 2) {
                        // Handle at the last point of the free selection
                        PointF point = new PointF();
                        if (((ArrayList) pathEditor.commands).size() > 0) {
                            // A LineCommand gives its x and y, and a crop.QuadCommand gives its
                            // end point x2, y2. Any other command type leaves the handle at (0,
                            // 0).
                            PathCommand cmd = ListUtils.getFromEnd(1, (ArrayList<PathCommand>) pathEditor.commands);
                            if (cmd instanceof LineCommand) {
                                point.set(((LineCommand) cmd).x, ((LineCommand) cmd).y);
                            } else if (cmd instanceof crop.QuadCommand) {
                                point.set(((crop.QuadCommand) cmd).x2, ((crop.QuadCommand) cmd).y2);
                            }
                        }
                        selectedPoint = point;
                        // The result is also kept in selectedPoint.
                        canvas.drawCircle(point.x, point.y, handleRadius / 1.4f, handleOutlinePaint);
                        canvas.drawCircle(selectedPoint.x, selectedPoint.y, handleRadius / 1.4f, handlePaint);
                    }
                } else if (selectionType == CropShape.circle || selectionType == CropShape.square) {
                    // Handle for the TOP vertex
                    canvas.drawCircle(selectionRect.centerX(), selectionRect.top, handleSize, handleOutlinePaint);
                    // Handle for the LEFT vertex
                    canvas.drawCircle(selectionRect.left, selectionRect.centerY(), handleSize, handleOutlinePaint);
                    // Handle for the BOTTOM-RIGHT corner
                    canvas.drawCircle(selectionRect.right, selectionRect.bottom, handleSize, handleOutlinePaint);

                    // The filled handles are drawn after all three outlines so each outline sits
                    // beneath its fill.
                    canvas.drawCircle(selectionRect.centerX(), selectionRect.top, handleSize, handlePaint);
                    // Handle for the LEFT vertex
                    canvas.drawCircle(selectionRect.left, selectionRect.centerY(), handleSize, handlePaint);
                    // Handle for the BOTTOM-RIGHT corner
                    canvas.drawCircle(selectionRect.right, selectionRect.bottom, handleSize, handlePaint);
                }
            }
        }
    }

    /**
     * Keeps a 5% margin around the image. For example, a 1000x2000 view gets padding 50 and an
     * inner area of (50,50)-(950,1950). needsLayout makes the next onDraw fit the bitmap to it.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Calculate the image area with padding
        innerBounds = new Rect(0, 0, w, h);
        int padding = (int) (Math.min(innerBounds.width(), innerBounds.height()) * 0.05f);
        innerBounds.inset(padding, padding);
        needsLayout = true;
    }


    /**
     * Routes touches by mode. ACTION_DOWN starts a stroke or picks a selection handle, ACTION_MOVE
     * extends the stroke or moves and resizes the selection, and ACTION_UP or ACTION_CANCEL ends
     * the gesture. Every event is consumed while the view is enabled, including events that arrive
     * before any layout.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // Lock controls
        if (!isEnabled()) {
            return false;
        }

        float x, y;
        if (imageArea != null) {


            // x and y are the touch point clamped to the image area rounded outward, so strokes
            // never start or continue outside the image. The handle hit tests use the raw event
            // coordinates instead.
            x =Math.max((float) Math.floor(imageArea.left),Math.min( event.getX(),  (float) Math.ceil(imageArea.right)));
            y =Math.max( (float) Math.floor(imageArea.top),Math.min( event.getY() , (float) Math.ceil(imageArea.bottom)));


        } else {
            // fallback or early return if image not ready
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == ToolMode.erase) {
                    // A touch inside the eraser circle only moves the eraser. A touch outside it
                    // but within 1.5 handle radii of the handle centre starts a stroke at the
                    // eraser's current position.
                    if (sizeUnder > 0) {
                        // With the offset handle shown, a touch on the handle starts a stroke at the eraser;
                        // any other touch only moves the eraser.

                        // Check if touch is outside the main eraser area
                        float touchDx = event.getX() - lastX;
                        float touchDy = event.getY() - lastY;
                        // The eraser circle is half of eraserRadius in radius, matching the ring
                        // drawn in onDraw.
                        boolean outsideEraser = (float) Math.sqrt(touchDy * touchDy + touchDx * touchDx) > getCurrentEraserRadius() * 0.5f;

                        // Check if touch is on the handle itself
                        float handleDx = event.getX() - lastX;
                        float handleDy = event.getY() - (lastY + getSecondaryHandleOffset());
                        boolean onHandle = outsideEraser && (float) Math.sqrt(handleDy * handleDy + handleDx * handleDx) <= handleRadius * 1.5f;

                        handleDragged = onHandle;



                        if (!onHandle) {
                            lastX = x;
                            lastY = y;
                            invalidate(); // Redraw to show handle position
                        } else {
                            // touchOffset keeps the finger-to-handle gap so later moves place the
                            // eraser exactly one handle offset above the finger.
                            touchOffset.set(event.getX() - lastX, event.getY() - (lastY + getSecondaryHandleOffset()));
                            startStroke(lastX, lastY);
                        }
                    } else {
                        // Drawing without the offset handle
                        startStroke(x, y);
                    }

                } else if (mode == ToolMode.select) {
                    if (selectionType == CropShape.free) {
                        startStroke(x, y);
                    } else {
                        // Check for handle touch:
                        // -1 inside (move), 0 left edge, 1 top edge, 2 bottom-right corner, -2 none


                        PointF touchZoom = new PointF(event.getX(), event.getY());
                        // Zones are tested in a fixed order: inside, left edge, top edge, then
                        // bottom-right corner. The first match wins, and a touch outside all of
                        // them leaves -2, so drags do nothing.
                        int p = -2;
                        RectF zone = new RectF();
                        RectF rect = selectionRect;

                        // The hot zone is twice handleSize when the rect is wider than three
                        // handle sizes, otherwise just handleSize. For example, a 300 px wide rect
                        // with handleSize 20 gets a 40 px zone, so the move area is the rect
                        // shrunk by 40 px on each side.
                        int hotzoneW = (int) (rect.width() > handleSize * 3 ? handleSize * 2 : handleSize);
                        int hotzoneH = (int) (rect.height() > handleSize * 3 ? handleSize * 2 : handleSize);

                        zone.set(rect.left + hotzoneW, rect.top + hotzoneH, rect.right - hotzoneW, rect.bottom - hotzoneH);
                        if (zone.contains(touchZoom.x, touchZoom.y)) {
                            p = -1;
                        } else {

                            // The left-edge band spans the full height of the rect and extends one
                            // zone width on both sides of the edge.
                            zone.set(rect.left - hotzoneW, rect.top, rect.left + hotzoneW, rect.bottom);
                            if (zone.contains(touchZoom.x, touchZoom.y)) {
                                p = 0;
                            } else {
                                zone.set(rect.left, rect.top - hotzoneH, rect.right, rect.top + hotzoneH);
                                if (zone.contains(touchZoom.x, touchZoom.y)) {
                                    p = 1;
                                } else {
                                    // The corner zone is a square of two zone sizes centred on the
                                    // bottom-right corner, where onDraw draws that handle.
                                    zone.set(rect.right - hotzoneW, rect.bottom - hotzoneH, rect.right + hotzoneW, rect.bottom + hotzoneH);
                                    if (zone.contains(touchZoom.x, touchZoom.y)) {
                                        p = 2;
                                    }

                                }
                            }
                        }
                        selectionHandle = p;
                    }

                }

                // The raw touch point is the starting point for drag deltas. touchState 1 marks a
                // gesture in progress, which hides the free-selection end handle.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragDeltaX = 0;
                dragDeltaY = 0;
                touchState = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the gesture start, so shape
                // moves add up step by step.
                dragDeltaX = event.getX() - lastTouchX;
                dragDeltaY = event.getY() - lastTouchY;
                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // The image area is grown by 1 px only while the selection is updated, so the rect
                // can reach the edge pixels. It is shrunk back afterwards, so other code sees the
                // original area.
                if (mode == ToolMode.select && selectionType != CropShape.free) {
                    final float minPaddingPx = 1.0f;

                    // Grow imageArea by 1px while moving so the rect can reach its edges
                    imageArea.inset(-minPaddingPx, -minPaddingPx);

                    int activeAction = selectionHandle;
                    // The offset is clamped so the rect stays inside the image. For example, with
                    // the rect's right edge 10 px from the image edge, a drag of +25 moves it only
                    // 10.
                    if (activeAction == -1) {
                        // 移动：确保不会被挤出扩展后的区域
                        float offsetX = Math.min((imageArea.right) - selectionRect.right,
                                Math.max((imageArea.left) - selectionRect.left, dragDeltaX));
                        float offsetY = Math.min((imageArea.bottom) - selectionRect.bottom,
                                Math.max((imageArea.top) - selectionRect.top, dragDeltaY));
                        selectionRect.offset(offsetX, offsetY);

                    } else if (activeAction == 0) {
                        // Left edge: stays within the image and left of the right edge
                        float mad = Math.max(imageArea.left, Math.min(selectionRect.right, selectionRect.left + dragDeltaX));
                        // Clamped between the image's left edge and the rect's right edge, so the
                        // rect can shrink to zero width but never turn inside out.
                        selectionRect.left = mad;
                    } else if (activeAction == 1) {
                        // Top edge: stays within the image and above the bottom edge
                        float mad = Math.max(imageArea.top, Math.min(selectionRect.bottom, selectionRect.top + dragDeltaY));
                        selectionRect.top = mad;
                    }else if (activeAction  == 2) {
                        // 1. 计算鼠标向右和向底部移动的距离
                        float newWidth = event.getX() - selectionRect.left;
                        float newHeight = event.getY() - selectionRect.top;

                        // At least 2px (avoids division by zero), at most up to the image edges
                        final float minSize = 2.0f;
                        // The proposed size is at least 2 px and no larger than the space up to
                        // the image's right and bottom edges.
                        newWidth = Math.min(imageArea.right - selectionRect.left, Math.max(minSize, newWidth));
                        newHeight = Math.min(imageArea.bottom - selectionRect.top, Math.max(minSize, newHeight));

                        // Scale both sides by the smaller ratio to keep the aspect ratio
                        float scaleWidth = newWidth / selectionRect.width();
                        float scaleHeight = newHeight / selectionRect.height();
                        // The smaller ratio keeps the aspect ratio, so a circle stays round. For
                        // example, a 200x200 rect at (100,100) dragged to (350,320) gives ratios
                        // 1.25 and 1.1, so it becomes 220x220.
                        float scale = Math.min(scaleWidth, scaleHeight);

                        // 4. 应用缩放
                        selectionRect.right = (selectionRect.left + selectionRect.width() * scale);
                        selectionRect.bottom = (selectionRect.top + selectionRect.height() * scale);
                    }


                    imageArea.inset(minPaddingPx, minPaddingPx);

                    // With no handle picked, the path is neither rebuilt nor redrawn.
                    if (selectionHandle != -2) {
                        updateSelectionPath();
                        invalidate();
                    }
                } else {
                    if (mode == ToolMode.erase) {
                        // With the offset handle shown but not grabbed, moving only repositions
                        // the eraser and draws nothing.
                        if (sizeUnder > 0 && !handleDragged) {
                            // Only move the eraser
                            lastX = x;
                            lastY = y;

                            invalidate();

                        } else  if (sizeUnder > 0) {
                            // Dragging the offset handle draws at the eraser above it.
                            // x/y 在函数开头会被 clamp 到 imageArea，因此这里改用原始 event 坐标更直观。
                            float strokeX = event.getX() - touchOffset.x;
                            // The eraser is placed one handle offset above the finger, minus the
                            // grab offset, then clamped to the image area before the stroke is
                            // extended.
                            float strokeY = event.getY() - touchOffset.y - getSecondaryHandleOffset();

                            // The eraser stays within the image
                            strokeX = Math.max(imageArea.left, Math.min(imageArea.right, strokeX));
                            strokeY = Math.max(imageArea.top, Math.min(imageArea.bottom, strokeY));

                            continueStroke(strokeX, strokeY);
                        }else if(sizeUnder == 0)
                            // 正常画笔
                            continueStroke(x, y);
                    } else {
                        continueStroke(x, y);
                    }

                    // The previewer is given the bitmap, the image area and the focus point
                    // relative to the image, clamped to the image size, so it can show the region
                    // under the finger. The radius is the eraser size in erase mode and
                    // handleRadius otherwise.
                    MaskModeListener listener = previewListener;
                    if (listener != null) {
                        ImageErasePreviewer previewer = (ImageErasePreviewer) listener;
                        PointF focus = new PointF(lastX, lastY);
                        float radius = mode == ToolMode.erase ? getCurrentEraserRadius() : defaultHandleRadius;
                        previewer.bitmap = currentBitmap;
                        previewer.previewBounds = imageArea;
                        previewer.offsetX = Math.max(Math.min(focus.x - imageArea.left, imageArea.width()), 0.0f);
                        previewer.offsetY = Math.max(Math.min(focus.y - imageArea.top, imageArea.height()), 0.0f);
                        previewer.scale = radius;
                        previewer.invalidate();
                    }
                }
                touchState = 1;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the previewer's bitmap and bounds hides the preview when the finger
                // lifts.
                if (previewListener != null) {
                    ImageErasePreviewer previewer = (ImageErasePreviewer) previewListener;
                    previewer.bitmap = null;
                    previewer.previewBounds = null;
                    previewer.invalidate();
                }
                selectionHandle = -2;
                if (this.mode == ToolMode.erase) {
                    if (this.sizeUnder == 0) {
                        // --- Stroke End Logic (当 sizeUnder == 0 时执行) ---

                        PathStyle currentStroke = maskHistory.getFirstItem();

                        // A stroke without movement becomes a dot of the stroke's width
                        if (currentStroke != null && !currentStroke.dirty) {
                            // An erase stroke that never moved far enough to add a segment becomes
                            // a filled dot with half the stroke width as its radius, so a tap
                            // still erases. This only happens when no offset handle is in use.
                            float radiusPx = currentStroke.strokeWidth * 0.5f;

                            ((ArrayList) currentStroke.paint.commands).add(new CurveCommand(currentStroke.paint, x, y, radiusPx));

                            currentStroke.paint.rebuildPath(true);

                            // 更新填充状态
                            currentStroke.filled = true;
                        }
                    }
                    // --- END Stroke End Logic ---
                }
                handleDragged = false;
                // touchState 2 lets onDraw show the end-point handle of a finished free selection.
                touchState = 2;


                invalidate();
                break;


        }
        return true;
    }


    /**
     * Changing the mode always resets the selection to a free shape and clears its path. Setting
     * the same mode again does nothing.
     */
    public void setMode(ToolMode newMode) {
        if (newMode != mode) {
            this.selectionType = CropShape.free; // Reset shape selection
            this.pathEditor.clearPath(); // Clear existing selection path
            this.mode = newMode;
            invalidate();
        }
    }

    /**
     * Updates the host dialog's buttons on every call so the button for the chosen shape is styled
     * as selected. The remove-selection and remove-inverse buttons are shown only for square and
     * circle. The shape itself is rebuilt only when the type changes.
     */
    public void setSelectionType(CropShape type) {

        MultiTargetAdapter listener =selectionListener;
        if (listener != null) {
            // The adapter's target is the dialog that hosts the shape buttons.

            ((EraseBitmapDialog) listener.target).styleShapeButton(((EraseBitmapDialog) listener.target).freeShapeButton, type == CropShape.free);
            ((EraseBitmapDialog) listener.target).styleShapeButton(((EraseBitmapDialog) listener.target).squareShapeButton, type == CropShape.square);
            ((EraseBitmapDialog) listener.target).styleShapeButton(((EraseBitmapDialog) listener.target).circleShapeButton, type == CropShape.circle);
            ((EraseBitmapDialog) listener.target).deleteFreeButton.setVisibility(View.GONE);
            if (type == CropShape.square || type == CropShape.circle) {

                ((EraseBitmapDialog) listener.target).removeSelectionButton.setVisibility(View.VISIBLE);
                ((EraseBitmapDialog) listener.target).removeInvertButton.setVisibility(View.VISIBLE);
            } else {
                ((EraseBitmapDialog) listener.target).removeSelectionButton.setVisibility(View.GONE);
                ((EraseBitmapDialog) listener.target).removeInvertButton.setVisibility(View.GONE);
            }

        }


        if (selectionType != type) {
            selectionType = type;


            // When a predefined shape is selected, center it in the image area
            if (type == CropShape.square || type == CropShape.circle) {
                // A new square or circle is 85% of the image's shorter side, centred in it. For
                // example, a 900x600 image area gives a 510x510 rect. This needs imageArea to
                // exist, so onDraw must have laid out the image first.
                float size = Math.min(imageArea.width(), imageArea.height()) * 0.85f;
                selectionRect = new RectF(0, 0, size, size);
                selectionRect.offset(imageArea.centerX() - selectionRect.centerX(), imageArea.centerY() - selectionRect.centerY());
            }
            pathEditor.clearPath();
            updateSelectionPath();
            invalidate();
        }
    }

    /**
     * The value is multiplied by strokeScale, so 20 with strokeScale 2 puts the handle 40 px
     * further below the eraser. Zero removes the handle and restores direct drawing.
     */
    public void setSizeUnder(int s) {
        // Distance of the offset handle below the eraser, scaled by strokeScale
        sizeUnder = s * strokeScale;
        invalidate(); // Redraw to show the size change
    }
}
