/*
 * Draws one sticker item, described by an EffectRenderer, onto a Canvas. draw is the entry point.
 * Items that pass through are rendered straight from their SVG documents. Bitmap items go through
 * a cached pipeline: the source is cropped, clipped and frame-textured into the effect's rendered
 * bitmap, then optionally embossed and tinted, and finally painted as shadow, glow, item and
 * overlay inside a padded offscreen layer. The keys that decide whether a cache is still valid are
 * stored on the EffectRenderer: a hash in svgIndex, and parameter snapshots for the emboss and
 * overlay caches. This class itself keeps reusable paints, tempRect and scaled glow bitmaps
 * between calls, and it does no locking of its own.
 */
package app.editor.element;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import guide.AnchorPoints;

import java.util.ArrayList;

public final class ShapeRenderer {

    /**
     * drawGlow resets and rebuilds glowPaint on every call, and drawShadow does the same with
     * shadowPaint, so no setting carries over from one call to the next.
     */
    public final Paint glowPaint    = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint shadowPaint  = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint innerPaint   = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint waterfallPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint reflectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint cubePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Does the drawing for items that have an effect (drawGlow for the shadow bitmap, drawItem for
     * the item) and supplies depthScale for the inverted-depth padding in draw.
     */
    public final BitmapEffectRenderer effects;

    /**
     * drawShadow uses this as its destination rectangle, so its contents are overwritten every
     * time drawShadow runs.
     */
    public final RectF tempRect = new RectF();
    /**
     * When true, draw does not regenerate a dirty glow cache and uses whatever getGlowBitmap
     * currently returns.
     */
    public boolean needsRefresh = false;

    private static final PorterDuffXfermode SRC_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private final RectF tempSrcRect = new RectF();
    private final RectF tempDstRect = new RectF();
    private final Camera reusableCamera = new Camera();
    private final Matrix reusableMatrix = new Matrix();
    private final Matrix cameraMatrix = new Matrix();
    /**
     * Scale factor for glow and shadow bitmaps. At 1 the effect's own bitmaps are drawn as they
     * are. Any other value makes getScaledBitmap and the shadow branch of draw create scaled
     * copies and keep them.
     */
    public final float scale = 1f;

    /**
     * Scaled copy of the glow bitmap kept by getScaledBitmap. It is rebuilt only when it is null
     * or recycled.
     */
    public Bitmap scaledBitmap = null;
    /**
     * Scaled copy of the shadow bitmap kept by draw. Like scaledBitmap, it is rebuilt only when it
     * is null or recycled.
     */
    public Bitmap scaledGlow   = null;

    public ShapeRenderer() {
        effects = new BitmapEffectRenderer();
    }

    /**
     * Returns a new bitmap with a colour layer painted over the pixels of bitmap that are not
     * transparent. Returns bitmap itself when no overlay applies or when allocation fails, and
     * returns null only for a recycled input. Callers compare the result with the input to tell
     * whether they now own a new bitmap that they must recycle.
     */
    public static Bitmap applyOverlay(EffectRenderer effect, Bitmap bitmap) {
        if (bitmap.isRecycled()) return null;

        // blendMode 2 paints a shader built from adjustments. blendMode 1 paints the flat
        // tintIndex colour, and only when hasEffects is set. Any other mode returns the input
        // unchanged.
        boolean hasColor   = effect.blendMode == 2 && effect.adjustments != null;
        boolean hasOverlay = effect.blendMode == 1 && effect.hasEffects;

        if (hasColor || hasOverlay) {
            try {
                Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(result);

                Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                p1.setFilterBitmap(true);
                p1.setDither(true);
                // The base copy is drawn first so that the SRC_ATOP draw below has destination
                // alpha to follow: transparent pixels stay transparent and only covered pixels
                // take the colour.
                c.drawBitmap(bitmap, 0, 0, p1);

                Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                p2.setDither(true);
                Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                if (hasColor) {
                    p2.setShader(effect.adjustments.createShaderForRect(r));
                    p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    c.drawRect(r, p2);
                } else if (hasOverlay) {
                    p2.setColor(effect.tintIndex);
                    p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    c.drawRect(r, p2);
                }
                return result;
            } catch (OutOfMemoryError | Exception e) {
                // On failure the partly built result is dropped and the original is returned, so
                // the caller sees the same result as when no overlay applies.
                return bitmap;
            }
        }
        return bitmap;
    }

    /**
     * Works out how far the layer bounds must extend past the item. Example with the shadow on,
     * blur 10, offsets 5 and -8, and no glow: 10*2=20, plus 5 gives 25, plus 8 gives 33. Turning
     * on a glow of radius 40 adds 80 inside the shadow branch, giving 113, and max(113, 45) keeps
     * 113. With only that glow on, the result is max(20, 45)=45.
     */
    public static float computePadding(EffectRenderer effect) {
        float pad = 20f;
        if (effect.shadowEnabled) {
            pad = effect.shadowBlur * 2f;
            if (effect.glowEnabled && effect.glowRadius > 0) {
                pad += effect.glowRadius * 2f;
            }
            pad += Math.abs(effect.shadowOffsetX);
            pad = Math.max(20f, pad + Math.abs(effect.shadowOffsetY));
        }
        if (effect.glowEnabled) {
            pad = Math.max(pad, effect.glowRadius + 5f);
        }
        if (effect.inverted) {
            // Inverted depth uses strength times the system display density times 1.5. Because it
            // reads system resources it does not depend on any Context.
            pad = Math.max(pad, effect.strength * Resources.getSystem().getDisplayMetrics().density * 1.5f);
        }
        return pad;
    }

    /**
     * Builds an EmbossMaskFilter from the effect's fields. The light direction comes from
     * rotationDegrees, its z part is tintAmount/100, ambient is tintSaturation/100, specular is
     * tintLightness*6/100, and the blur radius is tintRange/4. Example: 90 degrees with tintAmount
     * 50 gives a direction of about (0, 1, 0.5).
     */
    public static EmbossMaskFilter createEmbossFilter(EffectRenderer effect) {
        int deg      = effect.rotationDegrees;
        int light    = effect.tintAmount;
        int ambient  = effect.tintSaturation;
        int specular = effect.tintLightness;
        int radius   = effect.tintRange;

        double rad = Math.toRadians(deg);

        float[] direction = {
            (float) (-1.0 * Math.cos(rad)),
            (float) Math.sin(rad),
            light / 100f
        };

        // radius*25/100 is radius/4, capped at 100. So tintRange 50 gives 12.5, and any tintRange
        // of 400 or more gives 100.
        float blurRadius = Math.min(100f, radius * 25f / 100f);

        return new EmbossMaskFilter(direction, ambient / 100f, specular * 6f / 100f, blurRadius);
    }

    /**
     * Draws the alpha mask of bitmap through the emboss filter while a BitmapShader of the same
     * bitmap supplies the colours. The lighting is therefore applied to the original colours
     * inside the original outline. Returns null for a recycled input or on any failure, and draw
     * then keeps the plain bitmap. The caller owns the result.
     */
    public static Bitmap applyEmboss(EffectRenderer effect, Bitmap bitmap) {
        if (bitmap.isRecycled()) return null;
        try {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint alpha = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The extracted mask supplies the coverage that the mask filter embosses. The paint's
            // shader then colours that coverage.
            Bitmap mask = bitmap.extractAlpha(alpha, null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            EmbossMaskFilter filter = createEmbossFilter(effect);
            paint.setMaskFilter(filter);
            // Both the mask and the result are drawn at the origin and have the bitmap's size, so
            // each shader pixel lines up with the same pixel of the source. REPEAT never tiles in
            // practice.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawBitmap(mask, 0f, 0f, paint);

            // The mask is only a temporary and is freed here. The source bitmap stays owned by the
            // caller.
            if (!mask.isRecycled()) mask.recycle();

            return result;
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the item's axis-aligned corners onto the four corner points stored on effect. Those
     * points are fractions of the item's width and height, measured from its top-left. Example: an
     * item 200x100 with topRight (1, 0.1) sends the top-right corner to (l+200, t+10). The corners
     * (0,0), (1,0), (1,1), (0,1) leave the rectangle unchanged.
     */
    public static Matrix buildPerspectiveMatrix(EffectRenderer effect, StickerItem el) {
        float l = el.getX(), t = el.getY(), r = el.getRight(), b = el.getBottom();
        float cx = el.getCenterX(), cy = el.getCenterY();

        float[] src = {l, t, r, t, r, b, l, b};
        float bw = el.getWidth(), bh = el.getHeight();

        float[] dst = {
            l + effect.topLeft.x * bw,     t + effect.topLeft.y * bh,
            l + effect.topRight.x * bw,    t + effect.topRight.y * bh,
            l + effect.bottomRight.x * bw, t + effect.bottomRight.y * bh,
            l + effect.bottomLeft.x * bw,  t + effect.bottomLeft.y * bh
        };

        Matrix m = new Matrix();
        m.setPolyToPoly(src, 0, dst, 0, 4);

        float rot = el.getRotation();
        // Rotation about the centre is applied after the perspective mapping and is skipped when
        // hasCorners is set. draw uses the same rule everywhere it rotates.
        if (rot != 0) {
            if (!effect.hasCorners) {
                Matrix rm = new Matrix();
                rm.setRotate(rot, cx, cy);
                m.postConcat(rm);
            }
        }
        return m;
    }

    /**
     * Rotates a point about (cx, cy) with the usual 2D rotation. Because screen y points down,
     * positive degrees turn clockwise, the same as Canvas.rotate. Example: (10, 0) about the
     * origin by 90 degrees gives about (0, 10).
     */
    public static float[] rotatePoint(float px, float py, float cx, float cy, float degrees) {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float dx  = px - cx, dy = py - cy;
        return new float[]{ dx * cos - dy * sin + cx, dx * sin + dy * cos + cy };
    }

    /**
     * Early returns happen before any save, so a missing effect or owner leaves the canvas state
     * untouched.
     */
    public final void draw(Canvas canvas, EffectRenderer effect) {
        if (effect == null) return;
        StickerItem ownerObj = effect.owner;
        if (ownerObj == null) return;

        // Items that pass through are drawn as vector SVG documents in the item's own coordinates,
        // bypassing the bitmap cache and the layer logic below.
        if (effect.isPassThrough()) {
            SVG svg = effect.svgPrimary;
            if (svg == null) return;
            
            float width = ownerObj.getWidth();
            float height = ownerObj.getHeight();
            // Returning here, before canvas.save, keeps save and restore balanced when the item
            // has no area.
            if (width <= 0 || height <= 0) return;

            int save = canvas.save();
            try {
                float rotation = ownerObj.getRotation();
                if (rotation != 0 && !effect.hasCorners) {
                    canvas.rotate(rotation, ownerObj.getCenterX(), ownerObj.getCenterY());
                }

                // In this method invertEnabled and grayscale act as horizontal and vertical mirror
                // flags about the item's centre.
                boolean hFlip = effect.invertEnabled;
                boolean vFlip = effect.grayscale;
                if (hFlip || vFlip) {
                    canvas.scale(hFlip ? -1f : 1f, vFlip ? -1f : 1f, ownerObj.getCenterX(), ownerObj.getCenterY());
                }

                int alpha = effect.opacity;

                SVG secondarySvg = effect.svgSecondary;
                // The secondary SVG is drawn first, underneath the main one. It is stretched over
                // a box enlarged on each side by svgScale times the item size. Example: width 100
                // with svgScaleX 0.1 gives gW 120 starting at x-10.
                if (effect.glowEnabled && secondarySvg != null && effect.glowRadius > 0) {
                    float gW = width * (1f + 2 * effect.svgScaleX);
                    float gH = height * (1f + 2 * effect.svgScaleY);
                    float gX = ownerObj.getX() - width * effect.svgScaleX;
                    float gY = ownerObj.getY() - height * effect.svgScaleY;

                    // glowSave limits the translate to the secondary SVG, so the main SVG's
                    // translate starts again from the rotated and mirrored state.
                    int glowSave = canvas.save();
                    canvas.translate(gX, gY);
                    secondarySvg.setDocumentWidth(gW);
                    secondarySvg.setDocumentHeight(gH);
                    secondarySvg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);

                    // Below full opacity the SVG is rendered into an offscreen layer, so
                    // overlapping shapes blend with each other first and the whole group is then
                    // faded once.
                    if (alpha < 255) {
                        canvas.saveLayerAlpha(0, 0, gW, gH, alpha);
                        secondarySvg.renderToCanvas(canvas);
                        canvas.restore();
                    } else {
                        secondarySvg.renderToCanvas(canvas);
                    }
                    canvas.restoreToCount(glowSave);
                }

                // The main document is sized to exactly the item and stretched without keeping its
                // own aspect ratio.
                canvas.translate(ownerObj.getX(), ownerObj.getY());
                svg.setDocumentWidth(width);
                svg.setDocumentHeight(height);
                svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);

                if (alpha < 255) {
                    canvas.saveLayerAlpha(0, 0, width, height, alpha);
                    svg.renderToCanvas(canvas);
                    canvas.restore();
                } else {
                    svg.renderToCanvas(canvas);
                }
            } catch (Exception ignored) {
            }
            // restoreToCount also unwinds any layer left open when rendering threw part way
            // through.
            canvas.restoreToCount(save);
            return;
        }

        Bitmap src = null;
        // The source is fetched under stateLock: the mask render when shapes exist, otherwise the
        // plain source. The lock covers only the fetch, and the bitmap is used after it is
        // released.
        synchronized (effect.stateLock) {
            if (effect.hasShapes()) {
                src = effect.renderMaskBitmap();
            } else {
                src = effect.getSourceBitmap();
            }
        }
        if (src == null || src.isRecycled()) return;

        // The item's unrotated destination rectangle. All later drawing maps bitmaps into it.
        RectF dstRect = new RectF(ownerObj.getX(), ownerObj.getY(), ownerObj.getRight(), ownerObj.getBottom());

        RectF saveBounds;

        // saveBounds limits the offscreen layer opened below, so the padding must cover everything
        // drawn outside the item: depth, inner glow, shadow and rotation.
        if (BitmapEffectRenderer.hasEffect(effect)) {
            float pad = 0;
            if (effect.inverted) {
                pad = effect.strength * Resources.getSystem().getDisplayMetrics().density * effects.depthScale;
                if (effect.mode == 3) pad *= 1.5f;
            }
            if (effect.glowEnabled && effect.innerEnabled) pad += effect.glowRadius;
            if (effect.shadowEnabled) {
                // Example: shadow offsets 6 and -4 with blur 10 add 4+6+10=20 on every side.
                pad += Math.abs(effect.shadowOffsetY) + (Math.abs(effect.shadowOffsetX) + effect.shadowBlur);
            }
            saveBounds = new RectF(dstRect.left - pad, dstRect.top - pad, dstRect.right + pad, dstRect.bottom + pad);

            // With rotation, the padded bounds are replaced by a square centred on the item. Its
            // half side is the distance from the centre to the farthest padded corner.
            if (ownerObj.getRotation() != 0 && !effect.hasCorners) {
                float cx = ownerObj.getCenterX();
                float cy = ownerObj.getCenterY();
                // Example: an item 100x60 padded by 10 reaches 60 and 40 from its centre, so
                // maxDist is about 72.1 and the square's side is about 144.2.
                float maxDist = (float) Math.hypot(
                        Math.max(Math.abs(saveBounds.left - cx), Math.abs(saveBounds.right - cx)),
                        Math.max(Math.abs(saveBounds.top - cy), Math.abs(saveBounds.bottom - cy))
                );
                saveBounds = new RectF(cx - maxDist, cy - maxDist, cx + maxDist, cy + maxDist);
            }
        } else if (effect.customCorners) {
            float l = ownerObj.getX(), t = ownerObj.getY();
            float bw = ownerObj.getWidth(), bh = ownerObj.getHeight();
            float cx = ownerObj.getCenterX(), cy = ownerObj.getCenterY();

            float tlX = l + effect.topLeft.x * bw, tlY = t + effect.topLeft.y * bh;
            float trX = l + effect.topRight.x * bw, trY = t + effect.topRight.y * bh;
            float brX = l + effect.bottomRight.x * bw, brY = t + effect.bottomRight.y * bh;
            float blX = l + effect.bottomLeft.x * bw, blY = t + effect.bottomLeft.y * bh;

            float rotation = ownerObj.getRotation();
            if (rotation != 0) {
                // Each mapped corner is rotated on its own, because the box around the rotated
                // rectangle would miss corners that the perspective points moved outward.
                float[] pt = rotatePoint(tlX, tlY, cx, cy, rotation);
                tlX = pt[0]; tlY = pt[1];
                pt = rotatePoint(trX, trY, cx, cy, rotation);
                trX = pt[0]; trY = pt[1];
                pt = rotatePoint(brX, brY, cx, cy, rotation);
                brX = pt[0]; brY = pt[1];
                pt = rotatePoint(blX, blY, cx, cy, rotation);
                blX = pt[0]; blY = pt[1];
            }

            float minX = Math.min(Math.min(tlX, trX), Math.min(brX, blX));
            float minY = Math.min(Math.min(tlY, trY), Math.min(brY, blY));
            float maxX = Math.max(Math.max(tlX, trX), Math.max(brX, blX));
            float maxY = Math.max(Math.max(tlY, trY), Math.max(brY, blY));

            float pad = computePadding(effect);
            saveBounds = new RectF(minX - pad, minY - pad, maxX + pad, maxY + pad);
        } else {
            // Plain rotation uses the box around the four rotated corners. Example: 100x50 turned
            // 90 degrees gives a 50x100 box.
            float rotation = ownerObj.getRotation();
            if (rotation != 0) {
                Matrix tm = new Matrix();
                tm.postRotate(rotation, ownerObj.getCenterX(), ownerObj.getCenterY());
                float[] corners = {
                    dstRect.left, dstRect.top, dstRect.right, dstRect.top,
                    dstRect.right, dstRect.bottom, dstRect.left, dstRect.bottom
                };
                tm.mapPoints(corners);

                float minX = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
                float minY = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
                float maxX = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
                float maxY = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
                
                float pad = computePadding(effect);
                saveBounds = new RectF(minX - pad, minY - pad, maxX + pad, maxY + pad);
            } else {
                float sp = computePadding(effect);
                saveBounds = new RectF(dstRect.left - sp, dstRect.top - sp, dstRect.right + sp, dstRect.bottom + sp);
            }
        }

        // Everything drawn from here on goes into this layer. The final canvas.restore composites
        // it, and every return after this line must restore first.
        canvas.saveLayer(saveBounds, null);

        // Cache key for the rendered bitmap. It combines the source bitmap's identity, the size,
        // the crop rect, the crop and clip flags, the bounds of each path, the position, the
        // identity of the frame params and frameFlag. Only these inputs trigger a rebuild: editing
        // pixels inside the same source bitmap, or changing a path while keeping its bounds,
        // reuses the old cache.
        int h = System.identityHashCode(src);
        h = h * 31 + Math.round(dstRect.width());
        h = h * 31 + Math.round(dstRect.height());
        RectF vc = effect.getCropRect();
        h = h * 31 + Float.floatToIntBits(vc.left);
        h = h * 31 + Float.floatToIntBits(vc.top);
        h = h * 31 + Float.floatToIntBits(vc.right);
        h = h * 31 + Float.floatToIntBits(vc.bottom);
        h = h * 31 + (effect.cropped ? 1 : 0);
        h = h * 31 + (effect.isClipped() ? 2 : 0);
        h = h * 31 + (effect.isVisible() ? 4 : 0);

        ArrayList<Path> pathListCopy = effect.getPathsCopy();
        h = h * 31 + pathListCopy.size();
        RectF tmpBounds = new RectF();
        for (Path sh : pathListCopy) {
            if (sh == null) continue;
            sh.computeBounds(tmpBounds, true);
            h = h * 31 + Float.floatToIntBits(tmpBounds.left);
            h = h * 31 + Float.floatToIntBits(tmpBounds.top);
            h = h * 31 + Float.floatToIntBits(tmpBounds.right);
            h = h * 31 + Float.floatToIntBits(tmpBounds.bottom);
        }
        
        // The position is part of the key, so moving the item rebuilds the cache even when its
        // size is unchanged.
        h = h * 31 + Math.round(dstRect.left);
        h = h * 31 + Math.round(dstRect.top);
        // The frame params are compared by identity: replacing the object invalidates the cache,
        // but changing it in place does not.
        h = h * 31 + System.identityHashCode(effect.getFrameParams());
        h = h * 31 + (effect.frameFlag ? 1 : 0);
        // A key of 0 becomes 1, so a zero in svgIndex never matches a computed key.
        if (h == 0) h = 1;

        // Rebuild when there is no cache, when it has been recycled, or when the stored key
        // differs.
        if (effect.renderedCache == null || effect.renderedCache.isRecycled() || effect.svgIndex != h) {
            int w0 = src.getWidth(), h0 = src.getHeight();
            RectF vc2 = effect.getCropRect();
            // Crop sizes are floored at 1 so the division below cannot blow up. Example: a crop 50
            // units wide shown at 300 px gives bmW0 = 100/50*300 = 600, twice the display width.
            float cropW0 = Math.max(1f, vc2.right - vc2.left), cropH0 = Math.max(1f, vc2.bottom - vc2.top);
            int bmW0 = Math.max(1, Math.round(100f / cropW0 * dstRect.width()));
            int bmH0 = Math.max(1, Math.round(100f / cropH0 * dstRect.height()));

            // The working size is the larger of the source size and the size the crop needs, so
            // cropped regions are not drawn at less than the source resolution.
            int rW = Math.max(w0, bmW0);
            int rH = Math.max(h0, bmH0);
            int maxDim = Math.max(rW, rH);

            // Caps the working bitmap at 1024 px on its longest side
            if (maxDim > 1024) {
                // ds brings the longest side down to 1024, for example 0.5 for 2048.
                // AnchorPoints.scaledSize applies it to each side.
                float ds = 1024f / maxDim;
                rW = AnchorPoints.scaledSize(1, rW, ds);
                rH = AnchorPoints.scaledSize(1, rH, ds);
            }

            Bitmap out = Bitmap.createBitmap(rW, rH, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(out);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(true);
            p.setDither(true);

            // Only the crop region in pixels is stretched into the working bitmap, or the whole
            // source when there is no crop region.
            Rect cr = effect.getCropPixels();
            Rect sRect = cr != null ? cr : new Rect(0, 0, src.getWidth(), src.getHeight());
            c.drawBitmap(src, sRect, new Rect(0, 0, rW, rH), p);

            // An EVEN_ODD rectangle plus its inscribed oval covers only the corners outside the
            // oval. Clearing that area leaves an elliptical cut-out.
            if (effect.cropped) {
                Path cl = new Path();
                cl.setFillType(Path.FillType.EVEN_ODD);
                cl.addRect(0, 0, (float)rW, (float)rH, Path.Direction.CW);
                cl.addOval(new RectF(0, 0, (float)rW, (float)rH), Path.Direction.CW);
                Paint cp = new Paint(Paint.ANTI_ALIAS_FLAG);
                cp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                c.drawPath(cl, cp);
            }

            // The clip paths live in crop-rect coordinates and are mapped into working-bitmap
            // pixels before they clear anything.
            if (effect.isClipped()) {
                ArrayList<Path> shapes = effect.getPathsCopy();
                RectF rcShape = effect.getCropRectCopy();
                if (rcShape.width() == 0 || rcShape.height() == 0) rcShape = dstRect; // fallback to the destination rect
                
                float cropW = rcShape.width(), cropH = rcShape.height();
                if (cropW != 0 && cropH != 0 && !shapes.isEmpty()) {
                    Matrix sm = new Matrix();
                    // Translating and then scaling maps the crop's top-left to (0,0) and its
                    // bottom-right to (rW,rH).
                    sm.setTranslate(-rcShape.left, -rcShape.top);
                    sm.postScale(rW / cropW, rH / cropH);

                    Path plinto = new Path();
                    for (Path sm2 : shapes) {
                        if (sm2 == null) continue;
                        Path tr = new Path();
                        sm2.transform(sm, tr);
                        plinto.addPath(tr);
                    }

                    if (!plinto.isEmpty()) {
                        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
                        sp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                        // When visible, the inside of the paths is cleared, punching holes.
                        // Otherwise an EVEN_ODD fill with a rectangle one pixel larger than the
                        // bitmap clears everything outside the paths. Areas where two paths
                        // overlap then count as outside and are cleared as well.
                        if (effect.isVisible()) {
                            c.drawPath(plinto, sp);
                        } else {
                            Path ol = new Path();
                            ol.setFillType(Path.FillType.EVEN_ODD);
                            ol.addPath(plinto);
                            ol.addRect(-1, -1, rW + 1f, rH + 1f, Path.Direction.CCW);
                            c.drawPath(ol, sp);
                        }

                        // Scans the middle row for alpha edges; failures are ignored
                        try {
                            int d1 = out.getHeight() / 2;
                            int[] row = new int[out.getWidth()];
                            out.getPixels(row, 0, out.getWidth(), 0, d1, out.getWidth(), 1);

                            int prev = row[0] >>> 24;
                            for (int i = 1; i < row.length; i++) {
                                int cur = row[i] >>> 24;
                                if (prev >= 250 && cur < 250 || prev < 250 && cur >= 250) {
                                    for (int i2 = Math.max(0, i - 4); i2 < Math.min(row.length, i + 5); i2++) {
                                        int pp = row[i2];
                                    }
                                }
                                prev = cur;
                            }
                            out.getWidth();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            // When the frame params are valid, the working bitmap is replaced by the frame texture
            // painted through its alpha, keeping the outline and swapping the colours.
            if (effect.getFrameParams().isValid()) {
                Bitmap framed = out;
                if (out != null && !out.isRecycled() && effect.getFrameParams().isValid()) {
                    Bitmap frameTexture = null;
                    if (effect.frame.isValid()) {
                        // An existing maskOverlay is reused as the texture. A new texture is
                        // decoded only when there is none.
                        if (effect.maskOverlay != null && !effect.maskOverlay.isRecycled()) {
                            frameTexture = effect.maskOverlay;
                        } else {
                            if (!effect.frame.isValid()) {
                                effect.clearLoadState();
                            } else {
                                try {
                                    int vW = Math.round(effect.owner.getWidth());
                                    int vH = Math.round(effect.owner.getHeight());
                                    if (vW > 0 && vH > 0) {
                                        Bitmap decoded = null;
                                        // Only frames of type 1 are decoded from a file path here.
                                        // For other types maskOverlay stays as it was.
                                        if (effect.frame.type == 1) {
                                            String path = effect.frame.path;
                                            try {
                                                int[] dims = EffectRenderer.decodeSize(path);
                                                if (dims != null && dims[0] > 0 && dims[1] > 0) {
                                                    // The size in pixels of the frameRect region of the
                                                    // image file. Example: frameRect width 50 on a file
                                                    // 2000 px wide gives 1000.
                                                    int sW = (int)(effect.frameRect.width() / 100f * dims[0]);
                                                    int sH = (int)(effect.frameRect.height() / 100f * dims[1]);
                                                    int sampleSize = 1;
                                                    // sampleSize doubles while half the region, divided
                                                    // by the sample, still covers the view. Example:
                                                    // region 4000x3000, view 500x400. It goes 1 to 2
                                                    // (2000 and 1500 still fit), then 2 to 4 (1000 and
                                                    // 750 still fit), and stops at 4 because 375 is less
                                                    // than 400.
                                                    if (sH > vH || sW > vW) {
                                                        int hW = sW / 2, hH = sH / 2;
                                                        while (hW / sampleSize >= vW && hH / sampleSize >= vH) {
                                                            sampleSize *= 2;
                                                        }
                                                    }
                                                    // decode sampled bitmap
                                                    Bitmap ds = EffectRenderer.decodeSampled(sampleSize, path);
                                                    if (ds != null) {
                                                        decoded = EffectRenderer.cropAndTransform(ds, effect.frameRect, effect.frameWidth, effect.frameShadow, effect.frameInset);
                                                        // The sampled decode is freed unless
                                                        // cropAndTransform handed back the same bitmap.
                                                        if (decoded != ds && !ds.isRecycled()) ds.recycle();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                effect.clearLoadState();
                                                decoded = null;
                                            }
                                        }
                                        if (decoded != null && !decoded.isRecycled()) {
                                            // The previous texture is recycled only once a new
                                            // decode has succeeded, so a failed decode keeps the
                                            // old one.
                                            if (effect.maskOverlay != null && !effect.maskOverlay.isRecycled()) effect.maskOverlay.recycle();
                                            effect.maskOverlay = decoded;
                                        }
                                    }
                                } catch (OutOfMemoryError e) {
                                    System.gc();
                                    effect.clearLoadState();
                                } catch (Exception e) {
                                    effect.clearLoadState();
                                }
                            }
                            if (effect.maskOverlay != null && !effect.maskOverlay.isRecycled()) frameTexture = effect.maskOverlay;
                        }
                    }

                    if (frameTexture != null && !frameTexture.isRecycled()) {
                        try {
                            int outW = out.getWidth(), outH = out.getHeight();
                            // The working bitmap's alpha is the stencil: the texture shows
                            // wherever that bitmap was opaque.
                            Bitmap srcAlpha = out.extractAlpha();
                            BitmapShader fShader = new BitmapShader(frameTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            Matrix fMat = new Matrix();
                            float rw = (float)outW / (float)frameTexture.getWidth();
                            float rh = (float)outH / (float)frameTexture.getHeight();
                            // Example: output 400x200 with a 100x100 texture gives rw 4 and rh 2.
                            // frameFlag stretches the texture 4x2; otherwise it scales 2x2 and
                            // tiles twice across. frameSpacing/10 then scales the result again, so
                            // 10 leaves it unchanged and 20 doubles it.
                            if (effect.frameFlag) fMat.preScale(rw, rh);
                            else {
                                float sc = Math.min(rw, rh);
                                fMat.preScale(sc, sc);
                            }
                            float sp = effect.frameSpacing / 10f;
                            fMat.postScale(sp, sp);
                            fShader.setLocalMatrix(fMat);
                            framed = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
                            Canvas fc = new Canvas(framed);
                            Paint fp = new Paint(Paint.ANTI_ALIAS_FLAG);
                            fp.setShader(fShader);
                            fp.setFilterBitmap(true);
                            fp.setDither(true);
                            fc.drawBitmap(srcAlpha, 0, 0, fp);
                            if (!srcAlpha.isRecycled()) srcAlpha.recycle();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            framed = out;
                        } catch (Exception e) {
                            framed = out;
                        }
                    }
                }
                // The unframed bitmap is recycled only when a separate framed one was actually
                // produced.
                if (framed != null && framed != out) {
                    out.recycle();
                    out = framed;
                }
            }

            // The key is stored only after the new bitmap is in place, so a throw before this line
            // leaves the next draw still rebuilding.
            effect.setRenderedBitmap(out);
            effect.svgIndex = h;
        }

        Bitmap finalBitmap = effect.getProcessedBitmap();
        // The restore balances the saveLayer opened above.
        if (finalBitmap == null || finalBitmap.isRecycled()) { canvas.restore(); return; }

        // The emboss result is cached in overlayCache. It is rebuilt when any of the five emboss
        // parameters differs from the overlayA to overlayE snapshots. finalBitmap itself is not
        // part of that check.
        if (effect.sharpenEnabled) {
            Bitmap sharpened;
            if (effect.sharpenEnabled && !finalBitmap.isRecycled()) {
                if (effect.overlayCache != null && !effect.overlayCache.isRecycled()) {
                    sharpened = effect.overlayCache;
                } else {
                    sharpened = null;
                }
                if (sharpened == null || sharpened.isRecycled()
                        || effect.overlayCache == null || effect.overlayCache.isRecycled()
                        || effect.overlayA != effect.rotationDegrees
                        || effect.overlayB != effect.tintAmount
                        || effect.overlayC != effect.tintSaturation
                        || effect.overlayD != effect.tintLightness
                        || effect.overlayE != effect.tintRange) {
                    try {
                        // A null from applyEmboss, meaning failure, keeps the plain bitmap for
                        // this frame and leaves the cache as it was.
                        sharpened = applyEmboss(effect, finalBitmap);
                        if (sharpened != null) effect.setOverlayBitmap(sharpened);
                        else sharpened = finalBitmap;
                    } catch (Exception e) {
                        sharpened = finalBitmap;
                    }
                }
            } else {
                sharpened = finalBitmap;
            }
            if (!sharpened.isRecycled()) finalBitmap = sharpened;
        }

        boolean applied = false;
        Bitmap withColor = finalBitmap;
        // When a new bitmap is returned, applied marks withColor as a temporary, and it is
        // recycled after drawing.
        if (effect.blendMode == 2 || effect.blendMode == 1 && effect.hasEffects) {
            Bitmap temp = applyOverlay(effect, finalBitmap);
            if (temp != null && temp != finalBitmap) {
                withColor = temp;
                applied = true;
            }
        }

        // On the effect path, custom corners put the perspective matrix on the canvas and rotation
        // is used only when there are no custom corners.
        if (BitmapEffectRenderer.hasEffect(effect)) {
            if (effect.customCorners) canvas.concat(buildPerspectiveMatrix(effect, ownerObj));
            float rotation = effect.customCorners ? 0f : ownerObj.getRotation();
            if (rotation != 0 && !effect.hasCorners) {
                canvas.save();
                canvas.rotate(rotation, ownerObj.getCenterX(), ownerObj.getCenterY());
            }
            // The shadow bitmap goes to effects.drawGlow. When scale is not 1, the first scaled
            // copy is kept in scaledGlow and reused after that.
            if (effect.shadowEnabled) {
                Bitmap gs = null;
                if (this.scale != 1.0f) {
                    float ss = this.scale;
                    if (ss == 1.0f) gs = effect.buildShadowBitmap();
                    else {
                        Bitmap base = effect.buildShadowBitmap();
                        if (base != null && !base.isRecycled()) {
                            if (scaledGlow == null || scaledGlow.isRecycled()) {
                                int gw = (int) (base.getWidth() * ss);
                                int gh = (int) (base.getHeight() * ss);
                                if (gw > 0 && gh > 0) {
                                    try {
                                        scaledGlow = Bitmap.createScaledBitmap(base, gw, gh, true);
                                        gs = scaledGlow;
                                    } catch (OutOfMemoryError e) {
                                        System.gc();
                                        gs = base;
                                    }
                                } else gs = base;
                            } else gs = scaledGlow;
                        }
                    }
                } else gs = effect.buildShadowBitmap();

                if (gs != null) effects.drawGlow(canvas, effect, gs, dstRect, effect.opacity);
            }
            Bitmap gb = null;
            if (effect.glowEnabled && effect.glowRadius > 0) {
                // The glow cache is regenerated only when it is dirty, needsRefresh is false and
                // scale is 1.
                if (effect.glowDirty && !this.needsRefresh && this.scale == 1.0f) effect.updateGlowCache();
                gb = this.scale != 1.0f ? getScaledBitmap(effect) : effect.getGlowBitmap();
            }
            effects.drawItem(canvas, effect, withColor, gb, dstRect, effect.opacity);
            // This restore uses the same rotation value and condition as the save above, so the
            // two always pair.
            if (rotation != 0 && !effect.hasCorners) canvas.restore();

        } else {
            // On the plain path a single matrix holds either the perspective mapping or the
            // rotation. It stays on the canvas until the final restore.
            Matrix dm = new Matrix();
            if (effect.customCorners) {
                dm.set(buildPerspectiveMatrix(effect, ownerObj));
            } else {
                float rotation = ownerObj.getRotation();
                if (rotation != 0 && !effect.hasCorners) {
                    dm.postRotate(rotation, ownerObj.getCenterX(), ownerObj.getCenterY());
                }
            }
            canvas.concat(dm);

            if (effect.shadowEnabled) {
                Bitmap shadowBmp = effect.buildShadowBitmap();
                if (shadowBmp != null && !shadowBmp.isRecycled()) {
                    float sm = effect.shadowBlur, sx = effect.shadowOffsetX, sy = effect.shadowOffsetY;
                    // effect.offsetX and effect.offsetY give, as fractions of the item size, how
                    // far the shadow extends on each side. Example: an item 200 wide with offsetX
                    // 0.1 extends 20 px each way, then shadowOffsetX shifts the whole rectangle.
                    float[] shadowM = effect.buildShadowBitmap() != null ? new float[]{ effect.offsetX, effect.offsetY } : null;

                    float exD, eyD;
                    if (shadowM != null) {
                        exD = dstRect.width() * shadowM[0];
                        eyD = dstRect.height() * shadowM[1];
                    } else {
                        // Fallback margin: blur*1.5 plus the glow radius when there is a glow.
                        // Example: blur 10 with glow 8 gives 23.
                        float esize = sm * 1.5f + (effect.glowEnabled && effect.glowRadius > 0 ? effect.glowRadius : 0f);
                        exD = esize;
                        eyD = esize;
                    }
                    RectF shadowRect = new RectF(
                            dstRect.left - exD + sx, dstRect.top - eyD + sy,
                            dstRect.right + exD + sx, dstRect.bottom + eyD + sy
                    );
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    p.setDither(true);
                    p.setAlpha(effect.opacity);
                    try {
                        // The shadow is mirrored about its own centre, the same way the item is
                        // mirrored about its own.
                        if (effect.invertEnabled || effect.grayscale) {
                            canvas.save();
                            canvas.scale(effect.invertEnabled ? -1f : 1f, effect.grayscale ? -1f : 1f, shadowRect.centerX(), shadowRect.centerY());
                            canvas.drawBitmap(shadowBmp, null, shadowRect, p);
                            canvas.restore();
                        } else {
                            canvas.drawBitmap(shadowBmp, null, shadowRect, p);
                        }
                    } catch (Exception e) {}
                }
            }

            if (effect.glowEnabled && effect.glowRadius > 0) {
                if (effect.glowDirty && !this.needsRefresh) {
                    effect.updateGlowCache();
                }
                // drawShadow paints the glow bitmap behind the item, expanded by the glow's
                // margin.
                drawShadow(canvas, effect, dstRect);
            }

            // defaultPaint is shared, so its alpha and colour filter are reset on every call. A
            // null filter clears adjustments left from an earlier item.
            defaultPaint.setAlpha(effect.opacity);
            defaultPaint.setColorFilter(effect.hasAdjustments() ? new ColorMatrixColorFilter(effect.buildColorMatrix()) : null);

            if (effect.invertEnabled || effect.grayscale) {
                canvas.save();
                canvas.scale(effect.invertEnabled ? -1f : 1f, effect.grayscale ? -1f : 1f, dstRect.centerX(), dstRect.centerY());

                
                canvas.drawBitmap(withColor, null, dstRect, defaultPaint);
                canvas.restore();
            } else {
                canvas.drawBitmap(withColor, null, dstRect, defaultPaint);
            }
        }

        // The overlay is drawn last so it sits on top of the item, inside the same layer.
        if (effect.overlayEnabled) {
            drawGlow(canvas, effect, dstRect);
        }

        // Only the tinted copy made by applyOverlay is recycled here. The cached bitmaps are left
        // alone.
        if (applied && withColor != finalBitmap) {
            try {
                withColor.recycle();
            } catch (Exception e) {}
        }

        // This restore closes the saveLayer, compositing the layer and undoing the plain path's
        // concat.
        canvas.restore();
    }

    /**
     * draw overwrites this paint's alpha and colour filter for each item.
     */
    public final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint defaultFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG) {{
        setStyle(Style.FILL);
        setColor(Color.argb(255, 255, 255, 255));
        setFilterBitmap(true);
        setDither(true);
    }};
    {
        // Instance initializers run in textual order, so the paints declared above already exist
        // when this block configures them.
        defaultPaint.setFilterBitmap(true);
        defaultPaint.setDither(true);
        defaultFillPaint.setStyle(Paint.Style.FILL);
        defaultFillPaint.setColor(Color.LTGRAY);
    }

    /**
     * Builds and draws an overlay band. The blurred, shifted alpha of the shape is cut out of
     * black with SRC_OUT, then a copy of the shape filled with overlayColor is kept only where
     * that black remains (DST_IN). The colour survives inside the shape near the edges facing away
     * from the offset. The result is cached in paddedCache, keyed on overlayWidth and overlayColor
     * only.
     */
    public final void drawGlow(Canvas canvas, EffectRenderer effect, RectF rect) {
        if (!effect.overlayEnabled) return;
        Bitmap glowBitmap = null;
        if (effect.overlayEnabled && !(effect.overlayWidth <= 0)) {
            Bitmap base = effect.getSourceBitmap();
            if (base != null && !base.isRecycled()) {
                if (effect.paddedCache == null || effect.paddedCache.isRecycled() || effect.paddedScale != effect.overlayWidth || effect.paddedSize != effect.overlayColor) {
                    float threshold = effect.overlayWidth;
                    int color = effect.overlayColor;
                    Bitmap outputResult = null;
                    if (!base.isRecycled()) {
                        try {
                            int rw = Math.round(effect.owner.getWidth());
                            int rh = Math.round(effect.owner.getHeight());
                            // Example: an item 800x400 gives s = 0.48 and works at 384x192. Blur
                            // and offset are scaled by the same s, so the result looks the same
                            // once stretched over rect.
                            int mx = Math.max(rw, rh);
                            float s;
                            if (mx > 384) {
                                s = 384f / mx;
                                rw = Math.max(1, Math.round(rw * s));
                                rh = Math.max(1, Math.round(rh * s));
                            } else {
                                s = 1f;
                            }
                            Bitmap norm = base;
                            if (norm.getWidth() != rw || norm.getHeight() != rh) {
                                // If hasMemoryFor refuses, nothing is built and the previous
                                // cache, if any, is drawn.
                                if (EffectRenderer.hasMemoryFor(rw, rh)) {
                                    norm = Bitmap.createScaledBitmap(base, rw, rh, true);
                                } else {
                                    norm = null;
                                }
                            }
                            if (norm != null && EffectRenderer.hasMemoryFor(norm.getWidth(), norm.getHeight())) {
                                Bitmap out = Bitmap.createBitmap(norm.getWidth(), norm.getHeight(), Bitmap.Config.ARGB_8888);
                                Bitmap temp = Bitmap.createBitmap(norm.getWidth(), norm.getHeight(), Bitmap.Config.ARGB_8888);
                                Bitmap alpha = norm.extractAlpha();
                                Canvas c1 = new Canvas(out);
                                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                                p.setFilterBitmap(true);
                                float dx_ = effect.overlayDx * s;
                                float dy_ = effect.overlayDy * s;
                                c1.drawColor(Color.BLACK);
                                // The blur radius is kept positive even when overlayWidth is tiny.
                                float blurRad = Math.max(0.1f, threshold * s);
                                p.setMaskFilter(new BlurMaskFilter(blurRad, BlurMaskFilter.Blur.NORMAL));
                                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                                c1.translate(dx_, dy_);
                                c1.drawBitmap(alpha, 0f, 0f, p);
                                Canvas c2 = new Canvas(temp);
                                p.setMaskFilter(null);
                                // The colour filter paints the shape's alpha in overlayColor, with
                                // the paint alpha set from that colour's alpha.
                                p.setAlpha(Color.alpha(color));
                                p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                                c2.drawBitmap(alpha, 0f, 0f, p);
                                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                p.setColorFilter(null);
                                p.setAlpha(255);
                                c2.drawBitmap(out, 0f, 0f, p);
                                if (norm != base && !norm.isRecycled()) {
                                    norm.recycle();
                                }
                                out.recycle();
                                alpha.recycle();
                                outputResult = temp;
                            } else if (norm != null && norm != base && !norm.isRecycled()) {
                                norm.recycle();
                            }
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    }
                    // Only a successful build replaces the cache and its snapshots. The old cache
                    // is recycled at that point.
                    if (outputResult != null) {
                        if (effect.paddedCache != null && !effect.paddedCache.isRecycled()) effect.paddedCache.recycle();
                        effect.paddedCache = outputResult;
                        effect.paddedScale = effect.overlayWidth;
                        effect.paddedSize = effect.overlayColor;
                    }
                }
                glowBitmap = effect.paddedCache;
            }
        }
        if (glowBitmap == null || glowBitmap.isRecycled()) return;
        Paint p = glowPaint;
        p.reset();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        int color = effect.overlayColor;
        // The cached band is recoloured with the opaque form of overlayColor. The paint ends up
        // with the item's opacity as its alpha.
        p.setColorFilter(new PorterDuffColorFilter(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)), PorterDuff.Mode.SRC_ATOP));
        p.setAlpha(Color.alpha(color));
        p.setAlpha(effect.opacity);

        if (effect.invertEnabled || effect.grayscale) {
            canvas.save();
            canvas.scale(effect.invertEnabled ? -1f : 1f, effect.grayscale ? -1f : 1f, rect.centerX(), rect.centerY());
            canvas.drawBitmap(glowBitmap, null, rect, p);
            canvas.restore();
        } else {
            canvas.drawBitmap(glowBitmap, null, rect, p);
        }
    }

    /**
     * Draws the glow bitmap behind the item. The destination is grown by the glow's extra margin
     * relative to the rendered bitmap, expressed as a fraction. Example: rendered 200x100 with
     * glow 240x140 gives fractions 0.1 and 0.2, so a 400x200 rect grows by 40 on every side. If
     * the glow is smaller than the rendered bitmap, the fallback radius is used instead: scale +
     * glowRadius*scale, for example 16 for radius 15.
     */
    public final void drawShadow(Canvas canvas, EffectRenderer effect, RectF rect) {
        if (!effect.glowEnabled || effect.glowRadius <= 0) return;

        float scale = this.scale;
        Bitmap glowBitmap;
        if (scale != 1.0f) {
            glowBitmap = getScaledBitmap(effect);
        } else {
            glowBitmap = effect.getGlowBitmap();
        }
        if (glowBitmap == null || glowBitmap.isRecycled()) return;

        Bitmap g = effect.getGlowBitmap();
        Bitmap target = effect.getRenderedBitmap();
        float[] offsets = null;
        if (g != null && !g.isRecycled() && target != null && !target.isRecycled()) {
            int w = target.getWidth(), h = target.getHeight();
            if (w > 0 && h > 0) {
                float ox = (g.getWidth() - w) / 2f;
                float oy = (g.getHeight() - h) / 2f;
                if (!(ox < 0) && !(oy < 0)) {
                    offsets = new float[] { ox / w, oy / h };
                }
            }
        }
        
        float expandX, expandY;
        if (offsets != null) { 
            expandX = rect.width() * offsets[0]; 
            expandY = rect.height() * offsets[1]; 
        }
        else { 
            float radius = scale + effect.glowRadius * scale; 
            expandX = radius; 
            expandY = radius; 
        }

        // This writes into the shared tempRect, so any earlier contents of tempRect are
        // overwritten here.
        RectF dRect = tempRect;
        dRect.set(rect.left - expandX, rect.top - expandY, rect.right + expandX, rect.bottom + expandY);

        Paint p = shadowPaint;
        p.reset();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setAlpha(effect.opacity);

        if (effect.invertEnabled || effect.grayscale) {
            canvas.save();
            canvas.scale(effect.invertEnabled ? -1f : 1f, effect.grayscale ? -1f : 1f, dRect.centerX(), dRect.centerY());
            canvas.drawBitmap(glowBitmap, null, dRect, p);
            canvas.restore();
        } else {
            canvas.drawBitmap(glowBitmap, null, dRect, p);
        }
    }

    /**
     * At scale 1 this returns the glow bitmap as it is. Otherwise it returns a scaled copy kept in
     * scaledBitmap, made only when none exists. If the scaled size rounds to zero or allocation
     * fails, it returns the unscaled glow.
     */
    public final Bitmap getScaledBitmap(EffectRenderer effect) {
        float scale = this.scale;
        if (scale == 1.0f) return effect.getGlowBitmap();
        Bitmap g = effect.getGlowBitmap();
        if (g == null || g.isRecycled()) return null;
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            int w = (int) (g.getWidth() * scale);
            int h = (int) (g.getHeight() * scale);
            if (w > 0 && h > 0) {
                try {
                    scaledBitmap = Bitmap.createScaledBitmap(g, w, h, true);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    return g;
                }
            } else return g;
        }
        return scaledBitmap;
    }
}
