/*
 * Holds one editor layer: its placement (transform), the raster or SVG art drawn for it, display
 * settings, and either one EffectRenderer sticker or a list of FrameSlot entries whose stickers
 * are moved and scaled together. computeContentBounds scans the layer bitmap, or a 256×256 render
 * of the preview SVG, for non-transparent pixels and maps that box into the transform's
 * coordinates. fitStickerToBounds then uses that box to cover it with the sticker. Rendered SVG
 * bitmaps are cached by size and measured bounds by bitmap identity; setBitmap, renderSvg and
 * renderPreview reset or replace those caches.
 */
package app.editor.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

import java.util.ArrayList;

public final class ImageLayer {
    public final StickerItem transform;
    public Bitmap sourceBitmap;
    public Bitmap bitmap;

    public EffectRenderer sticker;

    public final ArrayList<FrameSlot> slots = new ArrayList<>();
    /**
     * Set by addSlot. While it is true, getSticker returns null, computeContentBounds skips pixel
     * scanning, and the slot transform methods take effect.
     */
    public boolean usesSlots = false;

    public int shadowColor = Color.BLACK;

    public Bitmap overlayBitmap = null;

    public boolean locked = false;

    public int tintColor = Color.WHITE;
    public String label;
    public String textContent = null;
    public String textFont = null;
    public float blurRadius = 0f;      // guarded blur radius
    public String name;
    public boolean visible = false;

    public SVG svg = null;
    public SVG previewSvg = null;
    /**
     * Size of the last renderSvg output. It is -1 until the first render, so the first call never
     * matches the cache.
     */
    public int renderedWidth = -1;
    public int renderedHeight = -1;
    public int previewWidth = -1;
    public int previewHeight = -1;
    public Bitmap renderedSvgBitmap = null;
    public Bitmap previewSvgBitmap = null;

    /**
     * The constructor sets this to 255, and setAlpha clamps later values to 0–255.
     */
    public int alpha;

    // Content bounds (fractions of the layer) and the bitmap they were measured on
    public RectF cachedBounds = null;
    /**
     * Compared by reference with the bitmap being measured, so a different object, even one with
     * the same pixels, forces a rescan.
     */
    public Bitmap cachedBoundsSource = null;

    public final String key;

    public ImageLayer(StickerItem sticker, String name, String key) {
        this.transform = sticker;
        this.name = name;
        this.key = key;
        this.alpha = 255;
    }

    /**
     * Adds a slot to this layer.
     */
    public void addSlot(FrameSlot slot) {
        slots.add(slot);
        // After an add the list is never empty, so every call sets usesSlots.
        if (slots.size() > 0) {
            usesSlots = true;
        }
    }


    public void fitStickerToBounds() {
        if (sticker == null || !sticker.hasSourceBitmap()) return;

        final var s = sticker.owner;
        final var src = sticker.getSourceBitmap();
        // The box is in the transform's coordinates, so the sticker lands over the visible part of
        // the layer art.
        final var b = computeContentBounds();
        final var boxW = b.width();
        final var boxH = b.height();
        final var ar = (float) src.getWidth() / (float) src.getHeight();

        // ── Fill the bounding box (cover), centered ───────────────
        float finalW;
        float finalH;
        // Cover fit: the side that would leave a gap is matched and the other side overflows. For
        // example, a 400×200 source (ar 2) in a 100×100 box gives 200×100, placed at left − 50 so
        // the overflow is split evenly.
        if (ar > boxW / boxH) {
            // image is wider than box → match height
            finalW = ar * boxH;
            finalH = boxH;
        } else {
            // image is taller than box → match width
            finalH = boxW / ar;
            finalW = boxW;
        }

        s.setX(b.left + ((boxW - finalW) / 2f));
        s.setY(b.top + ((boxH - finalH) / 2f));
        s.setWidth(finalW);
        s.setHeight(finalH);
        s.setRotation(0f);
        s.setZIndex(transform.getZIndex() - 1);
    }

    public RectF computeContentBounds() {
        if (transform == null) return null;

        RectF visual = null;

        // Slot layers never scan pixels and always get the full transform rectangle.
        if (!usesSlots) {
            Bitmap rasterSource = bitmap;
            if (rasterSource == null || rasterSource.isRecycled()) {
                // The preview render is cached by size, so repeated calls return the same bitmap
                // object and hit cachedBounds below.
                rasterSource = (previewSvg != null) ? renderPreview(256, 256) : null;
            }
            if (rasterSource != null && !rasterSource.isRecycled()) {
                if (cachedBounds != null && cachedBoundsSource == rasterSource) {
                    visual = cachedBounds;
                } else {
                    int w = rasterSource.getWidth();
                    int h = rasterSource.getHeight();
                    if (w >= 2 && h >= 2) {
                        // Samples about 128 points along the shorter side. A 512×256 bitmap gives
                        // step 2, reading every other row and column; below 256 px the step is 1
                        // and every pixel is read.
                        int step = Math.max(1, Math.min(w, h) / 128);
                        int minX = w, minY = h, maxX = -1, maxY = -1;
                        for (int y = 0; y < h; y += step) {
                            for (int x = 0; x < w; x += step) {
                                // Alpha is the top byte of the pixel, and values up to 24 out of
                                // 255 count as transparent, so faint edges don't widen the box.
                                if ((rasterSource.getPixel(x, y) >>> 24) > 24) {
                                    if (x < minX) minX = x;
                                    if (x > maxX) maxX = x;
                                    if (y < minY) minY = y;
                                    if (y > maxY) maxY = y;
                                }
                            }
                        }
                        // This fails only when no sampled pixel passed. visual then stays null, a
                        // fully transparent bitmap falls back to the whole transform, and nothing
                        // is cached.
                        if (maxX >= minX && maxY >= minY) {
                            // Bounds are fractions of the bitmap. Adding step to the maximum
                            // covers the unsampled cell after the last hit, clamped to 1.
                            visual = new RectF(
                                Math.max(0f, minX / (float) w),
                                Math.max(0f, minY / (float) h),
                                Math.min(1f, (maxX + step) / (float) w),
                                Math.min(1f, (maxY + step) / (float) h)
                            );
                            cachedBounds = visual;
                            cachedBoundsSource = rasterSource;
                        }
                    }
                }
            }
        }

        // Bitmaps smaller than 2×2, missing bitmaps and slot layers also end here.
        if (visual == null) {
            return new RectF(transform.getX(), transform.getY(), 
                transform.getRight(), transform.getBottom());
        }

        // Fractions map onto the transform's box: with x 100, width 200 and visual.left 0.25, the
        // left edge is 150.
        return new RectF(
            transform.getX() + (transform.getWidth() * visual.left),
            transform.getY() + (transform.getHeight() * visual.top),
            transform.getX() + (transform.getWidth() * visual.right),
            transform.getY() + (transform.getHeight() * visual.bottom));
    }

    /**
     * Returns the sticker for non-slot layers, or null if using slots.
     */
    public EffectRenderer getSticker() {
        return usesSlots ? null : sticker;
    }

    public Bitmap renderSvg(int targetWidth, int targetHeight) {
        if (svg == null) return sourceBitmap;
        // A non-positive size returns the previous render unchanged, which is null before any
        // render.
        if (targetWidth <= 0 || targetHeight <= 0) return renderedSvgBitmap;

        if (renderedSvgBitmap != null
                && renderedWidth == targetWidth
                && renderedHeight == targetHeight) {
            return renderedSvgBitmap;
        }

        // The previous bitmap is recycled before it is replaced, so a caller still holding it must
        // not draw it after a size change.
        if (renderedSvgBitmap != null && !renderedSvgBitmap.isRecycled()) {
            renderedSvgBitmap.recycle();
        }

        // Sizing the SVG document scales it to fill the new bitmap, and this also changes the
        // shared SVG object.
        svg.setDocumentWidth(targetWidth);
        svg.setDocumentHeight(targetHeight);

        renderedSvgBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(renderedSvgBitmap);
        svg.renderToCanvas(c);

        renderedWidth = targetWidth;
        renderedHeight = targetHeight;

        return renderedSvgBitmap;
    }

    /** Renders the preview SVG at the given size, reusing the cached bitmap when the size is unchanged. */
    public Bitmap renderPreview(int maxWidth, int maxHeight) {
        if (previewSvg == null) return bitmap;
        if (maxWidth <= 0 || maxHeight <= 0) return previewSvgBitmap;
        if (previewSvgBitmap != null
                && previewWidth == maxWidth
                && previewHeight == maxHeight) {
            return previewSvgBitmap;
        }
        // Same recycle-and-replace as renderSvg. A recycled bitmap left in cachedBoundsSource no
        // longer matches the new object, so bounds are rescanned.
        if (previewSvgBitmap != null && !previewSvgBitmap.isRecycled()) {
            previewSvgBitmap.recycle();
        }
        previewSvg.setDocumentWidth(maxWidth);
        previewSvg.setDocumentHeight(maxHeight);
        previewSvgBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(previewSvgBitmap);
        previewSvg.renderToCanvas(c);
        previewWidth = maxWidth;
        previewHeight = maxHeight;
        return previewSvgBitmap;
    }

    public boolean hasSvgContent() {
        // True when any slot holds a sticker with an owner; for non-slot layers, the single
        // sticker must have an owner. No SVG field is checked.
        if (usesSlots) {
            for (FrameSlot slot : slots) {
                if (slot != null && slot.hasContent() && slot.sticker != null
                        && slot.sticker.owner != null) {
                    return true;
                }
            }
            return false;
        }

        return sticker != null && sticker.owner != null;
    }

    /**
     * Returns true if this layer has a source bitmap.
     */
    public boolean hasBitmap() {
        return sourceBitmap != null;
    }

    public boolean hasSlots() {
        // Unlike usesSlots alone, this also requires at least one slot.
        return usesSlots && !slots.isEmpty();
    }

    /** Translate all slot stickers horizontally and vertically. */
    public void translateSlots(float dx, float dy) {
        // Only stickers placed in slots move; the slot bounds stay where they are.
        if (!usesSlots) return;
        for (FrameSlot slot : slots) {
            if (!slot.hasContent()) continue;
            StickerItem s = slot.sticker.owner;
            s.setX(s.getX() + dx);
            s.setY(s.getY() + dy);
        }
    }

    /** Scale all slot bounds by horizontal and vertical multipliers. */
    public void scaleSlots(float sx, float sy) {
        if (!usesSlots) return;
        for (FrameSlot slot : slots) {
            // Bounds scale about the origin, not a pivot: (10,20,30,40) with sx = sy = 2 becomes
            // (20,40,60,80). Stickers in the slots are not changed.
            RectF oldBounds = slot.getBounds();
            RectF newBounds = new RectF(
                oldBounds.left * sx,
                oldBounds.top * sy,
                oldBounds.right * sx,
                oldBounds.bottom * sy
            );
            slot.bounds = new RectF(newBounds);

            String.format("Slot %d scaled: (%.1f,%.1f,%.1f,%.1f) -> (%.1f,%.1f,%.1f,%.1f)",
                slot.slotNumber,
                oldBounds.left, oldBounds.top, oldBounds.right, oldBounds.bottom,
                newBounds.left, newBounds.top, newBounds.right, newBounds.bottom);
        }
    }

    /**
     * Scales all slot content relative to a pivot and moves the pivot to a target point.
     *
     * @param sx       horizontal scale
     * @param sy       vertical scale
     * @param pivotX   pivot X
     * @param pivotY   pivot Y
     * @param targetX  X the pivot is moved to
     * @param targetY  Y the pivot is moved to
     */
    public void transformSlots(float sx, float sy,
                               float pivotX, float pivotY,
                               float targetX, float targetY) {
        if (!usesSlots) return;
        for (FrameSlot slot : slots) {
            if (!slot.hasContent()) continue;
            StickerItem s = slot.sticker.owner;

            float oldCx = s.getCenterX();
            float oldCy = s.getCenterY();

            // Each sticker center is taken relative to the pivot, scaled, then placed relative to
            // the target. For example, center (150,150) with pivot (100,100), sx = sy = 2 and
            // target (200,200) gives center (300,300), and a 50-wide sticker becomes 100 wide with
            // x 250.
            float newCx = (oldCx - pivotX) * sx + targetX;
            float newCy = (oldCy - pivotY) * sy + targetY;

            float newW = s.getWidth() * sx;
            float newH = s.getHeight() * sy;

            s.setX(newCx - newW / 2f);
            s.setY(newCy - newH / 2f);
            s.setWidth(newW);
            s.setHeight(newH);
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clears the bounds cache so the next computeContentBounds rescans, even when the same
        // bitmap object is set again after its pixels changed.
        cachedBounds = null;
        cachedBoundsSource = null;
    }

    public void setBlurRadius(float radius) {
        float safeRadius = radius;
        // NaN and infinities become 0 and negatives clamp to 0, so any value set through here is
        // finite and non-negative.
        if (Float.isNaN(safeRadius) || Float.isInfinite(safeRadius)) {
            safeRadius = 0f;
        }
        this.blurRadius = Math.max(0f, safeRadius);
    }

}
