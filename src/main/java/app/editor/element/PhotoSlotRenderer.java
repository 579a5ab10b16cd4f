/*
 * Draws photo-slot layers onto an editor canvas: empty slots get a landscape-masked photo or an
 * add icon, filled slots and SVG layers get a sticker composited over a base image, and locked
 * layers get a tinted outline ring. drawSlot is the entry point. It rotates the canvas around the
 * layer center, picks the slot, raw-bitmap or SVG path, and calls drawMountains, drawPlaceholder,
 * drawAddIcon, drawRing, drawFrame and drawSlotFill. Every method draws with the shared public
 * paints, paths and scratch rectangles held in fields, so these are overwritten on each call and
 * the renderer must be used from one drawing thread at a time. Ring bitmaps made by blurBitmap are
 * kept in bitmapCache so later frames can reuse them.
 */
package app.editor.element;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.LruCache;

import java.util.ArrayList;

/**
 * Renderer for photo slot rectangles with mountain placeholders, including selection visuals.
 * <p>
 * Draws directly from the layer's SVG frame content and raw bitmaps.
 * <p>
 * Uses drawRing() for the outline rings around frames and slots.
 */
public final class PhotoSlotRenderer {

    // ========================================================================
    // Reusable Paints
    // ========================================================================

    public final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Nearly every paint below is reset and set up again where it is used, so whatever a caller
     * sets on these public paints does not carry into the next draw.
     */
    public final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint frameBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint knobRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint vignettePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint spherePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sphereShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cardDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawPaint draws each offscreen composite back onto the target canvas and is not reset there;
     * drawRing resets it, gives it the ring alpha for one draw, then puts the alpha back to 255.
     */
    public final Paint drawPaint;
    public final Paint dashedStrokePaint;
    public final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint skyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint hillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint hillBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint hillStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Paths and rectangles reused on every draw to avoid allocation. Any method may overwrite
     * them, so their contents are only valid until the next drawing call; for example, drawRing
     * writes its destination into scratchRect2.
     */
    public final Path curvePath = new Path();
    public final Path backCurvePath = new Path();
    public final RectF scratchRect = new RectF();
    public final RectF scratchRect2 = new RectF();
    public final RectF buttonRect = new RectF();
    public final RectF tabRect = new RectF();
    public final RectF glowRect = new RectF();

    /**
     * Compared by identity in drawSlot; a slot that is both selected and hovered gets no selection
     * overlay.
     */
    public FrameSlot selectedSlot = null;
    public FrameSlot hoverSlot = null;
    /**
     * Bounds of the action button drawn on the selected slot by the last
     * drawSlot call.
     */
    public RectF closeButtonBounds = null;

    // Cache of rendered ring bitmaps keyed by source, size, width and color
    public final BitmapCache bitmapCache = new BitmapCache(12288, 0);

    // ========================================================================
    // Drawing State
    // ========================================================================

    public static final PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * drawPaint and dashedStrokePaint have no field initializer, so they are created here; the
     * filter and dither flags match what drawRing restores on drawPaint.
     */
    public PhotoSlotRenderer() {
        defaultPaint.setFilterBitmap(true);
        defaultPaint.setDither(true);
        layerPaint.setFilterBitmap(true);
        layerPaint.setDither(true);
        frameBitmapPaint.setFilterBitmap(true);
        frameBitmapPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dashedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedStrokePaint.setStyle(Paint.Style.STROKE);
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setFilterBitmap(true);
        drawPaint.setDither(true);
    }

    /**
     * Builds an outline halo around the opaque shape of photo: a bitmap padded by pad on every
     * side whose pixels are tinted with color and carry the photo's alpha grown outward by a disk
     * of radius spread, with the photo's own shape cut out. It returns null for a recycled photo,
     * a non-positive spread, a non-positive padded size or an OutOfMemoryError. Example: a 100x80
     * photo with spread 3 and pad 5 gives a 110x90 bitmap in which a pixel two steps outside an
     * opaque edge is fully colored and one four steps out is transparent.
     */
    public static Bitmap blurBitmap(Bitmap photo, int spread, int pad, int color) {
        // Checked first because getPixels on a recycled bitmap throws.
        if (photo.isRecycled() || spread <= 0) return null;
        int iw = photo.getWidth(), ih = photo.getHeight();
        // A negative pad can make the padded size zero or negative, which the next check rejects.
        int bw = iw + pad * 2, bh = ih + pad * 2;
        if (bw <= 0 || bh <= 0) return null;
        try {
            // Only the alpha of each source pixel is used; colors become black, and the copy lands
            // offset by pad in both axes inside the larger buffer.
            int[] srcPx = new int[iw * ih];
            photo.getPixels(srcPx, 0, iw, 0, 0, iw, ih);
            int n = bw * bh;
            int[] dstPx = new int[n];
            for (int row = 0; row < ih; row++) {
                int s = row * iw;
                int d = (row + pad) * bw + pad;
                for (int col = 0; col < iw; col++)
                    dstPx[d + col] = Color.argb(Color.alpha(srcPx[s + col]), 0, 0, 0);
            }
            // The alpha plane is copied out before the dilation loop because that loop overwrites
            // dstPx while it still needs the untouched source alpha of neighbouring pixels.
            int r = Math.max(1, spread), rr = r * r;
            int[] alpha = new int[n];
            for (int i = 0; i < n; i++) alpha[i] = Color.alpha(dstPx[i]);
            int mx = (r * 2 + 1) * (r * 2 + 1);
            int[] offs = new int[mx];
            int oc = 0;
            for (int dy = -r; dy <= r; dy++)
                for (int dx = -r; dx <= r; dx++)
                    if (dy * dy + dx * dx <= rr) offs[oc++] = dy * bw + dx;
            int[] fa = new int[oc];
            System.arraycopy(offs, 0, fa, 0, oc);
            // Dilate the alpha channel: each pixel takes the max alpha within radius r
            for (int ly = 0; ly < bh; ly++) {
                // Row range of the disk clamped to the image, so no lookup goes above row 0 or
                // below row bh - 1.
                int y0 = -Math.min(r, ly), y1 = Math.min(r, bh - 1 - ly);
                for (int lx = 0; lx < bw; lx++) {
                    // maxA starts at the pixel's own alpha, so an opaque pixel keeps 255 and
                    // transparent ones take the strongest alpha found in range.
                    int ci = ly * bw + lx, maxA = alpha[ci];
                    scanRows:
                    for (int dy = y0; dy <= y1; dy++) {
                        // sp is the half-width of the disk on row dy, truncated; for r = 3 it is 3
                        // on the centre row, 2 at dy = 2 and 0 at dy = 3, giving a circular rather
                        // than square neighbourhood. The column range is then clamped to the image
                        // edges.
                        int sp = (int) Math.sqrt(rr - dy * dy),
                                x0 = Math.max(-sp, -lx), x1 = Math.min(sp, bw - 1 - lx);
                        for (int dx = x0, ni = ci + dy * bw + x0; dx <= x1; dx++, ni++) {
                            int a = alpha[ni];
                            if (a > maxA) {
                                maxA = a;
                                // 255 is the highest possible alpha, so the rest of the
                                // neighbourhood cannot raise it and the scan stops early.
                                if (maxA == 255) break scanRows;
                            }
                        }
                    }
                    // Packs two values into one pixel: the alpha channel keeps the original alpha
                    // and the red channel keeps the dilated maximum, so the final pass can read
                    // both.
                    dstPx[ci] = Color.argb(alpha[ci], maxA, 255, 255);
                }
            }
            // Keep only the dilated area outside the original shape, tinted with the color
            int tr = Color.red(color), tg = Color.green(color), tb = Color.blue(color);
            // Pixels with original alpha above 8 were part of the photo's shape and become fully
            // transparent; every other pixel uses the dilated alpha from the red channel as its
            // alpha, which leaves only the band outside the shape.
            for (int i = 0; i < n; i++) {
                int a = alpha[i], lum = a > 8 ? 0 : Color.red(dstPx[i]);
                dstPx[i] = Color.argb(lum, tr, tg, tb);
            }
            // ARGB_8888 is needed to keep the 8-bit alpha that carries the ring's soft edge.
            Bitmap out = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            out.setPixels(dstPx, 0, bw, 0, 0, bw, bh);
            return out;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    // ========================================================================
    // Cloud Helpers
    // ========================================================================

    public final void drawCloudPuffs(Canvas canvas, float cx, float cy, float width, float height) {
        // Draws one cloud as four overlapping circles whose radial gradients fade from near-opaque
        // white to transparent, plus a soft white band below them. Base radius is 55% of height;
        // for height 20 the main puff has radius 11 and the side puffs 7.92 and 7.48, placed 28%
        // of width left and right of the centre.
        float r = height * 0.55f;
        float[][] puffs = {
                {cx, cy, r},
                {cx - width * 0.28f, cy + r * 0.25f, r * 0.72f},
                {cx + width * 0.28f, cy + r * 0.2f, r * 0.68f},
                {cx - width * 0.12f, cy - r * 0.1f, r * 0.82f},
        };
        // Each puff gets its own RadialGradient because the gradient centre and radius are fixed
        // when the shader is built.
        for (float[] p : puffs) {
            float x = p[0], y = p[1], pr = p[2];
            RadialGradient rg = new RadialGradient(x, y, pr, new int[]{0xEEFFFFFF, 0xAAFFFFFF, 0x00FFFFFF}, new float[]{0.0f, 0.65f, 1.0f}, Shader.TileMode.CLAMP);
            glowPaint.reset();
            glowPaint.setAntiAlias(true);
            glowPaint.setShader(rg);
            canvas.drawCircle(x, y, pr, glowPaint);
        }
        // The band under the puffs is 84% of the width wide and fades downward from the puffs'
        // lower part, so the cloud gets a soft base.
        float brR = width * 0.42f;
        shadowGradientPaint.reset();
        shadowGradientPaint.setAntiAlias(true);
        shadowGradientPaint.setShader(new LinearGradient(cx, cy + r * 0.15f, cx, cy + r * 0.75f, new int[]{0xAAFFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        glowRect.set(cx - brR, cy + r * 0.15f, cx + brR, cy + r * 0.75f);
        canvas.drawRect(glowRect, shadowGradientPaint);
    }

    // ========================================================================
    // Draw Placeholder (Add Photo UI)
    // ========================================================================

    public final void drawPlaceholder(Canvas canvas, RectF bounds) {
        // Draws the animated "Add Photo" card that fills a layer with no bitmap. All sizes scale
        // from minDim, the shorter side of bounds, so the artwork keeps its proportions in any
        // aspect ratio.
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float w = bounds.width();
        float h = bounds.height();
        float minDim = Math.min(w, h);

        // 1. Soft background with gradient and vignette
        backgroundPaint.reset();
        // The base fill is opaque, so whatever was on the canvas under bounds is fully covered
        // before the gradient layers are added.
        backgroundPaint.setAntiAlias(true);
        int bgColor = 0xFF1A1A2E; // Dark Violet/Charcoal
        backgroundPaint.setColor(bgColor);
        canvas.drawRect(bounds, backgroundPaint);

        // Subtle vignette
        RadialGradient vignette = new RadialGradient(cx, cy, minDim * 0.75f, new int[]{0x00FFFFFF, 0x18FFFFFF}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
        vignettePaint.reset();
        vignettePaint.setAntiAlias(true);
        vignettePaint.setShader(vignette);
        canvas.drawRect(bounds, vignettePaint);

        // 2. Multi-ring sonar-pulse animation
        long time = System.currentTimeMillis();
        // Phase comes from the wall clock with a 2000 ms period: 500 ms into a period gives 0.25.
        // The animation only advances when the view is redrawn again, since nothing here schedules
        // a redraw.
        float animPhase = (time % 2000) / 2000.0f; // 2s cycle

        // Only the RGB part of accent is used; the alpha byte is built per ring below.
        int accent = 0xC4A7FF; // Light Lilac/Purple
        float[] rScales = {1.0f, 0.72f, 0.44f};
        int[] rAlphas = {40, 60, 80};

        ringPaint.reset();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        // Three rings, each a third of a cycle apart. baseR places the rings between 18% and 48%
        // of minDim. breath swings the radius between 0.75 and 1.05 of baseR, and the fade peaks
        // at mid-phase. Example: ring 0 at phase 0.25 has breath 1.05, fade 0.625 and alpha 40 *
        // 0.625 = 25.
        for (int i = 0; i < 3; i++) {
            float phaseRaw = (animPhase + i * 0.33f) % 1.0f;
            float innerR = minDim * 0.18f;
            float outerR = minDim * 0.48f;
            float baseR = innerR + (outerR - innerR) * rScales[i];
            float breath = 0.9f + 0.15f * (float) Math.sin(phaseRaw * Math.PI * 2);
            float r = baseR * breath;
            // The fade reaches 1 at phase 0.5 and only drops to 0.25 at phase 0 or 1, so the clamp
            // only matters as a guard.
            float alphaFade = Math.max(0, Math.min(1.0f, 1.0f - Math.abs(phaseRaw - 0.5f) * 1.5f));

            int alpha = (int) (rAlphas[i] * alphaFade);
            // Shifting the computed alpha into the top byte and OR-ing it with the accent's RGB
            // makes a full ARGB color; alpha stays within 0..80, so the shift cannot spill into
            // the sign bit.
            ringPaint.setColor((alpha << 24) | (accent & 0x00FFFFFF));
            ringPaint.setStrokeWidth(minDim * 0.008f);
            canvas.drawCircle(cx, cy, r, ringPaint);
        }

        // 3. Central Sphere Glow & Body
        float sphereR = minDim * 0.175f;
        spherePaint.reset();
        spherePaint.setAntiAlias(true);
        spherePaint.setStyle(Paint.Style.FILL);

        // Outer glow
        RadialGradient glow = new RadialGradient(cx, cy - sphereR * 0.15f, sphereR * 1.4f, new int[]{0x60A78BFA, 0x00A78BFA}, null, Shader.TileMode.CLAMP);
        spherePaint.setShader(glow);
        // The glow circle is 1.4 times the sphere radius and drawn first, so the sphere body and
        // highlight sit on top of it.
        canvas.drawCircle(cx, cy, sphereR * 1.4f, spherePaint);

        // Sphere body
        LinearGradient sphereGrad = new LinearGradient(cx - sphereR, cy - sphereR, cx + sphereR, cy + sphereR, new int[]{0xFF8B5CF6, 0xFF6366F1}, null, Shader.TileMode.CLAMP);
        sphereShadePaint.reset();
        sphereShadePaint.setAntiAlias(true);
        sphereShadePaint.setShader(sphereGrad);
        canvas.drawCircle(cx, cy, sphereR, sphereShadePaint);

        // Inner highlight
        float hlR = sphereR * 0.55f;
        // The highlight gradient is centred up and to the left of the sphere centre but drawn with
        // the full sphere radius; outside its own radius the gradient is clamped to transparent.
        RadialGradient hl = new RadialGradient(cx - sphereR * 0.25f, cy - sphereR * 0.30f, hlR, new int[]{0x50FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        highlightPaint.reset();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setShader(hl);
        canvas.drawCircle(cx, cy, sphereR, highlightPaint);

        // 4. Camera body card
        float cardW = hlR * 1.50f;
        // The camera card is sized from the highlight radius, so for minDim 200 the card is about
        // 28.9 x 19.3 and shifted down by about 1.9 to sit slightly below the sphere centre.
        float cardH = hlR * 1.00f;
        float cardHalfW = cardW / 2f;
        float cardHalfH = cardH / 2f;
        float cardShift = hlR * 0.10f;

        cardPaint.reset();
        cardPaint.setAntiAlias(true);
        cardPaint.setColor(0xFFFFFFFF);
        cardPaint.setStyle(Paint.Style.FILL);

        // buttonRect is a shared scratch field, reused later by drawSlot's selection button.
        buttonRect.set(cx - cardHalfW, cy - cardHalfH + cardShift, cx + cardHalfW, cy + cardHalfH + cardShift);
        canvas.drawRoundRect(buttonRect, cardH * 0.20f, cardH * 0.20f, cardPaint);

        // Top tab
        float tabH = cardH * 0.22f;
        // The top tab's bottom is 2 px below the card top, so the tab overlaps the card with no
        // visible gap between them.
        float tabHalfW = cardW * 0.28f / 2f;
        float topY = buttonRect.top;
        tabRect.set(cx - tabHalfW, topY - tabH, cx + tabHalfW, topY + 2f);
        canvas.drawRoundRect(tabRect, tabH * 0.5f, tabH * 0.5f, cardPaint);

        // 5. Lens inside card
        float mtnR = cardH * 0.28f;
        // The lens sits on the shifted card centre; a filled disc of radius 28% of the card height
        // with a lighter ring at 60% of that radius.
        dotPaint.reset();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0xFF6366F1);
        canvas.drawCircle(cx, cy + cardShift, mtnR, dotPaint);

        dotRingPaint.reset();
        dotRingPaint.setAntiAlias(true);
        dotRingPaint.setStyle(Paint.Style.STROKE);
        dotRingPaint.setColor(0xCCFFFFFF);
        dotRingPaint.setStrokeWidth(mtnR * 0.25f);
        canvas.drawCircle(cx, cy + cardShift, mtnR * 0.6f, dotRingPaint);

        // 6. Flash dot
        cardDotPaint.reset();
        cardDotPaint.setAntiAlias(true);
        cardDotPaint.setColor(0x80FFFFFF);
        // The flash dot is placed one tab height in from the card's top-left corner.
        canvas.drawCircle(buttonRect.left + tabH, buttonRect.top + tabH, cardH * 0.09f, cardDotPaint);

        // 7. Typography
        float textGap = minDim * 0.05f;

        // textPaint is reset here, so the constructor's alignment must be set again for the
        // centered captions.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(minDim * 0.07f);
        // Baselines are measured down from the sphere's bottom edge: gap plus one text size for
        // the title, then another 1.5 gaps for the subtitle.
        canvas.drawText("Add Photo", cx, cy + sphereR + textGap + minDim * 0.07f, textPaint);

        textPaint.setColor(0x80FFFFFF);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setTextSize(minDim * 0.05f);
        canvas.drawText("Tap to choose an image", cx, cy + sphereR + textGap + minDim * 0.07f + textGap * 1.5f, textPaint);

        // 8. Dashed frame border
        dashPaint.reset();
        // The dashed border is inset by 3 px so the 1.5 px stroke stays inside bounds rather than
        // being cut by a clip at the edge.
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0x60A78BFA);
        dashPaint.setStrokeWidth(1.5f);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{6f, 4f}, 0));
        float inset = 3f;
        scratchRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawRect(scratchRect, dashPaint);
    }

    // ========================================================================
    // Draw Slot Rectangle with Mountain Icon
    // ========================================================================

    public static Bitmap cropBitmap(Bitmap source, RectF slotBounds, RectF layerBounds) {
        // Returns the part of source that lies under slotBounds, where both rectangles are in the
        // same coordinate space and layerBounds maps to the whole bitmap. Returns null for a null
        // or recycled source or an empty crop.
        if (source == null || source.isRecycled()) return null;
        // Edges are expressed as fractions of the layer size. Example: layer spanning 0..400, slot
        // spanning 100..300 and a 800-pixel-wide bitmap give columns 200..600.
        float xRatio = (slotBounds.left - layerBounds.left) / layerBounds.width();
        float yRatio = (slotBounds.top - layerBounds.top) / layerBounds.height();
        float wRatio = (slotBounds.right - layerBounds.left) / layerBounds.width();
        float hRatio = (slotBounds.bottom - layerBounds.top) / layerBounds.height();

        int bmpW = source.getWidth();
        int bmpH = source.getHeight();

        // Clamping keeps the crop inside the bitmap when the slot sticks out past the layer.
        int left = Math.max(0, (int) (xRatio * bmpW));
        int top = Math.max(0, (int) (yRatio * bmpH));
        int right = Math.min(bmpW, (int) (wRatio * bmpW));
        int bottom = Math.min(bmpH, (int) (hRatio * bmpH));

        // Empty or inverted ranges, for example a slot entirely outside the layer, would make
        // createBitmap throw, so null is returned instead.
        if (right <= left || bottom <= top) return null;
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    /**
     * Main entry point. Draws one layer in canvas coordinates after rotating the canvas around the
     * transform's centre, and always balances its save with a restore. Layers with slots draw each
     * slot, then the slot rings, the overlay fill and the selection UI, and return early. Other
     * layers draw the raw bitmap or placeholder, the SVG guide and sticker composite, the frame
     * ring and the overlay, in that order.
     */
    public final void drawSlot(Canvas canvas, ImageLayer layer) {
        if (layer == null || layer.transform == null) return;

        canvas.save();

        float rot = layer.transform.getRotation();
        float cx = layer.transform.getCenterX();
        float cy = layer.transform.getCenterY();

        // Rotations of 0.01 degrees or less are skipped to avoid a needless transform on unrotated
        // layers.
        if (Math.abs(rot) > 0.01f) canvas.rotate(rot, cx, cy);

        float left = layer.transform.getX();
        float top = layer.transform.getY();
        float right = layer.transform.getRight();
        float bottom = layer.transform.getBottom();
        // All later geometry is relative to this unrotated rectangle; the canvas rotation handles
        // the layer's angle.
        RectF layerRect = new RectF(left, top, right, bottom);

        if (layer.hasSlots()) {
            RectF selectedRect = null;
            StickerItem transform = layer.transform;
            if (layer.slots != null && transform != null) {
                // Slot bounds are in the transform's own size units, so they are scaled by the
                // ratio of the drawn rectangle to the transform size; when the two sizes match the
                // scale is 1. Example: slot left 50, scale 1, layer left 200 gives slot left 250
                // on the canvas.
                float scaleX = layerRect.width() / transform.getWidth();
                float scaleY = layerRect.height() / transform.getHeight();
                for (FrameSlot slot : layer.slots) {
                    if (slot == null) continue;
                    RectF sb = slot.getBounds();
                    RectF slotRect = new RectF(sb.left * scaleX + layerRect.left, sb.top * scaleY + layerRect.top,
                            sb.right * scaleX + layerRect.left, sb.bottom * scaleY + layerRect.top);
                    // Only the selected slot's rectangle is kept; the selection UI is drawn after
                    // all slots so it is not covered by neighbouring slots or the overlay fill.
                    if (slot == selectedSlot && slot != hoverSlot) selectedRect = slotRect;

                    canvas.save();
                    // Each slot is clipped to its own rectangle so anti-aliased or oversized
                    // drawing does not bleed into adjacent slots; the matching restore is at the
                    // end of the loop body.
                    canvas.clipRect(slotRect);
                    // Slots without content show their photo, or a crop of the layer bitmap,
                    // masked by the landscape artwork, or else the add icon.
                    if (!slot.hasContent()) {
                        // Slot photo masked with the mountain shape
                        int w = (int) Math.max(1f, slotRect.width());
                        // Sizes are at least 1 because Bitmap.createBitmap throws on a zero width
                        // or height.
                        int h = (int) Math.max(1f, slotRect.height());
                        // The slot's rendered bitmap is tried first; the crop of the layer bitmap
                        // is the fallback when that is missing or recycled.
                        Bitmap photo = slot.getRenderedBitmap(w, h);
                        if (photo == null || photo.isRecycled()) {
                            if (layer.bitmap != null && !layer.bitmap.isRecycled()) {
                                photo = cropBitmap(layer.bitmap, slotRect, layerRect);
                            }
                        }
                        // A selected empty slot gets no add icon, so only the selection overlay
                        // drawn later marks it.
                        boolean selected = slot == selectedSlot;
                        int bw = Math.max(1, (int) slotRect.width());
                        int bh = Math.max(1, (int) slotRect.height());
                        if (photo != null && !photo.isRecycled()) {
                            Bitmap tmp = null;
                            try {
                                // The photo is scaled into an offscreen bitmap of the slot's size
                                // so the mask can be applied with SRC_IN without touching the
                                // target canvas.
                                tmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                                Canvas tc = new Canvas(tmp);
                                scratchRect.set(0, 0, bw, bh);
                                bitmapPaint.reset();
                                bitmapPaint.setAntiAlias(true);
                                bitmapPaint.setFilterBitmap(true);
                                tc.drawBitmap(photo, null, scratchRect, bitmapPaint);

                                Bitmap discarded = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                                drawMountains(new Canvas(discarded), scratchRect);
                                discarded.recycle();

                                // SRC_IN keeps the photo only where the landscape mask has alpha,
                                // scaled by that alpha; the mask's colors are discarded.
                                Bitmap maskTmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                                drawMountains(new Canvas(maskTmp), scratchRect);
                                maskPaint.reset();
                                maskPaint.setAntiAlias(true);
                                maskPaint.setXfermode(srcIn);
                                tc.drawBitmap(maskTmp, 0, 0, maskPaint);
                                maskTmp.recycle();

                                // The composite is stretched back to the slot rectangle; because
                                // of integer truncation it can be up to one pixel smaller than the
                                // slot before scaling.
                                canvas.drawBitmap(tmp, null, slotRect, drawPaint);
                            } catch (OutOfMemoryError ignored) {
                                // Running out of memory while compositing falls back to the add
                                // icon, matching the no-photo case.
                                if (!selected) drawAddIcon(canvas, slotRect);
                            } finally {
                                if (tmp != null) tmp.recycle();
                            }
                        } else if (!selected) {
                            // No photo and no layer bitmap to crop: the slot shows only the add
                            // icon.
                            drawAddIcon(canvas, slotRect);
                        }
                    } else {
                        // Slot photo masked with the slot's sticker
                        EffectRenderer sticker = slot.sticker;
                        // Slots with content are drawn only when the slot's sticker has a source
                        // bitmap; otherwise the clip is restored with nothing drawn inside it.
                        if (sticker != null && sticker.hasSourceBitmap()) {
                            Bitmap layerBitmap = layer.bitmap;
                            if (sticker.hasSourceBitmap()) {
                                // The offscreen bitmap is 2 px larger and translated by 1 px,
                                // leaving a transparent 1-pixel border so filtered edges of the
                                // stretched composite fade out instead of being cut hard.
                                int bw = (int) Math.max(1f, slotRect.width()) + 2;
                                int bh = (int) Math.max(1f, slotRect.height()) + 2;
                                Bitmap tmp = null;
                                try {
                                    tmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                                    Canvas tc = new Canvas(tmp);
                                    tc.translate(1f, 1f);
                                    int w = (int) Math.max(1f, slotRect.width());
                                    int h = (int) Math.max(1f, slotRect.height());
                                    Bitmap baseBitmap = slot.getRenderedBitmap(w, h);
                                    // Same fallback order as the empty-slot path: rendered slot
                                    // bitmap, then a crop of the layer bitmap, then, below, a
                                    // plain white rectangle.
                                    if ((baseBitmap == null || baseBitmap.isRecycled()) && layerBitmap != null
                                            && !layerBitmap.isRecycled()) {
                                        baseBitmap = cropBitmap(layerBitmap, slotRect, layerRect);
                                    }
                                    if (baseBitmap != null && !baseBitmap.isRecycled()) {
                                        frameBitmapPaint.reset();
                                        frameBitmapPaint.setAntiAlias(true);
                                        frameBitmapPaint.setFilterBitmap(true);
                                        scratchRect.set(0, 0, slotRect.width(), slotRect.height());
                                        tc.drawBitmap(baseBitmap, null, scratchRect, frameBitmapPaint);
                                    } else {
                                        // A white fill gives the sticker an opaque base to
                                        // composite onto, so the sticker still shows when no photo
                                        // is available.
                                        circlePaint.reset();
                                        circlePaint.setAntiAlias(true);
                                        circlePaint.setColor(0xFFFFFFFF);
                                        tc.drawRect(0, 0, slotRect.width(), slotRect.height(), circlePaint);
                                    }
                                    layerPaint.reset();
                                    layerPaint.setAntiAlias(true);
                                    layerPaint.setFilterBitmap(true);
                                    // With SRC_IN the sticker is the source and the base is the
                                    // destination: inside the sticker's rectangle the result takes
                                    // the sticker's color with the product of both alphas, so the
                                    // base's shape limits where the sticker shows.
                                    layerPaint.setXfermode(srcIn);
                                    // opacity is passed to setAlpha, which keeps only the low 8
                                    // bits, so values are expected in 0..255.
                                    layerPaint.setAlpha(sticker.opacity);
                                    if (sticker.hasEffects) {
                                        // SRC_ATOP recolors the sticker's visible pixels with
                                        // tintIndex while keeping the sticker's own alpha.
                                        layerPaint.setColorFilter(new PorterDuffColorFilter(sticker.tintIndex, PorterDuff.Mode.SRC_ATOP));
                                    }
                                    StickerItem owner = sticker.owner;
                                    float layerRot = transform.getRotation();
                                    // An unrotated layer places the sticker by its canvas position
                                    // minus the slot's canvas corner. A rotated layer instead uses
                                    // the sticker offset from the transform origin minus the slot
                                    // bounds in layer units. Example: sticker x 260 with slot left
                                    // 250 gives 10 in the offscreen bitmap.
                                    if (Math.abs(layerRot) < 0.1f) {
                                        scratchRect2.set(owner.getX() - slotRect.left, owner.getY() - slotRect.top,
                                                owner.getRight() - slotRect.left, owner.getBottom() - slotRect.top);
                                    } else {
                                        float slotLeft = slot.getBounds().left;
                                        float slotTop = slot.getBounds().top;
                                        float dx = owner.getX() - transform.getX() - slotLeft;
                                        float dy = owner.getY() - transform.getY() - slotTop;
                                        scratchRect2.set(dx, dy, owner.getWidth() + dx, owner.getHeight() + dy);
                                    }
                                    float stickerRot = owner.getRotation();
                                    // Sticker rotation is applied about the sticker rectangle's
                                    // own centre inside the offscreen bitmap, and the save/restore
                                    // keeps it from affecting later draws on that canvas.
                                    if (Math.abs(stickerRot) > 0.1f) {
                                        tc.save();
                                        tc.rotate(stickerRot, scratchRect2.centerX(), scratchRect2.centerY());
                                        tc.drawBitmap(sticker.getSourceBitmap(), null, scratchRect2, layerPaint);
                                        tc.restore();
                                    } else {
                                        tc.drawBitmap(sticker.getSourceBitmap(), null, scratchRect2, layerPaint);
                                    }
                                    // The xfermode is cleared so the shared layerPaint does not
                                    // carry SRC_IN into a later draw that does not reset it.
                                    layerPaint.setXfermode(null);
                                    // Only the offscreen result is drawn with normal blending onto
                                    // the target; any OutOfMemoryError here is not caught and
                                    // reaches the caller after the finally block recycles the
                                    // bitmap.
                                    canvas.drawBitmap(tmp, null, slotRect, drawPaint);
                                } finally {
                                    if (tmp != null) tmp.recycle();
                                }
                            }
                        }
                    }
                    // Balances the per-slot save, removing the slot clip before the next slot.
                    canvas.restore();
                }
            }

            // Outline rings around each slot
            ArrayList<FrameSlot> slots = layer.slots;
            // Rings are drawn only for locked layers with a positive blur radius, in a second pass
            // so every ring sits on top of all slot images.
            if (layer.locked && !(layer.blurRadius <= 0f) && slots != null && !slots.isEmpty()) {
                StickerItem ringTransform = layer.transform;
                if (ringTransform != null) {
                    float scaleX = layerRect.width() / ringTransform.getWidth();
                    float scaleY = layerRect.height() / ringTransform.getHeight();
                    for (FrameSlot slot : slots) {
                        if (slot == null) continue;
                        slot.getBounds();
                        RectF sb = slot.getBounds();
                        RectF slotRect = new RectF(sb.left * scaleX + layerRect.left, sb.top * scaleY + layerRect.top,
                                sb.right * scaleX + layerRect.left, sb.bottom * scaleY + layerRect.top);
                        int w = (int) Math.max(1f, slotRect.width());
                        int h = (int) Math.max(1f, slotRect.height());
                        Bitmap photo = slot.getRenderedBitmap(w, h);
                        if (photo == null || photo.isRecycled()) {
                            if (layer.bitmap != null && !layer.bitmap.isRecycled()) {
                                photo = cropBitmap(layer.bitmap, slotRect, layerRect);
                            }
                        }
                        if (photo != null && !photo.isRecycled()) {
                            // The key includes the slot number, so each slot's ring is cached
                            // separately even when two slots share the same photo.
                            drawRing(canvas, photo, slotRect, layer.blurRadius, layer.tintColor, layer.alpha, "slot:" + slot.slotNumber);
                        } else {
                            // Without a photo the ring becomes a plain rounded stroke in the same
                            // tint and alpha.
                            strokePaint.reset();
                            strokePaint.setAntiAlias(true);
                            strokePaint.setStyle(Paint.Style.STROKE);
                            strokePaint.setStrokeWidth(layer.blurRadius);
                            strokePaint.setColor(layer.tintColor);
                            strokePaint.setAlpha(Math.max(0, Math.min(255, layer.alpha)));
                            // The stroke is centred on a rectangle inset by half its width, so its
                            // outer edge lands on the slot edge. Example: blur radius 6 gives an
                            // inset of 3 and a 6 px band just inside the slot.
                            float half = layer.blurRadius * 0.5f;
                            scratchRect.set(slotRect);
                            scratchRect.inset(half, half);
                            // Corner radius is 3% of the shorter side of the inset rectangle.
                            float corner = Math.min(scratchRect.width(), scratchRect.height()) * 0.03f;
                            canvas.drawRoundRect(scratchRect, corner, corner, strokePaint);
                        }
                    }
                }
            }

            // Overlay bitmap on top
            if (layer.hasBitmap()) drawSlotFill(canvas, layer, layerRect);

            // Selection outline, corner handles and camera button
            if (selectedRect != null) {
                // A wide, faint stroke under a thin opaque one gives the selection outline a soft
                // halo.
                strokePaint.reset();
                strokePaint.setAntiAlias(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(4f);
                strokePaint.setColor(0x2200A8FF);
                canvas.drawRect(selectedRect, strokePaint);

                dashPaint.reset();
                dashPaint.setAntiAlias(true);
                dashPaint.setStyle(Paint.Style.STROKE);
                dashPaint.setStrokeWidth(1.5f);
                dashPaint.setColor(0xFF00A8FF);
                canvas.drawRect(selectedRect, dashPaint);

                cardDotPaint.reset();
                cardDotPaint.setAntiAlias(true);
                cardDotPaint.setColor(0xFF00A8FF);
                cardDotPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(selectedRect.left, selectedRect.top, 4f, cardDotPaint);
                canvas.drawCircle(selectedRect.right, selectedRect.top, 4f, cardDotPaint);
                canvas.drawCircle(selectedRect.left, selectedRect.bottom, 4f, cardDotPaint);
                canvas.drawCircle(selectedRect.right, selectedRect.bottom, 4f, cardDotPaint);

                // The camera button's centre is 25.2 px in from the selected slot's top-right
                // corner, with a radius of 24.
                float btnX = selectedRect.right - 25.199999f;
                float btnY = selectedRect.top + 25.199999f;
                // The recorded bounds are the button's 48 x 48 bounding square in canvas
                // coordinates after the layer rotation, so a caller hit-testing touches against it
                // must map the touch into the same rotated space.
                closeButtonBounds = new RectF(btnX - 24f, btnY - 24f, btnX + 24f, btnY + 24f);

                shadowPaint.reset();
                shadowPaint.setAntiAlias(true);
                shadowPaint.setColor(0x35000000);
                // The shadow disc is offset 2 px right and 2.5 px down under the white button.
                canvas.drawCircle(btnX + 2f, 2.5f + btnY, 24f, shadowPaint);

                knobPaint.reset();
                knobPaint.setAntiAlias(true);
                knobPaint.setColor(0xFFFFFFFF);
                canvas.drawCircle(btnX, btnY, 24f, knobPaint);

                knobRingPaint.reset();
                knobRingPaint.setAntiAlias(true);
                knobRingPaint.setStyle(Paint.Style.STROKE);
                knobRingPaint.setStrokeWidth(Math.max(1.5f, 1.92f));
                knobRingPaint.setColor(0xFF00A8FF);
                canvas.drawCircle(btnX, btnY, 24f, knobRingPaint);

                iconPaint.reset();
                iconPaint.setAntiAlias(true);
                iconPaint.setColor(0xFF455A64);
                iconPaint.setStyle(Paint.Style.FILL);
                // The camera glyph body is about 17 x 11 px, centred horizontally and moved 0.84
                // px down so the top tab fits inside the button.
                buttonRect.set(btnX - 8.5199995f, btnY - 5.52f + 0.84000003f, 8.5199995f + btnX, 5.52f + btnY + 0.84000003f);
                canvas.drawRoundRect(buttonRect, 2.6496f, 2.6496f, iconPaint);
                float iconTop = buttonRect.top;
                tabRect.set(btnX - 2.556f, iconTop - 2.4287999f, 2.556f + btnX, iconTop + 1.5f);
                canvas.drawRoundRect(tabRect, 1.2143999f, 1.2143999f, iconPaint);

                dotPaint.reset();
                dotPaint.setAntiAlias(true);
                dotPaint.setColor(0xFFFFFFFF);
                // The lens sits at the same 0.84 px downward offset as the glyph body, so it stays
                // centred in the body.
                float lensY = btnY + 0.84000003f;
                canvas.drawCircle(btnX, lensY, 3.0912f, dotPaint);

                dotRingPaint.reset();
                dotRingPaint.setAntiAlias(true);
                dotRingPaint.setStyle(Paint.Style.STROKE);
                dotRingPaint.setColor(0xFF455A64);
                dotRingPaint.setStrokeWidth(1.1128321f);
                canvas.drawCircle(btnX, lensY, 1.7310721f, dotRingPaint);

                dotShadowPaint.reset();
                dotShadowPaint.setAntiAlias(true);
                dotShadowPaint.setColor(0xFF90A4AE);
                canvas.drawCircle(buttonRect.left + 2.6496f, buttonRect.top + 2.6496f, 1.104f, dotShadowPaint);
            }
            // Balances the save at the top of drawSlot; the early return keeps slot layers out of
            // the single-image path below.
            canvas.restore();
            return;
        }

        // A layer without SVG content draws its raw bitmap, masked the same way as empty slots, or
        // the placeholder when there is no bitmap or memory runs out.
        if (!layer.hasSvgContent()) {
            boolean rendered = false;

            // Raw bitmap — mask with mountain shape
            if (layer.bitmap != null && !layer.bitmap.isRecycled()) {
                Bitmap tmp = null;
                Bitmap maskTmp = null;
                // The offscreen size is the layer rectangle truncated to whole pixels, at least 1
                // each way.
                int bw = Math.max(1, (int) layerRect.width());
                int bh = Math.max(1, (int) layerRect.height());
                try {
                    // 1. Draw raw bitmap
                    tmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                    Canvas tc = new Canvas(tmp);
                    scratchRect.set(0, 0, bw, bh);
                    bitmapPaint.reset();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setFilterBitmap(true);
                    tc.drawBitmap(layer.bitmap, null, scratchRect, bitmapPaint);

                    // 2. Clip to mountain
                    maskTmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                    // A second full-size bitmap holds the mask; both are recycled in the finally
                    // block whether or not compositing succeeds.
                    Canvas mc = new Canvas(maskTmp);
                    drawMountains(mc, scratchRect);

                    maskPaint.reset();
                    maskPaint.setAntiAlias(true);
                    maskPaint.setXfermode(srcIn);
                    // SRC_IN keeps the layer bitmap only where the landscape has alpha.
                    tc.drawBitmap(maskTmp, 0, 0, maskPaint);

                    // rendered is only set after the draw reaches the canvas, so an
                    // OutOfMemoryError at any earlier step leads to the placeholder.
                    canvas.drawBitmap(tmp, null, layerRect, drawPaint);
                    rendered = true;
                } catch (OutOfMemoryError ignored) {
                } finally {
                    if (tmp != null) tmp.recycle();
                    if (maskTmp != null) maskTmp.recycle();
                }
            }

            // No content or out of memory — draw the placeholder
            if (!rendered) {
                // The placeholder fills the whole layer rectangle, covering anything drawn under
                // it.
                drawPlaceholder(canvas, layerRect);
            }
        }

        // Visible SVG layers first show the sticker at reduced opacity with a dashed outline and a
        // 3 x 3 guide grid; the grid is drawn only when a sticker source bitmap exists.
        if (layer.visible && layer.hasSvgContent() && layer.getSticker() != null && layer.getSticker().hasSourceBitmap()) {
            EffectRenderer renderer = layer.getSticker();
            if (renderer != null && renderer.hasSourceBitmap()) {
                StickerItem sticker = renderer.owner;
                StickerItem si = layer.transform;
                layerPaint.reset();
                layerPaint.setAntiAlias(true);
                layerPaint.setFilterBitmap(true);
                // Alpha 100 of 255 draws the sticker at about 39% opacity so it reads as a guide
                // under the composite drawn next.
                layerPaint.setAlpha(100);
                // The sticker's offset from the transform origin is added to the layer's canvas
                // corner, giving its rectangle on the canvas.
                float dx = sticker.getX() - si.getX() + layerRect.left;
                float dy = sticker.getY() - si.getY() + layerRect.top;
                float dw = sticker.getRight() - si.getX() + layerRect.left;
                float dh = sticker.getBottom() - si.getY() + layerRect.top;
                scratchRect.set(dx, dy, dw, dh);
                float stickerRot = sticker.getRotation();
                if (Math.abs(stickerRot) > 0.1f) {
                    canvas.save();
                    canvas.rotate(stickerRot, scratchRect.centerX(), scratchRect.centerY());
                    canvas.drawBitmap(renderer.getSourceBitmap(), null, scratchRect, layerPaint);
                    canvas.restore();
                } else {
                    canvas.drawBitmap(renderer.getSourceBitmap(), null, scratchRect, layerPaint);
                }
            }
            dashedStrokePaint.reset();
            dashedStrokePaint.setAntiAlias(true);
            dashedStrokePaint.setStyle(Paint.Style.STROKE);
            dashedStrokePaint.setColor(0xFFFFFFFF);
            dashedStrokePaint.setStrokeWidth(2f);
            dashedStrokePaint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0f));
            // Corner radius is 3% of the shorter side, matching the fallback slot ring.
            float r = Math.min(layerRect.width(), layerRect.height()) * 0.03f;
            canvas.drawRoundRect(layerRect, r, r, dashedStrokePaint);
            // Two vertical and two horizontal lines at thirds split the layer into a 3 x 3 grid.
            float cellW = layerRect.width() / 3f;
            float cellH = layerRect.height() / 3f;
            canvas.drawLine(layerRect.left + cellW, layerRect.top, layerRect.left + cellW, layerRect.bottom, dashedStrokePaint);
            canvas.drawLine(layerRect.left + cellW * 2, layerRect.top, layerRect.left + cellW * 2, layerRect.bottom, dashedStrokePaint);
            canvas.drawLine(layerRect.left, layerRect.top + cellH, layerRect.right, layerRect.top + cellH, dashedStrokePaint);
            canvas.drawLine(layerRect.left, layerRect.top + cellH * 2, layerRect.right, layerRect.top + cellH * 2, dashedStrokePaint);
        }

        // Unlike the guide above, this composite does not check visible, so an SVG layer with a
        // sticker source bitmap is composited even when not visible.
        if (layer.hasSvgContent() && layer.getSticker() != null && layer.getSticker().hasSourceBitmap()) {
            EffectRenderer renderer = layer.getSticker();
            if (renderer != null && renderer.hasSourceBitmap()) {
                // Same 2 px padding and 1 px translate as the slot composite, keeping a
                // transparent border around the stretched result.
                int bw = (int) Math.max(1, layerRect.width()) + 2;
                int bh = (int) Math.max(1, layerRect.height()) + 2;
                Bitmap tmp = null;
                try {
                    tmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                    Canvas tc = new Canvas(tmp);
                    tc.translate(1f, 1f);
                    Bitmap baseBitmap = null;
                    // Base image priority: the preview render when previewSvg is set, else the
                    // layer bitmap for layers that do not use slots, else a white rectangle.
                    if (layer.previewSvg != null) {
                        baseBitmap = layer.renderPreview(bw, bh);
                    } else if (!layer.usesSlots) {
                        baseBitmap = layer.bitmap;
                    }
                    // The white fill gives SRC_IN an opaque destination so the full sticker still
                    // appears.
                    if (baseBitmap == null || baseBitmap.isRecycled()) {
                        circlePaint.reset();
                        circlePaint.setAntiAlias(true);
                        circlePaint.setColor(0xFFFFFFFF);
                        tc.drawRect(0, 0, layerRect.width(), layerRect.height(), circlePaint);
                    } else {
                        frameBitmapPaint.reset();
                        frameBitmapPaint.setAntiAlias(true);
                        frameBitmapPaint.setFilterBitmap(true);
                        scratchRect.set(0, 0, layerRect.width(), layerRect.height());
                        if (layer.previewSvg != null) {
                            baseBitmap = layer.renderPreview(bw, bh);
                        }
                        if (baseBitmap != null && !baseBitmap.isRecycled()) {
                            tc.drawBitmap(baseBitmap, null, scratchRect, frameBitmapPaint);
                        }
                    }
                    layerPaint.reset();
                    layerPaint.setAntiAlias(true);
                    layerPaint.setFilterBitmap(true);
                    // Same SRC_IN compositing as the slot path: sticker colors, limited by the
                    // base's alpha inside the sticker's rectangle.
                    layerPaint.setXfermode(srcIn);
                    layerPaint.setAlpha(renderer.opacity);
                    if (renderer.hasEffects) {
                        layerPaint.setColorFilter(new PorterDuffColorFilter(renderer.tintIndex, PorterDuff.Mode.SRC_ATOP));
                    }
                    StickerItem sticker = renderer.owner;
                    StickerItem si = layer.transform;
                    // Sticker position relative to the transform origin; the offscreen canvas
                    // origin sits at the layer's top-left plus the 1 px border.
                    float dx = sticker.getX() - si.getX();
                    float dy = sticker.getY() - si.getY();
                    float dw = sticker.getRight() - si.getX();
                    float dh = sticker.getBottom() - si.getY();
                    scratchRect2.set(dx, dy, dw, dh);
                    float stickerRot = sticker.getRotation();
                    if (Math.abs(stickerRot) > 0.1f) {
                        tc.save();
                        tc.rotate(stickerRot, scratchRect2.centerX(), scratchRect2.centerY());
                        tc.drawBitmap(renderer.getSourceBitmap(), null, scratchRect2, layerPaint);
                        tc.restore();
                    } else {
                        tc.drawBitmap(renderer.getSourceBitmap(), null, scratchRect2, layerPaint);
                    }
                    layerPaint.setXfermode(null);
                    // The padded composite is stretched into the layer rectangle, so content is
                    // scaled by (width + 2) / width in each direction.
                    canvas.drawBitmap(tmp, null, layerRect, drawPaint);
                } finally {
                    if (tmp != null) tmp.recycle();
                }
            }
        }

        // Frame ring
        drawFrame(canvas, layer, layerRect);

        // Overlay bitmap on top
        if (layer.hasBitmap()) drawSlotFill(canvas, layer, layerRect);

        // Balances the save at the top; reached on every non-slot path.
        canvas.restore();
    }

    /**
     * Draws the layer's SVG render, or its source bitmap when there is no SVG, stretched over the
     * whole layer rectangle at the layer's alpha. Nothing is drawn when that bitmap is missing or
     * recycled.
     */
    public final void drawSlotFill(Canvas canvas, ImageLayer layer, RectF layerRect) {
        int w = (int) Math.max(1, layerRect.width());
        int h = (int) Math.max(1, layerRect.height());
        // The SVG is rendered at the layer's pixel size, at least 1 x 1, so it is drawn close to
        // 1:1.
        Bitmap bmp = layer.svg != null ? layer.renderSvg(w, h) : layer.sourceBitmap;
        if (bmp == null || bmp.isRecycled()) return;
        defaultPaint.reset();
        defaultPaint.setAntiAlias(true);
        defaultPaint.setFilterBitmap(true);
        // setAlpha keeps only the low 8 bits, so layer.alpha is expected in 0..255.
        defaultPaint.setAlpha(layer.alpha);
        // A usable overlay bitmap is attached as a shader that repeats in both directions.
        if (layer.overlayBitmap != null && !layer.overlayBitmap.isRecycled()) {
            defaultPaint.setShader(new BitmapShader(layer.overlayBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        canvas.drawBitmap(bmp, null, layerRect, defaultPaint);
    }

    /**
     * Draws the outline ring around a whole non-slot layer. Like the slot rings, it only draws for
     * locked layers with a positive blur radius.
     */
    public final void drawFrame(Canvas canvas, ImageLayer layer, RectF layerRect) {
        if (layer == null || !layer.locked || layer.blurRadius <= 0f) return;

        int w = (int) Math.max(1, layerRect.width());
        int h = (int) Math.max(1, layerRect.height());
        Bitmap snap = null;
        // The ring shape comes from the first usable image: the preview render, then the layer
        // bitmap if the layer does not use slots, then the layer bitmap regardless, then the SVG
        // render or source bitmap.
        if (layer.previewSvg != null) snap = layer.renderPreview(w, h);
        else if (!layer.usesSlots) snap = layer.bitmap;
        if (snap == null || snap.isRecycled()) snap = layer.bitmap;
        if (snap == null || snap.isRecycled()) snap = layer.svg != null ? layer.renderSvg(w, h) : layer.sourceBitmap;
        // With no usable image there is no shape to outline, so no ring is drawn.
        if (snap == null || snap.isRecycled()) return;

        // All frames share the "frame" key; the source identity and size in the cache key still
        // separate different layers.
        drawRing(canvas, snap, layerRect, layer.blurRadius, layer.tintColor, layer.alpha, "frame");
    }

    /**
     * Draws a halo around source's opaque shape, sized to slotRect expanded by the padding on
     * every side, at the given alpha. The halo bitmap is built by blurBitmap and cached. Failure
     * to build it, or running out of memory, draws nothing.
     */
    public final void drawRing(Canvas background, Bitmap source, RectF slotRect, float radius, int color, int alpha, String key) {
        RectF dst = scratchRect2;
        LruCache ringCache = this.bitmapCache;
        // Guards blurBitmap, which would otherwise be asked to work on a recycled bitmap or with a
        // non-positive radius.
        if (source.isRecycled() || radius <= 0f) return;
        // Rounded radius with a minimum of 1: radius 4.6 gives r = 5 and pad = 7.
        int r = Math.max(1, Math.round(radius));
        // Padding is the ring width plus 2 px so the dilated edge fits inside the output bitmap
        // without being cut.
        int pad = r + 2;
        // The key combines the caller key, the source's identity hash, the rounded slot size, the
        // ring radius and the color. Alpha is not part of it, so alpha changes reuse the cached
        // bitmap, while a new source object or size builds a new one.
        String cacheKey = new StringBuilder("ring-v2:").append(key).append(":").append(System.identityHashCode(source)).append(":").append(Math.round(slotRect.width())).append("x").append(Math.round(slotRect.height())).append(":").append(r).append(":").append(color).toString();
        try {
            // bitmapCache is used here through the LruCache type, so entries can be evicted and a
            // cached bitmap may also have been recycled elsewhere, which the next check handles.
            Bitmap cached = (Bitmap) ringCache.get(cacheKey);
            if (cached == null || cached.isRecycled()) {
                // A failed build returns null and is not cached, so it will be attempted again on
                // the next draw.
                cached = blurBitmap(source, r, pad, color);
                if (cached != null) ringCache.put(cacheKey, cached);
            }
            if (cached != null && !cached.isRecycled()) {
                // drawPaint is shared with drawSlot's composites, so the ring alpha set below is
                // put back to opaque after the draw.
                Paint fp = drawPaint;
                fp.reset();
                fp.setAntiAlias(true);
                fp.setFilterBitmap(true);
                fp.setDither(true);
                fp.setAlpha(Math.max(0, Math.min(255, alpha)));
                // The destination grows by pad on every side so the halo extends outside the slot;
                // it is written into scratchRect2, which callers must not expect to keep.
                dst.set(slotRect.left - pad, slotRect.top - pad, slotRect.right + pad, slotRect.bottom + pad);
                background.drawBitmap(cached, null, dst, fp);
                fp.setAlpha(255);
            }
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * Draws a sky-blue disc with a green plus in the middle of the rectangle. The disc radius is
     * 18% of the shorter side, the plus arms are 45% of that and the stroke is 13%; a 200 x 100
     * slot gives radius 18, arms 8.1 and stroke 2.34.
     */
    public final void drawAddIcon(Canvas canvas, RectF layerRect) {
        float cx = layerRect.centerX();
        float cy = layerRect.centerY();
        float size = Math.min(layerRect.width(), layerRect.height()) * 0.18f;

        circlePaint.reset();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xCC87CEEB);
        canvas.drawCircle(cx, cy, size, circlePaint);

        // Round caps extend each arm by half the stroke width past plusSize.
        float plusSize = size * 0.45f;
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xFF2D5A27);
        strokePaint.setStrokeWidth(size * 0.13f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(cx - plusSize, cy, cx + plusSize, cy, strokePaint);
        canvas.drawLine(cx, cy - plusSize, cx, cy + plusSize, strokePaint);
    }

    // ========================================================================
    // Mountains
    public final void drawMountains(Canvas canvas, RectF bounds) {
        // Paints a landscape of sky gradient, clouds and two hill bands filling bounds. It is used
        // both as visible artwork and as the alpha mask for empty slots and raw layer bitmaps.
        float w = bounds.width();
        float h = bounds.height();
        float cx = bounds.centerX();
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        float minDim = Math.min(w, h);

        // The sky covers the top 62% of the height, and the sky rectangle goes 4 px further so no
        // seam shows where the hills start.
        float skyBottom = top + h * 0.62f;

        // 1. Sky gradient background
        skyPaint.reset();
        // All colors in the sky gradient are opaque, so the mask built from this landscape is
        // opaque wherever the sky is drawn.
        skyPaint.setAntiAlias(true);
        LinearGradient skyGrad = new LinearGradient(cx, top, cx, skyBottom, new int[]{0xFF87CEEB, 0xFFB8E4F5, 0xFFD6EFF8}, new float[]{0.0f, 0.55f, 1.0f}, Shader.TileMode.CLAMP);
        skyPaint.setShader(skyGrad);
        canvas.drawRect(left, top, right, skyBottom + 4f, skyPaint);

        // 2. Clouds
        float cloudW = w * 0.22f;
        float cloudH = h * 0.09f;
        // The number of clouds depends on width: one up to 120 px, three above 120 px, and four
        // above 180 px.
        drawCloudPuffs(canvas, left + w * 0.22f, top + h * 0.13f, cloudW, cloudH);
        if (w > 180) {
            drawCloudPuffs(canvas, left + w * 0.68f, top + h * 0.08f, w * 0.17f, h * 0.07f);
        }
        if (w > 120) {
            drawCloudPuffs(canvas, left + w * 0.88f, top + h * 0.22f, w * 0.14f, h * 0.06f);
            drawCloudPuffs(canvas, left + w * 0.05f, top + h * 0.19f, w * 0.13f, h * 0.055f);
        }

        // 3. Main mountain range
        float peakY = top + h * 0.52f;
        // rewind clears the shared path but keeps its internal storage for reuse on the next call.
        curvePath.rewind();
        curvePath.moveTo(left, bottom);
        // The main range starts at 60% of the height on the left edge, then two cubic curves rise
        // to peaks near 46% and 38% and end at 58% on the right.
        curvePath.lineTo(left, peakY + h * 0.08f);
        curvePath.cubicTo(left + w * 0.20f, peakY - h * 0.04f, left + w * 0.40f, peakY + h * 0.02f, left + w * 0.55f, peakY - h * 0.06f);
        curvePath.cubicTo(left + w * 0.72f, peakY - h * 0.14f, left + w * 0.88f, peakY - h * 0.02f, right, peakY + h * 0.06f);
        curvePath.lineTo(right, bottom);
        curvePath.close();

        hillPaint.reset();
        hillPaint.setAntiAlias(true);
        LinearGradient mainHillGrad = new LinearGradient(cx, peakY, cx, bottom, new int[]{0xFF8DC63F, 0xFF5E9E1A}, null, Shader.TileMode.CLAMP);
        hillPaint.setShader(mainHillGrad);
        // Drawn before the second range, so the second range overlaps it wherever their shapes
        // meet.
        canvas.drawPath(curvePath, hillPaint);

        // 4. Back mountain range
        float backPeakY = top + h * 0.64f;
        // The second range sits lower, starting at 70% on the left and ending at 62% on the right.
        backCurvePath.rewind();
        backCurvePath.moveTo(left, bottom);
        backCurvePath.lineTo(left, backPeakY + h * 0.06f);
        backCurvePath.cubicTo(left + w * 0.15f, backPeakY - h * 0.02f, left + w * 0.35f, backPeakY - h * 0.08f, left + w * 0.50f, backPeakY - h * 0.04f);
        backCurvePath.cubicTo(left + w * 0.65f, backPeakY, left + w * 0.82f, backPeakY - h * 0.10f, right, backPeakY - h * 0.02f);
        backCurvePath.lineTo(right, bottom);
        backCurvePath.close();

        hillBackPaint.reset();
        hillBackPaint.setAntiAlias(true);
        LinearGradient backHillGrad = new LinearGradient(cx, backPeakY, cx, bottom, new int[]{0xFF6CBF28, 0xFF3E8010}, null, Shader.TileMode.CLAMP);
        hillBackPaint.setShader(backHillGrad);
        // This range is drawn last among the fills, so its shape covers the lower part of the
        // first range.
        canvas.drawPath(backCurvePath, hillBackPaint);

        hillStrokePaint.reset();
        hillStrokePaint.setAntiAlias(true);
        hillStrokePaint.setStyle(Paint.Style.STROKE);
        // Outline width is 1.2% of the height with a 1.5 px minimum, so small bitmaps still get a
        // visible edge.
        hillStrokePaint.setStrokeWidth(Math.max(1.5f, h * 0.012f));
        hillStrokePaint.setColor(0x4090D840);
        canvas.drawPath(backCurvePath, hillStrokePaint);
    }
}
