/*
 * Turns a sticker's source image into the bitmaps that get drawn, and caches each stage until a
 * setter drops it. Data flows one way: getSourceBitmap yields the soft-referenced source,
 * renderMaskBitmap clears the shape paths out of a copy, and getRenderedBitmap chooses between the
 * processed, rendered, masked and plain bitmaps. getProcessedBitmap adds color keying and blur,
 * while getGlowBitmap and getShadowBitmap build padded effect layers from the rendered result.
 * stateLock guards the source reference, pathLock guards the clip paths, visibility and bounds,
 * and the busy flag keeps releaseResources from recycling caches while getProcessedBitmap is
 * rebuilding them. Setters either clamp and store a parameter, or clear the caches built from it
 * so that the next getter rebuilds them.
 */
package app.editor.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;

import app.colorpicker.GradientSpec;
import image.ImageSource;
import app.svg.LayerList;
import app.svg.PathStyle;
import com.talnedor.birthdayinvitation.editor.fragments.ColorTolerance;
import com.caverock.androidsvg.SVG;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Handles the image processing work for an editor element:
 *  - Loading / recycling source bitmap
 *  - Crop + flip + rotate of the source
 *  - Shape mask rendering
 *  - Color-key transparency + feathering
 *  - Blur texture
 *  - Glow (border outline) caching
 *  - Shadow caching
 */
public final class EffectRenderer {
    /**
     * The sticker this renderer belongs to. getShadowBitmap reads its width and height into
     * shadowDx/shadowDy, and setSource resizes it when asked to.
     */
    public final StickerItem owner;
    // --- Source image reference ---
    public volatile SoftReference<Bitmap> sourceRef;
    /**
     * Set by the constructor, setSource and loadFile. isCroppable only checks it for null.
     */
    public volatile String sourceName;
    /**
     * True when this renderer may recycle the source bitmap. setSourceBitmap, setOwnedSourceBitmap
     * and releaseResources recycle the old source only when this flag was set, so a bitmap passed
     * in with owned=false stays the caller's to free.
     */
    public final AtomicBoolean sourceOwned = new AtomicBoolean(false);
    // --- Shadow padding relative to the rendered bitmap ---
    public volatile float offsetX = 0f, offsetY = 0f;

    // ====================================================================
    // SHAPE MASK
    // ====================================================================
    public LayerList shapes = null;
    /**
     * Set by renderMaskBitmap and then returned as-is without checking whether shapes changed.
     * Replacing shapes through setShapes, or the source through setSourceBitmap, clears it.
     * Assigning the public shapes field directly leaves a stale mask in place.
     */
    public Bitmap maskCache = null;         // shape-masked bitmap
    // ====================================================================
    // CROP / FLIP / ROTATION
    // ====================================================================
    // Normalised 0-100 coordinates within the natural image bounds.
    // (0,0) = top-left, (100,100) = bottom-right.
    public RectF cropRect   = new RectF(0, 0, 100, 100);
    /**
     * setRotation keeps this in 0..359. isPassThrough only treats the element as unmodified when
     * it is 0.
     */
    public int rotation = 0;
    /**
     * Makes getRenderedBitmap prefer renderedCache and makes getOvalSourceBitmap cut out the oval.
     * setCropped clears glow, shadow and padded caches only when the value actually changes.
     * setActive writes it too, but clears only the rendered cache.
     */
    public boolean cropped = false;
    // ====================================================================
    // DRAG / RESIZE
    // ====================================================================
    public RectF dragRect = null;
    /**
     * The four drag fields are reset together by resetDrag, which setSource calls whenever the
     * source changes.
     */
    public int dragMode = 0;
    public boolean dragging = false;
    public boolean dragActive = false;

    // ====================================================================
    // STATE STASH
    // ====================================================================
    public Bundle state = null;
    public Bundle pendingState = null;
    public boolean hasPending = false;
    public boolean stateDirty = false;
    /**
     * setState writes state and marks stateDirty. getState returns this field instead, read under
     * pathLock.
     */
    public Bundle savedState;

    // ====================================================================
    // EFFECT FLAGS
    // ====================================================================
    public boolean useOverlay = false;
    /**
     * Read-locked by hasSourceBitmap and getSourceBitmap, and write-locked by the source setters
     * and releaseResources. It covers sourceRef and sourceOwned, not the caches.
     */
    public final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
    /**
     * Guards clipped, visible, paths and bounds. getState also reads under it. Caches are cleared
     * outside this lock.
     */
    public final ReentrantReadWriteLock pathLock  = new ReentrantReadWriteLock();
    /**
     * Within this class it is only ever reset to false: by both source setters once a bitmap is
     * installed, and by clearLoadState.
     */
    public final AtomicBoolean loading  = new AtomicBoolean(false);
    /** True while getProcessedBitmap() is rebuilding; concurrent callers get the last cached result. */
    public final AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * The four corners default to the unit square in clockwise order. setCorners copies
     * coordinates into these final PointF objects, so callers' points are never retained.
     */
    public final PointF topLeft     = new PointF(0, 0);
    public final PointF topRight    = new PointF(1, 0);
    public final PointF bottomRight = new PointF(1, 1);
    public final PointF bottomLeft  = new PointF(0, 1);
    /**
     * Any custom corners keep isPassThrough false.
     */
    public boolean customCorners = false;
    public boolean hasCorners    = false;
    public boolean dirtyCorners  = false;
    // ====================================================================
    // MISC EFFECT STATE
    // ====================================================================
    public final int defaultAlpha = 255;
    /**
     * setOpacity clamps to 0..255.
     */
    public volatile int opacity = defaultAlpha;
    public volatile int tintIndex = -1;
    /**
     * Must be false for isPassThrough to return true.
     */
    public volatile boolean hasEffects = false;
    /**
     * isPassThrough returns false when this is 2.
     */
    public volatile int blendMode = 1;
    public GradientSpec colorGradient = new GradientSpec();
    public volatile boolean glowEnabled = false;
    public volatile int glowColor = Color.BLACK;
    /**
     * setGlowRadius clamps to 0..20. getGlowBitmap and rebuildGlow truncate it to int, so 2.7
     * draws a radius-2 glow and 0.5 draws none at all.
     */
    public volatile float glowRadius = 2f;
    /**
     * Padded glow bitmap from buildGlow. It is radius + 2 pixels larger than the rendered bitmap
     * on every side.
     */
    public Bitmap glowCache = null;
    /**
     * Radius and color the glowCache was built with, or -1 when there is none. Only rebuildGlow
     * compares them against the current parameters.
     */
    public int glowCacheRadius  = -1;
    public int glowCacheColor = -1;
    /**
     * Set by setGlowColor and setGlowRadius. It is cleared on every exit of rebuildGlow, and by
     * clearGlowCache and updateGlowCache.
     */
    public boolean glowDirty  = false;

    /**
     * setShadowEnabled(true) runs normalizeShadow, so enabling a shadow always yields something
     * visible.
     */
    public volatile boolean shadowEnabled = false;
    public volatile int shadowColor = Color.BLACK;
    public volatile float shadowBlur = 15f;   // 0-50 radius in pixels
    public volatile float shadowOffsetX = 8f;   // -50..50 px offset
    public volatile float shadowOffsetY = 8f;   // -50..50 px offset
    public volatile int shadowAlpha  = 50;   // 0-100 (alpha percentage)


    /**
     * Built by getShadowBitmap and keyed on shadowCacheBlur plus the full ARGB from getShadowArgb.
     * Offsets are not part of the key because they are not baked into the bitmap.
     */
    public Bitmap shadowCache = null;
    public float shadowCacheBlur  = -1f;
    public int shadowCacheColor = -1;
    /**
     * Hold the owner's width and height at the time the shadow was built. clearShadowCache resets
     * both to 0.
     */
    public float shadowDx = 0f;
    public float shadowDy = 0f;
    public volatile boolean invertEnabled = false;
    public volatile boolean grayscale = false;


    /**
     * Used by buildColorMatrix. The hue only takes effect while hueEnabled is set and hue is
     * non-zero.
     */
    public volatile float hue = 0f;
    public volatile boolean hueEnabled = false;
    /**
     * setBrightness, setContrast and setSaturation clamp these to -100..100. Zero means no change,
     * and hasColorAdjustments tests exactly that.
     */
    public volatile float brightness = 0f, contrast = 0f;
    public volatile float saturation = 0f;
    // ====================================================================
    // CLIP PATHS
    // ====================================================================
    public boolean clipped = false;
    /**
     * Read and written only under pathLock, via isVisible and setVisible.
     */
    public boolean visible = true;
    /**
     * Clip paths. setPaths and translatePaths replace the list instead of editing it, so a list
     * returned by getPathsCopy is never changed underneath its holder.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    /**
     * Shifted in place by translatePaths together with the paths. setBounds always installs a
     * copy, so this object belongs to the renderer.
     */
    public RectF bounds = new RectF();
    // ====================================================================
    // TEXTURE / BLUR
    // ====================================================================
    public boolean useTexture    = false;
    /**
     * Passed to gaussianBlur by getProcessedBitmap, which caps it at 25. Zero or below means no
     * blur.
     */
    public int blurRadius = 0;
    /**
     * Holds a reference to the list given to setTexture, not a copy. applyColorKeys and
     * featherColorKeys re-read the field for each pixel.
     */
    public ArrayList<ColorTolerance> colorKeys = new ArrayList<>();

    /**
     * The color-keyed and blurred bitmap. clearRenderedCache and releaseResources recycle it, and
     * getProcessedBitmap replaces it when processedDirty is set.
     */
    public Bitmap processedCache  = null;
    /**
     * Set through setRenderedBitmap. When present it takes priority over the masked source in
     * getProcessedBitmap, and in getRenderedBitmap while cropped or clipped.
     */
    public Bitmap renderedCache   = null;
    /** Set when the frame changed so getProcessedBitmap() rebuilds processedCache. */
    public boolean processedDirty = false;
    // ====================================================================
    // FILL
    // ====================================================================
    public boolean fillEnabled = false;
    public int fillMode = 1;
    /**
     * setFillParams clamps intensity and softness to 0..100.
     */
    public int fillIntensity = 25;
    public int fillType = 1;
    public int fillColor = Color.BLUE;
    public GradientSpec fillGradient = new GradientSpec();
    public boolean fillGradientEnabled = true;
    public int fillSoftness = 30;
    public int fillStyle = 1;
    public boolean fillSmooth = true;
    /**
     * setFillOffset clamps both offsets to -80..80.
     */
    public int fillOffsetX = 0;
    public int fillOffsetY = 0;
    /**
     * setFillAngle stores angle % 360, which keeps the sign: 400 becomes 40 and -30 stays -30.
     */
    public int fillAngle = 45;
    public boolean shadingEnabled = true;
    public int shadingHighlight = 80;
    public int shadingShadow = 40;
    public int shadingMidtone = 50;
    /**
     * Nothing in this class creates it. Fill setters, setShapes, setSourceBitmap and
     * releaseResources recycle and clear it.
     */
    public Bitmap fillCache = null;
    public int fillScale = 100;
    // ====================================================================
    // TINT
    // ====================================================================
    public boolean tintEnabled = false;
    /**
     * Shared by setShading, setTint, setFilters and setVignette, so the last of them called sets
     * the angle for all. setThumbCache snapshots it into overlayA.
     */
    public int rotationDegrees  = 90;
    /**
     * setTint clamps amount, saturation and lightness to 0..100, and range to 1..100.
     */
    public int tintAmount   = 80;
    public int tintSaturation   = 70;
    public int tintLightness = 20;
    public int tintRange  = 40;
    /** Cached tint bitmap. */
    public Bitmap overlayCache = null;
    /** Snapshot of tint params captured when overlayCache was stored. */
    public int overlayA = -1, overlayB = -1, overlayC = -1, overlayD = -1, overlayE = -1;
    public volatile boolean overlayEnabled = false;
    public volatile int overlayColor = Color.BLACK;
    /**
     * setOutline clamps the width to 0..25. The offsets and color are stored unclamped.
     */
    public volatile float overlayWidth = 10f;   // 0-25
    public volatile float overlayDx = 0f;
    public volatile float overlayDy = 0f;

    /**
     * Cleared, with paddedScale and paddedSize reset to -1, by clearPaddedCache. That happens
     * whenever clipping, cropping, paths or the outline change.
     */
    public Bitmap paddedCache = null;
    /** -1 = invalid. */
    public float paddedScale = -1f;
    /** -1 = invalid. */
    public int paddedSize    = -1;
    /**
     * Recycled by clearMaskOverlay, clearLoadState, setFrame and releaseResources.
     */
    public Bitmap maskOverlay = null;

    // ====================================================================
    // FRAME
    // ====================================================================
    public ImageSource frame = new ImageSource();
    /**
     * setFrame stores a copy, and falls back to the full 0..100 square when given null.
     */
    public RectF frameRect = new RectF(0, 0, 100, 100);
    public int frameWidth  = 0;
    public boolean frameShadow = false;
    public boolean frameInset  = false;
    public int frameSpacing = 10;
    public boolean frameFlag = false;

    // ====================================================================
    // SVG RENDER PASS
    // ====================================================================
    public volatile boolean passReady = false;
    public Map options = null;
    /**
     * isPassThrough requires passReady to be set and this SVG to be present.
     */
    public volatile SVG svgPrimary   = null;
    public volatile SVG svgSecondary = null;
    public volatile float svgScaleX = 0f;
    public volatile float svgScaleY = 0f;
    public volatile int svgStyle = 0;
    public volatile float svgAngle = -1f;
    /**
     * setRenderedBitmap(null) resets it to 0.
     */
    public int svgIndex = 0;

    /**
     * Starts without shapes, source bitmap or caches. Colour keying works from the start because
     * the key list is seeded here.
     */
    public EffectRenderer(StickerItem owner, String sourceName) {
        this.owner = owner;
        this.sourceName = sourceName;
        // Default key with color -1 and tolerance 100, giving a distance limit of 100 * 100 =
        // 10,000 in applyColorKeys. setTexture replaces the whole list.
        colorKeys.add(new ColorTolerance(-1, 100));
    }

    // ====================================================================
    //  HELPERS
    // ====================================================================

    /** Quick memory headroom check -- no bitmap allocation. */
    public static boolean hasMemoryFor(int pixW, int pixH) {
        // Free heap is maxMemory minus used (total - free). It must exceed 4 bytes per pixel plus
        // a 20 MB margin: 1000 x 1000 needs 4,000,000 + 20,971,520 = 24,971,520 bytes. Any
        // exception counts as no room. Only the Java heap is measured.
        try {
            Runtime rt = Runtime.getRuntime();
            long avail = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
            if (avail > (long) pixW * pixH * 4L + 20 * 1024 * 1024L) {
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /** Decode a file with inSampleSize, returning null instead of throwing. */
    public static Bitmap decodeSampled(int sampleDown, String filePath) {
        // A sampleDown of 2 decodes roughly half the width and height. Out-of-memory triggers a GC
        // request and returns null, as does any other failure, so callers only need a null check.
        if (filePath == null || filePath.isEmpty()) return null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize  = sampleDown;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Recycle a single bitmap safely. */
    public static void recycleQuietly(Bitmap bm) {
        // Skips null and already recycled bitmaps, and swallows exceptions from recycle, so
        // releasing a cache twice is harmless.
        if (bm != null && !bm.isRecycled()) {
            try { bm.recycle(); } catch (Exception e) { e.getMessage();
            }
        }
    }

    // ====================================================================
    //  STACK-BLUR
    // ====================================================================

    /**
     * Pure-Java stack-blur on a mutable copy of src.
     * Returns src unchanged when it cannot be blurred.
     */
    public static Bitmap stackBlur(Bitmap src, int radius) {
        // Returns src itself whenever it does nothing. Callers compare the result to src by
        // identity before recycling either one.
        if (src == null || src.isRecycled() || radius < 1) return src;

        int w = src.getWidth();
        int h = src.getHeight();
        // Refuses images over 16,777,216 pixels (4096 x 4096) or without heap headroom, and
        // returns src unchanged.
        if (w <= 0 || h <= 0 || (long) w * h > 16_777_216L || !hasMemoryFor(w, h)) return src;

        try {
            // Blurs a mutable copy so src is never modified. On success the caller owns the
            // returned copy.
            Bitmap bmp = src.copy(src.getConfig(), true);
            if (bmp == null) return src;

            int[] pix = new int[w * h];
            bmp.getPixels(pix, 0, w, 0, 0, w, h);

            int wm = w - 1;
            int hm = h - 1;
            // Window width: radius 3 gives 7 taps.
            int div = radius + radius + 1;

            int[] r = new int[w * h], g = new int[w * h], b = new int[w * h], a = new int[w * h];
            int[] vmin = new int[Math.max(w, h)];

            // divsum is (radius + 1)^2, the total of the triangular weights. For radius 3 the
            // weights 1,2,3,4,3,2,1 sum to 16 = 4^2. Dividing by it turns a weighted sum into an
            // average.
            int divsum = (div + 1) >> 1;
            divsum *= divsum;
            // Lookup table replacing a division per channel. The largest weighted sum is 255 *
            // divsum, so 256 * divsum entries always cover it.
            int[] dv = new int[256 * divsum];
            for (int i = 0; i < dv.length; i++) dv[i] = (i / divsum);

            // Ring buffer of the div pixels in the current window, one ARGB set per slot, indexed
            // with stackpointer modulo div.
            int[][] stack = new int[div][4];
            int stackpointer, stackstart, rSum, gSum, bSum, aSum,
                    inR, inG, inB, inA, outR, outG, outB, outA, p, yp, yi, yw;
            int[] sir;
            int rbs;
            int r1 = radius + 1;

            yw = yi = 0;

            // Horizontal pass
            for (int y = 0; y < h; y++) {
                // rSum..aSum are the triangle-weighted sums. The out* totals cover the left half
                // of the window including the center, and the in* totals cover the right half.
                rSum = gSum = bSum = aSum = 0;
                outR = outG = outB = outA = 0;
                inR = inG = inB = inA = 0;

                // Primes the window for x = 0. Positions left of the image repeat pixel 0, and
                // weight r1 - |i| peaks at the center with value radius + 1.
                for (int i = -radius; i <= radius; i++) {
                    p = pix[yi + Math.min(wm, Math.max(i, 0))];
                    sir = stack[i + radius];
                    sir[0] = (p & 0x00ff0000) >> 16;
                    sir[1] = (p & 0x0000ff00) >> 8;
                    sir[2] = (p & 0x000000ff);
                    sir[3] = (p & 0xff000000) >>> 24;
                    rbs = r1 - Math.abs(i);
                    rSum += sir[0] * rbs;
                    gSum += sir[1] * rbs;
                    bSum += sir[2] * rbs;
                    aSum += sir[3] * rbs;
                    if (i > 0) { inR += sir[0]; inG += sir[1]; inB += sir[2]; inA += sir[3]; }
                    else        { outR += sir[0]; outG += sir[1]; outB += sir[2]; outA += sir[3]; }
                }

                stackpointer = radius;
                for (int x = 0; x < w; x++) {
                    // Emits the current average, then slides the window one pixel right. The left
                    // half loses one weight step, the oldest slot is refilled with the next pixel
                    // at x + radius + 1 (clamped to the last column), and the new center moves
                    // from the in totals to the out totals.
                    r[yi] = dv[rSum]; g[yi] = dv[gSum]; b[yi] = dv[bSum]; a[yi] = dv[aSum];
                    rSum -= outR; gSum -= outG; bSum -= outB; aSum -= outA;
                    stackstart = stackpointer - radius + div;
                    sir = stack[stackstart % div];
                    outR -= sir[0]; outG -= sir[1]; outB -= sir[2]; outA -= sir[3];
                    // The clamped right-edge index is the same on every row, so it is computed on
                    // row 0 only and reused.
                    if (y == 0) vmin[x] = Math.min(x + radius + 1, wm);
                    p = pix[yw + vmin[x]];
                    sir[0] = (p & 0x00ff0000) >> 16;
                    sir[1] = (p & 0x0000ff00) >> 8;
                    sir[2] = (p & 0x000000ff);
                    sir[3] = (p & 0xff000000) >>> 24;
                    inR += sir[0]; inG += sir[1]; inB += sir[2]; inA += sir[3];
                    rSum += inR; gSum += inG; bSum += inB; aSum += inA;
                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[stackpointer % div];
                    outR += sir[0]; outG += sir[1]; outB += sir[2]; outA += sir[3];
                    inR -= sir[0]; inG -= sir[1]; inB -= sir[2]; inA -= sir[3];
                    yi++;
                }
                // yw is the start of the next row in pix, and yi keeps counting across rows.
                yw += w;
            }

            // Vertical pass
            for (int x = 0; x < w; x++) {
                // Same sliding triangle, run down each column over the horizontally blurred
                // r/g/b/a arrays.
                rSum = gSum = bSum = aSum = 0;
                outR = outG = outB = outA = inR = inG = inB = inA = 0;

                // yp starts radius rows above the top. Math.max(0, yp) makes those rows repeat row
                // 0.
                yp = -radius * w;
                for (int i = -radius; i <= radius; i++) {
                    yi = Math.max(0, yp) + x;
                    sir = stack[i + radius];
                    sir[0] = r[yi]; sir[1] = g[yi]; sir[2] = b[yi]; sir[3] = a[yi];
                    rbs = r1 - Math.abs(i);
                    rSum += r[yi] * rbs; gSum += g[yi] * rbs; bSum += b[yi] * rbs; aSum += a[yi] * rbs;
                    if (i > 0) { inR += sir[0]; inG += sir[1]; inB += sir[2]; inA += sir[3]; }
                    else        { outR += sir[0]; outG += sir[1]; outB += sir[2]; outA += sir[3]; }
                    // yp stops moving down after i reaches hm, so the priming steps never index
                    // past the last row.
                    if (i < hm) yp += w;
                }

                yi = x;
                stackpointer = radius;
                for (int y = 0; y < h; y++) {
                    // Reassembles ARGB from the four averaged channels, which are blurred
                    // independently.
                    pix[yi] = (dv[aSum] << 24) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                    rSum -= outR; gSum -= outG; bSum -= outB; aSum -= outA;
                    stackstart = stackpointer - radius + div;
                    sir = stack[stackstart % div];
                    outR -= sir[0]; outG -= sir[1]; outB -= sir[2]; outA -= sir[3];
                    // vmin is reused here to hold row offsets (row index times w). That is why it
                    // was sized max(w, h).
                    if (x == 0) vmin[y] = Math.min(y + r1, hm) * w;
                    p = x + vmin[y];
                    sir[0] = r[p]; sir[1] = g[p]; sir[2] = b[p]; sir[3] = a[p];
                    inR += r[p]; inG += g[p]; inB += b[p]; inA += a[p];
                    rSum += inR; gSum += inG; bSum += inB; aSum += inA;
                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[stackpointer];
                    outR += sir[0]; outG += sir[1]; outB += sir[2]; outA += sir[3];
                    inR -= sir[0]; inG -= sir[1]; inB -= sir[2]; inA -= sir[3];
                    yi += w;
                }
            }

            // The result goes into the copy. src stays untouched.
            bmp.setPixels(pix, 0, w, 0, 0, w, h);
            return bmp;

        } catch (OutOfMemoryError e) {
            // Out-of-memory falls through and returns src unblurred.
            System.gc();
        }
        return src;
    }

    /**
     * Blur using a BlurMaskFilter on a temporary canvas (radius capped at 25).
     */
    public static Bitmap gaussianBlur(Bitmap src, int radius) {
        // src must be non-null. A radius of 0 or less, or a recycled src, returns src itself.
        if (radius <= 0 || src.isRecycled()) return src;
        // Radius 40 becomes 25.
        int safeRadius = Math.min(radius, 25);
        try {
            if (!hasMemoryFor(src.getWidth(), src.getHeight())) return src;
            // The output is the same size as src, so blur spreading past the edges is cut off. On
            // success the result is a new bitmap and src stays with the caller.
            Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            p.setMaskFilter(new BlurMaskFilter(safeRadius, BlurMaskFilter.Blur.NORMAL));
            canvas.drawBitmap(src, 0, 0, p);
            return out;
        } catch (OutOfMemoryError e) {
            System.gc();
            return src;
        }
    }


    /** Weighted ("redmean") squared RGB distance. */
    public static int colorDistance(int r1, int g1, int b1, int r2, int g2, int b2) {
        // rm is the mean red. Red is weighted 2 + rm/256, green 4 and blue 2 + (255 - rm)/256. The
        // result is not square-rooted, so it is compared against tolerance squared. Black against
        // pure red gives (2 + 127.5/256) * 255^2 = 162,435.
        float rm = (r1 + r2) / 2.0f;
        int dg = g1 - g2;
        float dr = r1 - r2;
        float db = b1 - b2;
        return (int) ((2 + (255 - rm) / 256) * db * db
                + ((2 + rm / 256) * dr * dr + dg * dg * 4));
    }

    // ====================================================================
    //  CROP + FLIP + ROTATE SOURCE BITMAP
    // ====================================================================

    /**
     * Apply crop (0-100 percent coordinates) + flip + rotation to a bitmap.
     * Falls back to the original bitmap on failure.
     */
    public static Bitmap cropAndTransform(Bitmap raw, RectF cr, int rot,
                                          boolean hF, boolean vF) {
        // raw must be non-null. A recycled raw returns null, while every other failure returns raw
        // itself.
        if (raw.isRecycled()) {
            return null;
        }

        try {
            int rawW = raw.getWidth();
            int rawH = raw.getHeight();

            // Percentages become pixels, with x1 and y1 clamped into the image and x2 and y2 kept
            // between x1 + 1 (or y1 + 1) and the image edge, so the crop is never empty. On a 200
            // px wide image, left 25 / right 75 gives x1 = 50, x2 = 150. An inverted 80 / 20 gives
            // x1 = 160, x2 = 161, a width of 1.
            int x2 = (int) (cr.right / 100f * rawW);
            int y2 = (int) (cr.bottom / 100f * rawH);
            int x1 = Math.max(0, Math.min((int) (cr.left / 100f * rawW), rawW - 1));
            int y1 = Math.max(0, Math.min((int) (cr.top / 100f * rawH), rawH - 1));
            x2 = Math.max(x1 + 1, Math.min(x2, rawW));
            y2 = Math.max(y1 + 1, Math.min(y2, rawH));

            int pw = x2 - x1;
            int ph = y2 - y1;

            if (pw > 0 && ph > 0) {
                // A crop covering the whole image reuses raw without copying.
                Bitmap croppedBmp = (x1 == 0 && y1 == 0 && pw == rawW && ph == rawH)
                        ? raw
                        : Bitmap.createBitmap(raw, x1, y1, pw, ph);
                // With no rotation or flip, the result may be raw itself.
                if (rot == 0 && !hF && !vF) return croppedBmp;
                Matrix m = new Matrix();
                // Flips mirror around the crop's center before rotating. createBitmap sizes the
                // output to the transformed bounds, so 90 degrees swaps width and height.
                if (hF || vF) m.postScale(hF ? -1 : 1, vF ? -1 : 1, pw / 2f, ph / 2f);
                if (rot != 0) m.postRotate(rot, pw / 2f, ph / 2f);
                Bitmap result = Bitmap.createBitmap(croppedBmp, 0, 0, pw, ph, m, true);
                // The intermediate crop is recycled only when it is neither raw nor the returned
                // bitmap.
                if (result != croppedBmp && croppedBmp != raw && !croppedBmp.isRecycled()) croppedBmp.recycle();
                return result;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            return raw;
        } catch (Exception e) {
        }
        // Any other exception also returns raw. Callers check identity before recycling the
        // result.
        return raw;
    }


    /**
     * Scale a bitmap so its largest edge does not exceed maxEdge.
     * Returns src unchanged if it is already small enough.
     * Returns null on allocation failure so the caller can handle it.
     */
    public static Bitmap scaleToFit(Bitmap src, int maxEdge) {
        // scale = min(maxEdge / w, maxEdge / h). 3000 x 2000 with maxEdge 1024 gives 0.3413, which
        // is 1024 x 682.
        if (src == null || src.isRecycled()) return null;
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        if (srcW <= 0 || srcH <= 0) return null;
        float scale = Math.min(maxEdge / (float) srcW, maxEdge / (float) srcH);
        if (scale >= 1.0f) return src; // already small enough
        int dstW = Math.max(1, (int) (srcW * scale));
        int dstH = Math.max(1, (int) (srcH * scale));
        // Without heap room it tries half that size (512 x 341 in the example above). If that does
        // not fit either, it returns null.
        if (!hasMemoryFor(dstW, dstH)) {
            // try again at half scale
            dstW = Math.max(1, dstW / 2);
            dstH = Math.max(1, dstH / 2);
            if (!hasMemoryFor(dstW, dstH)) return null;
        }
        try {
            return Bitmap.createScaledBitmap(src, dstW, dstH, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            // After out-of-memory it retries at half size without filtering, so the result can be
            // smaller than maxEdge allows.
            try { return Bitmap.createScaledBitmap(src, Math.max(1, dstW / 2), Math.max(1, dstH / 2), false); }
            catch (OutOfMemoryError e2) { return null; }
        }
    }

    /**
     * Decode pixel [w,h] from a file without loading the bitmap.
     */
    public static int[] decodeSize(String filePath) {
        // Only the header is read. A failed decode leaves the out dimensions non-positive, which
        // gives null.
        if (filePath == null || filePath.isEmpty()) return null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            if (w > 0 && h > 0) return new int[]{w, h};
        } catch (Exception ignored) {}
        return null;
    }

    /** Path covering the rect minus its inscribed oval (the corners outside the oval). */
    public static Path ovalCutoutPath(RectF rect) {
        // The rect is added clockwise and the oval counter-clockwise. Under the default winding
        // fill they cancel inside the oval, leaving only the four corners.
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);
        // The oval's bounds are rounded inward to whole pixels: 0.4..99.6 becomes 1..99.
        path.addOval(new RectF((int) Math.ceil(rect.left), (int) Math.ceil(rect.top), (int) Math.floor(rect.right),
                (int) Math.floor(rect.bottom)), Path.Direction.CCW);
        return path;
    }

    // ====================================================================
    //  GLOW CACHE BUILDER
    // ====================================================================

    /**
     * Build the outlined-sticker glow bitmap, padded by radius + 2 on each side.
     *
     * Uses a two-pass morphological dilation (rows, then columns) of the source
     * alpha; the dilated alpha becomes the glow's alpha, tinted with 'color'.
     */
    public static Bitmap buildGlow(Bitmap src, int radius, int color) {
        // A recycled src or radius <= 0 returns null. The output is pad = radius + 2 pixels bigger
        // per side: 100 x 50 with radius 4 gives 112 x 62.
        if (!src.isRecycled() && radius > 0) {
            int pad = radius + 2;
            try {
                int w = src.getWidth()  + pad * 2;
                int h = src.getHeight() + pad * 2;
                if (hasMemoryFor(w, h)) {
                    int srcW = src.getWidth();
                    int srcH = src.getHeight();
                    int[] srcPix = new int[srcW * srcH];
                    src.getPixels(srcPix, 0, srcW, 0, 0, srcW, srcH);

                    int total = w * h;
                    int[] mask = new int[total];

                    // -- Step 1: place source alpha into padded mask --
                    for (int y = 0; y < srcH; y++) {
                        // Only alpha is copied into the mask, offset by pad. The padding keeps the
                        // array's zero values, which means fully transparent.
                        int srcRow = y * srcW;
                        int mskRow = (y + pad) * w + pad;
                        for (int x = 0; x < srcW; x++) {
                            mask[mskRow + x] = Color.argb(Color.alpha(srcPix[srcRow + x]), 0, 0, 0);
                        }
                    }

                    int radClamped = Math.max(1, radius);

                    // -- Step 2: horizontal dilation; row max of alpha stored in red --
                    for (int y = 0; y < h; y++) {
                        // Each not fully opaque pixel gets the largest alpha within radius in its
                        // row, stored in red. Scanning stops early at 255 because nothing can beat
                        // it.
                        int row = y * w;
                        for (int x = 0; x < w; x++) {
                            int idx = row + x;
                            int alpha = Color.alpha(mask[idx]);
                            if (alpha != 255) {
                                int lo = Math.max(x - radClamped, 0);
                                int hi = Math.min(x + radClamped, w - 1);
                                int bestA = alpha;
                                for (int cx = lo; cx <= hi; cx++) {
                                    int a = Color.alpha(mask[row + cx]);
                                    if (a > bestA) { bestA = a; if (a == 255) break; }
                                }
                                mask[idx] = Color.argb(alpha, bestA, 255, 255);
                            } else {
                                mask[idx] = Color.argb(alpha, 255, 255, 255);
                            }
                        }
                    }

                    // -- Step 3: vertical dilation; column max of red stored in green --
                    for (int x = 0; x < w; x++) {
                        // Column pass over the red channel, storing the maximum in green. Each
                        // rewritten pixel keeps its red, because min(red, bestC) equals red when
                        // bestC starts at red. Rows further down the same column therefore still
                        // read the row-pass values.
                        for (int y = 0; y < h; y++) {
                            int idx   = y * w + x;
                            int red = Color.red(mask[idx]);
                            if (red != 255) {
                                int lo = Math.max(y - radClamped, 0);
                                int hi = Math.min(y + radClamped, h - 1);
                                int bestC = red;
                                for (int cy = lo; cy <= hi; cy++) {
                                    int c = Color.red(mask[cy * w + x]);
                                    if (c > bestC) { bestC = c; if (c == 255) break; }
                                }
                                mask[idx] = Color.argb(255, Math.min(red, bestC), bestC, 255);
                            } else {
                                mask[idx] = Color.argb(255, red, red, 255);
                            }
                        }
                    }

                    // -- Step 4: colourise; dilated alpha becomes the pixel alpha --
                    int colorR = Color.red(color);
                    // Green now holds the maximum alpha within a (2r + 1)-square window, and it
                    // becomes the glow's alpha. With radius 2, a single opaque pixel grows into a
                    // 5 x 5 block. The alpha of color itself is ignored.
                    int colorG = Color.green(color);
                    int colorB = Color.blue(color);
                    for (int i = 0; i < total; i++) {
                        mask[i] = Color.argb(Color.green(mask[i]), colorR, colorG, colorB);
                    }

                    Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    out.setPixels(mask, 0, w, 0, 0, w, h);
                    return out;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }
        // Returns null when heap room is lacking or allocation runs out of memory.
        return null;
    }

    // ====================================================================
    //  PROCESSED BITMAP (color keys + blur)
    // ====================================================================

    public Bitmap getProcessedBitmap() {
        // The busy flag makes rebuilds exclusive.
        AtomicBoolean busy = this.busy;
        // Losing the race returns without waiting and without rebuilding. It hands back the last
        // processed result, else renderedCache, else the plain mask.
        if (!busy.compareAndSet(false, true)) {
            Bitmap proc = processedCache;
            if (proc != null && !proc.isRecycled()) {
                return proc;
            }
            Bitmap rendered = renderedCache;
            if (rendered != null && !rendered.isRecycled()) {
                return renderedCache;
            }
            return renderMaskBitmap();
        }
        try {
            // Starts from the shape-masked source, which may be the source bitmap itself.
            Bitmap base = renderMaskBitmap();
            if (base != null && !base.isRecycled()) {
                Bitmap rendered = renderedCache;
                // An existing renderedCache takes precedence. Without texture it is returned
                // directly, and with texture it becomes the input to keying and blur.
                if (rendered != null && !rendered.isRecycled()) {
                    if (!useTexture) {
                        return renderedCache;
                    }
                    base = renderedCache;
                } else if (!useTexture) {
                    return base;
                }
                Bitmap proc = processedCache;
                // Reused until processedDirty is set or the cache is dropped. The cache is not
                // keyed on blurRadius or colorKeys, so setTexture clears it through
                // clearRenderedCache.
                if (proc != null && !proc.isRecycled() && !processedDirty) {
                    return proc;
                }
                if (!hasMemoryFor(base.getWidth(), base.getHeight())) {
                    return base;
                }
                Bitmap scaled;
                // Inputs over 1,048,576 pixels are scaled to a 1024 px long edge: 2048 x 1536
                // becomes 1024 x 768. A 1200 x 800 input (960,000 pixels) is processed at full
                // size.
                if (base.getWidth() * base.getHeight() > 1048576) {
                    scaled = scaleToFit(base, 1024);
                    if (scaled == null) {
                        return base;
                    }
                } else {
                    scaled = base;
                }
                Bitmap work;
                try {
                    // A mutable ARGB_8888 copy is needed because applyColorKeys writes pixels in
                    // place. The finally block frees the temporary scaled bitmap but never base.
                    work = scaled.copy(Bitmap.Config.ARGB_8888, true);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    return base;
                } finally {
                    if (scaled != base) recycleQuietly(scaled);
                }
                if (work == null) {
                    return base;
                }
                // Keying runs before blurring, so the blur softens the edges that keying cut.
                applyColorKeys(work);
                int radius = blurRadius;
                if (radius > 0) {
                    Bitmap blurred = gaussianBlur(work, radius);
                    // gaussianBlur returns its input on failure, so work is replaced only when a
                    // new bitmap comes back.
                    if (blurred != null && blurred != work) {
                        work.recycle();
                        work = blurred;
                    }
                }
                Bitmap old = processedCache;
                // The previous cache is recycled only when it is a different bitmap.
                if (old != null && old != work && !old.isRecycled()) {
                    try {
                        processedCache.recycle();
                    } catch (Exception ignored) {}
                }
                processedCache = work;
                processedDirty = false;
                return work;
            }
            return null;
        } finally {
            // Runs on every exit, exceptions included, so releaseResources never spins forever.
            busy.set(false);
        }
    }

    /** Makes pixels near any color key transparent, proportionally to their distance. */
    public void applyColorKeys(Bitmap bitmap) {
        // Changes the bitmap in place, so the bitmap must be mutable. With no keys it returns
        // without touching it.
        if (bitmap.isRecycled()) return;
        ArrayList<ColorTolerance> keys = colorKeys;
        if (keys == null || keys.isEmpty()) return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) return;
        int pixelCount = width * height;
        // Above 16,777,216 pixels, only strips of up to 256 rows are held in memory. A 5000 x 4000
        // image is done in 15 full strips plus a final 160-row strip.
        if (pixelCount > 16777216) {
            // Very large bitmaps are processed in strips of up to 256 rows.
            int rows = Math.min(height, 256);
            int[] pix = new int[width * rows];
            int top = 0;
            while (top < height) {
                int count = Math.min(rows, height - top);
                try {
                    bitmap.getPixels(pix, 0, width, 0, top, width, count);
                    for (int row = 0; row < count; row++) {
                        for (int col = 0; col < width; col++) {
                            int idx = row * width + col;
                            int color = pix[idx];
                            // Keys are applied in turn, and each can only lower alpha further.
                            // With tolerance 100 the limit is 10,000: distance 2,500 gives alpha
                            // 63, an exact match gives 0, and distance 10,000 leaves alpha as it
                            // was. Tolerance 0 matches only the exact color, where 0/0 is NaN,
                            // which casts to alpha 0.
                            ArrayList<ColorTolerance> current = colorKeys;
                            int size = current.size();
                            for (int k = 0; k < size; k++) {
                                ColorTolerance key = current.get(k);
                                int red = Color.red(color);
                                int green = Color.green(color);
                                int blue = Color.blue(color);
                                int alpha = Color.alpha(color);
                                int limit = key.tolerance * key.tolerance;
                                int dist = colorDistance(red, green, blue,
                                        Color.red(key.color), Color.green(key.color), Color.blue(key.color));
                                if (dist <= limit) {
                                    color = Color.argb(Math.min((int) ((float) dist / limit * 255f), alpha), red,
                                            green, blue);
                                }
                            }
                            pix[idx] = color;
                        }
                    }
                    int n = width * count;
                    // Feathering looks at each pixel on its own, so strip boundaries do not change
                    // the result. copyOf trims the buffer to the short last strip.
                    System.arraycopy(featherColorKeys(width, count, Arrays.copyOf(pix, n)), 0, pix, 0, n);
                    bitmap.setPixels(pix, 0, width, 0, top, width, count);
                    top += rows;
                } catch (Exception e) {
                    // An exception abandons the remaining strips, while strips already written
                    // stay keyed.
                    return;
                }
            }
            return;
        }
        int[] pix = new int[pixelCount];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        // Same per-pixel keying as the strip path, run over the whole bitmap at once.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int idx = y * width + x;
                int color = pix[idx];
                ArrayList<ColorTolerance> current = colorKeys;
                int size = current.size();
                for (int k = 0; k < size; k++) {
                    ColorTolerance key = current.get(k);
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    int alpha = Color.alpha(color);
                    int limit = key.tolerance * key.tolerance;
                    int dist = colorDistance(red, green, blue,
                            Color.red(key.color), Color.green(key.color), Color.blue(key.color));
                    if (dist <= limit) {
                        color = Color.argb(Math.min((int) ((float) dist / limit * 255f), alpha), red, green, blue);
                    }
                }
                pix[idx] = color;
            }
        }
        // Feathering runs once after all pixels are keyed.
        bitmap.setPixels(featherColorKeys(width, height, pix), 0, width, 0, 0, width, height);
    }

    /** Softens semi-transparent pixels that lie within 1.5x the tolerance of a color key. */
    public int[] featherColorKeys(int width, int height, int[] pixels) {
        // Reads from pixels and writes to a clone, so every decision uses the values from before
        // feathering.
        int[] out = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int idx = y * width + x;
                int color = pixels[idx];
                int alpha = Color.alpha(color);
                // Only partly transparent pixels (alpha 1..254) are touched.
                if (alpha != 0 && alpha != 255) {
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    ArrayList<ColorTolerance> keys = colorKeys;
                    int size = keys.size();
                    for (int k = 0; k < size; k++) {
                        ColorTolerance key = keys.get(k);
                        // 2.25 times tolerance squared equals (1.5 x tolerance)^2. The first key
                        // in range wins. New alpha is alpha * t^2: with tolerance 100 (limit
                        // 22,500), a pixel with alpha 200 at distance 11,250 has t = 0.5 and drops
                        // to 50.
                        int limit = (int) (key.tolerance * key.tolerance * 2.25f);
                        int dist = colorDistance(red, green, blue,
                                Color.red(key.color), Color.green(key.color), Color.blue(key.color));
                        if (dist <= limit) {
                            float t = (float) dist / limit;
                            out[idx] = Color.argb((int) (alpha * t * t), red, green, blue);
                            break;
                        }
                    }
                }
            }
        }
        return out;
    }

    // ====================================================================
    //  SHADOW
    // ====================================================================

    public Bitmap getShadowBitmap() {
        // Needs the shadow on, and either a blur or a non-zero offset. Otherwise it returns null.
        boolean enabled = shadowEnabled;
        Bitmap built = null;
        if (enabled && (!(shadowBlur <= 0f) || shadowOffsetX != 0f || shadowOffsetY != 0f)) {
            Bitmap base;
            // With glow on, the shadow is cast from the padded glow so it follows the outline.
            // Otherwise, or when the glow cannot be built, it is cast from the rendered bitmap.
            if (glowEnabled && glowRadius > 0f) {
                base = getGlowBitmap();
            } else {
                base = null;
            }
            if (base == null || base.isRecycled()) {
                base = getRenderedBitmap();
            }
            if (base != null && !base.isRecycled()) {
                if (shadowEnabled) {
                    // Rebuilds only when there is no live cache or the blur or full ARGB changed.
                    // Otherwise the cached shadow comes back untouched.
                    if (shadowCache == null || shadowCache.isRecycled()
                            || shadowCacheBlur != shadowBlur || shadowCacheColor != getShadowArgb()) {
                        int color = getShadowArgb();
                        // A fully transparent shadow returns null and leaves the cache as it was.
                        if (Color.alpha(color) == 0) {
                            return null;
                        }
                        float blur = shadowBlur;
                        // Leaving this block early, or failing inside it, leaves built null. The
                        // method then returns whatever shadowCache still holds, which may be null.
                        build:
                        if (!base.isRecycled()) {
                            try {
                                int width = base.getWidth();
                                int height = base.getHeight();
                                Bitmap rendered = getRenderedBitmap();
                                if (rendered != null && !rendered.isRecycled() && rendered.getWidth() > 0
                                        && rendered.getHeight() > 0) {
                                    // offsetX/offsetY give how far the shadow extends past the
                                    // rendered bitmap on each side, as a fraction of its size. A
                                    // 200 px base and render with blur 10 gives (200 + 30 - 200) /
                                    // 2 / 200 = 0.075.
                                    float spread = blur * 1.5f * 2f;
                                    offsetX = (width + spread - rendered.getWidth()) / 2f / rendered.getWidth();
                                    offsetY = (height + spread - rendered.getHeight()) / 2f / rendered.getHeight();
                                }
                                // The shadow is built at a reduced size, at least 384 px on the long edge.
                                int maxEdge = 384;
                                if (rendered != null && !rendered.isRecycled()) {
                                    maxEdge = Math.max(384, Math.max(rendered.getWidth(), rendered.getHeight()));
                                }
                                int longest = Math.max(width, height);
                                float scale;
                                if (longest > maxEdge) {
                                    scale = (float) maxEdge / longest;
                                    width = Math.max(1, Math.round(width * scale));
                                    height = Math.max(1, Math.round(height * scale));
                                } else {
                                    scale = 1f;
                                }
                                Bitmap small;
                                if (base.getWidth() == width && base.getHeight() == height) {
                                    small = base;
                                } else {
                                    if (!hasMemoryFor(width, height)) {
                                        break build;
                                    }
                                    small = Bitmap.createScaledBitmap(base, width, height, true);
                                }
                                // Blur shrinks with the image, and 1.5 times the blur is added on
                                // each side so it has room to fade. Blur 15 at that scale gives
                                // margin 21.97, and a width of 1000 + 43.95, truncated to 1043.
                                float scaledBlur = blur * scale;
                                float margin = 1.5f * scaledBlur;
                                int outW = (int) (small.getWidth() + 2f * margin);
                                int outH = (int) (small.getHeight() + 2f * margin);
                                if (outW > 0 && outH > 0 && hasMemoryFor(outW, outH)) {
                                    Bitmap shadow = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(shadow);
                                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                    paint.setFilterBitmap(true);
                                    // SRC_IN paints the shadow color wherever the base has alpha,
                                    // so the shape's own colors are dropped.
                                    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                                    canvas.drawBitmap(small, margin, margin, paint);
                                    if (small != base && !small.isRecycled()) {
                                        small.recycle();
                                    }
                                    if (scaledBlur > 0f) {
                                        // stackBlur is capped at radius 25 and returns its input
                                        // on failure, so the swap only happens for a new bitmap.
                                        Bitmap blurred = stackBlur(shadow, (int) Math.min(scaledBlur, 25f));
                                        if (blurred != null && blurred != shadow) {
                                            shadow.recycle();
                                            shadow = blurred;
                                        }
                                    }
                                    shadowDx = owner.getWidth();
                                    shadowDy = owner.getHeight();
                                    built = shadow;
                                } else if (small != base && !small.isRecycled()) {
                                    small.recycle();
                                }
                            } catch (OutOfMemoryError e) {
                                System.gc();
                            }
                        }
                        if (built != null) {
                            Bitmap old = shadowCache;
                            if (old != null && old != built && !old.isRecycled()) {
                                try {
                                    shadowCache.recycle();
                                } catch (Exception ignored) {}
                            }
                            // The blur and ARGB recorded here are what the next call compares
                            // against.
                            shadowCache = built;
                            shadowCacheBlur = shadowBlur;
                            shadowCacheColor = getShadowArgb();
                        }
                    }
                }
                return shadowCache;
            }
        }
        return null;
    }

    /** Shadow color with shadowAlpha (0-100) applied. */
    public int getShadowArgb() {
        // Percent to 0..255 with integer math: 50 gives 127, 100 gives 255.
        return Color.argb(shadowAlpha * 255 / 100, Color.red(shadowColor), Color.green(shadowColor),
                Color.blue(shadowColor));
    }

    /**
     * Clamps to 0..50. While the shadow is enabled, normalizeShadow may override the value: blur 0
     * with both offsets 0 comes back as blur 15 with offsets 8.
     */
    public void setShadowBlur(float blur) {
        shadowBlur = Math.max(0f, Math.min(50f, blur));
        if (shadowEnabled) {
            normalizeShadow();
        }
        clearShadowCache();
    }

    /**
     * When enabled, a fully transparent color is swapped for black by normalizeShadow.
     */
    public void setShadowColor(int color) {
        shadowColor = color;
        if (shadowEnabled) {
            normalizeShadow();
        }
        clearShadowCache();
    }

    /**
     * Both branches clear the cache. Enabling also restores defaults for values that would draw
     * nothing.
     */
    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        if (enabled) {
            normalizeShadow();
            clearShadowCache();
            return;
        }
        clearShadowCache();
    }

    /**
     * Does not clear shadowCache, because offsets are applied when drawing and are not part of the
     * cached bitmap.
     */
    public void setShadowOffsetX(float dx) {
        shadowOffsetX = Math.max(-50f, Math.min(50f, dx));
        if (shadowEnabled) {
            normalizeShadow();
        }
    }

    public void setShadowOffsetY(float dy) {
        shadowOffsetY = Math.max(-50f, Math.min(50f, dy));
        if (shadowEnabled) {
            normalizeShadow();
        }
    }

    /**
     * Clamps to 0..100. When enabled, 0 becomes 50.
     */
    public void setShadowAlpha(int alpha) {
        shadowAlpha = Math.max(0, Math.min(100, alpha));
        if (shadowEnabled) {
            normalizeShadow();
        }
        clearShadowCache();
    }

    /** Restores default shadow values when the current ones would draw nothing. */
    public void normalizeShadow() {
        // Each check repairs one way a shadow could be invisible: transparent color, zero alpha,
        // or no blur and no offset.
        if (Color.alpha(shadowColor) == 0) {
            shadowColor = Color.BLACK;
        }
        if (shadowAlpha <= 0) {
            shadowAlpha = 50;
        }
        if (shadowBlur <= 0f && shadowOffsetX == 0f && shadowOffsetY == 0f) {
            shadowBlur = 15f;
            shadowOffsetX = 8f;
            shadowOffsetY = 8f;
        }
    }

    /**
     * Resets the cache keys to -1. A null cache already forces a rebuild.
     */
    public void clearShadowCache() {
        Bitmap bmp = shadowCache;
        if (bmp != null && !bmp.isRecycled()) {
            try { shadowCache.recycle(); } catch (Exception ignored) {}
        }
        shadowCache = null;
        shadowCacheBlur = -1f;
        shadowCacheColor = -1;
        shadowDx = 0f;
        shadowDy = 0f;
    }

    // ====================================================================
    //  GLOW
    // ====================================================================

    public Bitmap getGlowBitmap() {
        // Returns any live glowCache without comparing radius or color. setGlowColor drops the
        // cache, but setGlowRadius only marks it dirty, so a new radius takes effect after
        // rebuildGlow or clearGlowCache.
        if (glowEnabled && !(glowRadius <= 0f)) {
            Bitmap cached = glowCache;
            if (cached != null && !cached.isRecycled()) {
                return glowCache;
            }
            Bitmap src = getRenderedBitmap();
            if (src != null) {
                // If buildGlow fails, the old glowCache stays and is returned.
                Bitmap glow = buildGlow(src, (int) glowRadius, glowColor);
                if (glow != null) {
                    Bitmap old = glowCache;
                    if (old != null) {
                        old.recycle();
                    }
                    glowCache = glow;
                    glowCacheRadius = (int) glowRadius;
                    glowCacheColor = glowColor;
                }
                return glowCache;
            }
        }
        return null;
    }

    /**
     * Rebuilds only when the cached glow differs from the current radius or color. Every exit
     * clears glowDirty, including when glow is off, there is no source, or memory runs out, so a
     * failed build is not retried automatically.
     */
    public void rebuildGlow() {
        if (glowEnabled && !(glowRadius <= 0f)) {
            Bitmap src = getRenderedBitmap();
            if (src != null && !src.isRecycled()) {
                int radius = (int) glowRadius;
                int color = glowColor;
                Bitmap cached = glowCache;
                if (cached != null && !cached.isRecycled() && glowCacheRadius == radius && glowCacheColor == color) {
                    glowDirty = false;
                    return;
                }
                try {
                    SystemClock.uptimeMillis();
                    // The new glow replaces the cache only when it was built. Otherwise the old
                    // glow is kept.
                    Bitmap glow = buildGlow(src, radius, color);
                    src.getWidth();
                    src.getHeight();
                    System.identityHashCode(src);
                    hasShapes();
                    System.identityHashCode(getSourceBitmap());
                    SystemClock.uptimeMillis();
                    if (glow != null) {
                        Bitmap old = glowCache;
                        if (old != null && !old.isRecycled()) {
                            glowCache.recycle();
                        }
                        glowCache = glow;
                        glowCacheRadius = radius;
                        glowCacheColor = color;
                        glowDirty = false;
                    }
                    return;
                } catch (OutOfMemoryError e) {
                    System.gc();
                    glowDirty = false;
                    return;
                }
            }
            glowDirty = false;
            return;
        }
        glowDirty = false;
    }

    /**
     * Dropping the cache here makes the next getGlowBitmap build with the new color.
     */
    public void setGlowColor(int color) {
        glowColor = color;
        Bitmap bmp = glowCache;
        if (bmp != null && !bmp.isRecycled()) {
            glowCache.recycle();
        }
        glowCache = null;
        glowCacheRadius = -1;
        glowCacheColor = -1;
        glowDirty = true;
    }

    public void setGlowEnabled(boolean enabled) {
        glowEnabled = enabled;
        // Disabling frees the cache. Enabling builds nothing until the glow is requested.
        if (!enabled) {
            clearGlowCache();
        }
    }

    /**
     * Clamped to 0..20. The existing glowCache is kept, and glowDirty marks it for rebuildGlow.
     */
    public void setGlowRadius(float radius) {
        glowRadius = Math.max(0f, Math.min(20f, radius));
        glowDirty = true;
    }

    public void clearGlowCache() {
        Bitmap bmp = glowCache;
        if (bmp != null && !bmp.isRecycled()) {
            glowCache.recycle();
        }
        glowCache = null;
        glowCacheRadius = -1;
        glowCacheColor = -1;
        glowDirty = false;
    }

    // ====================================================================
    //  RENDERED BITMAP (shape mask + crop)
    // ====================================================================

    /** True when the element can be drawn straight from its SVG without any bitmap effect. */
    public boolean isPassThrough() {
        // Any bitmap effect, shape, clip or custom corner forces the bitmap path.
        if (passReady && svgPrimary != null && !hasEffects && !shadowEnabled && !fillEnabled && !tintEnabled
                && !hueEnabled && !hasShapes() && !isClipped() && !customCorners) {
            RectF cr = cropRect;
            // && binds tighter than ||, so a null cropRect passes regardless of rotation and
            // cropped. A non-null rect must equal the full 0..100 square, with rotation 0 and
            // cropped off. blendMode 2 fails either way.
            if ((cr == null || cr.equals(new RectF(0, 0, 100, 100)) && rotation == 0 && !cropped)
                    && blendMode != 2) {
                return true;
            }
        }
        return false;
    }

    public boolean isCroppable() {
        return sourceName != null;
    }

    /**
     * Returns null with no source or with the full 0..100 crop. Otherwise percent becomes
     * truncated pixels without clamping: 25..75 on 400 px gives 100..300.
     */
    public Rect getCropPixels() {
        Bitmap raw = getSourceBitmap();
        if (raw == null || raw.isRecycled()) return null;
        RectF cr = cropRect;
        if (cr == null) cr = new RectF(0, 0, 100, 100);
        if (cr.left == 0 && cr.top == 0 && cr.right == 100 && cr.bottom == 100)
            return null;
        int bmpW = raw.getWidth();
        int bmpH = raw.getHeight();
        return new Rect(
                (int) (cr.left / 100f * bmpW),
                (int) (cr.top / 100f * bmpH),
                (int) (cr.right / 100f * bmpW),
                (int) (cr.bottom / 100f * bmpH));
    }

    /**
     * Clears each shape out of a copy of the source bitmap. Returns the source
     * itself when there are no shapes or the copy fails.
     */
    public Bitmap renderMaskBitmap() {
        // Without shapes it returns the source itself, not a copy, so callers must not recycle it.
        Bitmap raw = getSourceBitmap();
        if (raw == null || raw.isRecycled()) return null;
        LayerList current = shapes;
        if (current == null || current.items.isEmpty()) return raw;

        if (maskCache != null && !maskCache.isRecycled()) return maskCache;
        LayerList pathsSnapshot = shapes;
        Bitmap result = raw;
        if (!raw.isRecycled() && pathsSnapshot != null) {
            ArrayList items = pathsSnapshot.items;
            if (!items.isEmpty()) {
                try {
                    // Shapes are erased from a copy so the source stays intact for other stages.
                    Bitmap out = raw.copy(Bitmap.Config.ARGB_8888, true);
                    if (out != null) {
                        Canvas c = new Canvas(out);
                        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                        RectF cropsRect = new RectF(0, 0, out.getWidth(), out.getHeight());
                        RectF bounds = new RectF();
                        c.save();
                        int cSize = items.size();
                        for (int bindex2 = 0; bindex2 < cSize; bindex2++) {
                            PathStyle bElem1 = (PathStyle) items.get(bindex2);
                            p.setStrokeCap(Paint.Cap.ROUND);
                            RectF elemBounds = bElem1.bounds;
                            // The shape's color value is used as the blur radius for its erase.
                            // Values above 0 soften the cleared edge.
                            int blurR = bElem1.color;
                            p.setStyle(bElem1.filled ? Paint.Style.FILL : Paint.Style.STROKE);
                            p.setStrokeWidth(bElem1.strokeWidth);
                            // CLEAR sets the covered pixels to fully transparent.
                            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            if (blurR > 0) {
                                p.setMaskFilter(new BlurMaskFilter(blurR, BlurMaskFilter.Blur.NORMAL));
                            } else {
                                p.setMaskFilter(null);
                            }
                            // Map the shape's coordinate space onto the whole bitmap.
                            if (!rectEquals(elemBounds, bounds)) {
                                // The canvas is rebuilt from identity only when a shape's bounds
                                // differ from the last ones, so scale and translate never stack
                                // up. Shape bounds 0..50 x 0..50 on a 200 x 100 bitmap scale by 4
                                // and 2. The first shape always triggers this unless its bounds
                                // are all zero.
                                bounds.set(elemBounds);
                                c.restore();
                                c.save();
                                c.scale(cropsRect.width() / bounds.width(), cropsRect.height() / bounds.height());
                                c.translate(-bounds.left, -bounds.top);
                            }

                            c.drawPath((Path) bElem1.paint.path, p);
                        }
                        c.restore();
                        result = out;
                    }
                } catch (OutOfMemoryError e) {
                    // On out-of-memory or any exception the unmasked source is returned and
                    // nothing is cached.
                    System.gc();
                } catch (Exception e) {
                    // keep the unmasked source
                }
            }
        }
        // The result is cached only when it is a masked copy, not the unmasked source.
        if (result != raw) maskCache = result;
        return result;
    }

    /**
     * Copies each entry with its own bounds RectF and copied paint. Entries with zero-or-negative
     * stroke width come back filled: a 0-width unfilled stroke becomes a filled shape. Returns
     * null when there are no shapes.
     */
    public LayerList copyShapeList() {
        if (shapes == null) return null;
        LayerList copy = new LayerList();
        int cSize = shapes.items.size();
        for (int bindex2 = 0; bindex2 < cSize; bindex2++) {
            PathStyle bElem1 = (PathStyle) shapes.items.get(bindex2);
            PathStyle e = (bElem1.strokeWidth <= 0f || bElem1.filled)
                    ? new PathStyle(bElem1.strokeWidth, true, bElem1.color,
                    new RectF(bElem1.bounds))
                    : new PathStyle(bElem1.strokeWidth, bElem1.filled, bElem1.color,
                    new RectF(bElem1.bounds));
            e.paint.copyFrom(bElem1.paint);
            copy.items.add(e);
        }
        return copy;
    }

    /**
     * Exact float comparison, used only to detect when a shape's bounds change.
     */
    public static boolean rectEquals(RectF a, RectF b) {
        return a.left == b.left && a.top == b.top && a.right == b.right && a.bottom == b.bottom;
    }

    public boolean hasShapes() {
        LayerList current = shapes;
        return current != null && !current.items.isEmpty();
    }

    /**
     * Every cache derives from the masked source, so all of them are dropped.
     */
    public void setShapes(LayerList s) {
        shapes = s;
        clearMaskBitmap();
        clearGlowCache();
        clearShadowCache();
        clearFillCache();
        clearRenderedCache();
        clearThumbCache();
    }

    /**
     * Resets the parameter snapshot to -1 along with the bitmap.
     */
    public void clearThumbCache() {
        if (overlayCache != null && !overlayCache.isRecycled()) {
            try { overlayCache.recycle(); } catch (Exception e2) { e2.getMessage();
            }
        }
        overlayCache = null;
        overlayA = -1; overlayB = -1; overlayC = -1; overlayD = -1; overlayE = -1;
    }

    /**
     * The old bitmap is recycled unless it is the same one. The current angle and tint values are
     * recorded into overlayA..overlayE with the new bitmap.
     */
    public void setThumbCache(Bitmap bmp) {
        Bitmap old = overlayCache;
        if (old != null && old != bmp && !old.isRecycled()) {
            try { overlayCache.recycle(); } catch (Exception ignored) {}
        }
        overlayCache = bmp;
        overlayA = rotationDegrees;
        overlayB = tintAmount;
        overlayC = tintSaturation;
        overlayD = tintLightness;
        overlayE = tintRange;
    }

    /**
     * Also called by setSourceBitmap and releaseResources, so a new source or a release never
     * reuses an old mask.
     */
    public void clearMaskBitmap() {
        if (maskCache != null && !maskCache.isRecycled()) {
            try { maskCache.recycle(); } catch (Exception ignored) {}
        }
        maskCache = null;
    }

    /**
     * Recycles without a try block, unlike the overlay and mask clears.
     */
    public void clearFillCache() {
        Bitmap bmp = fillCache;
        if (bmp != null && !bmp.isRecycled()) {
            fillCache.recycle();
        }
        fillCache = null;
    }

    /**
     * Exceptions from recycle are swallowed, so a bitmap already freed elsewhere does no harm.
     */
    public void clearMaskOverlay() {
        Bitmap bmp = maskOverlay;
        if (bmp != null && !bmp.isRecycled()) {
            try { maskOverlay.recycle(); } catch (Exception e) { e.getMessage(); }
        }
        maskOverlay = null;
    }

    /**
     * Preference order: the processed bitmap when texture is on; renderedCache when cropped or
     * clipped; the shape mask; the plain source. Any of these may be null.
     */
    public Bitmap getRenderedBitmap() {
        if (useTexture) {
            Bitmap proc = getProcessedBitmap();
            if (proc != null && !proc.isRecycled()) {
                return proc;
            }
        }
        // When cropped or clipped, renderedCache holds the transformed result.
        if (cropped || clipped) {
            // Without a live renderedCache it falls through to the mask or source.
            Bitmap rendered = renderedCache;
            if (rendered != null && !rendered.isRecycled()) {
                return rendered;
            }
        }
        if (hasShapes()) {
            return renderMaskBitmap();      // lazy cache inside
        }
        return getSourceBitmap();
    }

    /** Source bitmap with the area outside its inscribed oval cleared when cropped. */
    public Bitmap getOvalSourceBitmap() {
        // Returns the source itself unless cropped and there is room. Only then does a new bitmap
        // come back, which the caller owns.
        Bitmap src = getSourceBitmap();
        if (src != null && !src.isRecycled() && cropped) {
            try {
                int w = src.getWidth();
                int h = src.getHeight();
                if (!hasMemoryFor(w, h)) {
                    return src;
                }
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                paint.setDither(true);
                canvas.drawBitmap(src, 0, 0, paint);
                Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // Clears the corners outside the inscribed oval, leaving a transparent-cornered
                // copy.
                canvas.drawPath(ovalCutoutPath(new RectF(0, 0, w, h)), clear);
                return out;
            } catch (OutOfMemoryError e) {
                System.gc();
                return src;
            }
        }
        return src;
    }

    /**
     * Recycles the previous bitmap unless it is the same one. The renderer owns the new bitmap
     * from then on.
     */
    public void setRenderedBitmap(Bitmap bmp) {
        Bitmap old = renderedCache;
        if (old != null && old != bmp && !old.isRecycled()) {
            renderedCache.recycle();
        }
        renderedCache = bmp;
        if (bmp == null) svgIndex = 0;
    }

    /**
     * processedCache is built from renderedCache when texture is on, so both are dropped together.
     */
    public void clearRenderedCache() {
        if (renderedCache != null && !renderedCache.isRecycled()) {
            renderedCache.recycle();
        }
        renderedCache = null;
        if (processedCache != null && !processedCache.isRecycled()) {
            processedCache.recycle();
        }
        processedCache = null;
        processedDirty = false;
    }

    public void releaseResources() {
        // Wait for any in-flight getProcessedBitmap(), then block it from rebuilding caches we're about to recycle.
        while (!busy.compareAndSet(false, true)) {
            // Takes busy first, so a rebuild in progress finishes before any cache is recycled,
            // and then the write lock. The source is recycled only if owned. Afterwards
            // getSourceBitmap returns null until a new source is set, while parameters and clip
            // paths are kept.
            Thread.yield();
        }
        stateLock.writeLock().lock();
        try {
            Bitmap cachedSrc = null;
            if (sourceRef != null) {
                cachedSrc = sourceRef.get();
            }
            boolean owned = sourceOwned.get();
            sourceRef = null;
            sourceOwned.set(false);
            if (owned && cachedSrc != null) {
                recycleQuietly(cachedSrc);
            }

            if (glowCache != null && !glowCache.isRecycled()) recycleQuietly(glowCache);
            glowCache = null;
            if (shadowCache != null && !shadowCache.isRecycled()) recycleQuietly(shadowCache);
            shadowCache = null;
            if (paddedCache != null && !paddedCache.isRecycled()) recycleQuietly(paddedCache);
            paddedCache = null;
            if (processedCache != null && !processedCache.isRecycled()) recycleQuietly(processedCache);
            processedCache = null;
            if (renderedCache != null && !renderedCache.isRecycled()) recycleQuietly(renderedCache);
            renderedCache = null;
            if (fillCache != null && !fillCache.isRecycled()) recycleQuietly(fillCache);
            fillCache = null;
            if (overlayCache != null && !overlayCache.isRecycled()) recycleQuietly(overlayCache);
            overlayCache = null;
            clearMaskOverlay();
            clearMaskBitmap(); // recycle maskCache
            processedDirty = false;
        } finally {
            stateLock.writeLock().unlock();
            busy.set(false);
        }
    }

    // ====================================================================
    //  CLIP PATHS
    // ====================================================================

    public void setClipped(boolean val) {
        // Only the flag is set under the lock. The caches are cleared outside it.
        pathLock.writeLock().lock();
        try {
            clipped = val;
        } finally {
            pathLock.writeLock().unlock();
        }
        clearGlowCache();
        clearShadowCache();
        clearPaddedCache();
        setRenderedBitmap(null);
    }

    public boolean isClipped() {
        // Read lock so callers see the value set by setClipped on another thread.
        pathLock.readLock().lock();
        try {
            return clipped;
        } finally {
            pathLock.readLock().unlock();
        }
    }

    public void translatePaths(float dx, float dy) {
        // NaN or infinite offsets are ignored, and nothing moves unless clipped is set. A new list
        // of transformed paths replaces the old one. Null entries and paths that fail to transform
        // are dropped.
        if (Float.isFinite(dx) && Float.isFinite(dy)) {
            pathLock.writeLock().lock();
            try {
                if (clipped) {
                    ArrayList<Path> current = paths;
                    if (current != null && !current.isEmpty()) {
                        Matrix matrix = new Matrix();
                        matrix.postTranslate(dx, dy);
                        ArrayList<Path> moved = new ArrayList<>();
                        int size = current.size();
                        for (int i = 0; i < size; i++) {
                            Path path = current.get(i);
                            if (path != null) {
                                Path shifted = new Path();
                                try {
                                    path.transform(matrix, shifted);
                                    moved.add(shifted);
                                } catch (Exception ignored) {}
                            }
                        }
                        paths = moved;
                        RectF b = bounds;
                        if (b != null) {
                            b.offset(dx, dy);
                        }
                    }
                }
            } finally {
                pathLock.writeLock().unlock();
            }
        }
    }

    /**
     * -1 marks paddedScale and paddedSize as unset.
     */
    public void clearPaddedCache() {
        if (paddedCache != null && !paddedCache.isRecycled()) {
            try { paddedCache.recycle(); } catch (Exception ignored) {}
        }
        paddedCache = null;
        paddedScale = -1f;
        paddedSize  = -1;
    }

    /**
     * Stores a copy and clears no cache. cr must not be null.
     */
    public void setCropRect(RectF cr) {
        cropRect = new RectF(cr);
    }

    // ====================================================================
    //  CANVAS TRANSFORMS  (crop / rotate / drag)
    // ====================================================================

    public RectF getCropRect() {
        // Always returns a fresh RectF, so callers can edit it freely.
        return cropRect != null ? new RectF(cropRect) : new RectF(0, 0, 100, 100);
    }

    /**
     * Keeps rotation in 0..359 even for negative input: -90 becomes 270 and 450 becomes 90.
     */
    public void setRotation(int deg) {
        rotation = ((deg % 360) + 360) % 360;
    }

    /**
     * Returns early on no change, so caches survive repeated calls with the same value.
     */
    public void setCropped(boolean value) {
        if (cropped == value) {
            return;
        }
        cropped = value;
        clearGlowCache();
        clearShadowCache();
        clearPaddedCache();
    }

    /**
     * Ends any drag or resize gesture.
     */
    public void resetDrag() {
        dragRect = null;
        dragMode = 0;
        dragging = false;
        dragActive = false;
    }

    /**
     * Copies coordinates into the existing final PointF fields. The flags are left alone.
     */
    public void setCorners(PointF tl, PointF tr, PointF br, PointF bl) {
        topLeft.set(tl.x, tl.y);
        topRight.set(tr.x, tr.y);
        bottomRight.set(br.x, br.y);
        bottomLeft.set(bl.x, bl.y);
    }

    public boolean isVisible() { pathLock.readLock().lock(); try { return visible; } finally { pathLock.readLock().unlock(); } }
    public void setVisible(boolean v) { pathLock.writeLock().lock(); try { visible = v; } finally { pathLock.writeLock().unlock(); } }

    /**
     * Copies the list but not the Path objects, so a caller must not modify the returned paths.
     */
    public ArrayList getPathsCopy() {
        pathLock.readLock().lock();
        try {
            return paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        } finally {
            pathLock.readLock().unlock();
        }
    }

    /**
     * null stores an empty rect.
     */
    public void setBounds(RectF r) {
        pathLock.writeLock().lock();
        try { bounds = r != null ? new RectF(r) : new RectF(); }
        finally { pathLock.writeLock().unlock(); }
    }

    /**
     * Returns a copy of bounds, the clip-path bounds, or an empty rect.
     */
    public RectF getCropRectCopy() {
        pathLock.readLock().lock();
        try { return bounds == null ? new RectF() : new RectF(bounds); }
        finally { pathLock.readLock().unlock(); }
    }

    /**
     * Copies the list, null becoming empty, then drops every cache built from the clipped render.
     */
    public void setPaths(ArrayList p) {
        pathLock.writeLock().lock();
        try { paths = p != null ? new ArrayList<>(p) : new ArrayList<>(); }
        finally { pathLock.writeLock().unlock(); }
        // Path edits can change the clipped render; invalidate derived caches.
        clearGlowCache();
        clearShadowCache();
        clearPaddedCache();
        setRenderedBitmap(null);
        clearGlowCache();
        clearShadowCache();
        clearPaddedCache();
        setRenderedBitmap(null);
    }

    /**
     * Replaces the stored state and marks it dirty. Nothing in this class clears the flag.
     */
    public void setState(Bundle savedState) {
        state = savedState;
        stateDirty = true;
    }

    public Bundle getState() {
        pathLock.readLock().lock();
        try {
            return savedState;
        } finally {
            pathLock.readLock().unlock();
        }
    }

    // ====================================================================
    //  SOURCE BITMAP
    // ====================================================================

    public boolean hasSourceBitmap() {
        // Unlike getSourceBitmap, a recycled bitmap here only reports false and leaves the
        // reference in place.
        stateLock.readLock().lock();
        boolean has;
        try {
            SoftReference<Bitmap> reference = sourceRef;
            has = false;
            if (reference != null) {
                Bitmap bmp = reference.get();
                if (bmp != null && !bmp.isRecycled()) {
                    has = true;
                }
            }
        } finally {
            stateLock.readLock().unlock();
        }
        return has;
    }

    /**
     * The SoftReference may be cleared by the garbage collector, so callers must handle null at
     * any time. A recycled bitmap drops the reference and ownership.
     */
    public Bitmap getSourceBitmap() {
        stateLock.readLock().lock();
        try {
            if (sourceRef == null) return null;
            Bitmap bmp = sourceRef.get();
            if (bmp == null) return null;
            if (bmp.isRecycled()) { sourceRef = null; sourceOwned.set(false); return null; }
            return bmp;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * An unusable bitmap just clears the reference and leaves the caches alone. A usable one is
     * capped, stored and clears every derived cache.
     */
    public void setSourceBitmap(boolean owned, Bitmap bmp) {
        stateLock.writeLock().lock();
        try {
            Bitmap old = sourceRef != null ? sourceRef.get() : null;
            boolean oldOwned = sourceOwned.get();
            if (bmp != null && !bmp.isRecycled()) {
                // Cap the longest edge according to the available heap.
                int bmpSize = Math.max(bmp.getWidth(), bmp.getHeight());
                // The edge cap follows the heap limit: 768 MB or more allows 4096, 384 MB allows
                // 3072, 192 MB allows 2048, otherwise 1536. On a 512 MB heap a 5000 x 3000 bitmap
                // becomes 3072 x 1843.
                long heapMB = Runtime.getRuntime().maxMemory() / (1024 * 1024);
                int maxEdge = heapMB >= 768 ? 4096 : (heapMB >= 384 ? 3072 : (heapMB >= 192 ? 2048 : 1536));
                if (bmpSize > maxEdge) {
                    Bitmap scaled = scaleToFit(bmp, maxEdge);
                    if (scaled != null) {
                        // The scaled copy was made here, so it is always owned. The original is
                        // freed only if the caller handed over ownership. If scaling fails, the
                        // oversized original is kept.
                        if (owned && scaled != bmp && !bmp.isRecycled()) {
                            recycleQuietly(bmp);
                        }
                        owned = true;
                        bmp = scaled;
                    }
                }
                if (bmp != null) {
                    sourceRef = new SoftReference<>(bmp);
                    sourceOwned.set(owned);
                    clearMaskBitmap();
                    clearGlowCache();
                    clearShadowCache();
                    clearPaddedCache();
                    clearRenderedCache();
                    clearFillCache();
                    clearThumbCache();
                }
            } else {
                sourceRef = null;
                sourceOwned.set(false);
            }
            loading.set(false);
            // The previous source is recycled only if it was owned and is not the bitmap just
            // installed.
            if (oldOwned && old != null && old != bmp) {
                recycleQuietly(old);
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /** Installs a bitmap that this renderer owns and may recycle. */
    public void setOwnedSourceBitmap(Bitmap bmp) {
        // Same as setSourceBitmap, but without the size cap and always marked owned.
        stateLock.writeLock().lock();
        try {
            Bitmap old = sourceRef != null ? sourceRef.get() : null;
            boolean oldOwned = sourceOwned.get();
            if (bmp != null && !bmp.isRecycled()) {
                sourceRef = new SoftReference<>(bmp);
                sourceOwned.set(true);
                clearMaskBitmap();
                clearGlowCache();
                clearShadowCache();
                clearPaddedCache();
                clearRenderedCache();
                clearFillCache();
                clearThumbCache();
            } else {
                sourceRef = null;
                sourceOwned.set(false);
            }
            loading.set(false);
            if (oldOwned && old != null && old != bmp) {
                recycleQuietly(old);
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /**
     * Updates the name, ends any drag, optionally resizes the owner, then drops the bitmap
     * (recycling it if owned) so it must be loaded again.
     */
    public void setSource(String name, boolean resize, float width, float height) {
        sourceName = name;
        resetDrag();
        if (resize) {
            owner.setWidth(width);
            owner.setHeight(height);
        }
        setSourceBitmap(false, null);
        clearGlowCache();
        clearShadowCache();
        clearRenderedCache();
    }

    // ====================================================================
    //  COLOR ADJUSTMENTS
    // ====================================================================

    public boolean hasColorAdjustments() {
        // hueEnabled counts even at hue 0, where buildColorMatrix adds no hue step.
        return hueEnabled || brightness != 0f || contrast != 0f || saturation != 0f;
    }

    /**
     * Steps are applied in this order: saturation, brightness, contrast, hue. Each postConcat runs
     * after the previous ones. All values at 0 give the identity matrix.
     */
    public ColorMatrix buildColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        if (saturation != 0f) {
            ColorMatrix sat = new ColorMatrix();
            // -100 gives 0 (grey) and +100 gives 2.
            sat.setSaturation(saturation / 100f + 1f);
            matrix.postConcat(sat);
        }
        if (brightness != 0f) {
            // 2.55 per unit: +100 adds 255 to each color channel, and alpha is untouched.
            float shift = brightness * 2.55f;
            matrix.postConcat(new ColorMatrix(new float[]{1f, 0f, 0f, 0f, shift, 0f, 1f, 0f, 0f, shift, 0f,
                    0f, 1f, 0f, shift, 0f, 0f, 0f, 1f, 0f}));
        }
        if (contrast != 0f) {
            // Scales around 128 so mid-grey stays fixed. Contrast 50 gives scale 1.5 and translate
            // -64, and 128 maps to 128. At -100 everything becomes 128.
            float scale = contrast / 100f + 1f;
            float translate = (1f - scale) * 128f;
            matrix.postConcat(new ColorMatrix(new float[]{scale, 0f, 0f, 0f, translate, 0f, scale, 0f, 0f, translate,
                    0f, 0f, scale, 0f, translate, 0f, 0f, 0f, 1f, 0f}));
        }
        if (hueEnabled && hue != 0f) {
            ColorMatrix hueMatrix = new ColorMatrix();
            // Built from the cosine and sine of hue in radians. At hue 0 it reduces to the
            // identity, which is why that case is skipped.
            double rad = (float) Math.toRadians(hue);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float g0 = 0.715f - cos * 0.715f;
            float g1 = sin * 0.715f;
            float b0 = 0.072f - cos * 0.072f;
            float r0 = 0.213f - cos * 0.213f;
            hueMatrix.set(new float[]{cos * 0.787f + 0.213f - sin * 0.213f, g0 - g1, sin * 0.928f + b0, 0f, 0f,
                    0.143f * sin + r0, 0.14f * sin + (0.285f * cos + 0.715f), b0 - 0.283f * sin, 0f, 0f,
                    r0 - 0.787f * sin, g0 + g1, sin * 0.072f + (cos * 0.928f + 0.072f), 0f, 0f, 0f, 0f, 0f, 1f,
                    0f});
            matrix.postConcat(hueMatrix);
        }
        return matrix;
    }

    public void setBrightness(float value) {
        brightness = Math.max(-100f, Math.min(100f, value));
    }

    public void setContrast(float value) {
        contrast = Math.max(-100f, Math.min(100f, value));
    }

    public void setSaturation(float value) {
        saturation = Math.max(-100f, Math.min(100f, value));
    }

    /**
     * Values outside 0..255 are clamped, not wrapped.
     */
    public void setOpacity(int value) {
        opacity = Math.max(0, Math.min(255, value));
    }

    /**
     * Stores a copy, or a new GradientSpec for null, so a caller's later edits never reach this
     * renderer.
     */
    public void setColorGradient(GradientSpec gradient) {
        colorGradient = gradient != null ? gradient.copy() : new GradientSpec();
    }

    // ====================================================================
    //  FILL / TINT / OUTLINE / FRAME / TEXTURE
    // ====================================================================

    public void setFillEnabled(boolean enabled) {
        // Every fill setter clears fillCache so its result is rebuilt.
        fillEnabled = enabled;
        clearFillCache();
    }

    public void setFillMode(int mode) {
        fillMode = mode;
        clearFillCache();
    }

    public void setFillParams(int intensity, int softness, int style, boolean smooth) {
        fillIntensity = Math.max(0, Math.min(100, intensity));
        fillSoftness = Math.max(0, Math.min(100, softness));
        fillStyle = style;
        fillSmooth = smooth;
        clearFillCache();
    }

    /**
     * The gradient is copied. null becomes a new GradientSpec.
     */
    public void setFillType(int type, int color, GradientSpec gradient, boolean gradientEnabled) {
        fillType = type;
        fillColor = color;
        fillGradient = gradient != null ? gradient.copy() : new GradientSpec();
        fillGradientEnabled = gradientEnabled;
        clearFillCache();
    }

    public void setFillOffset(int dx, int dy) {
        fillOffsetX = Math.max(-80, Math.min(80, dx));
        fillOffsetY = Math.max(-80, Math.min(80, dy));
        clearFillCache();
    }

    public void setFillAngle(int angle) {
        fillAngle = angle % 360;
        clearFillCache();
    }

    /**
     * Also overwrites rotationDegrees, which tint and vignette share.
     */
    public void setShading(int angle, int highlight, int shadow, int midtone, boolean enabled) {
        shadingEnabled = enabled;
        rotationDegrees = angle;
        shadingHighlight = Math.max(0, Math.min(100, highlight));
        shadingShadow = Math.max(0, Math.min(100, shadow));
        shadingMidtone = Math.max(0, Math.min(100, midtone));
        clearFillCache();
    }

    /**
     * The angle is taken % 360 and keeps its sign. The overlay cache is dropped because it was
     * built with these values.
     */
    public void setTint(boolean enabled, int degrees, int amount, int saturation, int lightness, int range) {
        tintEnabled = enabled;
        rotationDegrees = degrees % 360;
        tintAmount = Math.max(0, Math.min(100, amount));
        tintSaturation = Math.max(0, Math.min(100, saturation));
        tintLightness = Math.max(0, Math.min(100, lightness));
        tintRange = Math.max(1, Math.min(100, range));
        clearThumbCache();
    }

    /**
     * Only the padded cache depends on outline values.
     */
    public void setOutline(float width, float dx, float dy, int color, boolean enabled) {
        overlayEnabled = enabled;
        overlayWidth = Math.max(0f, Math.min(25f, width));
        overlayDx = dx;
        overlayDy = dy;
        overlayColor = color;
        clearPaddedCache();
    }

    /**
     * Returns a copy, so editing it does not change the current frame.
     */
    public ImageSource copyFrame() {
        ImageSource current = frame;
        if (current != null) {
            return current.copy();
        }
        return new ImageSource();
    }

    /**
     * Drops maskOverlay and renderedCache directly, and only marks processedCache dirty, so
     * getProcessedBitmap rebuilds it on its next call.
     */
    public void setFrame(ImageSource source, int width, RectF rect, boolean shadow, boolean inset) {
        frame = source == null ? new ImageSource() : source;
        frameWidth = width;
        frameRect = rect != null ? new RectF(rect) : new RectF(0, 0, 100, 100);
        frameShadow = shadow;
        frameInset = inset;
        clearMaskOverlay();
        Bitmap rendered = renderedCache;
        if (rendered != null && !rendered.isRecycled()) {
            renderedCache.recycle();
        }
        renderedCache = null;
        processedDirty = true;
    }

    /**
     * The key list is held by reference. null becomes an empty list, with which applyColorKeys
     * changes nothing. Clearing the rendered cache also drops processedCache.
     */
    public void setTexture(int radius, ArrayList keys, boolean enabled) {
        useTexture = enabled;
        blurRadius = radius;
        colorKeys = keys == null ? new ArrayList<>() : keys;
        clearRenderedCache();
    }

    // ====================================================================
    //  3D DEPTH, LIGHTING AND FILL, under the names the renderers, option
    //  panels and StickerState use for them
    // ====================================================================
    /** 3D on; mode is the view type (1 perspective, 3 oblique). */
    public volatile boolean inverted = false;
    /**
     * Written by setProjectionMode and setBlendMode.
     */
    public volatile int mode = 1;
    /** Depth, depth darkening, quality, and whether the stroke is extruded too. */
    public volatile int strength = 0;
    /**
     * setSoftness stores these without clamping.
     */
    public volatile int innerStrength = 0;
    public volatile int innerSize = 0;
    public volatile boolean innerEnabled = false;
    /** Depth fill: type, solid colour, automatic colour and gradient. */
    public volatile int highlightX = 0;
    /**
     * Holds the color passed to setHighlight.
     */
    public volatile int highlightY = Color.BLACK;
    public volatile boolean highlightEnabled = true;
    public GradientSpec highlightSettings = null;
    /**
     * setTilt stores both without clamping.
     */
    public volatile int tiltX = 0;
    public volatile int tiltY = 0;
    public volatile int angle = 45;
    /** Lighting on, with intensity, shadow and specular hardness. */
    public volatile boolean filtersEnabled = false;
    /**
     * setVignette stores these without clamping.
     */
    public volatile int vignetteAmount = 0;
    public volatile int vignetteSize = 0;
    public volatile int vignetteSoftness = 0;
    /** The gradient for fill type 2 (blendMode). */
    public GradientSpec adjustments = null;
    /**
     * Stored only. Nothing in this class reads them.
     */
    public boolean sharpenEnabled = false;
    public int sharpness = 0;
    public boolean postProcessEnabled = false;
    public Bitmap postProcessed = null;
    public SVG renderedSvg = null;

    /** Depth, depth darkening, quality and stroke inclusion of the 3D extrusion. */
    public void setSoftness(int depth, int darken, int quality, boolean includeStroke) {
        // Values are stored as given and the rendered and processed caches are cleared.
        strength = depth;
        innerStrength = darken;
        innerSize = quality;
        innerEnabled = includeStroke;
        clearRenderedCache();
    }

    public void setTilt(int x, int y) {
        tiltX = x;
        tiltY = y;
        clearRenderedCache();
    }

    /** Lighting: light direction (shared with the emboss angle), intensity, shadow, specular, on. */
    public void setVignette(int direction, int intensity, int shadow, int specular, boolean enabled) {
        // Overwrites rotationDegrees, which tint and shading share.
        rotationDegrees = direction;
        vignetteAmount = intensity;
        vignetteSize = shadow;
        vignetteSoftness = specular;
        filtersEnabled = enabled;
        clearRenderedCache();
    }

    /**
     * Each of these stores one value and clears the rendered and processed caches.
     */
    public void setInverted(boolean on) { inverted = on; clearRenderedCache(); }
    public void setProjectionMode(int m) { mode = m; clearRenderedCache(); }
    public void setAngle(int a) { angle = a; clearRenderedCache(); }
    /** The restore of a panel snapshot writes the view type back through this. */
    public void setBlendMode(int m) { mode = m; clearRenderedCache(); }
    /**
     * Sets cropped without the glow, shadow and padded clears that setCropped performs.
     */
    public void setActive(boolean on) { cropped = on; clearRenderedCache(); }
    /**
     * Stores the reference, not a copy.
     */
    public void setShadowSettings(GradientSpec g) { adjustments = g; clearFillCache(); }

    /**
     * The gradient is copied, but null stays null here. gradientEnabled is not stored.
     */
    public void setHighlight(int fillType, int color, GradientSpec gradient, boolean gradientEnabled) {
        highlightX = fillType;
        highlightY = color;
        highlightSettings = gradient != null ? gradient.copy() : null;
        clearRenderedCache();
    }

    /** Emboss: on, light angle, intensity, ambient, hardness and bevel (the tint inputs). */
    public void setFilters(boolean enabled, int lightAngle, int intensity, int ambient, int hardness, int bevel) {
        // Routes through setTint: lightAngle becomes rotationDegrees, and intensity, ambient,
        // hardness and bevel go through the same clamps.
        setTint(enabled, lightAngle, intensity, ambient, hardness, bevel);
    }

    /** Inner shadow: radius, offset, colour and on. */
    public void setOverlayStyle(float radius, float dx, float dy, int color, boolean enabled) {
        // Routes through setOutline, so the radius is clamped to 0..25.
        setOutline(radius, dx, dy, color, enabled);
    }

    /**
     * Moves the clip paths and bounds, not the shapes list.
     */
    public void translateShapes(float dx, float dy) { translatePaths(dx, dy); }

    /**
     * Returns the live object, unlike copyFrame.
     */
    public ImageSource getFrameParams() { return frame; }

    /** Drops the decoded frame texture so the next draw decodes it again. */
    public void clearLoadState() {
        // Also resets loading.
        if (maskOverlay != null && !maskOverlay.isRecycled()) maskOverlay.recycle();
        maskOverlay = null;
        loading.set(false);
    }

    /**
     * Drops the frame overlay and the rendered and processed caches.
     */
    public void updateFrame() { clearLoadState(); clearRenderedCache(); }

    /**
     * Drops the overlay and the rendered and processed caches.
     */
    public void refresh() { clearThumbCache(); clearRenderedCache(); }

    /**
     * Delegates to setThumbCache, which takes ownership of bmp and records the tint values.
     */
    public void setOverlayBitmap(Bitmap bmp) { setThumbCache(bmp); }

    /**
     * Returns the cached shadow when it is still valid.
     */
    public Bitmap buildShadowBitmap() { return getShadowBitmap(); }

    public void updateGlowCache() {
        // getGlowBitmap already stores what it builds. When glow is off it returns null, so the
        // field is set to null.
        glowCache = getGlowBitmap();
        glowDirty = false;
    }

    public boolean hasAdjustments() { return hasColorAdjustments(); }

    /** A file as this sticker's source, decoded no larger than needed for w x h. */
    public void loadFile(String path, boolean owned, float w, float h) {
        // Reads only the dimensions first. Any positive w and h starts the search for a sample
        // size.
        sourceName = path;
        int sample = 1;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        while (w > 0 && h > 0 && o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
        // Doubles sample while the image halved once more would still cover w x h. For a 4000 x
        // 3000 file and 500 x 400 the loop stops at 4, decoding 1000 x 750. A failed decode keeps
        // the previous bitmap, but sourceName has already changed.
        Bitmap bmp = decodeSampled(sample, path);
        if (bmp != null) setSourceBitmap(owned, bmp);
    }

    /** The colour adjustments baked into a copy of the bitmap, kept for getPostProcessedBitmap. */
    public void applyPostProcess(Bitmap src) {
        // Draws into a new bitmap on every call, applying the color matrix only when an adjustment
        // is set. Otherwise the result is a plain copy.
        if (src == null || src.isRecycled()) return;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (hasColorAdjustments()) p.setColorFilter(new android.graphics.ColorMatrixColorFilter(buildColorMatrix()));
        new android.graphics.Canvas(out).drawBitmap(src, 0, 0, p);
        postProcessed = out;
    }

    /**
     * null until applyPostProcess has run.
     */
    public Bitmap getPostProcessedBitmap() { return postProcessed; }
}
