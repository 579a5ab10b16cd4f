/*
 * Draws editor text items onto an Android Canvas, either straight from glyphs or from cached
 * offscreen bitmaps that carry 3D rotation, extrusion, shadows, glow and reflection. drawItem
 * chooses the route. Items without bitmap-only effects go to drawCurvedText, which lays glyphs on
 * an arc or in aligned, justified or per-character lines. The rest go to drawTextItem, which
 * rebuilds the item's bitmaps through prepareBitmaps and drawText when they are stale and then
 * composites the effect layers around them. Either route can be clipped by the item's mask paths
 * through two stacked saveLayer calls. The paints, scratch canvas and matrices are fields reused
 * by every call and reset per item by applyPaintSettings, so one instance must not draw two items
 * at once.
 */
package app.editor.element;

import android.graphics.Bitmap;
import guide.AnchorPoints;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Objects;

import app.svg.IntervalSet;
import image.ImageSource;
import app.colorpicker.BitmapCropper;
import app.colorpicker.GradientSpec;

/**
 * Every draw method below writes the shared paint, canvas and matrix fields. Most bring fillPaint
 * and strokePaint to a known state by calling applyPaintSettings first, and new drawing code
 * should do the same rather than rely on what the previous item left behind.
 */
public final class TextRenderer {

    /**
     * Keeps the source only where the destination already has alpha. drawItem uses it to composite
     * the text layer through the mask-path layer, and drawOuterGlow uses it to tint the glow layer
     * with a solid rectangle.
     */
    public static final PorterDuffXfermode SRC_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Erases destination alpha wherever the source is opaque. drawOuterGlow draws a shifted,
     * blurred copy of the glyph alpha with it to cut that copy out of the unblurred alpha.
     */
    public static final PorterDuffXfermode DST_OUT_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Paint for glyph interiors, shared by all drawing paths. applyPaintSettings resets its color,
     * shader, alignment, mask filter, shadow layer and letter spacing, and the per-character loops
     * then change typeface, color and shader glyph by glyph.
     */
    public final TextPaint fillPaint;
    /**
     * Outline paint, drawn before fillPaint at the same position so the fill covers the inner half
     * of the stroke. Its width is set to twice the item's stroke width, which leaves exactly one
     * item stroke width visible outside the glyph edge.
     */
    public final TextPaint strokePaint;
    /**
     * Draws the cached text and glow bitmaps and the reflection in drawTextItem. Its alpha is set
     * per draw and put back to 255 afterwards, so the next draw starts fully opaque.
     */
    public final Paint bitmapPaint;
    /**
     * Reused by prepareBitmaps for the text bitmap: setBitmap retargets it to each newly allocated
     * bitmap, whereas the depth bitmap gets a fresh Canvas of its own.
     */
    public final Canvas bitmapCanvas;
    public final Paint pathPaint;
    /**
     * Scratch matrix overwritten by every applyCameraTransform call. Reuse is fine because
     * canvas.concat folds its values into the canvas matrix at once.
     */
    public final Matrix cameraMatrix;
    /**
     * Multiplier that scaleDp applies to thickness depth and ground-shadow blur before they are
     * used as pixel sizes.
     */
    public final float scale;
    /**
     * Reconfigured for each underlined glyph, word or line with the text color, a width of
     * textSize / 15 and an offset below the baseline.
     */
    public final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset at the start of every drawBackground call, so no setting carries over between items.
     */
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset and loaded with the item's size, typeface and letter spacing inside drawBackground,
     * which measures line widths with it without disturbing fillPaint.
     */
    public final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copied from measurePaint in drawBackground, so per-character typefaces can be switched while
     * measuring span-styled lines.
     */
    public final Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When set, applyPaintSettings installs this item's lit emboss filter on both paints.
     * prepareBitmaps sets it only around drawing the depth bitmap and clears it right after. It is
     * needed because drawText calls applyPaintSettings, which would otherwise drop any filter set
     * beforehand.
     */
    public TextItem embossedItem = null;
    /**
     * Scratch rectangle refilled by drawBackground for each background it draws.
     */
    public final RectF backgroundRect = new RectF();
    /**
     * Scratch box-local rectangle that the straight-line path of drawCurvedText uses as the
     * gradient area.
     */
    public final RectF shapeRect = new RectF();
    /**
     * Scratch matrix, reset and reused for the image-fill shader in drawCurvedText's straight-line
     * path.
     */
    public final Matrix tempMatrix = new Matrix();

    /**
     * Sets up the paints once. Per-item values such as size, typeface and color are applied later
     * by applyPaintSettings, so what matters here are the settings those calls leave alone, such
     * as bitmapPaint's flags and pathPaint's color.
     */
    public TextRenderer(float scale) {
        this.scale = scale;

        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Round joins and caps keep wide outlines from showing spikes at sharp glyph corners.
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // Filtering smooths bitmaps drawn stretched or through camera transforms. Dithering stays
        // off for the cached text bitmap.
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(false);

        // Opaque white, so the mask path drawn into the first layer has full alpha wherever it
        // covers. Only that alpha matters for the SRC_IN composite in drawItem.
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setFilterBitmap(true);

        new Camera();
        cameraMatrix = new Matrix();
        bitmapCanvas = new Canvas();
    }

    /**
     * Concatenates a perspective warp that maps the sticker rectangle onto the four corner points
     * stored on the item. Those points are fractions of the sticker width and height, measured
     * from its top-left. For a 100x50 sticker at the origin with topRight at (1, 0.2) and the
     * other corners at their own positions, the top-right corner lands at (100, 10) and the top
     * edge slopes down. The sticker rotation is post-concatenated around the sticker center, so it
     * turns the already warped shape.
     */
    public static void transformCanvas(Canvas canvas, TextItem textItem, StickerItem stickerItem) {
        float x1 = stickerItem.getLeft();
        float y1 = stickerItem.getTop();
        float x2 = stickerItem.getRight();
        float y2 = stickerItem.getBottom();
        float cx = stickerItem.getCenterX();
        float cy = stickerItem.getCenterY();

        // Source quad in clockwise order from the top-left, matching the order of dst so
        // setPolyToPoly pairs the corners one to one.
        float[] src = {
                x1, y1,
                x2, y1,
                x2, y2,
                x1, y2
        };

        float width = stickerItem.getWidth();
        float height = stickerItem.getHeight();

        PointF topLeft = textItem.topLeft;
        PointF topRight = textItem.topRight;
        PointF bottomRight = textItem.bottomRight;
        PointF bottomLeft = textItem.bottomLeft;

        float topLeftX = x1 + topLeft.x * width;
        float topLeftY = y1 + topLeft.y * height;

        float topRightX = x1 + topRight.x * width;
        float topRightY = y1 + topRight.y * height;

        float bottomRightX = x1 + bottomRight.x * width;
        float bottomRightY = y1 + bottomRight.y * height;

        float bottomLeftX = x1 + bottomLeft.x * width;
        float bottomLeftY = y1 + bottomLeft.y * height;

        float[] dst = {
                topLeftX, topLeftY,
                topRightX, topRightY,
                bottomRightX, bottomRightY,
                bottomLeftX, bottomLeftY
        };

        Matrix matrix = new Matrix();
        // With four point pairs setPolyToPoly solves a full perspective matrix, so opposite edges
        // need not stay parallel.
        matrix.setPolyToPoly(src, 0, dst, 0, 4);

        float rotation = stickerItem.getRotation();
        if (rotation != 0) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.setRotate(rotation, cx, cy);
            matrix.postConcat(rotationMatrix);
        }

        canvas.concat(matrix);
    }

    /**
     * Draws a bitmap-backed item in the current canvas space, with bounds taken from the sticker
     * rectangle. It first decides whether the cached text and depth bitmaps must be rebuilt, then
     * translates so the bitmap's padding falls outside the sticker. Layers are drawn back to
     * front: background, ground shadow, extrusion, flat shadow, reflection, and last the text or
     * its glow version. The save count is left as it was found.
     */
    public final void drawTextItem(Canvas canvas,
                                   TextItem textItem,
                                   StickerItem sticker) {

        applyPaintSettings(textItem);

        RectF bounds = new RectF(sticker.getLeft(), sticker.getTop(),
                sticker.getRight(), sticker.getBottom());
        // Rounded sticker size in pixels. It sets the unpadded area of the text bitmap, and an
        // empty box draws nothing.
        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());

        if (width <= 0 || height <= 0) {
            return;
        }

        Bitmap bitmap = textItem.getTextBitmap();
        Bitmap previewBitmap = textItem.getDepthBitmap();
        boolean need;
        // needsRedraw is read and cleared under textItem.lock, the same lock prepareBitmaps holds
        // when it publishes new bitmaps.
        synchronized (textItem.lock) {
            need = textItem.needsRedraw;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            need = true;
        }

        if (textItem.hasThickness() && (previewBitmap == null || previewBitmap.isRecycled())) {
            need = true;
        }

        // Recomputes, with the same formulas, the margin that prepareBitmaps reserves, to check
        // whether the cached bitmap still fits the current box and effects. For a 200x80 box with
        // stroke width 3 and no other effect, strokePadding is 3 * 2 + 4 = 10, so the expected
        // bitmap is 220x100. A cached bitmap within 50 px of that on each axis is reused, and one
        // 300 px wide (80 off) is rebuilt.
        if (!need && bitmap != null && !bitmap.isRecycled()) {
            float strokePadding = 0f;
            if (textItem.hasStroke() && textItem.getStrokeWidth() > 0) {
                strokePadding = textItem.getStrokeWidth() * 2.0f + 4.0f;
            }
            float shadowPadding = 0f;
            if (textItem.hasShadow() && !textItem.hasThickness()) {
                // Shadow margin is twice the blur plus both offset magnitudes. Blur 5 with offset
                // (3, -4) gives 10 + 3 + 4 = 17.
                float sigma = textItem.getShadowBlur();
                float expectedR = sigma * 2.0f;
                float dx = Math.abs(textItem.getShadowDx());
                float dy = Math.abs(textItem.getShadowDy());
                shadowPadding = Math.max(0f, expectedR + dx + dy);
            }
            if (textItem.hasBevel()) {
                shadowPadding = Math.max(shadowPadding, 8f);
            }
            if (textItem.hasThickness()) {
                // Angled extrusion (mode 3) reserves 0.3 times the depth, plus the larger axis
                // offset, plus 20. A scaled depth of 20 at 45 degrees has offsets of about 14.1
                // each, giving about 6 + 14.1 + 20 = 40.1. Other modes reserve depth + 20.
                float thickequivalent = scaleDp(textItem.getThicknessDepth());
                if (textItem.getThicknessMode() == 3) {
                    double rad = (float) Math.toRadians((float) textItem.getThicknessAngle());
                    float offX = Math.abs((float) Math.cos(rad) * thickequivalent);
                    float offY = Math.abs((float) Math.sin(rad) * thickequivalent);
                    shadowPadding = Math.max(shadowPadding, 0.3f * thickequivalent + Math.max(offX, offY) + 20f);
                } else {
                    shadowPadding = Math.max(shadowPadding, thickequivalent + 20f);
                }
                // With thickness the shadow test above is skipped, so the shadow margin is added
                // here instead.
                if (textItem.hasShadow()) {
                    float blurSigma = textItem.getShadowBlur();
                    float blurExpR = blurSigma * 2.0f;
                    float shadowDx = Math.abs(textItem.getShadowDx());
                    float shadowDy = Math.abs(textItem.getShadowDy());
                    shadowPadding = Math.max(shadowPadding, blurExpR + shadowDx + shadowDy);
                }
            }
            if (textItem.hasGroundShadow()) {
                // Ground shadow reserves its scaled blur plus its offset.
                int awtOffsetX = textItem.getGroundShadowOffset();
                int awtBase = scaleDp(textItem.getGroundShadowBlur()) + awtOffsetX;
                shadowPadding = Math.max(shadowPadding, awtBase);
            }
            // Glow needs its radius plus 5, taken only if that is larger than the margin so far.
            float glowPadding = textItem.hasGlow()
                    ? Math.max(shadowPadding, textItem.getGlowRadius() + 5f)
                    : shadowPadding;

            // The larger of the stroke and effect margins is rounded up, then doubled to cover
            // both sides of each axis.
            int padding2 = (int) Math.ceil(Math.max(strokePadding, glowPadding)) * 2;
            int diffW = Math.abs(bitmap.getWidth() - (width + padding2));
            int diffH = Math.abs(bitmap.getHeight() - (padding2 + height));
            if (diffW > 50 || diffH > 50) {
                need = true;
            }
        }

        if (need) {
            // The flag is cleared before the rebuild, so a change flagged while rebuilding sets it
            // again and triggers another pass on the next frame.
            synchronized (textItem.lock) {
                textItem.needsRedraw = false;
            }
            prepareBitmaps(textItem, width, height);
            // Re-read after the rebuild because prepareBitmaps replaces both references on the
            // item.
            bitmap = textItem.getTextBitmap();
            previewBitmap = textItem.getDepthBitmap();
        }

        if (bitmap == null) {
            return;
        }

        // Margin that prepareBitmaps stored on the item for the bitmap now cached.
        int pad = textItem.padding;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The depth bitmap is drawn at the same origin as the text bitmap, so a size mismatch
        // between the two forces a second rebuild in this frame.
        if (previewBitmap != null && !previewBitmap.isRecycled()
                && (previewBitmap.getWidth() != bw || previewBitmap.getHeight() != bh)) {
            previewBitmap.getWidth();
            previewBitmap.getHeight();
            prepareBitmaps(textItem, width, height);
            bitmap = textItem.getTextBitmap();
            previewBitmap = textItem.getDepthBitmap();
            if (bitmap == null) {
                return;
            }
            bw = bitmap.getWidth();
            bh = bitmap.getHeight();
        }

        // Extrusion depth in pixels. It is zero when thickness is off, which also leaves embCam
        // with no z shift.
        int scaledDepth = textItem.hasThickness() ? scaleDp(textItem.getThicknessDepth()) : 0;
        // Camera rotations are taken about the bitmap center, for example (110, 50) for a 220x100
        // bitmap.
        PointF pivot = new PointF(bw / 2F, bh / 2F);

        // clampAngle returns 0 for angled extrusion, so mode 3 gets no camera tilt. Other
        // thickness modes are clamped to plus or minus 90 degrees.
        Camera front = new Camera();
        front.rotateY(clampAngle(textItem.getRotationY(), textItem));
        front.rotateX(clampAngle(textItem.getRotationX(), textItem));
        // Same rotation as front but pushed back along z by the extrusion depth. Mode 1 uses it to
        // draw the shadow behind the deepest extrusion copy.
        Camera embCam = new Camera();
        embCam.rotateY(clampAngle(textItem.getRotationY(), textItem));
        embCam.rotateX(clampAngle(textItem.getRotationX(), textItem));
        float depth = scaledDepth;
        embCam.translate(0f, 0f, depth);
        // Puts bitmap pixel (pad, pad) on the sticker's top-left corner, so the padding margin
        // spills outside the sticker. This translate is not inside the save below, so callers wrap
        // this method in their own save and restore, as drawItem does.
        canvas.translate(bounds.left - pad, bounds.top - pad);

        if (textItem.hasBackground() && textItem.sticker.showBackground) {
            int fullPad = pad * 2;
            new StickerItem(sticker.typeId,
                    0, 0, width + fullPad, fullPad + height,
                    0, 0, false,
                    "text");

            // Back at the sticker origin, the background is drawn for a box of the sticker size
            // placed at (0, 0), since drawBackground works in box-local coordinates.
            canvas.save();
            canvas.translate(pad, pad);

            StickerItem innerBgSticker = new StickerItem(sticker.typeId,
                    0, 0, width, height,
                    0, 0, false,
                    "text");

            drawBackground(canvas, textItem, innerBgSticker);
            canvas.restore();
        }

        // Outer save for the camera transform. The branches below restore and re-save it while
        // swapping cameras, and the restore at the end of the method pops it.
        canvas.save();
        applyCameraTransform(canvas, front, pivot);

        if (textItem.hasGroundShadow()) {
            // The ground shadow uses its own camera. Its X rotation gets an extra 90 degrees. It
            // is shifted along y by the depth-based height less the pivot, and along z by the
            // pivot less insetBottom, which is the count of empty rows below the painted glyphs.
            Bitmap awtBitmap = textItem.getTextBitmap();
            if (awtBitmap != null && !awtBitmap.isRecycled()) {
                Camera awtCamera = new Camera();
                awtCamera.rotateY(clampAngle(textItem.getRotationY(), textItem));
                awtCamera.rotateX(clampAngle(textItem.getRotationX(), textItem) + 90f);

                int awtHeight = Math.max(1, (int) BitmapCropper.toPixels(textItem.getThicknessDepth()));
                int bottomInset = textItem.insetBottom;
                int leftPadding = textItem.insetLeft;
                int rightPadding = textItem.insetRight;
                float pivotY = pivot.y;
                awtCamera.translate(0f, awtHeight - pivotY, pivotY - bottomInset);

                // Pops the front camera state and opens a fresh one, so the ground camera replaces
                // the front rotation rather than stacking on it.
                canvas.restore();
                canvas.save();
                applyCameraTransform(canvas, awtCamera, pivot);

                // The shadow color replaces the bitmap's colors through SRC_ATOP while the
                // bitmap's alpha keeps the shape.
                Paint awtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                ColorFilter cf = new PorterDuffColorFilter(textItem.getGroundShadowColor(), PorterDuff.Mode.SRC_ATOP);
                awtPaint.setColorFilter(cf);

                // Ground shadow opacity percent becomes 0-255 and is scaled by the item alpha. 50
                // percent gives 127, and with computeAlpha at 128 the paint alpha is 127 * 128 /
                // 255 = 63.
                int baseAlpha = (int) (textItem.getGroundShadowOpacity() / 100f * 255f);
                awtPaint.setAlpha(computeAlpha(textItem) * baseAlpha / 255);
                awtPaint.setDither(true);
                awtPaint.setFilterBitmap(true);

                int awtOffsetX = textItem.getGroundShadowOffset();
                int awtOffsetY = textItem.getGroundShadowBlur();
                // The destination rectangle reaches this radius past the painted columns on each
                // side. With the canvas moved right by insetLeft and the right edge reduced by
                // both insets, the empty columns of the text bitmap get no shadow.
                int baseShadowRadius = (int) BitmapCropper.toPixels(awtOffsetY) + awtOffsetX;
                canvas.save();
                canvas.translate(leftPadding, 0f);
                // Starts at the first painted column. A fully transparent bitmap has insets of 0
                // and uses the whole width.
                int drawWidth = bw - leftPadding;

                if (drawWidth > 0 && awtHeight > 0) {
                    Bitmap shadow = null;
                    try {
                        // The bitmap from d_2.h is stretched into shadowRect and recycled in
                        // finally. Any exception is swallowed so the rest of the item still draws.
                        shadow = com.bumptech.glide.d_2.h(drawWidth, awtHeight, awtOffsetX, awtOffsetY);
                        if (shadow != null && !shadow.isRecycled()) {
                            RectF shadowRect = new RectF(
                                    -baseShadowRadius,
                                    -baseShadowRadius,
                                    bw + baseShadowRadius - (leftPadding + rightPadding),
                                    awtHeight + baseShadowRadius
                            );
                            canvas.drawBitmap(shadow, null, shadowRect, awtPaint);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (shadow != null && !shadow.isRecycled()) {
                            shadow.recycle();
                        }
                    }
                    // Pops the inner translate save and the ground-camera save, then reopens the
                    // outer save with the front camera, leaving the same nesting as before this
                    // block. The else branch does the same without drawing.
                    canvas.restore();
                    canvas.restore();
                    canvas.save();
                    applyCameraTransform(canvas, front, pivot);
                } else {
                    canvas.restore();
                    canvas.restore();
                    canvas.save();
                    applyCameraTransform(canvas, front, pivot);
                }
            }
        }

        // The extrusion is drawn only with a usable depth bitmap and a depth of at least one
        // pixel.
        boolean has3DThickness = textItem.hasThickness()
                && previewBitmap != null && !previewBitmap.isRecycled()
                && scaledDepth > 0;

        // Only modes 1 and 3 draw extrusion copies. Other mode values go straight on to the shadow
        // and text.
        if (has3DThickness) {
            // Extrusion copies use the item alpha; the color filter below decides whether they are
            // darkened.
            Paint embPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            embPaint.setDither(false);
            embPaint.setAlpha(computeAlpha(textItem));

            if (textItem.isThicknessShaded()) {
                // Shaded extrusion darkens the depth bitmap with black over its own pixels.
                // Darkness 50 gives alpha 50 / 100 * 220 = 110, and darkness 100 gives 220 of 255.
                int alpha0_255 = (int) (textItem.getThicknessDarkness() / 100.0f * 220f);
                embPaint.setColorFilter(new PorterDuffColorFilter(
                        Color.argb(alpha0_255, 0, 0, 0),
                        PorterDuff.Mode.SRC_ATOP));
            } else {
                embPaint.setColorFilter(null);
            }

            // Between 1 and 80 copies. A depth of 200 px gives 80 copies spaced 2.5 px apart, and
            // a depth of 12 gives 12 copies 1 px apart.
            int embLayers = Math.max(Math.min(scaledDepth, 80), 1);
            previewBitmap.getWidth();
            previewBitmap.getHeight();

            // Mode 1 drops the front camera and gives each copy its own camera pushed (i + 1) *
            // step along z. It draws from the deepest copy forward, so nearer copies cover farther
            // ones. The shadow goes first, behind all of them.
            if (textItem.getThicknessMode() == 1) {
                canvas.restore();
                if (textItem.hasShadow()) {
                    canvas.save();
                    applyCameraTransform(canvas, embCam, pivot);
                    drawShadow(canvas, textItem, previewBitmap);
                    canvas.restore();
                }
                // Z distance between neighboring copies: depth 40 with 40 layers gives 1.
                float step = depth / embLayers;
                // stack copies from the back layer towards the front
                for (int i = embLayers - 1; i >= 0; i--) {
                    canvas.save();
                    Camera embCam2 = new Camera();
                    embCam2.rotateY(clampAngle(textItem.getRotationY(), textItem));
                    embCam2.rotateX(clampAngle(textItem.getRotationX(), textItem));
                    embCam2.translate(0f, 0f, (i + 1) * step);
                    applyCameraTransform(canvas, embCam2, pivot);
                    canvas.drawBitmap(previewBitmap, 0f, 0f, embPaint);
                    canvas.restore();
                }
                // Reopens the outer save with the front camera, so the flat text drawn next and
                // the final restore stay balanced.
                canvas.save();
                applyCameraTransform(canvas, front, pivot);
            } else if (textItem.getThicknessMode() == 3) {
                canvas.save();
                double angleDeg = (float) textItem.getThicknessAngle();
                float offX = (float) Math.cos(Math.toRadians(angleDeg)) * depth;
                float offY = (float) -Math.sin(Math.toRadians(angleDeg)) * depth;
                float layers = embLayers;
                float dx = -offX / layers;
                float dy = -offY / layers;
                canvas.translate(offX, offY);
                if (textItem.hasShadow()) {
                    drawShadow(canvas, textItem, previewBitmap);
                }
                for (int i = 0; i < embLayers; i++) {
                    canvas.translate(dx, dy);
                    canvas.drawBitmap(previewBitmap, 0f, 0f, embPaint);
                }
                canvas.restore();
            }
        }

        // With thickness the shadow comes from the depth bitmap inside the extrusion branches, so
        // the flat shadow is drawn only without thickness.
        if (textItem.hasShadow() && !textItem.hasThickness()) {
            drawShadow(canvas, textItem, bitmap);
        }

        boolean hasGlow = textItem.hasGlow();
        boolean hasReflection = textItem.hasReflection();
        Bitmap glowBitmap;

        // The glow version is composed into a new bitmap of the cached size. If allocation runs
        // out of memory, the plain text bitmap is drawn instead.
        if (hasGlow) {
            try {
                glowBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                // drawOuterGlow paints the text bitmap into glowBitmap together with the glow, so
                // glowBitmap stands in for the plain bitmap from here on.
                drawOuterGlow(new Canvas(glowBitmap), textItem, bitmap, bw, bh);
            } catch (OutOfMemoryError e) {
                glowBitmap = null;
            }
        } else {
            glowBitmap = null;
        }

        // The reflection copies what will be drawn as the main text: the glow version if it was
        // made, else the plain bitmap.
        if (hasReflection) {
            Bitmap reflectionBitmap;
            if (hasGlow && glowBitmap != null) {
                reflectionBitmap = glowBitmap;
            } else {
                reflectionBitmap = bitmap;
            }

            Paint reflPaint = bitmapPaint;
            if (textItem.hasReflection()) {
                // The insetTop and insetBottom values measured in prepareBitmaps are passed to
                // d_2.l with the source bitmap. The result is drawn a pixels below the top, where
                // a is the reflection offset plus the bitmap height minus twice insetBottom. With
                // height 120, insetBottom 10 and offset 4, a = 4 + 100 = 104.
                int w = textItem.insetTop;
                int h = textItem.insetBottom;
                float a = textItem.getReflectionOffset() + (bh - h * 2);
                if (textItem.hasShadow()) {
                    // A blur below 1 is raised to 1, as in drawShadow.
                    float totalShadowW = textItem.getShadowBlur();
                    if (totalShadowW < 1.0f) {
                        totalShadowW = 1.0f;
                    }
                    Bitmap blurBm;

                    // Soft and hard shadows use different d_2 helpers, with a second size argument
                    // of half or twice the blur.
                    if (textItem.isSoftShadow()) {
                        blurBm = com.bumptech.glide.d_2.k(
                                reflectionBitmap, totalShadowW, (int) (totalShadowW / 2.0f));
                    } else {
                        blurBm = com.bumptech.glide.d_2.j(
                                reflectionBitmap, totalShadowW, (int) (totalShadowW * 2.0f));
                    }

                    // A null result skips only the reflected shadow; the reflection itself is
                    // still drawn below.
                    if (blurBm != null) {
                        Bitmap rShadowBm = com.bumptech.glide.d_2.l(blurBm, w, h);
                        if (rShadowBm != null) {
                            canvas.save();
                            canvas.translate(0, a);

                            Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            int shadowBase = textItem.getShadowColor();
                            sPaint.setColorFilter(new PorterDuffColorFilter(
                                    Color.argb(255, Color.red(shadowBase), Color.green(shadowBase),
                                            Color.blue(shadowBase)),
                                    PorterDuff.Mode.SRC_ATOP));
                            sPaint.setFilterBitmap(true);
                            sPaint.setDither(true);

                            // Strength comes from the shadow color's own alpha. When
                            // shadowFollowsOpacity is set it is scaled further by the item alpha:
                            // 200 with an item alpha of 128 gives 200 * 128 / 255 = 100.
                            int strength255 = Color.alpha(textItem.getShadowColor());
                            boolean followsOpacity;
                            synchronized (textItem.lock) {
                                followsOpacity = textItem.shadowFollowsOpacity;
                            }
                            sPaint.setAlpha(followsOpacity
                                    ? computeAlpha(textItem) * strength255 / 255
                                    : strength255);

                            canvas.save();
                            canvas.translate(textItem.getShadowDx(), textItem.getShadowDy());
                            // The shadow is stretched to the bitmap size plus this many pixels in
                            // width and height. Blur 5 gives 10 for a hard shadow and 2 * 2 + 5 =
                            // 9 for a soft one.
                            int expectedOut = (int) (textItem.getShadowBlur() * 2.0f);
                            if (textItem.isSoftShadow()) {
                                expectedOut = (int) (textItem.getShadowBlur() / 2.0f) * 2
                                        + (int) textItem.getShadowBlur();
                            }

                            canvas.drawBitmap(rShadowBm, null,
                                    new Rect(0, 0, bw + expectedOut, expectedOut + bh), sPaint);
                            canvas.restore();

                            canvas.restore();
                            // Both intermediate bitmaps are recycled right after use, rShadowBm
                            // here and blurBm just after.
                            rShadowBm.recycle();
                        }
                        blurBm.recycle();
                    }
                }
                // The reflection uses the same d_2.l call on the unshadowed source and is drawn
                // into the bitmap's own size at the same offset a.
                Bitmap rBitmap = com.bumptech.glide.d_2.l(reflectionBitmap, w, h);
                if (rBitmap != null) {
                    canvas.save();
                    canvas.translate(0, a);
                    // reflPaint is bitmapPaint itself, so its alpha is set to the item alpha for
                    // this draw and restored to 255 straight after.
                    reflPaint.setAlpha(computeAlpha(textItem));
                    reflPaint.setFilterBitmap(true);
                    reflPaint.setDither(true);
                    canvas.drawBitmap(rBitmap, null,
                            new Rect(0, 0, bw, bh), reflPaint);
                    reflPaint.setAlpha(255);
                    canvas.restore();
                    rBitmap.recycle();
                }
            }
        }

        // The main text goes last so it sits above every effect layer.
        int mainAlpha = computeAlpha(textItem);
        bitmapPaint.setAlpha(mainAlpha);

        if (hasGlow && glowBitmap != null) {
            canvas.drawBitmap(glowBitmap, 0f, 0f, bitmapPaint);
        } else {
            canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint);
        }

        bitmapPaint.setAlpha(255);
        // Only the glow bitmap is freed here. The text and depth bitmaps stay cached on the item
        // for the next frame.
        if (glowBitmap != null && !glowBitmap.isRecycled()) {
            glowBitmap.recycle();
        }
        canvas.restore();
    }

    /**
     * Without thickness the angle passes through unchanged. Angled extrusion (mode 3) returns 0,
     * turning off camera tilt for items drawn with 2D offset copies. Other thickness modes are
     * clamped to [-90, 90], so 120 becomes 90.
     */
    public static float clampAngle(int angle, TextItem textItem) {
        if (!textItem.hasThickness()) {
            return angle;
        }

        if (textItem.getThicknessMode() == 3) {
            return 0f;
        } else {
            return Math.max(-90, Math.min(90, angle));
        }
    }

    /**
     * Camera rotates about its own origin. The matrix is therefore shifted so the pivot sits at
     * the origin before the rotation and shifted back after it; with pivot (110, 50), the bitmap
     * center stays at (110, 50). The result is concatenated onto the canvas, so it stacks on any
     * transform already there.
     */
    public final void applyCameraTransform(Canvas canvas, Camera camera, PointF pivot) {
        Matrix matrix = cameraMatrix;
        camera.getMatrix(matrix);

        matrix.preTranslate(-pivot.x, -pivot.y);
        matrix.postTranslate(pivot.x, pivot.y);

        canvas.concat(matrix);
    }

    /**
     * Turns the item's opacity percent into 0-255. A percent of 1 or less counts as unset and is
     * replaced by the item's 0-255 alpha; if that is also 1 or less, the result is fully opaque.
     * Opacity 60 gives 153. Opacity 0 with alpha 128 gives 50 percent and so 128. A null item
     * gives 255.
     */
    public static int computeAlpha(TextItem textItem) {
        int transparencyPercent = (textItem != null) ? textItem.getOpacity() : 100;
        if (transparencyPercent <= 1) {
            int alpha0_255 = (textItem != null) ? textItem.getAlpha() : 255;
            if (alpha0_255 <= 1) {
                transparencyPercent = 100;
            } else {
                int a = Math.max(0, Math.min(255, alpha0_255));
                transparencyPercent = Math.round((a / 255f) * 100f);
            }
        }
        transparencyPercent = Math.max(0, Math.min(100, transparencyPercent));
        int baseAlpha = Math.round((transparencyPercent / 100f) * 255f);

        return baseAlpha;
    }

    /**
     * Combines a requested alpha with the color's own alpha and keeps the RGB. A transparent base
     * stays transparent, a request of 255 keeps the base alpha, and an opaque base takes the
     * requested alpha. Otherwise the two multiply with rounding: 128 with base 200 gives (25600 +
     * 127) / 255 = 100.
     */
    public static int withAlpha(int alpha255, int baseColor) {
        int baseA = Color.alpha(baseColor);
        if (baseA == 0) {
            alpha255 = 0;
        } else if (alpha255 == 255) {
            alpha255 = baseA;
        } else if (baseA != 255) {
            alpha255 = (alpha255 * baseA + 127) / 255;
        }
        return Color.argb(alpha255, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /**
     * Truncates toward zero: 7 at scale 1.5 gives 10, not 11.
     */
    public final int scaleDp(int dp) {
        return (int) (dp * scale);
    }

    /**
     * Rebuilds the item's cached bitmaps for a box of the given size. It frees the old bitmaps and
     * reserves a margin for stroke and effects. It then draws the text into a new bitmap and
     * records the transparent rows and columns around the glyphs as the item's insets. With
     * thickness it also draws a recolored depth bitmap of the same size. Colors, gradients, the
     * stroke flag and spans are changed for that pass and restored at the end.
     */
    public final void prepareBitmaps(TextItem text, int baseWidth, int baseHeight) {
        // Old bitmaps are recycled before resetBitmaps, so any other holder of those references
        // must not draw them afterwards.
        Bitmap oldText = text.getTextBitmap();
        if (oldText != null && !oldText.isRecycled()) {
            oldText.recycle();
        }
        Bitmap oldPreview = text.getDepthBitmap();
        if (oldPreview != null && !oldPreview.isRecycled()) {
            oldPreview.recycle();
        }

        text.resetBitmaps();

        // Snapshot of every setting the depth pass may overwrite; each is written back after that
        // pass.
        int originalLayerColor = text.getTextColor();
        int originalFillType = text.getFillType();
        GradientSpec originalGradient = text.getFillGradient();
        int originalStrokeColor = text.getStrokeColor();
        int originalStrokeFillType = text.getStrokeFillType();
        GradientSpec originalStrokeGradient = text.getStrokeGradient();
        boolean originalHasStroke = text.hasStroke();

        IntervalSet origAlg8 = text.getColorSpans();
        IntervalSet origAlg12 = text.getFontSpans();
        IntervalSet origAlg13 = text.getBoldSpans();
        IntervalSet origAlg15 = text.getUnderlineSpans();
        IntervalSet origAlg19 = text.getItalicSpans();

        // The stroke paint is twice the stroke width, so the outline reaches one stroke width past
        // the glyph. The margin doubles that and adds 4: width 3 gives 10.
        float strokeDepth = text.hasStroke() && text.getStrokeWidth() > 0f
                ? text.getStrokeWidth() * 2.0f + 4.0f
                : 0f;

        float sDepth;
        // These margins match the ones drawTextItem recomputes to test whether the cache still
        // fits, so a change to one set should be mirrored in the other.
        if (text.hasShadow() && !text.hasThickness()) {
            float expectedR = text.getShadowBlur() * 2.0f;
            float dx = Math.abs(text.getShadowDx()) + expectedR;
            sDepth = Math.max(0f, Math.abs(text.getShadowDy()) + dx);
        } else {
            sDepth = 0f;
        }
        if (text.hasBevel()) {
            sDepth = Math.max(sDepth, 8f);
        }
        if (text.hasThickness()) {
            float thickness = scaleDp(text.getThicknessDepth());
            if (text.getThicknessMode() == 3) {
                double rad = (float) Math.toRadians((float) text.getThicknessAngle());
                sDepth = Math.max(sDepth,
                        0.3f * thickness + Math.max(Math.abs((float) Math.cos(rad) * thickness),
                                Math.abs((float) Math.sin(rad) * thickness)) + 20f);
            } else {
                sDepth = Math.max(sDepth, thickness + 20f);
            }

            if (text.hasShadow()) {
                float expectedR = text.getShadowBlur() * 2.0f;
                float dx = Math.abs(text.getShadowDx()) + expectedR;
                sDepth = Math.max(sDepth, Math.abs(text.getShadowDy()) + dx);
            }
        }
        if (text.hasGroundShadow()) {
            int tx = text.getGroundShadowOffset();
            sDepth = Math.max(sDepth, scaleDp(text.getGroundShadowBlur()) + tx);
        }
        if (text.hasGlow()) {
            sDepth = Math.max(sDepth, text.getGlowRadius() + 5f);
        }

        StickerItem sticker = text.sticker;
        // With no stroke or effect, the margin is the 2 px floor, so a 200x80 box gets a 204x84
        // bitmap.
        float rotatedDepth = sticker != null && sticker.getRotation() != 0f ? Math.max(sDepth, 2f) : sDepth;
        int pad = Math.max((int) Math.ceil(Math.max(strokeDepth, rotatedDepth)), 2);
        text.padding = pad;

        int bitmapWidth = baseWidth + (2 * pad);
        int bitmapHeight = baseHeight + (2 * pad);

        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }

        // Text is laid out inside the margin, in bitmap coordinates.
        RectF localBounds = new RectF(pad, pad, pad + baseWidth, pad + baseHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        bitmapCanvas.setBitmap(bitmap);
        // Clears the new bitmap through the reused canvas before drawing.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        fillPaint.clearShadowLayer();
        strokePaint.clearShadowLayer();
        if (text.hasBevel()) {
            fillPaint.setMaskFilter(createBevelEmboss(text));
            strokePaint.setMaskFilter(createBevelEmboss(text));
        } else {
            fillPaint.setMaskFilter(null);
            strokePaint.setMaskFilter(null);
        }

        drawText(bitmapCanvas, text, localBounds);

        // Published under textItem.lock, the lock that guards needsRedraw.
        synchronized (text.lock) {
            text.textBitmap = bitmap;
        }

        // The four scans find the first painted column from the left and from the right, and the
        // first painted row from the top and from the bottom. Each inset is the count of fully
        // transparent columns or rows on that side. For a 204 px wide bitmap whose painted columns
        // run from 5 to 198, insetLeft is 5 and insetRight is 204 - 199 = 5. A bitmap with no
        // painted pixel, or a failed read, leaves 0.
        int computedLeft = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (w > 0 && h > 0) {
                    int[] colBuf = new int[h];
                    outerLoop:
                    for (int x = 0; x < w; x++) {
                        // Reads one column: width 1, stride 1, and h rows starting at (x, 0).
                        bitmap.getPixels(colBuf, 0, 1, x, 0, 1, h);
                        for (int y = 0; y < h; y++) {
                            if (Color.alpha(colBuf[y]) != 0) {
                                computedLeft = x;
                                break outerLoop;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        text.insetLeft = computedLeft;

        int computedRight = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (w > 0 && h > 0) {
                    int[] colBuf = new int[h];

                    outerLoop:
                    for (int x = w - 1; x >= 0; x--) {

                        bitmap.getPixels(colBuf, 0, 1, x, 0, 1, h);

                        for (int y = 0; y < h; y++) {
                            if (Color.alpha(colBuf[y]) != 0) {
                                computedRight = w - (x + 1);
                                break outerLoop;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        text.insetRight = computedRight;

        int computedTop = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (w > 0 && h > 0) {
                    int[] rowBuf = new int[w];
                    outerLoop:
                    for (int y = 0; y < h; y++) {
                        // Reads one row of w pixels at y.
                        bitmap.getPixels(rowBuf, 0, w, 0, y, w, 1);
                        for (int x = 0; x < w; x++) {
                            if (Color.alpha(rowBuf[x]) != 0) {
                                computedTop = y;
                                break outerLoop;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        text.insetTop = computedTop;

        int computedBottom = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                if (w > 0 && h > 0) {
                    int[] rowBuf = new int[w];
                    outerLoop:
                    for (int y = h - 1; y >= 0; y--) {
                        bitmap.getPixels(rowBuf, 0, w, 0, y, w, 1);
                        for (int x = 0; x < w; x++) {
                            if (Color.alpha(rowBuf[x]) != 0) {
                                computedBottom = h - (y + 1);
                                break outerLoop;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        text.insetBottom = computedBottom;

        // The depth bitmap shares the text bitmap's size, so both can be drawn from the same
        // origin.
        if (text.hasThickness()) {
            Bitmap preview = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas previewCanvas = new Canvas(preview);
            previewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Lit thickness sets an emboss filter here, but drawText calls applyPaintSettings,
            // which clears it. The filter that reaches the depth bitmap comes from embossedItem
            // below.
            if (text.isThicknessLit()) {
                fillPaint.setMaskFilter(createBlurEmboss(text));
                strokePaint.setMaskFilter(createBlurEmboss(text));
            } else {
                fillPaint.setMaskFilter(null);
                strokePaint.setMaskFilter(null);
            }

            // The extrusion loses the outline unless the item asks for a stroked thickness.
            if (!text.isThicknessStroked()) {
                text.setStrokeEnabled(false);
            }
            // Unshaded extrusion is recolored. Fill type 1 uses the thickness color and drops
            // color spans so per-character colors do not show on it. Type 2 uses a copy of the
            // thickness gradient, and a missing gradient falls back to gray. Shaded extrusion
            // keeps the text colors here and is darkened later in drawTextItem.
            if (!text.isThicknessShaded()) {
                int thickFill = text.getThicknessFillType();
                if (thickFill == 1) {
                    int myThickColor = text.getThicknessColor();
                    text.setTextColor(myThickColor);
                    text.setFillType(1);
                    text.setColorSpans(new IntervalSet());
                    if (text.hasStroke() && text.isThicknessStroked()) {
                        text.setStrokeColor(myThickColor);
                        text.setStrokeFillType(1);
                        text.setStrokeGradient(null);
                    }
                } else if (thickFill == 2) {
                    GradientSpec thickGrad = text.getThicknessGradient();
                    if (thickGrad != null) {
                        text.setFillType(2);
                        text.setFillGradient(thickGrad.copy());
                        if (text.hasStroke() && text.isThicknessStroked()) {
                            text.setStrokeFillType(2);
                            text.setStrokeGradient(thickGrad.copy());
                        }
                    } else {
                        text.setTextColor(Color.GRAY);
                        text.setFillType(1);
                    }
                }
            }

            // drawText resets the paints through applyPaintSettings, which re-applies the lit
            // emboss from embossedItem. It is cleared right after so later draws are not embossed.
            if (text.isThicknessLit()) {
                embossedItem = text;
            }

            drawText(previewCanvas, text, localBounds);

            embossedItem = null;

            synchronized (text.lock) {
                text.depthBitmap = preview;
            }
        } else {
            synchronized (text.lock) {
                text.depthBitmap = null;
            }
        }

        // Restores every value taken before the depth pass, including the stroke flag and all five
        // span sets.
        text.setTextColor(originalLayerColor);
        text.setFillType(originalFillType);
        text.setFillGradient(originalGradient);
        text.setStrokeColor(originalStrokeColor);
        text.setStrokeFillType(originalStrokeFillType);
        text.setStrokeGradient(originalStrokeGradient);
        text.setStrokeEnabled(originalHasStroke);

        text.setColorSpans(origAlg8);
        text.setFontSpans(origAlg12);
        text.setBoldSpans(origAlg13);
        text.setUnderlineSpans(origAlg15);
        text.setItalicSpans(origAlg19);

        fillPaint.setMaskFilter(null);
        strokePaint.setMaskFilter(null);
    }

    /**
     * Draws one line character by character starting at {@code charIndex} of the full text
     * and returns the index after the last drawn character.
     */
    public final int drawCharRun(Canvas canvas, TextItem text, String line, float y, float boxWidth,
                                 int strokeColor, int charIndex, int alignment) {
        boolean wordSpacing = text.isWordSpacing();
        // Word-spacing mode widens only spaces: each space is spaceW scaled by 1 + spacing / 10,
        // so spacing 5 makes spaces 1.5 times wide. Letter-spacing mode instead adds spacing
        // percent of the text size after every character but the last: spacing 10 at size 40 adds
        // 4 px per gap.
        float dotScale = text.isWordSpacing() && text.getSpacing() != 0 ? 1.0f + text.getSpacing() / 10f : 1.0f;
        float spaceW = fillPaint.measureText(" ");
        float letterSpacingPx;
        if (!wordSpacing && text.getSpacing() != 0) {
            float textSize = text.getTextSize();
            letterSpacingPx = text.getSpacing() / 100f * textSize;
        } else {
            letterSpacingPx = 0f;
        }
        // Alignment is reset to LEFT because each glyph is placed at its own computed x.
        fillPaint.setAntiAlias(true);
        fillPaint.setSubpixelText(true);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setAntiAlias(true);
        strokePaint.setSubpixelText(true);
        strokePaint.setTextAlign(Paint.Align.LEFT);

        // The first pass measures the line with each character's own typeface to find where the
        // run starts. The second pass draws with the same advances.
        float lineWidth = 0f;
        for (int k = 0; k < line.length(); k++) {
            char rawChar = line.charAt(k);
            fillPaint.setTypeface(text.getTypefaceAt(charIndex + k));
            if (wordSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                lineWidth = spaceW * dotScale + lineWidth;
            } else {
                lineWidth = fillPaint.measureText(String.valueOf(rawChar)) + lineWidth;
                if (letterSpacingPx != 0f && k < line.length() - 1) {
                    lineWidth += letterSpacingPx;
                }
            }
        }

        // Alignment 0 starts at the left edge. Alignment 2 right-aligns but never starts left of
        // 0. Any other value centers, which can start at a negative x for lines wider than the
        // box: a 260 px line in a 200 px box starts at -30.
        float x;
        if (alignment == 0) {
            x = 0f;
        } else if (alignment == 2) {
            x = Math.max(0f, boxWidth - lineWidth);
        } else {
            x = (boxWidth - lineWidth) / 2f;
        }

        // Shaders are captured once, so a glyph whose paint has lost its shader gets it back
        // before drawing.
        Shader mainShader = fillPaint.getShader();
        Shader strokeShader = strokePaint.getShader();
        for (int k = 0; k < line.length(); k++) {
            char rawChar = line.charAt(k);
            String s = String.valueOf(rawChar);
            // Spans are looked up by the index in the full text, not by k, so the caller must pass
            // the index of the line's first character.
            Typeface face = text.getTypefaceAt(charIndex);
            int glyphColor = text.getColorAt(charIndex);
            boolean glyphUnderline = text.isUnderlinedAt(charIndex);
            fillPaint.setTypeface(face);
            if (mainShader != null && fillPaint.getShader() == null) {
                fillPaint.setShader(mainShader);
                fillPaint.setAlpha(text.getAlpha());
            }
            strokePaint.setTypeface(face);
            if (strokeShader != null && strokePaint.getShader() == null) {
                strokePaint.setShader(strokeShader);
                strokePaint.setAlpha(text.getAlpha());
            }
            // The glyph's own color is combined with the item alpha through withAlpha.
            int glyphColorWithAlpha = withAlpha(text.getAlpha(), glyphColor);
            float advance;
            if (wordSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                advance = spaceW * dotScale;
            } else {
                advance = fillPaint.measureText(s);
                if (letterSpacingPx != 0f && k < line.length() - 1) {
                    advance += letterSpacingPx;
                }
            }
            // The outline is drawn first so the fill covers its inner half. A shader on the stroke
            // paint takes precedence over the solid stroke color.
            if (text.hasStroke() && text.getStrokeWidth() > 0f) {
                strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                if (strokePaint.getShader() == null) {
                    strokePaint.setColor(strokeColor);
                }
                canvas.drawText(s, x, y, strokePaint);
            }
            // A glyph whose color is fully transparent skips the fill but keeps its outline and
            // underline.
            if (Color.alpha(glyphColor) > 0) {
                if (fillPaint.getShader() == null) {
                    fillPaint.setColor(glyphColorWithAlpha);
                }
                canvas.drawText(s, x, y, fillPaint);
            }
            if (glyphUnderline) {
                underlinePaint.setColor(glyphColorWithAlpha);
                underlinePaint.setStrokeWidth(text.getTextSize() / 15f);
                underlinePaint.setAntiAlias(true);
                float underlineY = Math.max(1.5f, text.getTextSize() * 0.08f) + y;
                canvas.drawLine(x, underlineY, x + advance, underlineY, underlinePaint);
            }
            charIndex++;
            x += advance;
        }
        // The returned index lets the caller continue span lookups on the next line.
        return charIndex;
    }

    /**
     * Entry point for one item. Items with no thickness, bevel, reflection, ground shadow, glow,
     * soft shadow or 3D rotation are drawn straight from glyphs through drawCurvedText. All others
     * go through the bitmap pipeline in drawTextItem. An item without a sticker is skipped.
     */
    public final void drawItem(Canvas canvas, TextItem textItem) {
        StickerItem sticker = textItem.sticker;

        if (sticker == null) {
            return;
        }

        textItem.hasThickness();
        boolean hasThickness = textItem.hasThickness();

        // A hard shadow stays on the direct path because drawCurvedText renders it as a paint
        // shadow layer. A soft shadow needs the bitmap path.
        boolean isPlain = !hasThickness
                && !textItem.hasBevel()
                && !textItem.hasReflection()
                && !textItem.hasGroundShadow()
                && !textItem.hasGlow()
                && (!textItem.hasShadow() || !textItem.isSoftShadow())
                && textItem.getRotationX() == 0
                && textItem.getRotationY() == 0;

        if (isPlain) {
            // With mask paths present, the text is composited through them. An empty path list
            // falls through to the unmasked drawing.
            if (textItem.hasMask()) {
                ArrayList<Path> glyphPathsCopy = textItem.getMaskPaths();

                if (!glyphPathsCopy.isEmpty()) {
                    // The matrix repeats the transform the unmasked path applies to the canvas, so
                    // mask shapes and text land in the same place. Vertical text gets the corner
                    // warp plus rotation; other text gets only the rotation about the sticker
                    // center.
                    Matrix matrix = new Matrix();

                    if (textItem.verticalText) {
                        float px1 = sticker.getLeft();
                        float py1 = sticker.getTop();
                        float px2 = sticker.getRight();
                        float py2 = sticker.getBottom();
                        float sw = sticker.getWidth();
                        float sh = sticker.getHeight();
                        float stickerCx = sticker.getCenterX();
                        float stickerCy = sticker.getCenterY();

                        float[] srcPts = {
                                px1, py1,
                                px2, py1,
                                px2, py2,
                                px1, py2
                        };

                        PointF tl = textItem.topLeft;
                        PointF tr = textItem.topRight;
                        PointF br = textItem.bottomRight;
                        PointF bl = textItem.bottomLeft;

                        float[] dstPts = {
                                px1 + tl.x * sw, py1 + tl.y * sh,
                                px1 + tr.x * sw, py1 + tr.y * sh,
                                px1 + br.x * sw, py1 + br.y * sh,
                                px1 + bl.x * sw, py1 + bl.y * sh
                        };

                        matrix.setPolyToPoly(srcPts, 0, dstPts, 0, 4);

                        float stAngle = sticker.getRotation();
                        if (stAngle != 0f) {
                            Matrix rotM = new Matrix();
                            rotM.setRotate(stAngle, stickerCx, stickerCy);
                            matrix.postConcat(rotM);
                        }

                    } else {
                        float scx = sticker.getCenterX();
                        float scy = sticker.getCenterY();
                        float stickerAngleWrap = sticker.getRotation();
                        if (stickerAngleWrap != 0f) {
                            matrix.setRotate(stickerAngleWrap, scx, scy);
                        }
                    }

                    Path rectPath = new Path();
                    rectPath.addRect(
                            sticker.getLeft(),
                            sticker.getTop(),
                            sticker.getRight(),
                            sticker.getBottom(),
                            Path.Direction.CW
                    );

                    // The sticker rectangle in canvas space. It is the area for an inverted mask
                    // and sets the layer size.
                    rectPath.transform(matrix);

                    RectF textUnionBounds = new RectF();
                    rectPath.computeBounds(textUnionBounds, true);

                    ArrayList<Path> worldGlyphPaths = new ArrayList<>();
                    for (Path local : glyphPathsCopy) {
                        Path transformed = new Path();
                        local.transform(matrix, transformed);
                        worldGlyphPaths.add(transformed);
                    }

                    // An inverted mask keeps everything inside the sticker except the glyph
                    // shapes. Otherwise the mask is the union of the glyph paths.
                    Path clipDot = new Path();
                    if (textItem.isMaskInverted()) {
                        clipDot.addPath(rectPath);
                        for (Path wp : worldGlyphPaths) {
                            clipDot.op(wp, Path.Op.DIFFERENCE);
                        }
                    } else {
                        for (Path wp : worldGlyphPaths) {
                            clipDot.addPath(wp);
                        }
                    }

                    // Layers are padded so stroke and shadow outside the box are not cut off by
                    // the layer bounds. Blur 4 with offset (5, 3) gives 8 + 5 + 3 = 16, below the
                    // 20 px floor. A stroke needs its width + 5.
                    float maxExpand = 20f;

                    if (textItem.hasShadow()) {
                        float expectedR = textItem.getShadowBlur() * 2f;
                        float dx = Math.abs(textItem.getShadowDx()) + expectedR;
                        maxExpand = Math.max(20f, Math.abs(textItem.getShadowDy()) + dx);
                    }
                    if (textItem.hasStroke()) {
                        maxExpand = Math.max(maxExpand, textItem.getStrokeWidth() + 5f);
                    }
                    RectF paddedBounds = new RectF(
                            textUnionBounds.left - maxExpand,
                            textUnionBounds.top - maxExpand,
                            textUnionBounds.right + maxExpand,
                            textUnionBounds.bottom + maxExpand
                    );

                    // Layer 1 receives the opaque mask path. Layer 2 receives the text and is
                    // merged into layer 1 with SRC_IN when restored, so only text over the mask
                    // survives. Restoring layer 1 then puts the result on the canvas.
                    canvas.save();
                    int saveLayer1 = canvas.saveLayer(paddedBounds, null);
                    canvas.drawPath(clipDot, pathPaint);

                    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    maskPaint.setXfermode(SRC_IN_XFERMODE);

                    int saveLayer2 = canvas.saveLayer(paddedBounds, maskPaint);

                    // Text is drawn in sticker coordinates under the same matrix used for the
                    // mask.
                    canvas.concat(matrix);
                    drawCurvedText(canvas, textItem, sticker);
                    canvas.restoreToCount(saveLayer2);
                    canvas.restoreToCount(saveLayer1);
                    canvas.restore();
                    return;
                }
            }
            // Unmasked drawing: vertical text gets the corner warp, and other text a rotation
            // about the sticker center if it has one.
            canvas.save();
            if (textItem.verticalText) {
                transformCanvas(canvas, textItem, sticker);
            } else if (sticker.getRotation() != 0) {
                canvas.rotate(sticker.getRotation(), sticker.getCenterX(), sticker.getCenterY());
            }

            drawCurvedText(canvas, textItem, sticker);
            canvas.restore();
        } else {
            if (textItem.hasMask()) {
                ArrayList<Path> glyphPathsCopy = textItem.getMaskPaths();

                if (!glyphPathsCopy.isEmpty()) {
                    Matrix matrix = new Matrix();

                    if (textItem.verticalText) {
                        float px1 = sticker.getLeft();
                        float py1 = sticker.getTop();
                        float px2 = sticker.getRight();
                        float py2 = sticker.getBottom();
                        float sw = sticker.getWidth();
                        float sh = sticker.getHeight();
                        float stickerCx = sticker.getCenterX();
                        float stickerCy = sticker.getCenterY();

                        float[] srcPts = {
                                px1, py1,
                                px2, py1,
                                px2, py2,
                                px1, py2
                        };

                        PointF tl = textItem.topLeft;
                        PointF tr = textItem.topRight;
                        PointF br = textItem.bottomRight;
                        PointF bl = textItem.bottomLeft;

                        float[] dstPts = {
                                px1 + tl.x * sw, py1 + tl.y * sh,
                                px1 + tr.x * sw, py1 + tr.y * sh,
                                px1 + br.x * sw, py1 + br.y * sh,
                                px1 + bl.x * sw, py1 + bl.y * sh
                        };

                        matrix.setPolyToPoly(srcPts, 0, dstPts, 0, 4);

                        float stAngle = sticker.getRotation();
                        if (stAngle != 0f) {
                            Matrix rotM = new Matrix();
                            rotM.setRotate(stAngle, stickerCx, stickerCy);
                            matrix.postConcat(rotM);
                        }

                    } else {
                        float scx = sticker.getCenterX();
                        float scy = sticker.getCenterY();
                        float stickerAngle = sticker.getRotation();
                        if (stickerAngle != 0f) {
                            matrix.setRotate(stickerAngle, scx, scy);
                        }
                    }

                    Path rectPath = new Path();
                    rectPath.addRect(
                            sticker.getLeft(),
                            sticker.getTop(),
                            sticker.getRight(),
                            sticker.getBottom(),
                            Path.Direction.CW
                    );

                    rectPath.transform(matrix);

                    RectF textUnionBounds = new RectF();
                    rectPath.computeBounds(textUnionBounds, true);

                    ArrayList<Path> worldGlyphPaths = new ArrayList<>();
                    for (Path local : glyphPathsCopy) {
                        Path transformed = new Path();
                        local.transform(matrix, transformed);
                        worldGlyphPaths.add(transformed);
                    }

                    Path clipDot = new Path();
                    if (textItem.isMaskInverted()) {
                        clipDot.addPath(rectPath);
                        for (Path wp : worldGlyphPaths) {
                            clipDot.op(wp, Path.Op.DIFFERENCE);
                        }
                    } else {
                        for (Path wp : worldGlyphPaths) {
                            clipDot.addPath(wp);
                        }
                    }

                    // The bitmap path needs more room. The floor is 50 px; extrusion adds its
                    // offset plus 30, and ground shadow adds 20. 3D rotation takes a fifth of the
                    // larger sticker side, and a reflection 60 percent of the height. A 300x100
                    // sticker rotated in 3D with a reflection gets max(50, 60, 60) = 60.
                    float maxExpand = 50f;

                    if (textItem.hasShadow()) {
                        float expectedR = textItem.getShadowBlur() * 2f;
                        float dx = Math.abs(textItem.getShadowDx()) + expectedR;
                        maxExpand = Math.max(50f, Math.abs(textItem.getShadowDy()) + dx);
                    }

                    if (textItem.hasThickness()) {
                        float thickness = scaleDp(textItem.getThicknessDepth());
                        if (textItem.getThicknessMode() == 3) {
                            double rad = (float) Math.toRadians((float) textItem.getThicknessAngle());
                            float offX = Math.abs((float) Math.cos(rad) * thickness);
                            float offY = Math.abs((float) Math.sin(rad) * thickness);
                            maxExpand = Math.max(maxExpand, Math.max(offX, offY) + 30f);
                        } else {
                            maxExpand = Math.max(maxExpand, thickness + 30f);
                        }
                    }
                    if (textItem.hasGroundShadow()) {
                        int tx = textItem.getGroundShadowOffset();
                        maxExpand = Math.max(maxExpand, scaleDp(textItem.getGroundShadowBlur()) + tx + 20);
                    }
                    if (textItem.getRotationX() != 0 || textItem.getRotationY() != 0) {
                        maxExpand = Math.max(maxExpand, Math.max(sticker.getWidth(), sticker.getHeight()) * 0.2f);
                    }
                    if (textItem.hasReflection()) {
                        maxExpand = Math.max(maxExpand, sticker.getHeight() * 0.6f);
                    }

                    RectF paddedBounds = new RectF(
                            textUnionBounds.left - maxExpand,
                            textUnionBounds.top - maxExpand,
                            textUnionBounds.right + maxExpand,
                            textUnionBounds.bottom + maxExpand
                    );

                    canvas.save();
                    int saveLayer1 = canvas.saveLayer(paddedBounds, null);
                    canvas.drawPath(clipDot, pathPaint);

                    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    maskPaint.setXfermode(SRC_IN_XFERMODE);

                    int saveLayer2 = canvas.saveLayer(paddedBounds, maskPaint);

                    canvas.concat(matrix);
                    // drawTextItem's own translate to the sticker position is undone by the
                    // restores that follow.
                    drawTextItem(canvas, textItem, sticker);
                    canvas.restoreToCount(saveLayer2);
                    canvas.restoreToCount(saveLayer1);

                    canvas.restore();
                    return;
                }
            }
            canvas.save();
            // Primes the paints for this item before the canvas transform is applied.
            applyPaintSettings(textItem);
            fillPaint.getFontMetrics();
            if (textItem.verticalText) {
                transformCanvas(canvas, textItem, sticker);
            } else if (sticker.getRotation() != 0) {
                canvas.rotate(sticker.getRotation(), sticker.getCenterX(), sticker.getCenterY());
            }

            // drawTextItem translates without saving first; this save and restore undo that
            // translate.
            drawTextItem(canvas, textItem, sticker);
            canvas.restore();
        }
    }

    /**
     * Draws the shadow of a given bitmap at the current canvas position. The blur is at least 1. A
     * soft shadow uses d_2.k with n = blur / 2 and moves the origin back by 2n + blur; a hard one
     * uses d_2.j and moves it back by twice the blur. With blur 4 and dx 6, a hard shadow is drawn
     * at x = 6 - 8 = -2. The shadow opacity percent sets the paint alpha: 40 gives 102.
     */
    public static void drawShadow(Canvas canvas, TextItem text, Bitmap sourceBitmap) {
        if (!text.hasShadow()) {
            return;
        }

        float sigma = text.getShadowBlur();
        if (sigma < 1f) {
            sigma = 1f;
        }

        Bitmap blurBitmap;
        int expectedR;

        if (text.isSoftShadow()) {
            int n = (int) (sigma / 2f);
            blurBitmap = com.bumptech.glide.d_2.k(sourceBitmap, sigma, n);
            expectedR = (n * 2) + (int) sigma;
        } else {
            expectedR = (int) (2f * sigma);
            blurBitmap = com.bumptech.glide.d_2.j(sourceBitmap, sigma, expectedR);
        }

        if (blurBitmap == null) {
            return;
        }

        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int shadowColor = text.getShadowColor();
        int sr = Color.red(shadowColor);
        int sg = Color.green(shadowColor);
        int sb = Color.blue(shadowColor);
        // SRC_ATOP replaces every pixel's color with the shadow's RGB at full strength while
        // keeping its alpha, so only the shape survives.
        shadowPaint.setColorFilter(new PorterDuffColorFilter(
                Color.argb(255, sr, sg, sb), PorterDuff.Mode.SRC_ATOP
        ));

        float shadowStrength01 = text.getShadowOpacity() / 100f;
        int alpha255 = (int) (shadowStrength01 * 255f);
        shadowPaint.setAlpha(alpha255);

        shadowPaint.setFilterBitmap(true);
        shadowPaint.setDither(true);
        canvas.save();
        canvas.translate(text.getShadowDx() - expectedR, text.getShadowDy() - expectedR);
        canvas.drawBitmap(blurBitmap, 0, 0, shadowPaint);
        canvas.restore();

        // The temporary shadow bitmap is recycled once drawn; the source bitmap is left alone.
        blurBitmap.recycle();
    }

    /**
     * Paints the source bitmap with the item alpha onto the target canvas, then adds a glow layer
     * tinted with the glow color. The glow layer is the source alpha with a blurred copy, shifted
     * by the glow offset, cut out of it. The radius is clamped to [0.1, 25], and the working
     * bitmaps get a margin of 2.5 times the radius.
     */
    public static void drawOuterGlow(Canvas canvas, TextItem text, Bitmap sourceBitmap, int baseWidth, int baseHeight) {
        if (!text.hasGlow() || sourceBitmap.isRecycled() || baseWidth <= 0 || baseHeight <= 0) {
            return;
        }

        float radius = text.getGlowRadius();
        float dx = text.getGlowDx();
        float dy = text.getGlowDy();
        int colorResolved = text.getGlowColor();

        if (radius < 0.1f) {
            radius = 0.1f;
        }
        if (radius > 25f) {
            radius = 25f;
        }

        // Radius 10 gives a 25 px margin on each side, so a 220x100 source is worked on in a
        // 270x150 bitmap.
        int glowPadding = (int) Math.ceil(2.5f * radius);

        int targetWidth = baseWidth + (2 * glowPadding);
        int targetHeight = (2 * glowPadding) + baseHeight;

        // keep the working bitmap within 4096 px per side
        float jitterFactor;
        // A 4000x100 source with radius 20 has a 50 px margin and a 4100 px target width, so the
        // factor is 4096 / 4100, about 0.999. Radius, offsets and margin shrink by that same
        // factor.
        if (targetWidth <= 4096 && targetHeight <= 4096) {
            jitterFactor = 1.0f;
        } else {
            jitterFactor = 4096f / Math.max(targetWidth, targetHeight);
        }

        int tempWidth = AnchorPoints.scaledSize(1, targetWidth, jitterFactor);
        int tempHeight = AnchorPoints.scaledSize(1, targetHeight, jitterFactor);
        // The scaled radius keeps the 0.1 floor.
        float workingRadius = Math.max(0.1f, radius * jitterFactor);
        float scaledDx = dx * jitterFactor;
        float scaledDy = dy * jitterFactor;
        float scaledPadding = glowPadding * jitterFactor;

        Bitmap broaderAlpha = null;
        Bitmap glowedBitmap = null;

        try {
            // Only the alpha matters for the glow, so it is extracted, then scaled and moved in by
            // the margin on an ALPHA_8 bitmap. The extracted bitmap is recycled in its own
            // finally.
            Bitmap sourceAlpha = sourceBitmap.extractAlpha();
            try {
                broaderAlpha = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ALPHA_8);
                Canvas alphaCanvas = new Canvas(broaderAlpha);
                Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                alphaPaint.setFilterBitmap(true);
                alphaPaint.setDither(true);
                Matrix matrix = new Matrix();
                matrix.setScale(jitterFactor, jitterFactor);
                matrix.postTranslate(scaledPadding, scaledPadding);
                alphaCanvas.drawBitmap(sourceAlpha, matrix, alphaPaint);
            } finally {
                sourceAlpha.recycle();
            }

            glowedBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
            Canvas glowCanvas = new Canvas(glowedBitmap);
            // Turns bitmap filtering on for every draw into glowCanvas.
            glowCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
            Paint seedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            seedPaint.setFilterBitmap(true);
            seedPaint.setDither(true);
            // The alpha is copied into an ARGB bitmap so that DST_OUT can cut into it.
            glowCanvas.drawBitmap(broaderAlpha, 0f, 0f, seedPaint);
            Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glowPaint.setColor(Color.BLACK);
            glowPaint.setFilterBitmap(true);
            glowPaint.setDither(true);
            // The blurred, shifted copy erases alpha where it overlaps, leaving the part of the
            // shape it does not cover.
            glowPaint.setMaskFilter(new BlurMaskFilter(workingRadius, BlurMaskFilter.Blur.NORMAL));
            glowPaint.setXfermode(DST_OUT_XFERMODE);

            glowCanvas.save();
            glowCanvas.translate(scaledDx, scaledDy);
            glowCanvas.drawBitmap(broaderAlpha, 0f, 0f, glowPaint);
            glowCanvas.restore();

            int alpha = computeAlpha(text);
            Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            contentPaint.setAlpha(alpha);
            contentPaint.setFilterBitmap(true);
            contentPaint.setDither(true);
            // The source goes down first at the item alpha; the glow is then built in a layer
            // above it.
            canvas.drawBitmap(sourceBitmap, 0f, 0f, contentPaint);
            // The layer is bounded to the target size, so glow falling beyond the target bitmap is
            // dropped.
            int saveCount = canvas.saveLayer(0f, 0f, baseWidth, baseHeight, null);
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imagePaint.setFilterBitmap(true);
            imagePaint.setDither(true);
            // Stretching the working bitmap back to the full target size, at minus the margin,
            // undoes any downscaling and the margin offset.
            canvas.drawBitmap(glowedBitmap, null,
                    new RectF(-glowPadding, -glowPadding,
                            -glowPadding + targetWidth,
                            -glowPadding + targetHeight),
                    imagePaint);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(colorResolved);
            maskPaint.setAlpha(alpha);
            maskPaint.setFilterBitmap(true);
            maskPaint.setDither(true);
            maskPaint.setXfermode(SRC_IN_XFERMODE);
            // SRC_IN recolors the layer with the glow color at the item alpha, keeping only its
            // alpha shape.
            canvas.drawRect(0f, 0f, baseWidth, baseHeight, maskPaint);
            canvas.restoreToCount(saveCount);
        } catch (RuntimeException ignored) {
        } finally {
            // Both working bitmaps are freed whether or not drawing succeeded; a runtime error
            // leaves whatever was already drawn.
            if (broaderAlpha != null && !broaderAlpha.isRecycled()) {
                broaderAlpha.recycle();
            }
            if (glowedBitmap != null && !glowedBitmap.isRecycled()) {
                glowedBitmap.recycle();
            }
        }
    }

    /**
     * Draws one item's text into bounds on the given canvas; prepareBitmaps calls it for both
     * cached bitmaps. Straight text is used for complex scripts or curves below 5 percent, drawn
     * through StaticLayout with one paint per line, or glyph by glyph when spans or word spacing
     * are set. Larger curves lay glyphs on an arc. Each path translates to the top-left of bounds
     * and restores before returning.
     */
    public final void drawText(Canvas canvas, TextItem text, RectF bounds) {
        applyPaintSettings(text);
        String displayText = text.getText();
        if (displayText.isEmpty()) {
            return;
        }
        float arc = text.getCurve();

        boolean isComplexScript = containsComplexScript(displayText);
        // Drawing one character at a time would break the letter joining and reordering these
        // scripts need, so they go through whole-line drawing even with spans or word spacing.
        if (isComplexScript || !(Math.abs(arc) >= 5f)) {
            boolean usePerCharFill = hasAnyShader(text);
            boolean addCharSpacing = text.isWordSpacing() && text.getSpacing() != 0;
            if (isComplexScript) {
                usePerCharFill = false;
                addCharSpacing = false;
            }
            // 0 maps to left, 2 to the opposite side, and any other value to center, matching
            // drawCharRun and drawCurvedText.
            int align = text.getAlignment();
            Layout.Alignment alignment;
            if (align == 0) {
                alignment = Layout.Alignment.ALIGN_NORMAL;
            } else if (align == 2) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            } else {
                alignment = Layout.Alignment.ALIGN_CENTER;
            }

            // The item alpha replaces the color's own alpha for the one-paint path.
            int alpha = text.getAlpha();
            int textColorResolved = text.getTextColor();
            int strokeColorResolved = text.getStrokeColor();
            int fillWithAlpha = Color.argb(alpha,
                    Color.red(textColorResolved),
                    Color.green(textColorResolved),
                    Color.blue(textColorResolved));
            int strokeWithAlpha = Color.argb(alpha,
                    Color.red(strokeColorResolved),
                    Color.green(strokeColorResolved),
                    Color.blue(strokeColorResolved));
            // Gradients are built for the box at the origin because drawing happens after
            // translating to the top-left of bounds.
            RectF localRect = new RectF(0, 0, bounds.width(), bounds.height());
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            text.fillImage.get();
            if (text.fillImage.get().isValid()) {
                // Image fill wins over gradient and color. The image is tiled and scaled to the
                // box, either stretched per axis (scrolled) or uniformly by the smaller factor,
                // then multiplied by scrollOffset / 10. A 400x400 image in a 200x100 box scales by
                // 0.25, and scrollOffset 20 doubles that to 0.5. If the image cannot be loaded,
                // the paint keeps what applyPaintSettings set.
                Bitmap backgroundBitmap = loadBackgroundBitmap(
                        text.fillImage.get(),
                        text.getImageCrop(),
                        text.boundsFit,
                        text.boundsLocked,
                        (int) bounds.width(),
                        (int) bounds.height()
                );
                if (backgroundBitmap != null) {
                    BitmapShader bgShader = new BitmapShader(backgroundBitmap,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    Matrix shaderMatrix = new Matrix();
                    float scaleX = bounds.width() / backgroundBitmap.getWidth();
                    float scaleY = bounds.height() / backgroundBitmap.getHeight();
                    if (text.scrolled) {
                        shaderMatrix.preScale(scaleX, scaleY);
                    } else {
                        float uniformScale = Math.min(scaleX, scaleY);
                        shaderMatrix.preScale(uniformScale, uniformScale);
                    }
                    float repeatScale = text.scrollOffset / 10f;
                    shaderMatrix.postScale(repeatScale, repeatScale);
                    bgShader.setLocalMatrix(shaderMatrix);
                    fillPaint.setShader(bgShader);
                }
            } else if (text.getFillType() == 2
                    && text.getFillGradient() != null) {
                fillPaint.setShader(text.getFillGradient().createShaderForRectF(localRect));
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor(fillWithAlpha);
            }
            if (fillPaint.getShader() != null) {
                fillPaint.setAlpha(alpha);
            }

            // One-paint path: with no spans and no word spacing, each line can be drawn as a whole
            // string.
            if (!usePerCharFill && !addCharSpacing) {
                if (text.fillImage.get().isValid() && fillPaint.getShader() != null) {
                    fillPaint.setAlpha(alpha);
                } else if (text.getFillType() == 2
                        && text.getFillGradient() != null) {
                    fillPaint.setShader(text.getFillGradient().createShaderForRectF(localRect));
                    fillPaint.setAlpha(alpha);
                } else {
                    fillPaint.setShader(null);
                    fillPaint.setColor(fillWithAlpha);
                }
                int layoutWidth;
                // Fixed width with stored lines draws those lines directly and returns. Without
                // stored lines, the text is split at the fixed width, saved on the item and
                // rejoined with newlines, so StaticLayout breaks at the same places.
                if (text.isFixedWidth() && text.getFixedWidth() > 0) {
                    layoutWidth = Math.round(text.getFixedWidth());
                    String[] fixedLines = text.getStoredLines();
                    if (fixedLines != null && fixedLines.length > 0) {
                        for (int i = 0; i < fixedLines.length; i++) {
                            String line = fixedLines[i];
                        }
                        Paint.FontMetrics fmTmp = fillPaint.getFontMetrics();
                        Rect rNull = new Rect();
                        fillPaint.getTextBounds("Ag", 0, 2, rNull);
                        // Line height is the taller of the "Ag" bounds and the font's
                        // ascent-to-descent span, and the block is centered. Three lines of 40
                        // with spacing 10 make 140, so in a 200 px high box the first line's top
                        // is at 30, with its baseline lowered by the ascent.
                        float maxHNull = Math.max(rNull.height(), fmTmp.descent - fmTmp.ascent);
                        float lineSpacingNull = text.getLineSpacing();
                        float blockHNull = (fixedLines.length - 1) * lineSpacingNull + fixedLines.length * maxHNull;
                        float startYNull = (bounds.height() - blockHNull) / 2f - fmTmp.ascent;

                        if (text.hasStroke() && text.getStrokeWidth() > 0) {
                            strokePaint.setTypeface(fillPaint.getTypeface());
                            strokePaint.setTextSize(fillPaint.getTextSize());
                            strokePaint.setColor(strokeWithAlpha);
                            strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                            if (text.getStrokeFillType() == 2
                                    && text.getStrokeGradient() != null) {
                                strokePaint.setShader(text.getStrokeGradient().createShaderForRectF(localRect));
                            } else {
                                strokePaint.setShader(null);
                            }
                            // Outlines go first for every line and fills after, so no outline
                            // covers any fill.
                            for (int i = 0; i < fixedLines.length; i++) {
                                String line = fixedLines[i];
                                float lineWidth = strokePaint.measureText(line);
                                int lineAlign = text.getAlignment();
                                float startX;
                                if (lineAlign == 0) {
                                    startX = 0f;
                                } else if (lineAlign == 2) {
                                    startX = bounds.width() - lineWidth;
                                } else {
                                    startX = (bounds.width() - lineWidth) / 2f;
                                }
                                canvas.drawText(line, startX, (maxHNull + lineSpacingNull) * i + startYNull, strokePaint);
                            }
                        }
                        fillPaint.setStyle(Paint.Style.FILL);
                        for (int i = 0; i < fixedLines.length; i++) {
                            String line = fixedLines[i];
                            float lineWidth = fillPaint.measureText(line);
                            int lineAlign = text.getAlignment();
                            float alignX;
                            if (lineAlign == 0) {
                                alignX = 0f;
                            } else if (lineAlign == 2) {
                                alignX = bounds.width() - lineWidth;
                            } else {
                                alignX = (bounds.width() - lineWidth) / 2f;
                            }
                            canvas.drawText(line, alignX, (maxHNull + lineSpacingNull) * i + startYNull, fillPaint);
                        }
                        canvas.restore();
                        return;
                    }
                    String[] computed = splitLines(layoutWidth, displayText);
                    if (computed.length > 0) {
                        text.setLines(computed);

                        StringBuilder storage = new StringBuilder();
                        for (int i = 0; i < computed.length; i++) {
                            if (i > 0) {
                                storage.append('\n');
                            }
                            String line = computed[i];
                            storage.append(line != null ? line : "");
                        }
                        displayText = storage.toString();
                    }
                } else {
                    // Without a fixed width, the layout is widened to the longest line plus 2
                    // percent and 20 px, so StaticLayout does not wrap lines the box is slightly
                    // too narrow for. A 300 px line in a 250 px box gives ceil(306) + 20 = 326.
                    int originalWidth = Math.round(bounds.width());

                    // widen the layout to the longest line so no line breaks are forced
                    String[] lines = displayText.split("\n", -1);
                    float maxLineWidth = 0f;

                    for (String line : lines) {
                        maxLineWidth = Math.max(maxLineWidth, fillPaint.measureText(line));
                    }

                    layoutWidth = (int) Math.ceil(maxLineWidth * 1.02f) + 20;
                    if (originalWidth >= layoutWidth) {
                        layoutWidth = originalWidth;
                    }

                    // The widening is added on the right, so centered and opposite text is shifted
                    // back by half or all of the extra width to stay anchored to the box. The 76
                    // px from the example above becomes a shift of -38 when centered.
                    float widthDiff = layoutWidth - originalWidth;

                    // keep aligned text anchored to the original box
                    if (widthDiff > 0) {
                        float xAdjust;
                        switch (alignment) {
                            case ALIGN_CENTER:
                                xAdjust = -widthDiff / 2f;
                                break;
                            case ALIGN_OPPOSITE:
                                xAdjust = -widthDiff;
                                break;
                            default:
                                xAdjust = 0f;
                                break;
                        }

                        if (xAdjust != 0f) {
                            canvas.translate(xAdjust, 0f);
                        }
                    }
                }
                // Line spacing is added in pixels between lines, with a multiplier of 1.
                StaticLayout layout = StaticLayout.Builder.obtain(displayText, 0, displayText.length(), fillPaint, layoutWidth)
                        .setAlignment(alignment)
                        .setLineSpacing(text.getLineSpacing(), 1f)
                        .build();

                float textHeight = layout.getHeight();
                // Centers the laid-out block vertically in the box.
                canvas.translate(0, (bounds.height() - textHeight) / 2f);
                if (text.hasStroke() && text.getStrokeWidth() > 0) {
                    strokePaint.setTypeface(fillPaint.getTypeface());
                    strokePaint.setTextSize(fillPaint.getTextSize());
                    strokePaint.setColor(strokeWithAlpha);
                    strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                    if (text.getStrokeFillType() == 2
                            && text.getStrokeGradient() != null) {
                        strokePaint.setShader(text.getStrokeGradient().createShaderForRectF(localRect));
                    } else {
                        strokePaint.setShader(null);
                    }
                    // The outline uses a second layout built with strokePaint and the same width,
                    // alignment and spacing, so both break identically. It is drawn before the
                    // fill.
                    StaticLayout.Builder.obtain(displayText, 0, displayText.length(), strokePaint, layoutWidth)
                            .setAlignment(alignment)
                            .setLineSpacing(text.getLineSpacing(), 1f)
                            .build()
                            .draw(canvas);
                }
                fillPaint.setStyle(Paint.Style.FILL);
                layout.draw(canvas);
            } else {
                // Glyph-by-glyph path: lines come from the item and are recomputed at the fixed
                // width only when at most one is stored.
                String[] lines = text.getLines();
                boolean shouldWrap = text.isFixedWidth() && text.getFixedWidth() > 0;
                if (shouldWrap && (lines == null || lines.length <= 1)) {
                    String[] computed = splitLines(Math.max(1, Math.round(text.getFixedWidth())), displayText);
                    if (computed.length > 0) {
                        text.setLines(computed);
                        lines = computed;
                    }
                }
                if (lines == null) {
                    lines = new String[0];
                }
                // Same line height and vertical centering as the fixed-width branch above.
                Paint.FontMetrics fm = fillPaint.getFontMetrics();
                Rect rRect = new Rect();
                fillPaint.getTextBounds("Ag", 0, 2, rRect);
                float maxH = Math.max(rRect.height(), fm.descent - fm.ascent);
                float lineSpacing = text.getLineSpacing();
                float blockH = (lines.length - 1) * lineSpacing + lines.length * maxH;
                float startY = (bounds.height() - blockH) / 2f - fm.ascent;
                if (text.getFillType() == 2
                        && text.getFillGradient() != null) {
                    fillPaint.setShader(text.getFillGradient().createShaderForRectF(localRect));
                } else {
                    fillPaint.setShader(null);
                }
                if (text.hasStroke() && text.getStrokeWidth() > 0) {
                    if (text.getStrokeFillType() == 2
                            && text.getStrokeGradient() != null) {
                        strokePaint.setShader(text.getStrokeGradient().createShaderForRectF(localRect));
                    } else {
                        strokePaint.setShader(null);
                    }
                }
                if (fillPaint.getShader() != null) {
                    fillPaint.setAlpha(text.getAlpha());
                }
                if (strokePaint.getShader() != null) {
                    strokePaint.setAlpha(text.getAlpha());
                }

                // Spacing rules match drawCharRun: word spacing widens spaces by 1 + spacing / 10,
                // and letter spacing adds spacing percent of the text size between characters.
                boolean wordSpacing = text.isWordSpacing();
                float dotScale;
                if (text.isWordSpacing() && text.getSpacing() != 0) {
                    dotScale = text.getSpacing() / 10f + 1.0f;
                } else {
                    dotScale = 1.0f;
                }
                float spaceW = fillPaint.measureText(" ");
                float letterSpacingWpx;
                if (!wordSpacing && text.getSpacing() != 0) {
                    letterSpacingWpx = text.getTextSize() * (text.getSpacing() / 100f);
                    // The spacing is added by hand below, so the paints carry none of their own.
                    fillPaint.setLetterSpacing(0f);
                    strokePaint.setLetterSpacing(0f);
                } else {
                    letterSpacingWpx = 0f;
                }
                Shader mainShader = fillPaint.getShader();
                Shader strokeShader = strokePaint.getShader();
                // srcIndex tracks each glyph's position in the full text, so span lookups for
                // typeface, color and underline follow the source rather than the line.
                int srcIndex = 0;
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    float y = (maxH + lineSpacing) * i + startY;
                    float measuredWidth = 0f;
                    // The first pass measures the line for alignment, with the same per-glyph
                    // typefaces the second pass draws with.
                    for (int k = 0; k < line.length(); k++) {
                        char rawChar = line.charAt(k);
                        fillPaint.setTypeface(text.getTypefaceAt(srcIndex + k));

                        if (mainShader != null && fillPaint.getShader() == null) {
                            fillPaint.setShader(mainShader);
                            fillPaint.setAlpha(text.getAlpha());
                        }
                        if (wordSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                            measuredWidth = spaceW * dotScale + measuredWidth;
                        } else {
                            measuredWidth = fillPaint.measureText(String.valueOf(rawChar)) + measuredWidth;
                            if (letterSpacingWpx != 0 && k < line.length() - 1) {
                                measuredWidth += letterSpacingWpx;
                            }
                        }
                    }

                    // Right alignment is not clamped here, so an overlong line starts left of 0.
                    int lineAlign = text.getAlignment();
                    float startXLine;
                    if (lineAlign == 0) {
                        startXLine = 0f;
                    } else if (lineAlign == 2) {
                        startXLine = bounds.width() - measuredWidth;
                    } else {
                        startXLine = (bounds.width() - measuredWidth) / 2f;
                    }

                    for (int k = 0; k < line.length(); k++) {
                        char rawChar = line.charAt(k);
                        String s = String.valueOf(rawChar);
                        // Span lookups use srcIndex, the glyph's position in the full text.
                        Typeface plainFace = text.getTypefaceAt(srcIndex);
                        int glyphColor = text.getColorAt(srcIndex);
                        boolean glyphUnderline = text.isUnderlinedAt(srcIndex);

                        fillPaint.setTypeface(plainFace);
                        if (mainShader != null && fillPaint.getShader() == null) {
                            fillPaint.setShader(mainShader);
                            fillPaint.setAlpha(text.getAlpha());
                        }

                        strokePaint.setTypeface(plainFace);
                        if (strokeShader != null && strokePaint.getShader() == null) {
                            strokePaint.setShader(strokeShader);
                            strokePaint.setAlpha(text.getAlpha());
                        }

                        int glyphColorWithAlpha = withAlpha(text.getAlpha(), glyphColor);

                        float advance;
                        if (wordSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                            advance = spaceW * dotScale;
                        } else {
                            advance = fillPaint.measureText(s);
                            if (letterSpacingWpx != 0 && k < line.length() - 1) {
                                advance += letterSpacingWpx;
                            }
                        }

                        // Outline first, then fill at the same x, so the fill covers the inner
                        // half of the stroke.
                        if (text.hasStroke() && text.getStrokeWidth() > 0) {
                            strokePaint.setColor(strokeWithAlpha);
                            strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                            if (strokeShader != null && strokePaint.getShader() == null) {
                                strokePaint.setShader(strokeShader);
                                strokePaint.setAlpha(text.getAlpha());
                            }
                            canvas.drawText(s, startXLine, y, strokePaint);
                        }
                        if (Color.alpha(glyphColor) > 0) {
                            if (fillPaint.getShader() == null) {
                                fillPaint.setColor(glyphColorWithAlpha);
                            }
                            fillPaint.setStyle(Paint.Style.FILL);
                            canvas.drawText(s, startXLine, y, fillPaint);
                        }
                        if (glyphUnderline) {
                            underlinePaint.setColor(glyphColorWithAlpha);
                            underlinePaint.setStrokeWidth(text.getTextSize() / 15f);
                            underlinePaint.setAntiAlias(true);
                            float underlineY = Math.max(1.5f, text.getTextSize() * 0.08f) + y;
                            canvas.drawLine(startXLine, underlineY,
                                    startXLine + advance, underlineY, underlinePaint);
                        }
                        srcIndex++;
                        startXLine += advance;
                    }

                    // skip the line break of the source text
                    if (i < lines.length - 1 && (!shouldWrap
                            || (srcIndex < displayText.length() && displayText.charAt(srcIndex) == '\n'))) {
                        // With wrapping, splitLines removed the newline and soft breaks consume no
                        // character, so srcIndex skips only where the source really has '\n'.
                        // Without wrapping, each line boundary is one newline.
                        srcIndex++;
                    }
                }
                fillPaint.setShader(null);
                strokePaint.setShader(null);
            }

            fillPaint.setShader(null);
            strokePaint.setShader(null);
            canvas.restore();
            return;
        }

        // Arc path, reached only for curves of at least 5 percent in scripts without complex
        // shaping.
        String fullText = text.getText();
        if (fullText == null || fullText.isEmpty()) {
            return;
        }
        float curve = text.getCurve() / 100f;
        if (Math.abs(curve) < 0.05f) {
            return;
        }
        applyPaintSettings(text);
        float width = bounds.width();
        float height = bounds.height();
        float cx = width / 2f;
        boolean addCharSpacing = text.isWordSpacing() && text.getSpacing() != 0;
        float spaceW = fillPaint.measureText(" ");
        float dotScale;
        // In word-spacing mode spaces are scaled by 1 + spacing / 10, with a floor of 0.1: spacing
        // -20 gives -1, raised to 0.1.
        if (addCharSpacing) {
            float mult = text.getSpacing() / 10f + 1.0f;
            dotScale = 0.1f;
            if (!(mult < 0.1f)) {
                dotScale = mult;
            }
        } else {
            dotScale = 1.0f;
        }
        float letterSpacingPixels;
        if (!addCharSpacing && text.getSpacing() != 0) {
            letterSpacingPixels = text.getTextSize() * (text.getSpacing() / 100f);
        } else {
            letterSpacingPixels = 0f;
        }
        // Total advance of all characters, which sets the arc length. Letter spacing is left out
        // next to newline characters.
        float totalWidth = 0f;
        for (int i = 0; i < fullText.length(); i++) {
            char rawChar = fullText.charAt(i);
            fillPaint.setTypeface(text.getTypefaceAt(i));
            if (addCharSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                totalWidth = spaceW * dotScale + totalWidth;
            } else {
                totalWidth = fillPaint.measureText(String.valueOf(rawChar)) + totalWidth;
                if (letterSpacingPixels != 0f && i < fullText.length() - 1
                        && rawChar != '\n' && fullText.charAt(i + 1) != '\n') {
                    totalWidth += letterSpacingPixels;
                }
            }
        }
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // The arc's central angle is |curve| * 355, clamped to [10, 355]. The radius makes the arc
        // as long as the text, but no less than half a line height. Curve 50 with 310 px of text
        // gives 177.5 degrees, about 3.1 radians, and so a radius of about 100.
        float sweepCentralAngle = Math.max(10f, Math.min(Math.abs(curve) * 355f, 355f));
        float radius = Math.max(totalWidth / (float) Math.toRadians(sweepCentralAngle), 0.5f * lineHeight);
        float halfSweep = sweepCentralAngle / 2f;
        Paint stroke = strokePaint;
        // Sagitta is the arc's depth from its chord; in the example above it is (1 - cos 88.75°) *
        // 100, about 97.8.
        float sagitta = (1f - (float) Math.cos((float) Math.toRadians(halfSweep))) * radius;
        Path arcPath = new Path();
        // A positive curve runs along the bottom of the circle from left to right, so its ends
        // rise. The center is placed so the arc depth plus one line height is centered in the box,
        // with the ends half a line below the top of that band. A negative curve runs over the top
        // of the circle and is placed the same way from the bottom of the box.
        if (curve > 0f) {
            float virtualCenterY = lineHeight / 2f + (height - (sagitta + lineHeight)) / 2f - (radius - sagitta);
            arcPath.arcTo(new RectF(cx - radius, virtualCenterY - radius, cx + radius, virtualCenterY + radius),
                    halfSweep + 90f, -sweepCentralAngle, true);
        } else {
            float virtualCenterY = radius - sagitta + (height - (height - (sagitta + lineHeight)) / 2f - lineHeight / 2f);
            arcPath.arcTo(new RectF(cx - radius, virtualCenterY - radius, cx + radius, virtualCenterY + radius),
                    -90f - halfSweep, sweepCentralAngle, true);
        }
        PathMeasure pm = new PathMeasure(arcPath, false);
        float pathLen = pm.getLength();
        // A near-empty arc draws nothing; this return comes before any canvas save.
        if (pathLen < 1f) {
            return;
        }
        // Glyphs are centered on the path. The start is 0 unless the radius floor made the arc
        // longer than the text.
        float currentH = Math.max(0f, (pathLen - totalWidth) / 2f);
        float descent = fm.descent;
        // Offsets the baseline so each glyph's ascent-to-descent span is centered on the path.
        // Ascent -30 and descent 10 give 40 / 2 - 10 = 10, so the glyph spans 20 px on each side
        // of the path.
        float arcBaseline = (descent - fm.ascent) / 2f - descent;
        int alpha = text.getAlpha();
        int textColorResolved = text.getTextColor();
        int strokeColorResolved = text.getStrokeColor();
        boolean invisibleText = Color.alpha(textColorResolved) == 0;
        Color.argb(alpha, Color.red(textColorResolved), Color.green(textColorResolved), Color.blue(textColorResolved));
        int strokeWithAlpha = Color.argb(alpha,
                Color.red(strokeColorResolved),
                Color.green(strokeColorResolved),
                Color.blue(strokeColorResolved));
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        text.fillImage.get();
        // An image fill replaces both the gradient and per-character colors on the arc.
        boolean isImageMode = text.fillImage.get().isValid();
        RectF localRect = new RectF(0f, 0f, width, height);
        Shader mainShader;
        if (!isImageMode && text.getFillType() == 2 && text.getFillGradient() != null) {
            mainShader = text.getFillGradient().createShaderForRectF(localRect);
        } else {
            mainShader = null;
        }
        Shader strokeShader;
        if (text.hasStroke() && text.getStrokeWidth() > 0f
                && text.getStrokeFillType() == 2 && text.getStrokeGradient() != null) {
            strokeShader = text.getStrokeGradient().createShaderForRectF(localRect);
        } else {
            strokeShader = null;
        }
        if (isImageMode) {
            Bitmap backgroundBitmap = loadBackgroundBitmap(text.fillImage.get(), text.getImageCrop(),
                    text.boundsFit, text.boundsLocked, (int) width, (int) height);
            if (backgroundBitmap != null) {
                BitmapShader bgShader = new BitmapShader(backgroundBitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Matrix shaderMatrix = new Matrix();
                float scaleX = width / backgroundBitmap.getWidth();
                float scaleY = height / backgroundBitmap.getHeight();
                if (text.scrolled) {
                    shaderMatrix.preScale(scaleX, scaleY);
                } else {
                    float uniformScale = Math.min(scaleX, scaleY);
                    shaderMatrix.preScale(uniformScale, uniformScale);
                }
                float repeatScale = text.scrollOffset / 10f;
                shaderMatrix.postScale(repeatScale, repeatScale);
                bgShader.setLocalMatrix(shaderMatrix);
                fillPaint.setShader(bgShader);
            } else {
                fillPaint.setShader(null);
            }
        } else {
            fillPaint.setShader(null);
        }
        float[] pos = new float[2];
        float[] tan = new float[2];
        float charSpacing = !addCharSpacing && text.getSpacing() != 0
                ? text.getTextSize() * (text.getSpacing() / 100f) : 0f;
        for (int i = 0; i < fullText.length(); i++) {
            char rawChar = fullText.charAt(i);
            String s = String.valueOf(rawChar);
            Typeface tfChar = text.getTypefaceAt(i);
            int glyphColor = text.getColorAt(i);
            fillPaint.setTypeface(tfChar);
            stroke.setTypeface(tfChar);
            if (addCharSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                currentH = spaceW * dotScale + currentH;
            } else {
                float w = fillPaint.measureText(s);
                if (charSpacing != 0f && i < fullText.length() - 1
                        && rawChar != '\n' && fullText.charAt(i + 1) != '\n') {
                    w += charSpacing;
                }
                float charCenterH = w / 2f + currentH;
                // Characters whose center falls off the path are skipped but still advance.
                if (charCenterH >= 0f && charCenterH <= pathLen) {
                    pm.getPosTan(charCenterH, pos, tan);
                    // The tangent angle turns the glyph to follow the arc. The glyph is then moved
                    // back half its width so its center sits on the path point.
                    float angleTan = (float) Math.toDegrees(Math.atan2(tan[1], tan[0]));
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate(angleTan);
                    canvas.translate(-w / 2f, arcBaseline);
                    if (text.hasStroke() && text.getStrokeWidth() > 0f) {
                        if (strokeShader != null) {
                            stroke.setColor(strokeWithAlpha);
                            // Each glyph's canvas is rotated, so the gradient is re-pinned to the
                            // target's pixel space before every draw.
                            setShaderWithCanvasMatrix(canvas, stroke, strokeShader);
                            stroke.setAlpha(text.getAlpha());
                        } else {
                            stroke.setShader(null);
                            stroke.setColor(strokeWithAlpha);
                        }
                        stroke.setStrokeWidth(text.getStrokeWidth() * 2f);
                        stroke.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(s, 0f, 0f, stroke);
                    }
                    // invisibleText hides all fills when the base text color is fully transparent.
                    // Per-character colors are used only when neither an image nor a gradient fill
                    // is set.
                    if (!invisibleText && Color.alpha(glyphColor) > 0) {
                        if (isImageMode) {
                            fillPaint.setStyle(Paint.Style.FILL);
                            fillPaint.setTextAlign(Paint.Align.LEFT);
                            fillPaint.setAlpha(text.getAlpha());
                            canvas.drawText(s, 0f, 0f, fillPaint);
                        } else if (mainShader != null) {
                            fillPaint.setColor(text.getTextColor());
                            setShaderWithCanvasMatrix(canvas, fillPaint, mainShader);
                            fillPaint.setStyle(Paint.Style.FILL);
                            fillPaint.setTextAlign(Paint.Align.LEFT);
                            fillPaint.setAlpha(text.getAlpha());
                            canvas.drawText(s, 0f, 0f, fillPaint);
                        } else {
                            int mainColorWithAlpha = withAlpha(text.getAlpha(), glyphColor);
                            fillPaint.setShader(null);
                            fillPaint.setColor(mainColorWithAlpha);
                            fillPaint.setStyle(Paint.Style.FILL);
                            fillPaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(s, 0f, 0f, fillPaint);
                        }
                    }
                    canvas.restore();
                }
                currentH += w;
            }
        }
        fillPaint.setShader(null);
        stroke.setShader(null);
        canvas.restore();
    }

    /**
     * Walks the string by code point and returns true at the first character from one of the
     * listed Unicode blocks, or at any combining mark. "e" followed by U+0301 counts through the
     * mark, while a precomposed "é" does not. Null or empty text gives false.
     */
    public static boolean containsComplexScript(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int cp = text.codePointAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(cp);
            if (ub == Character.UnicodeBlock.ARABIC
                    || ub == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                    || ub == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B
                    || ub == Character.UnicodeBlock.HEBREW
                    || ub == Character.UnicodeBlock.THAI
                    || ub == Character.UnicodeBlock.LAO
                    || ub == Character.UnicodeBlock.MYANMAR
                    || ub == Character.UnicodeBlock.KHMER
                    || ub == Character.UnicodeBlock.BENGALI
                    || ub == Character.UnicodeBlock.GURMUKHI
                    || ub == Character.UnicodeBlock.GUJARATI
                    || ub == Character.UnicodeBlock.ORIYA
                    || ub == Character.UnicodeBlock.TAMIL
                    || ub == Character.UnicodeBlock.TELUGU
                    || ub == Character.UnicodeBlock.KANNADA
                    || ub == Character.UnicodeBlock.MALAYALAM
                    || ub == Character.UnicodeBlock.SINHALA
                    || ub == Character.UnicodeBlock.DEVANAGARI
                    || ub == Character.UnicodeBlock.NKO
                    || ub == Character.UnicodeBlock.TIBETAN) {
                return true;
            }
            int type = Character.getType(cp);
            if (type == Character.NON_SPACING_MARK
                    || type == Character.COMBINING_SPACING_MARK
                    || type == Character.ENCLOSING_MARK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws glyphs straight onto the canvas in sticker coordinates, after drawItem has applied any
     * rotation or corner warp. Hard shadows come from paint shadow layers; soft ones are not drawn
     * here. Arc text uses the geometry of drawText's arc branch, placed in the item's own sticker
     * rectangle. Straight text draws the stored lines with paint alignment, word justification or
     * per-character spans.
     */
    public final void drawCurvedText(Canvas canvas, TextItem text, StickerItem sticker) {

        applyPaintSettings(text);
        StickerItem textBound = text.sticker;

        // The straight-line branch keeps these layers. The arc branch resets the paints through
        // applyPaintSettings and sets the layers again, then on the stroke paint as well.
        if (text.hasShadow()) {
            if (!text.isSoftShadow()) {
                fillPaint.setShadowLayer(
                        text.getShadowBlur(),
                        text.getShadowDx(),
                        text.getShadowDy(),
                        text.getShadowLayerColor()
                );
                strokePaint.clearShadowLayer();
            } else {
                fillPaint.clearShadowLayer();
                strokePaint.clearShadowLayer();
            }
        } else {
            fillPaint.clearShadowLayer();
            strokePaint.clearShadowLayer();
        }

        float arcPercent = text.getCurve();
        boolean hasComplexScript = containsComplexScript(text.getText());

        // textBound is the item's own sticker, while the sticker parameter is used by the straight
        // branch. Arc coordinates are absolute in sticker space, with no translate.
        if (!hasComplexScript && Math.abs(arcPercent) >= 5f) {
            if (textBound == null) {
                return;
            }
            float alphaFinal = text.getCurve() / 100f;
            if (Math.abs(alphaFinal) < 0.05f) {
                return;
            }
            String fullText = text.getText();
            if (fullText == null || fullText.isEmpty()) {
                return;
            }
            applyPaintSettings(text);
            int alpha = text.getAlpha();
            int textColorResolved = text.getTextColor();
            int strokeColorResolved = text.getStrokeColor();
            boolean invisibleText = Color.alpha(textColorResolved) == 0;
            Color.argb(alpha, Color.red(textColorResolved), Color.green(textColorResolved), Color.blue(textColorResolved));
            int strokeWithAlpha = Color.argb(alpha,
                    Color.red(strokeColorResolved),
                    Color.green(strokeColorResolved),
                    Color.blue(strokeColorResolved));
            boolean addCharSpacing = text.isWordSpacing() && text.getSpacing() != 0;
            float spaceW = fillPaint.measureText(" ");
            float dotScale;
            if (addCharSpacing) {
                dotScale = text.getSpacing() / 10f + 1.0f;
                // Floor of 0.1 on the space scale, as in drawText.
                if (dotScale < 0.1f) {
                    dotScale = 0.1f;
                }
            } else {
                dotScale = 1.0f;
            }
            float letterSpacingPixels;
            if (!addCharSpacing && text.getSpacing() != 0) {
                float textSize = text.getTextSize();
                letterSpacingPixels = text.getSpacing() / 100f * textSize;
            } else {
                letterSpacingPixels = 0f;
            }
            float totalWidth = 0f;
            for (int i = 0; i < fullText.length(); i++) {
                char rawChar = fullText.charAt(i);
                fillPaint.setTypeface(text.getTypefaceAt(i));
                if (addCharSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                    totalWidth = spaceW * dotScale + totalWidth;
                } else {
                    totalWidth = fillPaint.measureText(String.valueOf(rawChar)) + totalWidth;
                    if (letterSpacingPixels != 0f && (i < fullText.length() - 1
                            && rawChar != '\n' && fullText.charAt(i + 1) != '\n')) {
                        totalWidth += letterSpacingPixels;
                    }
                }
            }
            Paint.FontMetrics fm = fillPaint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent;
            canvas.save();
            // The background is drawn in box-local coordinates, so the canvas is moved to the
            // sticker's top-left for it only.
            if (text.hasBackground() && textBound.showBackground) {
                canvas.save();
                canvas.translate(textBound.getLeft(), textBound.getTop());
                drawBackground(canvas, text, textBound);
                canvas.restore();
            }

            if (text.hasShadow()) {
                if (!text.isSoftShadow()) {
                    fillPaint.setShadowLayer(
                            text.getShadowBlur(),
                            text.getShadowDx(),
                            text.getShadowDy(),
                            text.getShadowLayerColor()
                    );
                    strokePaint.setShadowLayer(
                            text.getShadowBlur(),
                            text.getShadowDx(),
                            text.getShadowDy(),
                            text.getShadowLayerColor()
                    );
                } else {
                    fillPaint.clearShadowLayer();
                    strokePaint.clearShadowLayer();
                }
            } else {
                fillPaint.clearShadowLayer();
                strokePaint.clearShadowLayer();
            }
            text.fillImage.get();
            boolean isImageMode = text.fillImage.get().isValid();
            // Gradients span the sticker rectangle in canvas coordinates because this branch draws
            // without translating.
            RectF localRectCurvedK = new RectF(textBound.getLeft(), textBound.getTop(),
                    textBound.getRight(), textBound.getBottom());
            Shader mainShaderCurvedK = !isImageMode
                    && text.getFillType() == 2
                    && text.getFillGradient() != null
                    ? text.getFillGradient().createShaderForRectF(localRectCurvedK) : null;
            Shader strokeShaderCurvedK;
            if (text.hasStroke() && text.getStrokeWidth() > 0
                    && text.getStrokeFillType() == 2
                    && text.getStrokeGradient() != null) {
                strokeShaderCurvedK = text.getStrokeGradient().createShaderForRectF(localRectCurvedK);
            } else {
                strokeShaderCurvedK = null;
            }
            if (isImageMode) {
                Bitmap backgroundBitmap = loadBackgroundBitmap(
                        text.fillImage.get(),
                        text.getImageCrop(),
                        text.boundsFit,
                        text.boundsLocked,
                        (int) textBound.getWidth(),
                        (int) textBound.getHeight()
                );
                if (backgroundBitmap != null) {
                    BitmapShader bgShader = new BitmapShader(backgroundBitmap,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    Matrix shaderMatrix = new Matrix();
                    float scaleX = textBound.getWidth() / backgroundBitmap.getWidth();
                    float scaleY = textBound.getHeight() / backgroundBitmap.getHeight();
                    if (text.scrolled) {
                        shaderMatrix.preScale(scaleX, scaleY);
                    } else {
                        float uniformScale = Math.min(scaleX, scaleY);
                        shaderMatrix.preScale(uniformScale, uniformScale);
                    }
                    float repeatScale = text.scrollOffset / 10f;
                    shaderMatrix.postScale(repeatScale, repeatScale);
                    bgShader.setLocalMatrix(shaderMatrix);
                    fillPaint.setShader(bgShader);
                } else {
                    fillPaint.setShader(null);
                }
            } else {
                fillPaint.setShader(null);
            }
            float cx = textBound.getCenterX();
            float boxTop = textBound.getTop();
            float boxBottom = textBound.getBottom();
            float boxH = textBound.getHeight();
            float sweepCentralAngle = Math.max(10f, Math.min(Math.abs(alphaFinal) * 355f, 355f));
            float radius = Math.max(totalWidth / (float) Math.toRadians(sweepCentralAngle), 0.5f * lineHeight);
            float halfSweep = sweepCentralAngle / 2f;
            float sagitta = (1f - (float) Math.cos((float) Math.toRadians(halfSweep))) * radius;
            Path arcPath = new Path();
            if (alphaFinal > 0) {
                // Same band placement as drawText, offset by the box top; negative curves are
                // measured from the box bottom.
                float virtualCenterY = lineHeight / 2f + ((boxH - (sagitta + lineHeight)) / 2f + boxTop) - (radius - sagitta);
                RectF oval = new RectF(
                        cx - radius, virtualCenterY - radius,
                        cx + radius, virtualCenterY + radius
                );
                arcPath.arcTo(oval, halfSweep + 90f, -sweepCentralAngle, true);
            } else {
                float virtualCenterY = radius - sagitta + (boxBottom - (boxH - (sagitta + lineHeight)) / 2f - lineHeight / 2f);
                RectF oval = new RectF(
                        cx - radius, virtualCenterY - radius,
                        cx + radius, virtualCenterY + radius
                );
                arcPath.arcTo(oval, -90f - halfSweep, sweepCentralAngle, true);
            }
            PathMeasure pm = new PathMeasure(arcPath, false);
            float pathLen = pm.getLength();
            // Balances the save made before the background.
            if (pathLen < 1f) {
                canvas.restore();
                return;
            }
            float currentH = Math.max(0f, (pathLen - totalWidth) / 2f);
            float descent = fm.descent;
            float arcBaseline = (descent - fm.ascent) / 2f - descent;
            float[] pos = new float[2];
            float[] tan = new float[2];
            float charSpacing = !addCharSpacing && text.getSpacing() != 0
                    ? text.getTextSize() * (text.getSpacing() / 100f) : 0f;

            // Same per-glyph placement along the path as the arc branch of drawText.
            for (int i = 0; i < fullText.length(); i++) {
                char rawChar = fullText.charAt(i);
                String s = String.valueOf(rawChar);
                Typeface tfChar = text.getTypefaceAt(i);
                int glyphColor = text.getColorAt(i);
                fillPaint.setTypeface(tfChar);
                strokePaint.setTypeface(tfChar);

                if (addCharSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                    currentH = spaceW * dotScale + currentH;
                } else {
                    float w = fillPaint.measureText(s);
                    if (charSpacing != 0 && (i < fullText.length() - 1
                            && (rawChar != '\n' && fullText.charAt(i + 1) != '\n'))) {
                        w += charSpacing;
                    }
                    float charCenterH = w / 2f + currentH;
                    if (charCenterH >= 0 && charCenterH <= pathLen) {
                        pm.getPosTan(charCenterH, pos, tan);
                        float angleTan = (float) Math.toDegrees(Math.atan2(tan[1], tan[0]));
                        canvas.save();
                        canvas.translate(pos[0], pos[1]);
                        canvas.rotate(angleTan);
                        canvas.translate(-w / 2f, arcBaseline);
                        if (text.hasStroke() && text.getStrokeWidth() > 0) {
                            if (strokeShaderCurvedK != null) {
                                strokePaint.setColor(strokeWithAlpha);
                                setShaderWithCanvasMatrix(canvas, strokePaint, strokeShaderCurvedK);
                                strokePaint.setAlpha(text.getAlpha());
                            } else {
                                strokePaint.setShader(null);
                                strokePaint.setColor(strokeWithAlpha);
                            }
                            strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                            strokePaint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(s, 0f, 0f, strokePaint);
                        }
                        if (!invisibleText && Color.alpha(glyphColor) > 0) {
                            if (isImageMode) {
                                fillPaint.setStyle(Paint.Style.FILL);
                                fillPaint.setTextAlign(Paint.Align.LEFT);
                                fillPaint.setAlpha(text.getAlpha());
                                canvas.drawText(s, 0f, 0f, fillPaint);
                            } else if (mainShaderCurvedK != null) {
                                fillPaint.setColor(text.getTextColor());
                                setShaderWithCanvasMatrix(canvas, fillPaint, mainShaderCurvedK);
                                fillPaint.setStyle(Paint.Style.FILL);
                                fillPaint.setTextAlign(Paint.Align.LEFT);
                                fillPaint.setAlpha(text.getAlpha());
                                canvas.drawText(s, 0f, 0f, fillPaint);
                            } else {
                                int mainColorWithAlpha = withAlpha(text.getAlpha(), glyphColor);
                                fillPaint.setShader(null);
                                fillPaint.setColor(mainColorWithAlpha);
                                fillPaint.setStyle(Paint.Style.FILL);
                                fillPaint.setTextAlign(Paint.Align.LEFT);
                                canvas.drawText(s, 0f, 0f, fillPaint);
                            }
                        }
                        canvas.restore();
                    }
                    currentH += w;
                }
            }
            fillPaint.setShader(null);
            strokePaint.setShader(null);
            canvas.restore();
            return;
        }

        // Straight path: only stored lines are drawn, and with none stored nothing is drawn.
        String[] lines = text.getLines();
        if (lines.length == 0) {
            return;
        }
        text.getText().replace("\n", "\\n");
        text.getAlignment();
        sticker.getWidth();
        sticker.getLeft();

        fillPaint.setTypeface(text.getTypefaceAt(0));
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        Rect rTmp = new Rect();
        fillPaint.getTextBounds("Ag", 0, 2, rTmp);
        float maxH = Math.max(rTmp.height(), fm.descent - fm.ascent);
        float lineSpacing = text.getLineSpacing();
        float blockH = (lines.length - 1) * lineSpacing + lines.length * maxH;

        // Fixed-width text hangs from the sticker top; other text is centered on the sticker
        // center. A center of 300 with a 140 px high block puts its top at 230.
        float topPixels;
        if (text.isFixedWidth() && text.getFixedWidth() > 0) {
            topPixels = sticker.getTop();
        } else {
            topPixels = sticker.getCenterY() - blockH / 2f;
        }
        // Baseline of the first line is the block top lowered by the font's ascent: top 230 with
        // ascent -30 gives 260.
        float baselineTop = topPixels - fm.ascent;
        int alpha = text.getAlpha();
        int textColorResolved = text.getTextColor();
        int strokeColorResolved = text.getStrokeColor();
        boolean invisibleText = Color.alpha(textColorResolved) == 0;

        int fillWithAlpha = Color.argb(alpha,
                Color.red(textColorResolved),
                Color.green(textColorResolved),
                Color.blue(textColorResolved));
        int strokeWithAlpha = Color.argb(alpha,
                Color.red(strokeColorResolved),
                Color.green(strokeColorResolved),
                Color.blue(strokeColorResolved));
        // The gradient area is the box at the origin, since the canvas is moved to the sticker's
        // top-left below.
        RectF localRect = shapeRect;
        localRect.set(0f, 0f, sticker.getWidth(), sticker.getHeight());
        canvas.save();
        canvas.translate(sticker.getLeft(), sticker.getTop());
        if (text.hasBackground() && textBound.showBackground) {
            drawBackground(canvas, text, sticker);
        }
        // Gradient first; an image fill then overrides it when present.
        if (text.getFillType() == 2 && text.getFillGradient() != null) {
            fillPaint.setShader(text.getFillGradient().createShaderForRectF(localRect));
        } else {
            fillPaint.setShader(null);
        }
        text.fillImage.get();
        if (text.fillImage.get().isValid()) {
            Bitmap backgroundBitmap = loadBackgroundBitmap(text.fillImage.get(), text.getImageCrop(),
                    text.boundsFit, text.boundsLocked, (int) sticker.getWidth(), (int) sticker.getHeight());
            if (backgroundBitmap != null) {
                BitmapShader bgShader = new BitmapShader(backgroundBitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Matrix shaderMatrix = tempMatrix;
                shaderMatrix.reset();
                float scaleX = sticker.getWidth() / backgroundBitmap.getWidth();
                float scaleY = sticker.getHeight() / backgroundBitmap.getHeight();
                if (text.scrolled) {
                    shaderMatrix.preScale(scaleX, scaleY);
                } else {
                    float uniformScale = Math.min(scaleX, scaleY);
                    shaderMatrix.preScale(uniformScale, uniformScale);
                }
                float repeatScale = text.scrollOffset / 10f;
                shaderMatrix.postScale(repeatScale, repeatScale);
                bgShader.setLocalMatrix(shaderMatrix);
                fillPaint.setShader(bgShader);
            } else {
                fillPaint.setShader(null);
            }
        }
        if (text.hasStroke() && text.getStrokeWidth() > 0) {
            if (text.getStrokeFillType() == 2 && text.getStrokeGradient() != null) {
                strokePaint.setShader(text.getStrokeGradient().createShaderForRectF(localRect));
            } else {
                strokePaint.setShader(null);
            }
        }
        if (fillPaint.getShader() != null) {
            fillPaint.setAlpha(alpha);
        }
        if (strokePaint.getShader() != null) {
            strokePaint.setAlpha(alpha);
        }
        // The canvas is translated to the sticker's top-left, so the baseline becomes box-local.
        float baseY = baselineTop - sticker.getTop();
        // Spans or word spacing switch to glyph-by-glyph drawing; complex scripts stay on the
        // whole-line path.
        boolean usePerCharFill = hasAnyShader(text);
        boolean justify = text.isJustified();
        int alignment = text.getAlignment();
        boolean addCharSpacing = text.isWordSpacing() && text.getSpacing() != 0;
        if (hasComplexScript) {
            addCharSpacing = false;
            usePerCharFill = false;
        }
        // Without justification, paint alignment does the positioning: text is drawn at x 0, half
        // width or full width with LEFT, CENTER or RIGHT alignment. Justified lines switch to LEFT
        // and compute their x themselves.
        float anchorX;
        if (justify) {
            if (alignment == 0) {
                anchorX = 0f;
            } else if (alignment == 2) {
                anchorX = sticker.getWidth() - 0f;
            } else {
                anchorX = sticker.getWidth() / 2f;
            }
        } else if (alignment == 0) {
            fillPaint.setTextAlign(Paint.Align.LEFT);
            strokePaint.setTextAlign(Paint.Align.LEFT);
            anchorX = 0f;
        } else if (alignment != 2) {
            anchorX = sticker.getWidth() / 2f;
            fillPaint.setTextAlign(Paint.Align.CENTER);
            strokePaint.setTextAlign(Paint.Align.CENTER);
        } else {
            anchorX = sticker.getWidth() - 0f;
            fillPaint.setTextAlign(Paint.Align.RIGHT);
            strokePaint.setTextAlign(Paint.Align.RIGHT);
        }
        Paint underline = underlinePaint;
        if (!usePerCharFill && !addCharSpacing) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                float y = (maxH + lineSpacing) * i + baseY;
                boolean isLast = i == lines.length - 1;
                // Every justified line but the last spreads its words across the box, splitting
                // the space left after the words' widths evenly between the gaps. A 300 px box
                // with words of 60, 70 and 80 puts 45 px in each of the two gaps. A single word,
                // or words wider than the box, fall back to the line's alignment.
                if (justify && !isLast) {
                    float boxWidth = sticker.getWidth();
                    String trimmed = line.trim();
                    if (!trimmed.isEmpty()) {
                        int lineAlign = text.getAlignment();
                        float wordX;
                        if (lineAlign == 0) {
                            wordX = anchorX;
                        } else {
                            // anchorX is 0, half width or full width for alignments 0, 1 and 2, so
                            // wordX starts at 0 in each case.
                            wordX = lineAlign == 1 ? anchorX - boxWidth / 2f : anchorX - boxWidth;
                        }
                        String[] words = trimmed.split("\\s+");
                        if (words.length <= 1) {
                            float lineWidth = fillPaint.measureText(trimmed);
                            float startX;
                            if (lineAlign != 0) {
                                if (lineAlign != 2) {
                                    lineWidth /= 2f;
                                }
                                // Left-aligned text starts at the anchor, right-aligned text ends
                                // there, and centered text straddles it.
                                startX = anchorX - lineWidth;
                            } else {
                                startX = anchorX;
                            }
                            fillPaint.setTextAlign(Paint.Align.LEFT);
                            strokePaint.setTextAlign(Paint.Align.LEFT);
                            if (text.hasStroke() && text.getStrokeWidth() > 0) {
                                strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                                strokePaint.setColor(strokeWithAlpha);
                                canvas.drawText(trimmed, startX, y, strokePaint);
                            }
                            fillPaint.setStyle(Paint.Style.FILL);
                            if (fillPaint.getShader() == null) {
                                fillPaint.setColor(fillWithAlpha);
                            }
                            canvas.drawText(trimmed, startX, y, fillPaint);
                        } else {
                            float wordsWidth = 0f;
                            for (String word : words) {
                                wordsWidth = fillPaint.measureText(word) + wordsWidth;
                            }
                            float gap = boxWidth - wordsWidth;
                            if (gap < 0f) {
                                float lineWidth = fillPaint.measureText(trimmed);
                                float startX;
                                if (lineAlign != 0) {
                                    if (lineAlign != 2) {
                                        lineWidth /= 2f;
                                    }
                                    startX = anchorX - lineWidth;
                                } else {
                                    startX = anchorX;
                                }
                                fillPaint.setTextAlign(Paint.Align.LEFT);
                                strokePaint.setTextAlign(Paint.Align.LEFT);
                                if (text.hasStroke() && text.getStrokeWidth() > 0) {
                                    strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                                    strokePaint.setColor(strokeWithAlpha);
                                    canvas.drawText(trimmed, startX, y, strokePaint);
                                }
                                fillPaint.setStyle(Paint.Style.FILL);
                                if (fillPaint.getShader() == null) {
                                    fillPaint.setColor(fillWithAlpha);
                                }
                                canvas.drawText(trimmed, startX, y, fillPaint);
                            } else {
                                // Equal gap between neighboring words; no gap follows the last
                                // word.
                                float wordGap = gap / (words.length - 1);
                                fillPaint.setTextAlign(Paint.Align.LEFT);
                                strokePaint.setTextAlign(Paint.Align.LEFT);
                                for (int wi = 0; wi < words.length; wi++) {
                                    String word = words[wi];
                                    if (text.hasStroke() && text.getStrokeWidth() > 0) {
                                        strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                                        strokePaint.setColor(strokeWithAlpha);
                                        canvas.drawText(word, wordX, y, strokePaint);
                                    }
                                    fillPaint.setStyle(Paint.Style.FILL);
                                    if (fillPaint.getShader() == null) {
                                        fillPaint.setColor(fillWithAlpha);
                                    }
                                    canvas.drawText(word, wordX, y, fillPaint);
                                    if (text.isUnderlined()) {
                                        float wordWidth = fillPaint.measureText(word);
                                        underline.setColor(fillWithAlpha);
                                        underline.setStrokeWidth(text.getTextSize() / 15f);
                                        underline.setAntiAlias(true);
                                        float underlineY = Math.max(1.5f, text.getTextSize() * 0.08f) + y;
                                        canvas.drawLine(wordX, underlineY, wordX + wordWidth, underlineY, underline);
                                    }
                                    wordX = fillPaint.measureText(word) + wordX;
                                    if (wi < words.length - 1) {
                                        wordX += wordGap;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    float startX;
                    // The last justified line is aligned normally, with x computed from its width
                    // for LEFT paint alignment. Alignment values other than 0, 1 and 2 use
                    // anchorX.
                    if (justify && isLast) {
                        float lineWidth = fillPaint.measureText(line);
                        if (alignment == 0) {
                            startX = 0f;
                        } else if (alignment == 1) {
                            startX = sticker.getWidth() / 2f - lineWidth / 2f;
                        } else if (alignment == 2) {
                            startX = (sticker.getWidth() - 0f) - lineWidth;
                        } else {
                            startX = anchorX;
                        }
                        fillPaint.setTextAlign(Paint.Align.LEFT);
                        strokePaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        startX = anchorX;
                    }
                    if (text.hasStroke() && text.getStrokeWidth() > 0) {
                        if (strokePaint.getShader() == null) {
                            strokePaint.setColor(strokeWithAlpha);
                        }
                        strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                        canvas.drawText(line, startX, y, strokePaint);
                    }
                    Objects.toString(fillPaint.getTextAlign());
                    fillPaint.measureText(line);
                    if (!invisibleText) {
                        fillPaint.setStyle(Paint.Style.FILL);
                        if (fillPaint.getShader() == null) {
                            fillPaint.setColor(fillWithAlpha);
                        }
                        canvas.drawText(line, startX, y, fillPaint);
                    }
                    // The underline span follows the paint alignment in force. Left alignment runs
                    // from startX, center alignment spans half the width either side of startX,
                    // and right alignment ends at startX.
                    if (text.isUnderlined()) {
                        float lineWidth = fillPaint.measureText(line);
                        underline.setColor(fillWithAlpha);
                        underline.setStrokeWidth(text.getTextSize() / 15f);
                        underline.setAntiAlias(true);
                        float underlineY = Math.max(1.5f, text.getTextSize() * 0.08f) + y;
                        float endX;
                        if (justify && isLast || alignment == 0) {
                            endX = lineWidth + startX;
                        } else if (alignment != 2) {
                            float half = lineWidth / 2f;
                            endX = startX + half;
                            startX -= half;
                        } else {
                            endX = startX;
                            startX -= lineWidth;
                        }
                        canvas.drawLine(startX, underlineY, endX, underlineY, underline);
                    }
                    if (justify && !isLast) {
                        if (alignment != 0) {
                            if (alignment != 2) {
                                fillPaint.setTextAlign(Paint.Align.CENTER);
                                strokePaint.setTextAlign(Paint.Align.CENTER);
                            } else {
                                fillPaint.setTextAlign(Paint.Align.RIGHT);
                                strokePaint.setTextAlign(Paint.Align.RIGHT);
                            }
                        } else {
                            fillPaint.setTextAlign(Paint.Align.LEFT);
                            strokePaint.setTextAlign(Paint.Align.LEFT);
                        }
                    }
                }
            }
        } else {
            // Per-character path for justified and span-styled text; srcIndex follows each glyph's
            // index in the source text.
            String sourceText = text.getText();
            int lineAlign = text.getAlignment();
            float boxWidth = textBound.getWidth();
            boolean shouldWrap = text.isFixedWidth();
            int srcIndex = 0;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                float y = (maxH + lineSpacing) * i + baseY;
                boolean isLast = i == lines.length - 1;
                if (justify && !isLast) {
                    String trimmed = line.trim();
                    if (!trimmed.isEmpty()) {
                        float letterSpacingPx;
                        if (!text.isWordSpacing() && text.getSpacing() != 0) {
                            letterSpacingPx = text.getTextSize() * (text.getSpacing() / 100f);
                        } else {
                            letterSpacingPx = 0f;
                        }
                        String[] words = trimmed.split("\\s+");
                        if (words.length <= 1) {
                            // A single-word justified line is drawn as one aligned run.
                            srcIndex = drawCharRun(canvas, text, trimmed, y, boxWidth, strokeWithAlpha, srcIndex, lineAlign);
                        } else {
                            // Only non-whitespace characters count toward the words' width, and
                            // letter spacing is added only between two non-space characters.
                            // measureIndex keeps typeface lookups on the source positions.
                            int measureIndex = srcIndex;
                            float wordsWidth = 0f;
                            for (int k = 0; k < trimmed.length(); k++) {
                                char rawChar = trimmed.charAt(k);
                                if (!Character.isWhitespace(rawChar)) {
                                    fillPaint.setTypeface(text.getTypefaceAt(measureIndex));
                                    wordsWidth = fillPaint.measureText(String.valueOf(rawChar)) + wordsWidth;
                                    if (letterSpacingPx != 0f && (k < trimmed.length() - 1
                                            && !Character.isWhitespace(trimmed.charAt(k + 1)))) {
                                        wordsWidth += letterSpacingPx;
                                    }
                                }
                                measureIndex++;
                            }
                            // Same gap split as the whole-line path, starting at x 0; overflow
                            // falls back to drawCharRun.
                            float gap = boxWidth - 0f - wordsWidth;
                            if (gap < 0f) {
                                srcIndex = drawCharRun(canvas, text, trimmed, y, boxWidth, strokeWithAlpha, srcIndex, lineAlign);
                            } else {
                                float wordGap = gap / (words.length - 1);
                                float x = 0f;
                                for (int wi = 0; wi < words.length; wi++) {
                                    String word = words[wi];
                                    Shader mainShader = fillPaint.getShader();
                                    Shader strokeShader = strokePaint.getShader();
                                    for (int k = 0; k < word.length(); k++) {
                                        String s = String.valueOf(word.charAt(k));
                                        Typeface face = text.getTypefaceAt(srcIndex);
                                        int glyphColor = text.getColorAt(srcIndex);
                                        boolean glyphUnderline = text.isUnderlinedAt(srcIndex);
                                        fillPaint.setTypeface(face);
                                        if (mainShader != null && fillPaint.getShader() == null) {
                                            fillPaint.setShader(mainShader);
                                            fillPaint.setAlpha(text.getAlpha());
                                        }
                                        strokePaint.setTypeface(face);
                                        if (strokeShader != null && strokePaint.getShader() == null) {
                                            strokePaint.setShader(strokeShader);
                                            strokePaint.setAlpha(text.getAlpha());
                                        }
                                        int glyphColorWithAlpha = withAlpha(text.getAlpha(), glyphColor);
                                        float advance = fillPaint.measureText(s);
                                        if (letterSpacingPx != 0f && k < word.length() - 1) {
                                            advance += letterSpacingPx;
                                        }
                                        if (text.hasStroke() && text.getStrokeWidth() > 0) {
                                            strokePaint.setStrokeWidth(text.getStrokeWidth() * 2f);
                                            if (strokePaint.getShader() == null) {
                                                strokePaint.setColor(strokeWithAlpha);
                                            }
                                            canvas.drawText(s, x, y, strokePaint);
                                        }
                                        if (Color.alpha(glyphColor) > 0) {
                                            if (fillPaint.getShader() == null) {
                                                fillPaint.setColor(glyphColorWithAlpha);
                                            }
                                            canvas.drawText(s, x, y, fillPaint);
                                        }
                                        if (glyphUnderline) {
                                            underline.setColor(glyphColorWithAlpha);
                                            underline.setStrokeWidth(text.getTextSize() / 15f);
                                            underline.setAntiAlias(true);
                                            float underlineY = Math.max(1.5f, text.getTextSize() * 0.08f) + y;
                                            canvas.drawLine(x, underlineY, x + advance, underlineY, underline);
                                        }
                                        x += advance;
                                        srcIndex++;
                                    }
                                    if (wi < words.length - 1) {
                                        x += wordGap;
                                        // skip the whitespace between words in the source text
                                        String current = text.getText();
                                        while (srcIndex < current.length() && Character.isWhitespace(current.charAt(srcIndex))) {
                                            srcIndex++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    srcIndex = drawCharRun(canvas, text, line, y, boxWidth, strokeWithAlpha, srcIndex, lineAlign);
                }
                // Moves srcIndex to the next line's first character. Without wrapping, one newline
                // is skipped. With wrapping, the source is searched from srcIndex for the next
                // line's text, and srcIndex jumps there if it is found further on. For "ab cd"
                // split into "ab " and "cd", a justified first line drawn trimmed stops at 2, and
                // the search finds "cd" at 3.
                if (i < lines.length - 1) {
                    if (!shouldWrap) {
                        srcIndex++;
                    } else {
                        String nextLine = lines[i + 1];
                        if (nextLine != null && !nextLine.isEmpty() && srcIndex < sourceText.length()) {
                            char firstChar = nextLine.charAt(0);
                            int idxFound = -1;
                            for (int p = srcIndex; p < sourceText.length(); p++) {
                                if (sourceText.charAt(p) == firstChar
                                        && sourceText.startsWith(nextLine, p)) {
                                    idxFound = p;
                                    break;
                                }
                            }
                            if (idxFound > srcIndex) {
                                srcIndex = idxFound;
                            }
                        }
                    }
                }
            }
        }
        // Clears the shaders so nothing leaks into the next item; the restore undoes the translate
        // to the sticker.
        fillPaint.setShader(null);
        strokePaint.setShader(null);
        canvas.restore();
    }

    /**
     * True when any of the five span sets (font, bold, underline, color, italic) holds at least
     * one span. Callers use it to switch to glyph-by-glyph drawing and measuring. A null item
     * gives false.
     */
    public static boolean hasAnyShader(TextItem item) {
        if (item == null) {
            return false;
        }

        IntervalSet alg12 = item.getFontSpans();
        IntervalSet alg13 = item.getBoldSpans();
        IntervalSet alg15 = item.getUnderlineSpans();
        IntervalSet alg8 = item.getColorSpans();
        IntervalSet alg19 = item.getItalicSpans();

        boolean any = alg12.spans.size() > 0
                || alg13.spans.size() > 0
                || alg15.spans.size() > 0
                || alg8.spans.size() > 0
                || alg19.spans.size() > 0;

        return any;
    }

    /**
     * Decodes the fill image from a file path for asset type 1. Other types, an invalid asset or
     * any decode failure give null. The crop rectangle is in percent of the image size. The file
     * is read first for its size only, then decoded with a power-of-two sample size chosen from
     * the cropped area and the target size, and finally cropped and flipped.
     */
    public static Bitmap loadBackgroundBitmap(
            ImageSource asset,
            RectF cropRatios,
            boolean flipH,
            boolean flipV,
            int targetWidth,
            int targetHeight
    ) {
        if (!asset.isValid()) {
            return null;
        }
        try {
            if (asset.type == 1) {
                String path = asset.path;
                if (path == null || path.isEmpty()) {
                    return null;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // With inJustDecodeBounds the decode fills only outWidth and outHeight, without
                // allocating pixels.
                BitmapFactory.decodeFile(path, opts);
                int origW = opts.outWidth;
                int origH = opts.outHeight;
                int cropW = (int) (cropRatios.width() / 100f * origW);
                int cropH = (int) (cropRatios.height() / 100f * origH);
                int sampleSize = 1;
                // The sample size doubles while half the crop, divided by it, still meets the
                // target on both axes. A 4000x3000 crop for a 500x400 target tests 2000x1500, then
                // 1000x750, then 500x375, which stops at 4, so about 1000x750 is decoded.
                if (cropH > targetHeight || cropW > targetWidth) {
                    int halfH = cropH / 2;
                    int halfW = cropW / 2;
                    while (halfH / sampleSize >= targetHeight && halfW / sampleSize >= targetWidth) {
                        sampleSize *= 2;
                    }
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sampleSize;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap sampledBitmap = BitmapFactory.decodeFile(path, opts);
                if (sampledBitmap == null) {
                    return null;
                }
                Bitmap cropped = cropBitmap(sampledBitmap, cropRatios, flipH, flipV);
                // The sampled bitmap is recycled only when cropping produced a different one.
                if (cropped != sampledBitmap) {
                    sampledBitmap.recycle();
                }
                return cropped;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Cuts the percent rectangle out of the bitmap and optionally mirrors it; 10 to 60 percent of
     * a 1000 px width gives x 100 and width 500. The origin is clamped into the bitmap and the
     * size to what remains. An empty result or any exception returns the original bitmap itself,
     * so callers compare before recycling.
     */
    public static Bitmap cropBitmap(
            Bitmap original,
            RectF cropRatios,
            boolean flipH,
            boolean flipV
    ) {
        try {
            int origW = original.getWidth();
            int origH = original.getHeight();
            int x = (int) (cropRatios.left / 100f * origW);
            int y = (int) (cropRatios.top / 100f * origH);
            int width = (int) (cropRatios.width() / 100f * origW);
            int height = (int) (cropRatios.height() / 100f * origH);
            int safeX = Math.max(0, Math.min(x, original.getWidth() - 1));
            int safeY = Math.max(0, Math.min(y, original.getHeight() - 1));
            int safeW = Math.min(width, original.getWidth() - safeX);
            int safeH = Math.min(height, original.getHeight() - safeY);
            if (safeW <= 0 || safeH <= 0) {
                return original;
            }
            Bitmap cropped = Bitmap.createBitmap(original, safeX, safeY, safeW, safeH);
            Matrix flipMatrix = new Matrix();
            if (flipH || flipV) {
                // Mirrors about the crop's center, so the flipped image keeps its position and
                // size.
                flipMatrix.postScale(flipH ? -1f : 1f, flipV ? -1f : 1f,
                        cropped.getWidth() / 2f,
                        cropped.getHeight() / 2f);
            }
            Bitmap transformed = Bitmap.createBitmap(cropped, 0, 0,
                    cropped.getWidth(), cropped.getHeight(), flipMatrix, true);
            // createBitmap can hand back its source when the matrix changes nothing, so the crop
            // is recycled only when a new bitmap came back.
            if (transformed != cropped) {
                cropped.recycle();
            }
            return transformed;
        } catch (Exception ignored) {
            return original;
        }
    }

    /**
     * Fills a rounded rectangle behind the text in box-local coordinates, so callers translate to
     * the sticker's top-left first. Vertically it spans the full box height plus top and bottom
     * padding. Horizontally it spans the widest line, placed by the alignment, plus left and right
     * padding. The box width is used instead when no line can be measured or the widest line is at
     * least as wide as the box.
     */
    public final void drawBackground(Canvas canvas, TextItem text, StickerItem sticker) {
        Paint bgPaint = backgroundPaint;
        bgPaint.reset();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.FILL);

        float textBoxWidth = sticker.getWidth();
        float stickerH = sticker.getHeight();

        String measureString = text.getText();
        float maxLineWidth;

        if (measureString != null && !measureString.isEmpty()) {
            Paint meas = measurePaint;
            meas.reset();
            meas.setAntiAlias(true);
            meas.setTextSize(text.getTextSize());
            meas.setTypeface(text.getTypeface());

            // Paint letter spacing is in ems, so spacing 10 becomes 0.1 em, which is 4 px at size
            // 40.
            if (!text.isWordSpacing()) {
                meas.setLetterSpacing(text.getSpacing() / 100f);
            }

            String[] textLines = text.getLines();
            if (textLines != null && textLines.length > 0) {
                maxLineWidth = 0f;

                for (String line : textLines) {
                    if (line == null || line.isEmpty()) {
                        continue;
                    }
                    float lineWidth;

                    // Word-spacing lines are measured glyph by glyph with widened spaces,
                    // span-styled lines with each character's typeface, and plain lines in one
                    // call.
                    if (text.isWordSpacing() && text.getSpacing() != 0) {
                        float dotScale = text.getSpacing() / 10f + 1.0f;
                        if (dotScale < 0.1f) {
                            dotScale = 0.1f;
                        }
                        float spaceW = meas.measureText(" ");
                        lineWidth = 0f;
                        for (int k = 0; k < line.length(); k++) {
                            char rawChar = line.charAt(k);
                            float w;
                            if (!Character.isSpaceChar(rawChar) && !Character.isWhitespace(rawChar)) {
                                w = meas.measureText(String.valueOf(rawChar));
                            } else {
                                w = spaceW * dotScale;
                            }
                            lineWidth = w + lineWidth;
                        }

                    } else if (hasAnyShader(text)) {
                        // The span lookup starts at the first place the line's text appears in the
                        // full text, or at k alone if it is not found, and is clamped to the last
                        // character.
                        int indexInFullText = measureString.indexOf(line);
                        Paint fillPaintCopy = tempPaint;
                        fillPaintCopy.set(meas);

                        float letterSpacingWpx;
                        if (!text.isWordSpacing() && text.getSpacing() != 0) {
                            float f = text.getTextSize();
                            letterSpacingWpx = (text.getSpacing() / 100f) * f;
                        } else {
                            letterSpacingWpx = 0f;
                        }

                        lineWidth = 0f;
                        for (int k = 0; k < line.length(); k++) {
                            int globalIndex = (indexInFullText >= 0) ? indexInFullText + k : k;
                            fillPaintCopy.setTypeface(text.getTypefaceAt(Math.min(globalIndex, measureString.length() - 1)));
                            lineWidth = fillPaintCopy.measureText(String.valueOf(line.charAt(k))) + lineWidth;
                            if (letterSpacingWpx != 0 && k < line.length() - 1) {
                                lineWidth += letterSpacingWpx;
                            }
                        }

                    } else {
                        lineWidth = meas.measureText(line);
                    }
                    maxLineWidth = Math.max(maxLineWidth, lineWidth);
                }
                // lines wider than the box, or no measurable text, fall back to the box width
                if (!(maxLineWidth > 0f) || !(maxLineWidth < textBoxWidth)) {
                    maxLineWidth = textBoxWidth;
                }
            } else {
                maxLineWidth = textBoxWidth;
            }
        } else {
            maxLineWidth = textBoxWidth;
        }

        float bgLeft;
        float bgRight;

        int align = text.getAlignment();
        float bgPaddingLeft = text.getBackgroundPaddingLeft();
        float bgPaddingRight = text.getBackgroundPaddingRight();

        // Centered: a 300 px box with a 200 px widest line and 10 px padding on each side spans 40
        // to 260. Right-aligned backgrounds end at the box width plus padding; left-aligned ones
        // start at minus the padding.
        if (align != 0) {
            if (align != 2) {
                float centerX = textBoxWidth / 2f;
                float halfWidth = maxLineWidth / 2f;
                bgLeft = centerX - halfWidth - bgPaddingLeft;
                bgRight = centerX + halfWidth + bgPaddingRight;
            } else {
                bgLeft = textBoxWidth - maxLineWidth - bgPaddingLeft;
                bgRight = textBoxWidth + bgPaddingRight;
            }
        } else {
            bgLeft = -bgPaddingLeft;
            bgRight = maxLineWidth + bgPaddingRight;
        }

        float bgTopPadding = text.getBackgroundPaddingTop();
        float bgBottomPadding = text.getBackgroundPaddingBottom();

        RectF bgRect = backgroundRect;
        bgRect.set(bgLeft, -bgTopPadding, bgRight, stickerH + bgBottomPadding);

        int fillType = text.getBackgroundFillType();

        // Solid fill: an opaque color takes the item opacity instead, while a color with its own
        // alpha keeps it.
        if (fillType == 1) {
            bgPaint.setColor(text.getBackgroundColor());
            if (Color.alpha(text.getBackgroundColor()) == 255) {
                bgPaint.setAlpha((int) (text.getOpacity() / 100f * 255f));
            }
        } else if (fillType == 2) {
            // Gradient fill: if any stop is not fully opaque, the gradient is drawn as is and the
            // method returns; otherwise the item opacity is applied to the whole paint. Other fill
            // types draw with the reset paint's default color.
            GradientSpec bgGradient = text.getBackgroundGradient();
            if (bgGradient != null) {
                bgPaint.setShader(bgGradient.createShaderForRectF(bgRect));
                int[] colors = bgGradient.colors;
                if (colors != null) {
                    for (int color : colors) {
                        if (Color.alpha(color) != 255) {
                            float radius = text.getBackgroundRadius();
                            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
                            return;
                        }
                    }
                }
                bgPaint.setAlpha((int) (text.getOpacity() / 100f * 255f));
            }
        }

        float radius = text.getBackgroundRadius();
        canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
    }

    /**
     * Wraps text at the given width with StaticLayout, using fillPaint's current size and
     * typeface, so callers set up the paint first. Each line is the layout's substring with
     * newlines removed, keeping trailing spaces at soft breaks. Empty text, a width of 0 or less,
     * or an exception give an empty array.
     */
    public final String[] splitLines(int maxWiggleRenderWidth, String text) {
        if (!text.isEmpty() && maxWiggleRenderWidth > 0) {
            try {
                StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), fillPaint, maxWiggleRenderWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(0f, 1f)
                        .build();

                int lines = layout.getLineCount();
                String[] result = new String[lines];

                for (int i = 0; i < lines; i++) {
                    // Removing '\n' makes hard and soft breaks look alike in the result, which is
                    // why callers that map lines back to the source check for a newline
                    // themselves.
                    result[i] = text.substring(layout.getLineStart(i), layout.getLineEnd(i)).replace("\n", "");
                }

                return result;
            } catch (Exception ignored) {
                return new String[0];
            }
        }
        return new String[0];
    }

    /**
     * Brings both paints to a known base state for one item. That state is the first character's
     * typeface, the item's text size, and linear, unhinted subpixel text in white with LEFT
     * alignment. No shader, mask filter or shadow layer is set, and letter spacing comes from the
     * item. Colors, shaders and alignment are then set by each drawing path.
     */
    public final void applyPaintSettings(TextItem text) {
        String content = text.getText();
        Typeface usedTf = text.getTypefaceAt(0);
        // For complex scripts the face must hold a glyph for every non-whitespace code point. If
        // any glyph is missing, or the face is null, the default typeface is used for the whole
        // text.
        boolean complex = containsComplexScript(content);

        if (complex) {
            if (usedTf == null) {
                usedTf = Typeface.DEFAULT;
            } else if (content != null && !content.isEmpty()) {
                // fall back to the default face if any glyph is missing
                TextPaint tmp = new TextPaint();
                // Glyph checks use a text size of at least 12 px.
                tmp.setTextSize(Math.max(12f, fillPaint.getTextSize()));
                tmp.setTypeface(usedTf);

                for (int i = 0; i < content.length(); ) {
                    int cp = content.codePointAt(i);
                    if (!Character.isWhitespace(cp)
                            && !tmp.hasGlyph(new String(Character.toChars(cp)))) {
                        usedTf = Typeface.DEFAULT;
                        break;
                    }
                    i += Character.charCount(cp);
                }
            }
        }
        fillPaint.setTypeface(usedTf);
        strokePaint.setTypeface(usedTf);

        fillPaint.setTextSize(text.getTextSize());
        strokePaint.setTextSize(text.getTextSize());

        // Linear, unhinted text keeps the widths measured here proportional to text size.
        fillPaint.setLinearText(true);
        fillPaint.setSubpixelText(true);
        fillPaint.setHinting(Paint.HINTING_OFF);

        strokePaint.setLinearText(true);
        strokePaint.setSubpixelText(true);
        strokePaint.setHinting(Paint.HINTING_OFF);

        fillPaint.setShader(null);
        fillPaint.setAlpha(255);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setMaskFilter(null);
        fillPaint.clearShadowLayer();

        strokePaint.setShader(null);
        strokePaint.setAlpha(255);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setMaskFilter(null);
        strokePaint.clearShadowLayer();
        // Set only during prepareBitmaps' depth pass; otherwise both paints leave here without a
        // mask filter.
        if (embossedItem != null) {
            EmbossMaskFilter emb = createBlurEmboss(embossedItem);
            fillPaint.setMaskFilter(emb);
            strokePaint.setMaskFilter(emb);
        }
        // Doubled because the stroke is centered on the glyph edge, leaving one stroke width
        // outside it.
        if (text.hasStroke() && text.getStrokeWidth() > 0) {
            strokePaint.setStrokeWidth(text.getStrokeWidth() * 2);
        } else {
            strokePaint.setStrokeWidth(0);
        }
        // Letter spacing goes to the paints in ems unless word spacing is on. The per-character
        // path in drawText sets it back to 0 and adds the spacing by hand.
        if (!text.isWordSpacing()) {
            float spacingPx = text.getSpacing() / 100f;
            fillPaint.setLetterSpacing(spacingPx);
            strokePaint.setLetterSpacing(spacingPx);
        } else {
            fillPaint.setLetterSpacing(0);
            strokePaint.setLetterSpacing(0);
        }
    }

    /**
     * Builds the lit-extrusion emboss from the item's light settings. The light vector is (-cos
     * angle, sin angle, height / 100), normalized, so angle 0 with height 100 gives about (-0.707,
     * 0, 0.707). Ambient is (100 - shading) / 100 but at least 0.15, so shading 90 gives 0.15.
     * Specular is twice the percent as a fraction, capped at 2, and the blur radius is fixed at
     * 2.5.
     */
    public static EmbossMaskFilter createBlurEmboss(TextItem item) {
        double lightAngleRad = Math.toRadians(item.getLightAngle());
        float ambientClamped = Math.max(0.15f, (100 - item.getThicknessShading()) / 100f);

        float dx = (float) (-Math.cos(lightAngleRad));
        float dy = (float) (Math.sin(lightAngleRad));
        float dz = item.getThicknessLightHeight() / 100f;

        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 0f) {
            dx /= length;
            dy /= length;
            dz /= length;
        }

        float specClamped = Math.min(2f, item.getThicknessSpecular() * 2f / 100f);

        float blurRadiusKds = 2.5f;

        return new EmbossMaskFilter(
                new float[]{dx, dy, dz},
                ambientClamped,
                specClamped,
                blurRadiusKds
        );
    }

    /**
     * Same light angle as createBlurEmboss, but the z part is the bevel height percent and the
     * vector is passed unnormalized. Ambient is the percent as a fraction, specular is percent * 6
     * / 100 and blur is percent * 5 / 100, so a bevel blur of 40 gives 2.
     */
    public static EmbossMaskFilter createBevelEmboss(TextItem item) {
        double lightAngleRad = Math.toRadians(item.getLightAngle());

        float dx = (float) (-Math.cos(lightAngleRad));
        float dy = (float) (Math.sin(lightAngleRad));
        float dz = item.getBevelHeight() / 100f;

        float ambient = item.getBevelAmbient() / 100f;
        float specular = item.getBevelSpecular() * 6f / 100f;
        float blurRadiusKbs = item.getBevelBlur() * 5f / 100f;

        return new EmbossMaskFilter(
                new float[]{dx, dy, dz},
                ambient,
                specular,
                blurRadiusKbs
        );
    }

    /**
     * Returns {width, height, line height, line spacing} for an item's text box, using the same
     * width rules as drawing. A null item or empty text gives {50, 30, 20, 0}, and an item with no
     * stored lines gives {50, 30, line height, spacing}. Width and height are floored at 50 and
     * 30.
     */
    public final float[] measureBounds(TextItem text) {
        if (text == null) {
            return new float[]{50f, 30f, 20f, 0f};
        }
        applyPaintSettings(text);
        Typeface usedTf = text.getTypefaceAt(0);
        fillPaint.setTypeface(usedTf);
        String displayText = text.getText();
        if (displayText != null && !displayText.isEmpty()) {
            Paint.FontMetrics fm = fillPaint.getFontMetrics();
            Rect rTmp = new Rect();
            fillPaint.getTextBounds("Ag", 0, 2, rTmp);
            float maxH = Math.max(rTmp.height(), fm.descent - fm.ascent);
            float lineSpacing = text.getLineSpacing();
            boolean addCharSpacing = text.isWordSpacing() && text.getSpacing() != 0;
            fillPaint.measureText(" ");
            float dotScale;
            if (addCharSpacing) {
                dotScale = text.getSpacing() / 10f + 1.0f;
                if (dotScale < 0.1f) {
                    dotScale = 0.1f;
                }
            } else {
                dotScale = 1.0f;
            }
            float letterSpacing;
            if (!addCharSpacing && text.getSpacing() != 0) {
                float f = text.getTextSize();
                letterSpacing = (text.getSpacing() / 100f) * f;
            } else {
                letterSpacing = 0f;
            }
            boolean hasShader = hasAnyShader(text);
            if (containsComplexScript(displayText)) {
                addCharSpacing = false;
                hasShader = false;
                letterSpacing = 0;
            }
            float arc = text.getCurve();
            float maxLineWidth;
            float blockHeight;
            if (Math.abs(arc) < 5f) {
                String[] lines = text.getLines();
                boolean shouldWrap = text.isFixedWidth();
                if (lines.length == 0) {
                    return new float[]{50f, 30f, maxH, lineSpacing};
                }
                // lineOffset follows each character's position in the full text for typeface
                // lookups; one newline is skipped between lines unless wrapping.
                int lineOffset = 0;
                maxLineWidth = 0f;
                for (int l = 0; l < lines.length; l++) {
                    String line = lines[l];
                    float lineWidth;
                    if (!hasShader && !addCharSpacing) {
                        fillPaint.setTypeface(usedTf);
                        lineWidth = fillPaint.measureText(line);
                        lineOffset = line.length() + lineOffset;
                    } else {
                        lineWidth = 0f;
                        for (int k = 0; k < line.length(); k++) {
                            char rawChar = line.charAt(k);
                            fillPaint.setTypeface(text.getTypefaceAt(lineOffset));
                            float w;
                            if (addCharSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                                w = fillPaint.measureText(" ") * dotScale;
                            } else {
                                w = fillPaint.measureText(String.valueOf(rawChar));
                                if (letterSpacing != 0 && k < line.length() - 1) {
                                    w += letterSpacing;
                                }
                            }
                            lineWidth += w;
                            lineOffset++;
                        }
                    }
                    maxLineWidth = Math.max(maxLineWidth, lineWidth);
                    if (l < lines.length - 1 && !shouldWrap) {
                        lineOffset++;
                    }
                }
                // Two lines of height 40 with spacing 8 give 2 * 40 + 8 = 88.
                blockHeight = (lines.length - 1) * lineSpacing + lines.length * maxH;
            } else {
                float totalWidth = 0f;
                for (int k = 0; k < displayText.length(); k++) {
                    char rawChar = displayText.charAt(k);
                    fillPaint.setTypeface(text.getTypefaceAt(k));
                    if (addCharSpacing && (Character.isSpaceChar(rawChar) || Character.isWhitespace(rawChar))) {
                        totalWidth = fillPaint.measureText(" ") * dotScale + totalWidth;
                    } else {
                        totalWidth = fillPaint.measureText(String.valueOf(rawChar)) + totalWidth;
                        if (letterSpacing != 0 && k < displayText.length() - 1
                                && rawChar != '\n' && displayText.charAt(k + 1) != '\n') {
                            totalWidth += letterSpacing;
                        }
                    }
                }
                // Curved text takes its width from the full advance plus 0.3 line height, and its
                // height from the arc depth plus 1.3 line heights. Text 310 px wide at curve 50
                // with line height 40 gives about 322 by 97.8 + 40 + 12 = 149.8.
                float alpha = arc / 100f;
                if (Math.abs(alpha) < 0.05f) {
                    if (alpha >= 0f) {
                        alpha = 0.05f;
                    } else {
                        alpha = -0.05f;
                    }
                }
                float sweepCentralAngle = Math.max(10f, Math.min(Math.abs(alpha) * 355f, 355f));
                float radius = Math.max(totalWidth / (float) Math.toRadians(sweepCentralAngle), maxH * 0.5f);
                float sagitta = (1f - (float) Math.cos((float) Math.toRadians(sweepCentralAngle / 2f))) * radius;
                float extra = 0.3f * maxH;
                blockHeight = sagitta + maxH + extra + 0f;
                maxLineWidth = totalWidth + extra + 0f;
            }
            float extraH;
            float extraW;
            // A stroke adds its width to both axes, and a flat shadow adds half its blur plus the
            // offset on each axis; the larger of the two wins. Stroke 3 on the 180x88 block above
            // gives 183x91.
            if (text.hasStroke() && text.getStrokeWidth() > 0) {
                float halfStrokepx = text.getStrokeWidth();
                extraW = Math.max(0f, halfStrokepx);
                extraH = Math.max(0f, halfStrokepx);
            } else {
                extraH = 0f;
                extraW = 0f;
            }
            if (text.hasShadow() && !text.hasThickness()) {
                float shadowW = text.getShadowBlur() * 0.5f + Math.abs(text.getShadowDx());
                float shadowH = text.getShadowBlur() * 0.5f + Math.abs(text.getShadowDy());
                extraW = Math.max(extraW, shadowW);
                extraH = Math.max(extraH, shadowH);
            }
            return new float[]{Math.max(maxLineWidth + extraW, 50f), Math.max(blockHeight + extraH, 30f), maxH, lineSpacing};
        }
        return new float[]{50f, 30f, 20f, 0f};
    }

    /**
     * Sets the shader's local matrix to the inverse of the canvas's current matrix. The shader is
     * then sampled in the target's pixel space rather than in each glyph's rotated space, so a
     * gradient flows across the characters as one. If the matrix cannot be inverted, the paint's
     * shader is left as it was.
     */
    public static void setShaderWithCanvasMatrix(Canvas canvas, Paint paint, Shader shader) {
        Matrix canvasMatrix = new Matrix();
        if (canvas.getMatrix().invert(canvasMatrix)) {
            shader.setLocalMatrix(canvasMatrix);
            paint.setShader(shader);
        }
    }

}
