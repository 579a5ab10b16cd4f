/*
 * Holds every setting of one text element: its text and stored line split, font and style flags,
 * per-character style spans, fill, stroke, shadow, 3D, background and mask parameters, and cached
 * bitmaps. Most getters and setters synchronize on `lock`, clamp their input to a fixed range and
 * set `dirty` after a change. Per-character styling lives in five IntervalSet span lists;
 * getFontStyle and getTypefaceForIndex combine them with the item-wide flags and memoise the
 * result in typefaceCache, which the setters of those inputs clear. After changing the text, call
 * onTextLengthChanged with the previous length so the spans follow the new end. The final block
 * reads and writes the same fields again under effect-oriented names.
 */
package app.editor.element;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.dispatch2.Dispatcher;

import app.svg.DimensionHolder;
import app.svg.IntervalSet;

import app.colorpicker.GradientSpec;

import image.ImageSource;

public final class TextItem {

    // ── Metin verileri ─────────────────────────────────────────────────────
    public Bundle savedState;
    /**
     * Single monitor for the fields below. Java monitors are reentrant, so methods such as
     * setLocked, splitLines and getTypefaceForIndex can call other locked methods while already
     * holding it.
     */
    public final Object lock = new Object();
    /**
     * Memo of styled typefaces keyed by an Integer built in getTypefaceForIndex (base typeface
     * hash times 1000 plus style). clearTypefaceCache empties it whenever bold, italic, the
     * typeface or the shadowEffects, strokeEffects or fillEffects spans change, because each of
     * those can change the result for an index.
     */
    public final HashMap typefaceCache = new HashMap();
    /**
     * The constructor and setText replace null with "", which getDisplayText and splitLines rely
     * on when they call toUpperCase, isEmpty and split.
     */
    public String text = "";
    /**
     * Null means no stored split. setText, setFontName, setTextSize, setLetterSpacing, setBoxSize
     * and disabling auto-size reset it to null; splitLines hands it back unchanged only while
     * autoSizeEnabled is on and the array is non-empty.
     */
    public String[] lines = null;
    public String alternateText;
    /**
     * When true, getDisplayText and therefore splitLines work on the upper-cased text while `text`
     * itself keeps its original case.
     */
    public boolean uppercase = false;
    public int letterSpacing = 0;          // percentage: -30 to 100

    // ── Box bounds ─────────────────────────────────────────────────────────
    public float boxWidth = -1;
    /**
     * A box size of -1 means unset; setAutoSizeEnabled(false) puts both values back to -1, and
     * setBoxSize changes them only while auto-size is on.
     */
    public float boxHeight = -1;
    /**
     * The four corners start as the unit square (0,0), (1,0), (1,1), (0,1). setCorners copies
     * coordinates into these final points instead of keeping the caller's objects.
     */
    public final PointF topLeft     = new PointF(0f, 0f);
    public final PointF topRight    = new PointF(1f, 0f);
    public final PointF bottomRight = new PointF(1f, 1f);
    public final PointF bottomLeft  = new PointF(0f, 1f);

    // ── Text properties ────────────────────────────────────────────────────
    public String fontName;
    /**
     * getColorAt returns this value for characters not covered by any bgEffects span, and also
     * when a covering span holds a fully transparent colour while this value is not transparent.
     */
    public int layerIndex = -1;
    /**
     * Kept within 0..255 by the constructor and setAlpha.
     */
    public int alpha = 255;
    /**
     * Kept within 0..2 by the constructor and setAlignMode.
     */
    public int alignMode = 1;
    public boolean italic = false;
    public boolean bold = false;
    /**
     * Kept within 2..3000 by the constructor and setTextSize, so a request for 0 gives 2 and one
     * for 5000 gives 3000.
     */
    public float textSize = 48f;
    public boolean wrapEnabled = false;
    /**
     * setSlant keeps this within -100..100; isSkewed reports true only when its magnitude exceeds
     * 0.1.
     */
    public float slant = 0f;
    /**
     * Kept within -200..200 by the constructor and setSkew.
     */
    public float skew = 0f;
    /**
     * setPositionAndFill forces this to 2 while installing a new position spec.
     */
    public int fillType = 1;
    public boolean hasGradient = false;
    public float outlineWidth = 2f;
    public int outlineStyle = 1;
    public int backgroundColor = 0xFF000000; // BLACK by default

    // ── Gradient specs ─────────────────────────────────────────────────────
    public GradientSpec position, scale2, offset, origin;

    // ── Transform ──────────────────────────────────────────────────────────
    public int rotation = 45;
    public boolean changed = false;
    /**
     * setGradient and setGradientStart clamp these to 0..100, while setGradientEnd stores its
     * argument as given.
     */
    public int gradientStart = 25, gradientEnd = 30;
    public int gradientType = 1;
    public boolean gradientReverse = true;
    public int textureX = 1, textureY = Color.BLUE;
    public boolean textureTiled = true;

    // ── Shadow ─────────────────────────────────────────────────────────────
    public float shadowRadius = 5f, shadowDx = 2f, shadowDy = 2f;
    public int shadowColor = Color.BLACK;
    public boolean shadowEnabled = false;

    // ── Outline ────────────────────────────────────────────────────────────
    public boolean glowEnabled = false;
    public boolean stroked = false;
    public boolean visibleFlag = true;

    // ── Arc/text direction ─────────────────────────────────────────────────
    public boolean curved = false;
    public boolean flipVertical = false;
    public float arcRadius = 10f;
    public float textOffsetX = 5f, textOffsetY = 5f;
    public int textColor = Color.BLACK;
    public int textOpacity = 100;

    // ── Blur ───────────────────────────────────────────────────────────────
    public boolean blurEnabled = true;
    /**
     * setBlur clamps all three to 0..100; setBlurRadius, setBlurX and setBlurY store their
     * arguments unclamped.
     */
    public int blurRadius = 80, blurX = 40, blurY = 50;

    // ── Reflection ─────────────────────────────────────────────────────────
    public boolean reflect = false;
    public int reflectAngle = 90;
    /**
     * setReflectParams clamps alpha, blur and both offsets to 0..100 but stores the angle as
     * given.
     */
    public int reflectAlpha = 60;
    public int reflectBlur = 50;
    public int reflectOffsetX = 40;
    public int reflectOffsetY = 30;

    // ── Inner shadow ───────────────────────────────────────────────────────
    public boolean innerShadow = false;
    public int innerShadowColor = Color.BLACK;
    /**
     * setInnerShadow clamps blur and the X offset to 0..100 and the Y offset to 0..50;
     * setInnerOffsetX and setInnerOffsetY use the same limits.
     */
    public int innerBlur = 40;
    public int innerOffsetX = 25;
    public int innerOffsetY = 10;
    /**
     * Written by setInnerShadowBlur (clamped to 0..100) and read back through getShadowAlpha,
     * getOpacity and getInnerShadowBlur.
     */
    public int shadowAlpha = 100;

    // ── State flags ────────────────────────────────────────────────────────
    public boolean hidden = false;
    /**
     * Only markDirty checks this flag: setters that assign `dirty` directly still mark the item
     * while it is frozen.
     */
    public boolean frozen = false;
    public boolean typefaceFrozen = false;
    public boolean locked = false;
    /**
     * Both skew angles are kept within -90..90 by setSkewAngles, setSkewAngleX and setSkewAngleY.
     */
    public int skewAngleX = 0;
    public int skewAngleY = 0;
    public boolean rtl = false;
    public boolean singleLine = false;
    public int maxLines = 0;
    public int lineSpacingMode = 1;

    // ── Arc ────────────────────────────────────────────────────────────────
    public boolean arcEnabled = false;
    public int arcAngle = 1;
    /**
     * Default background colour is black at alpha 180 of 255.
     */
    public int arcColor = Color.argb(180, 0, 0, 0);
    public float arcLeft = 0, arcTop = 0, arcRight = 0, arcBottom = 0;
    public int arcMode = 0;

    // ── Text effect template ───────────────────────────────────────────────
    public int templateIndex = 0;
    /**
     * Replaced by setTextEffect and reset; fillImage resolves whichever source this field holds at
     * the moment it is read.
     */
    public ImageSource textEffect = new ImageSource();
    /**
     * setTextEffect puts this back to 10 and clears `scrolled` whenever a new effect source is
     * installed.
     */
    public int scrollOffset = 10;

    // StickerItem reference
    public final StickerItem editorView;
    /** The same element as editorView; the renderers read it under this name. */
    public final StickerItem sticker;
    public boolean scrolled = false;
    /**
     * Image crop rectangle in a 0..100 default space; setTextEffect copies the caller's rectangle,
     * reset restores (0,0,100,100), and getBounds hands out a copy.
     */
    public RectF bounds = new RectF(0, 0, 100, 100);
    public boolean boundsFit = false;
    public boolean boundsLocked = false;
    public boolean pathEnabled = false;
    /**
     * While on, splitLines reuses stored lines and setBoxSize takes effect; while off, setBoxSize
     * does nothing.
     */
    public boolean autoSizeEnabled;
    public Bitmap bitmap;
    public Bitmap previewBitmap;
    /**
     * Starts true so a newly built item already counts as changed; setters set it again after
     * every change, and markDirty sets it only when not frozen.
     */
    public boolean dirty = true;
    /**
     * Each span covers the half-open range [sizeSpec.b, sizeSpec.a): the lookups test index >= b
     * and index < a. shadowEffects spans carry a per-range typeface, strokeEffects force italic,
     * fillEffects force bold, bgEffects carry a colour in `angle`, and glowEffects mark positions
     * for hasGlowAt. Setters store copies, and shiftEffects keeps the ranges in step with the text
     * length.
     */
    public IntervalSet shadowEffects = new IntervalSet();
    public IntervalSet fillEffects = new IntervalSet();
    public IntervalSet strokeEffects = new IntervalSet();
    public IntervalSet glowEffects = new IntervalSet();
    public IntervalSet bgEffects = new IntervalSet();
    /**
     * Base typeface for characters outside any shadowEffects span; getStyledTypeface and
     * getTypefaceForIndex use Typeface.DEFAULT while it is null.
     */
    public Typeface typeface;
    /**
     * -1 in all four means nothing cached; resetCachedIndices restores that state and is called by
     * setLetterSpacing and updateBounds.
     */
    public int cachedStart = -1;
    public int cachedEnd = -1;
    public int cachedLine = -1;
    public int cachedLayout = -1;
    /**
     * Mask outlines. setPaths and getPaths copy the list but share the Path objects, while
     * translatePaths builds new Path objects and swaps in a new list.
     */
    public ArrayList paths;
    /**
     * Bounds of the mask paths; translatePaths moves it by the same offset as the paths, and
     * setBoundingRect and getBoundingRect copy it in and out.
     */
    public RectF boundingRect;
    public int alignment = 0;

    // ── Constructor ────────────────────────────────────────────────────────

    public TextItem(StickerItem editorView, String text, String fontName, int layerIndex, int alpha, int alignMode, boolean visible, float boxWidth, float textSize, float letterSpacing, float skew) {
        // The element is stored under both editorView and sticker. The constructor clamps alpha to
        // 0..255, alignMode to 0..2, textSize to 2..3000 and skew to -200..200, converts
        // letterSpacing through clampLetterSpacing, and starts the four GradientSpec fields, the
        // path list and the bounding rectangle empty so later getters do not meet nulls.
        this.editorView = editorView;
        this.sticker = editorView;
        this.text = (text != null) ? text : "";
        this.fontName = fontName;
        this.layerIndex = layerIndex;
        this.alpha = clamp(alpha, 0, 255);
        this.alignMode = clamp(alignMode, 0, 2);
        this.uppercase = visible;
        Math.max(2f, Math.min(3000f, boxWidth));
        this.textSize = Math.max(2f, Math.min(3000f, textSize));
        this.letterSpacing = clampLetterSpacing(letterSpacing);
        this.skew = Math.max(-200f, Math.min(200f, skew));
        this.position = new GradientSpec();
        this.scale2 = new GradientSpec();
        this.offset = new GradientSpec();
        this.origin = new GradientSpec();
        this.paths = new ArrayList();
        this.boundingRect = new RectF();
    }

    public static int clamp(int v, int min, int max) {
        // When min exceeds max the result is min: min 5, max 3, v 4 gives min(3,4) = 3, then
        // max(5,3) = 5.
        return Math.max(min, Math.min(max, v));
    }

    // Values in (0, 2] with a fractional part are treated as a factor and turned into a percentage.
    public static int clampLetterSpacing(float letterSpacing) {
        // Examples: 0.5 becomes 50, -0.25 becomes -25, and 1.5 becomes 150 and is then clamped to
        // 100; 2.0 has no fractional part and stays 2. NaN and infinities give 0.
        if (!Float.isNaN(letterSpacing) && !Float.isInfinite(letterSpacing)) {
            float spacing = Math.abs(letterSpacing);
            if (spacing > 0.0F && spacing <= 2.0F && Math.abs(letterSpacing - (float) Math.round(letterSpacing)) > 0.001F) {
                letterSpacing *= 100.0F;
            }

            // Rounding then clamping to -30..100 gives the same range setLetterSpacing enforces:
            // 150 becomes 100 and -45 becomes -30.
            return Math.max(-30, Math.min(100, Math.round(letterSpacing)));
        } else {
            return 0;
        }
    }

    /**
     * Skips null and already-recycled bitmaps, so releaseBitmaps can pass fields that were never
     * set or were recycled elsewhere.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    // Grows the last span to the new text end, or trims/removes spans past the new end.
    public static void shiftEffects(IntervalSet set, int oldLength, int newLength) {
        // A null set or an empty span list is left as it is. Spans hold their end in sizeSpec.a
        // and their start in sizeSpec.b.
        if (set != null) {
            ArrayList spans = set.spans;
            if (spans != null && !spans.isEmpty()) {

                // Growth: the loop finds the span with the largest end, preferring the later span
                // on ties because of >=, and stretches it only if it already reached at least
                // oldLength - 1. With old length 10 and new length 14, a span [2,9) becomes
                // [2,14), but a span ending at 7 stays, so characters added after an unstyled tail
                // get no style.
                if (newLength > oldLength) {
                    Iterator iterator = spans.iterator();
                    DimensionHolder lastSpan = null;
                    int maxEnd = -1;

                    while (iterator.hasNext()) {
                        DimensionHolder s = (DimensionHolder) iterator.next();
                        int end = s.sizeSpec.a;
                        if (end >= maxEnd) {
                            lastSpan = s;
                            maxEnd = end;
                        }
                    }

                    if (lastSpan != null && lastSpan.sizeSpec.a >= oldLength - 1) {
                        lastSpan.sizeSpec.a = newLength;
                    }
                } else {
                    // Shrink: spans starting at or beyond the new end are collected for removal
                    // and spans ending past it are trimmed. With new length 5, [6,8) is removed,
                    // [3,8) becomes [3,5) and [0,4) is kept.
                    ArrayList removeSpans = new ArrayList();
                    Iterator iterator = spans.iterator();

                    while (iterator.hasNext()) {
                        DimensionHolder holder = (DimensionHolder) iterator.next();
                        if (holder.sizeSpec.b >= newLength) {
                            removeSpans.add(holder);
                        } else if (holder.sizeSpec.a > newLength) {
                            holder.sizeSpec.a = newLength;
                        }
                    }

                    // Removal happens after the loop because removing from the ArrayList while its
                    // iterator is running would throw ConcurrentModificationException.
                    spans.removeAll(removeSpans);
                }

            }
        }
    }

    /**
     * Returns a copy, so edits by the caller reach the item only when passed back through
     * setBgEffects.
     */
    public final IntervalSet getBgEffects() {
        synchronized (this.lock) {
            return this.bgEffects.copy();
        }
    }

    public final int getGradientType() {
        synchronized (this.lock) {
            return this.gradientType;
        }
    }

    /**
     * Stores a copy of the caller's set; null gives an empty set, which keeps bgEffects non-null
     * for getColorAt.
     */
    public final void setBgEffects(IntervalSet intervalSet) {
        synchronized (this.lock) {
            IntervalSet newBg;
            if (intervalSet != null) {
                newBg = intervalSet.copy();
            } else {
                newBg = new IntervalSet();
            }

            this.bgEffects = newBg;
            this.dirty = true;
        }
    }

    /**
     * Stores a copy, or an empty set for null. The typeface cache is left alone because glow spans
     * play no part in getFontStyle or getTypefaceForIndex.
     */
    public final void setGlowEffects(IntervalSet intervalSet) {
        synchronized (this.lock) {
            IntervalSet newGlow;
            if (intervalSet != null) {
                newGlow = intervalSet.copy();
            } else {
                newGlow = new IntervalSet();
            }

            this.glowEffects = newGlow;
            this.dirty = true;
        }
    }

    /**
     * Reads the flag and the text in one locked section so they belong to the same state, then
     * upper-cases outside the lock using the default locale of String.toUpperCase().
     */
    public final String getDisplayText() {
        boolean uppercase = false;
        String t = null;
        synchronized (this.lock) {
            uppercase = this.uppercase;
            t = this.text;
        }

        return uppercase ? t.toUpperCase() : t;
    }

    public final int getLineSpacingMode() {
        synchronized (this.lock) {
            return this.lineSpacingMode;
        }
    }

    /**
     * Stores the angle as given and clamps alpha, blur and both offsets to 0..100, setting all six
     * in one locked section.
     */
    public final void setReflectParams(boolean enabled, int angle, int alpha, int blur, int offsetX, int offsetY) {
        synchronized (this.lock) {
            this.reflect = enabled;
            this.reflectAngle = angle;
            this.reflectAlpha = clamp(alpha, 0, 100);
            this.reflectBlur = clamp(blur, 0, 100);
            this.reflectOffsetX = clamp(offsetX, 0, 100);
            this.reflectOffsetY = clamp(offsetY, 0, 100);
            this.dirty = true;
        }
    }

    /**
     * Stores the array itself rather than a copy, and getLines returns that same array, so callers
     * share it.
     */
    public final void setLines(String[] lines) {
        synchronized (this.lock) {
            this.lines = lines;
            this.dirty = true;
        }
    }

    /**
     * Falls back to Typeface.DEFAULT when no base typeface is set. Style values 0 to 3 are
     * Android's Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC. Only the item-wide bold and italic
     * flags count here, unlike getTypefaceForIndex, and Typeface.create runs on every call without
     * touching the cache.
     */
    public final Typeface getStyledTypeface() {
        synchronized (this.lock) {
            Typeface base = this.getTypeface();
            if (base == null) {
                base = Typeface.DEFAULT;
            }

            boolean italic = this.italic;
            boolean bold = this.bold;
            byte style;
            if (italic && bold) {
                style = 3;
            } else if (italic) {
                style = 2;
            } else if (bold) {
                style = 1;
            } else {
                style = 0;
            }

            return Typeface.create(base, style);
        }
    }

    public final Typeface getTypeface() {
        synchronized (this.lock) {
            return this.typeface;
        }
    }

    public final void setReflect(boolean reflect) {
        synchronized (this.lock) {
            this.reflect = reflect;
            this.dirty = true;
        }
    }

    public final void translatePaths(float dx, float dy) {
        // Does nothing unless paths are enabled and the list is non-empty; these checks are made
        // before taking the lock.
        if (this.pathEnabled) {
            if (this.paths != null && !this.paths.isEmpty()) {
                synchronized (this.lock) {
                    // Each path is copied through the translation into a new Path, and the list is
                    // replaced, so a list handed out earlier by getPaths still holds the
                    // untranslated paths.
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(dx, dy);
                    ArrayList translated = new ArrayList();
                    Iterator iterator = this.paths.iterator();

                    while (iterator.hasNext()) {
                        Path path = (Path) iterator.next();
                        Path newPath = new Path();
                        path.transform(matrix, newPath);
                        translated.add(newPath);
                    }

                    this.paths = translated;
                    if (this.boundingRect != null) {
                        // The bounds follow the paths: dx 10 and dy -5 move (0,0,50,20) to
                        // (10,-5,60,15).
                        this.boundingRect.offset(dx, dy);
                    }

                    this.dirty = true;
                }
            }
        }
    }

    public final int getReflectBlur() {
        synchronized (this.lock) {
            return this.reflectBlur;
        }
    }

    public final Typeface getTypefaceForIndex(int index) {
        // Looks for a per-range typeface in shadowEffects first, then falls back to the item
        // typeface or Typeface.DEFAULT; either way the style comes from getFontStyle(index), and
        // the styled result is memoised in typefaceCache.
        synchronized (this.lock) {
            ArrayList spans = this.shadowEffects.spans;

            // Later spans take precedence over earlier ones
            for (int i = spans.size() - 1; i >= 0; i--) {
                // Scanning from the last span backwards lets a later span override an earlier one
                // that covers the same index; a covering span with no style or no typeface in
                // `second` is skipped and the search continues.
                DimensionHolder span = (DimensionHolder) spans.get(i);
                if (index >= span.sizeSpec.b && index < span.sizeSpec.a) {
                    Dispatcher imageInfo = (Dispatcher) span.style;
                    if (imageInfo != null && imageInfo.second != null) {
                        int style = this.getFontStyle(index);
                        // The key keeps a separate entry for each style of the same base: a base
                        // whose hashCode is 7 with style 3 uses key 7003.
                        int cacheKey = ((Typeface) imageInfo.second).hashCode() * 1000 + style;
                        Typeface typeface = (Typeface) this.typefaceCache.get(cacheKey);
                        if (typeface != null) {
                            return typeface;
                        } else {
                            typeface = Typeface.create((Typeface) imageInfo.second, style);
                            this.typefaceCache.put(cacheKey, typeface);
                            return typeface;
                        }
                    }
                }
            }

            // No covering span carried a typeface, so the item-wide typeface is styled the same
            // way and cached under the same key scheme.
            Typeface tf = this.getTypeface();
            if (tf == null) {
                tf = Typeface.DEFAULT;
            }

            int style = this.getFontStyle(index);
            int cacheKey = tf.hashCode() * 1000 + style;
            Typeface typeface = (Typeface) this.typefaceCache.get(cacheKey);
            if (typeface != null) {
                return typeface;
            } else {
                typeface = Typeface.create(tf, style);
                this.typefaceCache.put(cacheKey, typeface);
                return typeface;
            }
        }
    }

    public final void setHidden(boolean hidden) {
        synchronized (this.lock) {
            this.hidden = hidden;
            this.dirty = true;
        }
    }

    public final int getReflectOffsetY() {
        synchronized (this.lock) {
            return this.reflectOffsetY;
        }
    }

    public final IntervalSet getGlowEffectsCopy() {
        synchronized (this.lock) {
            return this.glowEffects.copy();
        }
    }

    public final void setFillType(int fillType) {
        synchronized (this.lock) {
            this.fillType = fillType;
            this.dirty = true;
        }
    }

    public final int getReflectOffsetX() {
        synchronized (this.lock) {
            return this.reflectOffsetX;
        }
    }

    /**
     * May return null when no split is stored; the array is shared, not copied.
     */
    public final String[] getLines() {
        synchronized (this.lock) {
            return this.lines;
        }
    }

    public final void setFontName(String fontName) {
        // Dropping the stored lines makes the next splitLines rebuild them from the text even when
        // auto-size would otherwise reuse them.
        synchronized (this.lock) {
            this.fontName = fontName;
            this.lines = null;
            this.dirty = true;
        }
    }

    public final int getReflectAlpha() {
        synchronized (this.lock) {
            return this.reflectAlpha;
        }
    }

    /** Splits the text into its lines again. */
    public final void updateLayout() {
        // setLines stores the result and marks the item dirty; with auto-size on and lines already
        // stored, splitLines returns that array and it is stored again unchanged.
        setLines(splitLines());
    }

    /** Drops the cached line indices so the box is measured again. */
    public final void updateBounds() {
        // resetCachedIndices runs without the lock, then markDirty takes it and leaves `dirty`
        // alone while the item is frozen.
        resetCachedIndices();
        markDirty();
    }

    public final void resetCachedIndices() {
        this.cachedStart = -1;
        this.cachedEnd = -1;
        this.cachedLine = -1;
        this.cachedLayout = -1;
    }

    /**
     * The cache is cleared because getTypefaceForIndex takes per-range typefaces from these spans;
     * null becomes an empty set.
     */
    public final void setShadowEffects(IntervalSet intervalSet) {
        synchronized (this.lock) {
            IntervalSet newSet;
            if (intervalSet != null) {
                newSet = intervalSet.copy();
            } else {
                newSet = new IntervalSet();
            }

            this.shadowEffects = newSet;
            this.clearTypefaceCache();
            this.dirty = true;
        }
    }

    public final int getReflectAngle() {
        synchronized (this.lock) {
            return this.reflectAngle;
        }
    }

    public final boolean isAutoSizeEnabled() {
        synchronized (this.lock) {
            return this.autoSizeEnabled;
        }
    }

    public final void setPositionAndFill(GradientSpec gradientSpec) {
        // Unlike setPosition, a null spec is replaced by a new empty spec, and the fill type is
        // switched to 2 in the same locked section.
        synchronized (this.lock) {
            this.fillType = 2;
            GradientSpec newSpec;
            if (gradientSpec != null) {
                newSpec = gradientSpec.copy();
            } else {
                newSpec = new GradientSpec();
            }

            this.position = newSpec;
            this.dirty = true;
        }
    }

    public final int getFillType() {
        synchronized (this.lock) {
            return this.fillType;
        }
    }

    public final boolean isArcEnabled() {
        synchronized (this.lock) {
            return this.arcEnabled;
        }
    }

    public final void setShadow(float radius, float dx, float dy, int color, boolean enabled) {
        // When disabling, only the flag changes and the previous radius, offsets and colour stay
        // stored for a later re-enable. The radius has a floor of 0.1, so 0 becomes 0.1.
        synchronized (this.lock) {
            this.shadowEnabled = enabled;
            if (enabled) {
                this.shadowRadius = Math.max(radius, 0.1F);
                this.shadowDx = dx;
                this.shadowDy = dy;
                this.shadowColor = color;
            }

            this.dirty = true;
        }
    }

    public final String getFontName() {
        synchronized (this.lock) {
            return this.fontName;
        }
    }

    public final boolean isPathEnabled() {
        synchronized (this.lock) {
            return this.pathEnabled;
        }
    }

    public final void setShadowDx(float dx) {
        synchronized (this.lock) {
            this.shadowDx = dx;
            this.dirty = true;
        }
    }

    public final IntervalSet getShadowEffectsCopy() {
        synchronized (this.lock) {
            return this.shadowEffects.copy();
        }
    }

    public final boolean isVisible() {
        synchronized (this.lock) {
            return this.visibleFlag;
        }
    }

    public final void setShadowDy(float dy) {
        synchronized (this.lock) {
            this.shadowDy = dy;
            this.dirty = true;
        }
    }

    public final int getShadowColor() {
        synchronized (this.lock) {
            return this.shadowColor;
        }
    }

    public final boolean isSkewed() {
        synchronized (this.lock) {
            // The 0.1 threshold makes slants of tiny magnitude, such as 0.05, count as no slant.
            return Math.abs(this.slant) > 0.1F;
        }
    }

    public final void setShadowRadius(float radius) {
        synchronized (this.lock) {
            // Same 0.1 floor as setShadow: a radius of -3 or 0 is stored as 0.1.
            this.shadowRadius = Math.max(radius, 0.1F);
            this.dirty = true;
        }
    }

    public final float getShadowDx() {
        synchronized (this.lock) {
            return this.shadowDx;
        }
    }

    public final boolean isReflect() {
        synchronized (this.lock) {
            return this.reflect;
        }
    }

    public final void setAlternateText(String alternateText) {
        synchronized (this.lock) {
            this.alternateText = alternateText;
        }
    }

    public final float getShadowDy() {
        synchronized (this.lock) {
            return this.shadowDy;
        }
    }

    public final boolean isShadowEnabled() {
        synchronized (this.lock) {
            return this.shadowEnabled;
        }
    }

    public final void setBold(boolean bold) {
        // The cache is cleared because the bold flag is part of every style computed by
        // getFontStyle.
        synchronized (this.lock) {
            this.bold = bold;
            this.clearTypefaceCache();
            this.dirty = true;
        }
    }

    public final float getShadowRadius() {
        synchronized (this.lock) {
            return this.shadowRadius;
        }
    }

    public final boolean isFlipVertical() {
        synchronized (this.lock) {
            return this.flipVertical;
        }
    }

    /**
     * Clears the typeface cache because strokeEffects spans decide italic per index.
     */
    public final void setStrokeEffects(IntervalSet intervalSet) {
        // Stores a copy, or an empty set for null.
        synchronized (this.lock) {
            IntervalSet newSet;
            if (intervalSet != null) {
                newSet = intervalSet.copy();
            } else {
                newSet = new IntervalSet();
            }

            this.strokeEffects = newSet;
            this.clearTypefaceCache();
            this.dirty = true;
        }
    }

    public final IntervalSet getStrokeEffectsCopy() {
        synchronized (this.lock) {
            return this.strokeEffects.copy();
        }
    }

    public final boolean isCurved() {
        synchronized (this.lock) {
            return this.curved;
        }
    }

    public final void setGlowEnabled(boolean glowEnabled) {
        synchronized (this.lock) {
            this.glowEnabled = glowEnabled;
            this.dirty = true;
        }
    }

    public final int getLetterSpacing() {
        synchronized (this.lock) {
            return this.letterSpacing;
        }
    }

    public final boolean isSingleLine() {
        synchronized (this.lock) {
            return this.singleLine;
        }
    }

    public final void setLetterSpacing(int letterSpacing) {
        // Takes the percentage directly and clamps to -30..100 without the factor conversion of
        // clampLetterSpacing, so 0.5 cannot be passed here. Cached indices and stored lines are
        // dropped so the text is measured again.
        synchronized (this.lock) {
            this.letterSpacing = Math.max(-30, Math.min(100, letterSpacing));
            this.resetCachedIndices();
            this.lines = null;
            this.dirty = true;
        }
    }

    public final float getSkew() {
        synchronized (this.lock) {
            return this.skew;
        }
    }

    public final boolean isInnerShadow() {
        synchronized (this.lock) {
            return this.innerShadow;
        }
    }

    public final void setSkew(float skew) {
        synchronized (this.lock) {
            // Clamped to -200..200; getLineSpacing and setLineSpacing read and write this same
            // field.
            this.skew = Math.max(-200f, Math.min(200f, skew));
            this.dirty = true;
        }
    }

    public final float getBoxHeight() {
        synchronized (this.lock) {
            return this.boxHeight;
        }
    }

    public final boolean isWrapEnabled() {
        synchronized (this.lock) {
            return this.wrapEnabled;
        }
    }

    public final void setBoxHeight(float boxHeight) {
        // Stores the height directly, without the auto-size check of setBoxSize and without
        // setting dirty.
        synchronized (this.lock) {
            this.boxHeight = boxHeight;
        }
    }

    public final int getTextColor() {
        synchronized (this.lock) {
            return this.textColor;
        }
    }

    public final boolean isGradient() {
        synchronized (this.lock) {
            return this.hasGradient;
        }
    }

    public final void setTextEffect(ImageSource imageSource, int imageIndex, RectF boundsIn, boolean boundsFit, boolean boundsLocked) {
        // Runs without the lock. The crop rectangle is copied, or set to (0,0,100,100) when null,
        // and the scroll offset returns to 10 with `scrolled` cleared.
        this.textEffect = imageSource;
        this.templateIndex = imageIndex;
        this.bounds = boundsIn != null ? new RectF(boundsIn) : new RectF(0.0F, 0.0F, 100.0F, 100.0F);
        this.boundsFit = boundsFit;
        this.boundsLocked = boundsLocked;
        this.scrollOffset = 10;
        this.scrolled = false;
        StickerItem view = this.editorView;
        if (view != null) {
            view.getWidth();
            view.getHeight();
        }

        this.dirty = true;
    }

    public final float getTextOffsetX() {
        synchronized (this.lock) {
            return this.textOffsetX;
        }
    }

    public final boolean isTextureTiled() {
        synchronized (this.lock) {
            return this.textureTiled;
        }
    }

    public final void setRtl(boolean rtl) {
        synchronized (this.lock) {
            this.rtl = rtl;
            this.dirty = true;
        }
    }

    public final float getTextOffsetY() {
        synchronized (this.lock) {
            return this.textOffsetY;
        }
    }

    public final boolean isLocked() {
        synchronized (this.lock) {
            return this.locked;
        }
    }

    public final void setArc(boolean curved, boolean flipVertical, float arcRadius, float textOffsetX, float textOffsetY, int textColor) {
        // All six values are stored together under the lock; the radius has a floor of 0, so -4
        // becomes 0.
        synchronized (this.lock) {
            this.curved = curved;
            this.flipVertical = flipVertical;
            this.arcRadius = Math.max(0.0F, arcRadius);
            this.textOffsetX = textOffsetX;
            this.textOffsetY = textOffsetY;
            this.textColor = textColor;
            Math.ceil(arcRadius);
            this.dirty = true;
        }
    }

    public final int getTextOpacity() {
        synchronized (this.lock) {
            return this.textOpacity;
        }
    }

    public final boolean isBlurEnabled() {
        synchronized (this.lock) {
            return this.blurEnabled;
        }
    }

    public final void setCorners(PointF pc1, PointF pc2, PointF pc3, PointF pc4) {
        // Runs without the lock and copies coordinates instead of keeping the points; a null
        // argument throws NullPointerException before later corners are set.
        this.topLeft.set(pc1.x, pc1.y);
        this.topRight.set(pc2.x, pc2.y);
        this.bottomRight.set(pc3.x, pc3.y);
        this.bottomLeft.set(pc4.x, pc4.y);
    }

    public final float getArcRadius() {
        synchronized (this.lock) {
            return this.arcRadius;
        }
    }

    public final boolean isGradientReverse() {
        synchronized (this.lock) {
            return this.gradientReverse;
        }
    }

    public final void setMaxLines(int maxLines) {
        synchronized (this.lock) {
            this.maxLines = maxLines;
            this.dirty = true;
        }
    }

    public final int getMaxLines() {
        synchronized (this.lock) {
            return this.maxLines;
        }
    }

    public final void setSingleLineWithMax(int maxLines, boolean singleLine) {
        // Sets both values in one locked section, so no reader sees the new singleLine with the
        // old maxLines.
        synchronized (this.lock) {
            this.singleLine = singleLine;
            this.maxLines = maxLines;
            this.dirty = true;
        }
    }

    public final boolean isStroked() {
        synchronized (this.lock) {
            return this.stroked;
        }
    }

    public final boolean hasGlowAt(int pos) {
        synchronized (this.lock) {
            // True when pos lies inside any glow span, as decided by IntervalSet.contains.
            return this.glowEffects.contains(pos);
        }
    }

    public final int getInnerShadowColor() {
        synchronized (this.lock) {
            return this.innerShadowColor;
        }
    }

    public final void setSingleLineEnabled(boolean singleLine) {
        synchronized (this.lock) {
            this.singleLine = singleLine;
            this.dirty = true;
        }
    }

    /**
     * A strokeEffects span at pos forces italic and a fillEffects span forces bold, on top of the
     * item-wide flags. Both together give 3, italic alone 2, bold alone 1, neither 0.
     * getStyledTypeface uses the same numbering.
     */
    public final int getFontStyle(int pos) {
        // Example: with italic off and bold on, a position inside a strokeEffects span is italic
        // and bold, giving 3; outside all spans with both flags off it gives 0. The two flags are
        // read in separate locked sections, so a change landing between them can mix old and new
        // values.
        boolean italic;
        synchronized (this.lock) {
            italic = this.strokeEffects.contains(pos) || this.italic;
        }

        boolean bold;
        synchronized (this.lock) {
            bold = this.fillEffects.contains(pos) || this.bold;
        }

        if (italic && bold) {
            return 3;
        } else if (italic) {
            return 2;
        } else {
            return bold ? 1 : 0;
        }
    }

    public final int getInnerOffsetY() {
        synchronized (this.lock) {
            return this.innerOffsetY;
        }
    }

    public final void markDirty() {
        synchronized (this.lock) {
            // Setting `dirty` is skipped while frozen; setLocked and updateBounds go through here.
            if (!this.frozen) {
                this.dirty = true;
            }

        }
    }

    public final void setInnerOffsetY(int innerOffsetY) {
        synchronized (this.lock) {
            // The Y offset range is 0..50, half the 0..100 allowed for the X offset.
            this.innerOffsetY = clamp(innerOffsetY, 0, 50);
            this.dirty = true;
        }
    }

    public final int getInnerOffsetX() {
        synchronized (this.lock) {
            return this.innerOffsetX;
        }
    }

    public final void setInnerOffsetX(int innerOffsetX) {
        synchronized (this.lock) {
            this.innerOffsetX = clamp(innerOffsetX, 0, 100);
            this.dirty = true;
        }
    }

    public final void releaseBitmaps() {
        // Both bitmaps are recycled and their references cleared, so getBitmap and
        // getPreviewBitmap return null afterwards.
        synchronized (this.lock) {
            recycleBitmap(this.bitmap);
            recycleBitmap(this.previewBitmap);
            this.bitmap = null;
            this.previewBitmap = null;
            this.dirty = true;
        }
    }

    public final int getInnerBlur() {
        synchronized (this.lock) {
            return this.innerBlur;
        }
    }

    public final void setArcRadius(float arcRadius) {
        synchronized (this.lock) {
            // Negative radii are stored as 0.
            this.arcRadius = Math.max(0.0F, arcRadius);
            this.dirty = true;
        }
    }

    public final void clearTypefaceCache() {
        synchronized (this.lock) {
            // Called from inside other locked methods; the reentrant monitor lets it take the lock
            // again.
            this.typefaceCache.clear();
        }
    }

    public final int getTextColorWithOpacity() {
        synchronized (this.lock) {
            // Opacity 0..100 is scaled to alpha 0..255 and truncated: 50 gives 127.5, stored as
            // 127. The alpha already in textColor is ignored and only its red, green and blue are
            // kept.
            int a = (int) ((float) this.textOpacity / 100.0F * 255.0F);
            return Color.argb(a, Color.red(this.textColor), Color.green(this.textColor), Color.blue(this.textColor));
        }
    }

    public final void reset() {
        // Runs without the lock; restores a new effect source and the default crop but leaves
        // templateIndex, scrollOffset and `scrolled` as they are.
        this.textEffect = new ImageSource();
        this.bounds = new RectF(0.0F, 0.0F, 100.0F, 100.0F);
        this.boundsFit = false;
        this.boundsLocked = false;
        this.dirty = true;
    }

    public final void setTextColor(int textColor) {
        synchronized (this.lock) {
            this.textColor = textColor;
            this.dirty = true;
        }
    }

    public final void clearLines() {
        // Drops the stored split without setting dirty.
        synchronized (this.lock) {
            this.lines = null;
        }
    }

    public final int getBackgroundColor() {
        synchronized (this.lock) {
            return this.backgroundColor;
        }
    }

    public final void setSkewAngles(int skewAngleX, int skewAngleY) {
        synchronized (this.lock) {
            // Both angles are clamped to -90..90 in one locked section.
            this.skewAngleX = clamp(skewAngleX, -90, 90);
            this.skewAngleY = clamp(skewAngleY, -90, 90);
            this.dirty = true;
        }
    }

    public final void setCurved(boolean curved) {
        synchronized (this.lock) {
            this.curved = curved;
            this.dirty = true;
        }
    }

    public final int getOutlineStyle() {
        synchronized (this.lock) {
            return this.outlineStyle;
        }
    }

    public final void setInnerShadow(int color, int blur, int offsetX, int offsetY, boolean enabled) {
        synchronized (this.lock) {
            // Every value is stored even when disabled; blur and the X offset are clamped to
            // 0..100 and the Y offset to 0..50.
            this.innerShadow = enabled;
            this.innerShadowColor = color;
            this.innerBlur = clamp(blur, 0, 100);
            this.innerOffsetX = clamp(offsetX, 0, 100);
            this.innerOffsetY = clamp(offsetY, 0, 50);
            this.dirty = true;
        }
    }

    public final void setTextOffsetX(float textOffsetX) {
        synchronized (this.lock) {
            this.textOffsetX = textOffsetX;
            this.dirty = true;
        }
    }

    public final void onTextLengthChanged(int oldSize) {
        // Call after the text has changed, passing the length it had before; the new length is
        // read from the current text. Nothing happens when the length is unchanged or the new text
        // is empty, so clearing the text leaves all spans as they were. Otherwise all five span
        // lists are shifted and the typeface cache cleared, because span ranges decide per-index
        // typefaces.
        synchronized (this.lock) {
            int newLength = this.text.length();
            if (newLength != oldSize && newLength != 0) {
                shiftEffects(this.shadowEffects, oldSize, newLength);
                shiftEffects(this.fillEffects, oldSize, newLength);
                shiftEffects(this.strokeEffects, oldSize, newLength);
                shiftEffects(this.glowEffects, oldSize, newLength);
                shiftEffects(this.bgEffects, oldSize, newLength);
                this.clearTypefaceCache();
                this.dirty = true;
            }
        }
    }

    public final GradientSpec getScale() {
        synchronized (this.lock) {
            return this.scale2;
        }
    }

    public final void setGradient(int start, int end, int type, boolean reverse) {
        synchronized (this.lock) {
            // Start and end are clamped to 0..100; type and reverse are stored as given.
            this.gradientStart = clamp(start, 0, 100);
            this.gradientEnd = clamp(end, 0, 100);
            this.gradientType = type;
            this.gradientReverse = reverse;
            this.dirty = true;
        }
    }

    public final void setTextOffsetY(float textOffsetY) {
        synchronized (this.lock) {
            this.textOffsetY = textOffsetY;
            this.dirty = true;
        }
    }

    public final float getTextSize() {
        synchronized (this.lock) {
            return this.textSize;
        }
    }

    public final float getOutlineWidth() {
        synchronized (this.lock) {
            return this.outlineWidth;
        }
    }

    public final void setTexture(int textureX, int textureY, GradientSpec gradientSpec, boolean tiled) {
        synchronized (this.lock) {
            // The two ints and the tiled flag are always stored. The spec is copied only when it
            // has at least two colours, non-null stops and non-null coords; a null spec installs
            // an empty spec.
            this.textureX = textureX;
            this.textureY = textureY;
            this.textureTiled = tiled;
            if (gradientSpec != null && gradientSpec.getColors() != null && gradientSpec.getColors().length >= 2) {
                float[] stops = gradientSpec.stops;
                float[] stopsCopy;
                if (stops != null) {
                    stopsCopy = (float[]) stops.clone();
                } else {
                    stopsCopy = null;
                }

                if (stopsCopy != null && gradientSpec.getCoords() != null) {
                    this.offset = gradientSpec.copy();
                    this.dirty = true;
                    return;
                }
            } else if (gradientSpec == null) {
                this.offset = new GradientSpec();
                this.dirty = true;
                return;
            }

            // Reached for a spec with fewer than two colours, or missing stops or coords: the
            // stored spec is then built from textureY passed twice.
            this.offset = new GradientSpec(textureY, textureY);
            this.dirty = true;
        }
    }

    public final void setTextOpacity(int textOpacity) {
        synchronized (this.lock) {
            this.textOpacity = clamp(textOpacity, 0, 100);
            this.dirty = true;
        }
    }

    public final int getAlignMode() {
        synchronized (this.lock) {
            return this.alignMode;
        }
    }

    public final String getText() {
        synchronized (this.lock) {
            return this.text;
        }
    }

    public final void setBlur(int blur, int blurRadius, int blurX, int blurY, boolean enabled) {
        synchronized (this.lock) {
            this.blurEnabled = enabled;
            this.reflectAngle = blur;
            // Radius, X and Y are clamped to 0..100 before being stored.
            this.blurRadius = clamp(blurRadius, 0, 100);
            this.blurX = clamp(blurX, 0, 100);
            this.blurY = clamp(blurY, 0, 100);
            this.dirty = true;
        }
    }

    public final void setWrapEnabled(boolean wrapEnabled) {
        synchronized (this.lock) {
            this.wrapEnabled = wrapEnabled;
            this.dirty = true;
        }
    }

    public final int getAlpha() {
        synchronized (this.lock) {
            return this.alpha;
        }
    }

    public final float getSlant() {
        synchronized (this.lock) {
            return this.slant;
        }
    }

    public final void setRotation(int rotation) {
        synchronized (this.lock) {
            // Java's % keeps the sign, so 370 gives 10, -30 stays -30 and -390 gives -30; stored
            // values lie in -359..359.
            this.rotation = rotation % 360;
            this.dirty = true;
        }
    }

    public final void setBackgroundColor(int backgroundColor) {
        synchronized (this.lock) {
            this.backgroundColor = backgroundColor;
            this.dirty = true;
        }
    }

    public final float getBoxWidth() {
        synchronized (this.lock) {
            return this.boxWidth;
        }
    }

    public final GradientSpec getPosition() {
        synchronized (this.lock) {
            return this.position;
        }
    }

    public final void setTextSize(float textSize) {
        synchronized (this.lock) {
            // Clamped to 2..3000, and the stored lines are dropped so the next split starts from
            // the text.
            this.textSize = Math.max(2.0F, Math.min(3000.0F, textSize));
            this.lines = null;
            this.dirty = true;
        }
    }

    public final void setGradientEnabled(boolean hasGradient) {
        synchronized (this.lock) {
            this.hasGradient = hasGradient;
            this.dirty = true;
        }
    }

    public final int getArcMode() {
        synchronized (this.lock) {
            return this.arcMode;
        }
    }

    public final boolean isGlowEnabled() {
        synchronized (this.lock) {
            return this.glowEnabled;
        }
    }

    public final void setAlignMode(int alignMode) {
        synchronized (this.lock) {
            this.alignMode = clamp(alignMode, 0, 2);
            this.dirty = true;
        }
    }

    public final void setOutlineStyle(int outlineStyle) {
        synchronized (this.lock) {
            this.outlineStyle = outlineStyle;
            this.dirty = true;
        }
    }

    public final int getArcColor() {
        synchronized (this.lock) {
            return this.arcColor;
        }
    }

    public final String[] splitLines() {
        // Holding the lock across getDisplayText keeps the auto-size check and the text read
        // consistent with each other.
        synchronized (this.lock) {
            // Auto-size mod: zaten hesaplanan preformated lines varsa onu kullan
            if (this.autoSizeEnabled && this.lines != null && this.lines.length > 0) {
                // The stored array is returned itself, not a copy.
                return this.lines;
            }
            String displayText = getDisplayText();
            if (displayText.isEmpty()) {
                return new String[0];
            }
            // A limit of -1 keeps trailing empty strings: "a\n\nb\n" gives ["a", "", "b", ""].
            // Empty text returns zero lines, whereas split on "" would give one empty line.
            return displayText.split("\n", -1);
        }
    }

    public final void setUppercase(boolean uppercase) {
        synchronized (this.lock) {
            this.uppercase = uppercase;
            this.dirty = true;
        }
    }

    public final void setScale(GradientSpec scaleSpec) {
        synchronized (this.lock) {
            GradientSpec newScale;
            if (scaleSpec != null) {
                newScale = scaleSpec.copy();
            } else {
                newScale = new GradientSpec();
            }

            this.scale2 = newScale;
            this.dirty = true;
        }
    }

    public final int getArcAngle() {
        synchronized (this.lock) {
            return this.arcAngle;
        }
    }

    public final int getShadowAlpha() {
        synchronized (this.lock) {
            return this.shadowAlpha;
        }
    }

    public final void setAlpha(int alpha) {
        synchronized (this.lock) {
            this.alpha = clamp(alpha, 0, 255);
            this.dirty = true;
        }
    }

    public final void setOutlineWidth(float outlineWidth) {
        synchronized (this.lock) {
            this.outlineWidth = Math.max(0.0F, outlineWidth);
            this.dirty = true;
        }
    }

    public final GradientSpec getOrigin() {
        synchronized (this.lock) {
            return this.origin;
        }
    }

    public final int getSkewAngleX() {
        synchronized (this.lock) {
            return this.skewAngleX;
        }
    }

    public final void setAutoSizeEnabled(boolean autoSizeEnabled) {
        synchronized (lock) {
            // Turning auto-size off drops the stored lines and resets both box dimensions to -1;
            // turning it on keeps whatever is stored.
            this.autoSizeEnabled = autoSizeEnabled;
            if (!autoSizeEnabled) {
                lines = null;
                boxWidth = -1;
                boxHeight = -1;
            }
            dirty = true;
        }
    }

    public final void setText(String text) {
        synchronized (this.lock) {
            // Span ranges are not adjusted here; follow with onTextLengthChanged, passing the old
            // length, to move them.
            this.text = (text != null) ? text : "";
            this.lines = null;
            this.dirty = true;
        }
    }

    public final float getArcBottom() {
        synchronized (this.lock) {
            return this.arcBottom;
        }
    }

    public final int getSkewAngleY() {
        synchronized (this.lock) {
            return this.skewAngleY;
        }
    }

    public final void setBoxWidth(float boxWidth) {
        synchronized (this.lock) {
            // Stored as given with no clamp and regardless of auto-size, unlike setBoxSize.
            this.boxWidth = boxWidth;
            this.dirty = true;
        }
    }

    public final void setSlant(float slant) {
        synchronized (this.lock) {
            // Clamped to -100..100; getCurve returns this value.
            this.slant = Math.max(-100f, Math.min(100f, slant));
            this.dirty = true;
        }
    }

    public final float getArcLeft() {
        synchronized (this.lock) {
            return this.arcLeft;
        }
    }

    public final RectF getBounds() {
        // Returns a copy without taking the lock.
        return new RectF(this.bounds);
    }

    public final void setBoxSize(float width, float height) {
        synchronized (this.lock) {
            // Ignored unless auto-size is on; when applied, it also drops the stored lines so they
            // are split again.
            if (this.autoSizeEnabled) {
                this.boxWidth = width;
                this.boxHeight = height;
                this.lines = null;
                this.dirty = true;
            }

        }
    }

    public final void setPosition(GradientSpec gradientSpec) {
        synchronized (this.lock) {
            GradientSpec newPosition;
            // Unlike setPositionAndFill, null stores null here, so getPosition and getFillGradient
            // can return null afterwards.
            if (gradientSpec != null) {
                newPosition = gradientSpec.copy();
            } else {
                newPosition = null;
            }

            this.position = newPosition;
            this.dirty = true;
        }
    }

    public final float getArcTop() {
        synchronized (this.lock) {
            return this.arcTop;
        }
    }

    public final int getGradientStart() {
        synchronized (this.lock) {
            return this.gradientStart;
        }
    }

    public final void setArcParams(boolean enabled, int angle, int color, GradientSpec originSpec, float left, float top, float right, float bottom, int mode) {
        synchronized (this.lock) {
            // All nine background values are stored together; the origin spec is copied, or
            // replaced by an empty spec for null.
            this.arcEnabled = enabled;
            this.arcAngle = angle;
            this.arcColor = color;
            GradientSpec newOrigin;
            if (originSpec != null) {
                newOrigin = originSpec.copy();
            } else {
                newOrigin = new GradientSpec();
            }

            this.origin = newOrigin;
            this.arcLeft = left;
            this.arcTop = top;
            this.arcRight = right;
            this.arcBottom = bottom;
            this.arcMode = mode;
            this.dirty = true;
        }
    }

    public final void setInnerShadowBlur(int shadowBlur) {
        synchronized (this.lock) {
            // Writes shadowAlpha, not innerBlur, clamped to 0..100.
            this.shadowAlpha = clamp(shadowBlur, 0, 100);
            this.dirty = true;
        }
    }

    public final float getArcRight() {
        synchronized (this.lock) {
            return this.arcRight;
        }
    }

    public final int getTextureY() {
        synchronized (this.lock) {
            return this.textureY;
        }
    }

    public final void disableArc() {
        synchronized (this.lock) {
            // Only the enable flag changes; the other background values stay stored.
            this.arcEnabled = false;
            this.dirty = true;
        }
    }

    public final void setSkewAngleX(int skewAngleX) {
        synchronized (this.lock) {
            this.skewAngleX = Math.max(-90, Math.min(90, skewAngleX));
            this.dirty = true;
        }
    }

    public final ArrayList getPaths() {
        synchronized (this.lock) {
            // Shallow copy: the list is new but its Path objects are the stored ones.
            return new ArrayList(this.paths);
        }
    }

    public final int getGradientEnd() {
        synchronized (this.lock) {
            return this.gradientEnd;
        }
    }

    public final void setPathEnabled(boolean pathEnabled) {
        synchronized (this.lock) {
            this.pathEnabled = pathEnabled;
            this.dirty = true;
        }
    }

    public final void setSkewAngleY(int skewAngleY) {
        synchronized (this.lock) {
            this.skewAngleY = Math.max(-90, Math.min(90, skewAngleY));
            this.dirty = true;
        }
    }

    public final RectF getBoundingRect() {
        synchronized (this.lock) {
            return new RectF(this.boundingRect);
        }
    }

    public final int getTextureX() {
        synchronized (this.lock) {
            return this.textureX;
        }
    }

    public final void setVisible(boolean visible) {
        synchronized (this.lock) {
            this.visibleFlag = visible;
            this.dirty = true;
        }
    }

    public final void setGradientStart(int gradientStart) {
        synchronized (this.lock) {
            this.gradientStart = clamp(gradientStart, 0, 100);
            this.dirty = true;
        }
    }

    public final Bitmap getPreviewBitmap() {
        synchronized (this.lock) {
            return this.previewBitmap;
        }
    }

    public final GradientSpec getOffset() {
        synchronized (this.lock) {
            return this.offset;
        }
    }

    public final void setPaths(ArrayList arrayList) {
        // Copies the list, or uses an empty one for null, so later changes to the caller's list do
        // not reach the item.
        synchronized (this.lock) {
            ArrayList newPaths;
            if (arrayList != null) {
                newPaths = new ArrayList(arrayList);
            } else {
                newPaths = new ArrayList();
            }

            this.paths = newPaths;
            this.dirty = true;
        }
    }

    public final void setLocked(boolean locked) {
        // Goes through markDirty, so the flag changes while frozen but `dirty` does not.
        synchronized (this.lock) {
            this.locked = locked;
            this.markDirty();
        }
    }

    public final Bitmap getBitmap() {
        synchronized (this.lock) {
            return this.bitmap;
        }
    }

    public final int getBlurRadius() {
        synchronized (this.lock) {
            return this.blurRadius;
        }
    }

    public final void setBoundingRect(RectF rectF) {
        // Copies the rectangle, or stores an empty one for null; `dirty` is not set.
        synchronized (this.lock) {
            RectF newRect;
            if (rectF != null) {
                newRect = new RectF(rectF);
            } else {
                newRect = new RectF();
            }

            this.boundingRect = newRect;
        }
    }

    public final void setAngle(int angle) {
        synchronized (this.lock) {
            // Same modulo rule as setRotation: 725 gives 5.
            this.rotation = angle % 360;
            this.dirty = true;
        }
    }

    public final IntervalSet getFillEffects() {
        // Returns a copy, like the other span getters.
        synchronized (this.lock) {
            return this.fillEffects.copy();
        }
    }

    public final int getBlurX() {
        synchronized (this.lock) {
            return this.blurX;
        }
    }

    public final void setItalic(boolean italic) {
        synchronized (this.lock) {
            // The cache is cleared because the italic flag is part of every style computed by
            // getFontStyle.
            this.italic = italic;
            this.clearTypefaceCache();
            this.dirty = true;
        }
    }

    public final void setLineSpacingMode(int lineSpacingMode) {
        synchronized (this.lock) {
            this.lineSpacingMode = lineSpacingMode;
            this.dirty = true;
        }
    }

    public final int getLayerIndex() {
        synchronized (this.lock) {
            return this.layerIndex;
        }
    }

    public final int getBlurY() {
        synchronized (this.lock) {
            return this.blurY;
        }
    }

    /**
     * Clears the typeface cache because fillEffects spans decide bold per index.
     */
    public final void setFillEffects(IntervalSet intervalSet) {
        // Stores a copy, or an empty set for null.
        synchronized (this.lock) {
            IntervalSet newSet;
            if (intervalSet != null) {
                newSet = intervalSet.copy();
            } else {
                newSet = new IntervalSet();
            }

            this.fillEffects = newSet;
            this.clearTypefaceCache();
            this.dirty = true;
        }
    }

    public final void setTypeface(Typeface typeface) {
        synchronized (this.lock) {
            // The cache is cleared because entries for the old base typeface would otherwise still
            // be returned.
            this.typeface = typeface;
            this.clearTypefaceCache();
            this.dirty = true;
        }
    }

    public final int getColorAt(int index) {
        // Later spans win, as in getTypefaceForIndex.
        synchronized (this.lock) {
            ArrayList spans = this.bgEffects.spans;

            // Later spans take precedence over earlier ones
            for (int i = spans.size() - 1; i >= 0; i--) {
                DimensionHolder span = (DimensionHolder) spans.get(i);
                if (index >= span.sizeSpec.b && index < span.sizeSpec.a) {
                    int c = span.angle;
                    // A fully transparent span colour is replaced by the default colour when that
                    // default is not transparent: span colour 0x00FF0000 with default 0xFF000000
                    // yields 0xFF000000.
                    return Color.alpha(c) == 0 && Color.alpha(this.layerIndex) > 0 ? this.layerIndex : c;
                }
            }

            // No covering span, so the default colour is returned.
            return this.layerIndex;
        }
    }

    public final int getRotation() {
        synchronized (this.lock) {
            return this.rotation;
        }
    }

    public final void setLayerIndex(int layerIndex) {
        synchronized (this.lock) {
            this.layerIndex = layerIndex;
            this.dirty = true;
        }
    }

    public final void setStroked(boolean stroked) {
        synchronized (this.lock) {
            this.stroked = stroked;
            this.dirty = true;
        }
    }

    // ── The renderers, panels and state code read the text's effects under these names. Each
    // reads or writes the field the matching LogoEditorState.TextState value is saved from
    // (see TextState.fromCanvasText). ────────────────────────────────────────────────────────

    public StickerItem tag;
    /**
     * These fields are plain public fields: no lock guards them and changing them does not set
     * `dirty`; resetBitmaps uses needsRedraw instead.
     */
    public boolean allCaps;
    public boolean verticalText;
    public boolean needsRedraw;
    public int padding;
    public int insetLeft, insetTop, insetRight, insetBottom;
    public Bitmap textBitmap;
    public Bitmap depthBitmap;
    /** The image a text is filled with: its texture source, resolved on each read. */
    public final java.util.function.Supplier<ImageSource> fillImage = () -> textEffect.resolve();
    /**
     * Starts true, unlike the other boolean flags of this block.
     */
    public boolean shadowFollowsOpacity = true;
    public boolean embossIncludeStroke;
    public boolean opacityIncludeShadow;
    public String intentionalRangesJson;
    public Bundle bezierMaskBundle;
    public int projectionMode;

    /**
     * Each accessor below forwards to a locked getter or setter above, so it keeps that method's
     * locking, clamping and dirty handling.
     */
    public final int getAlignment() { return getAlignMode(); }
    public final boolean isUnderlined() { return isStroked(); }
    public final boolean isUnderlinedAt(int index) { return hasGlowAt(index); }
    public final boolean isJustified() { return isGlowEnabled(); }
    public final float getLineSpacing() { return getSkew(); }
    public final void setLineSpacing(float v) { setSkew(v); }
    /**
     * The int percentage is widened to float, so 25 becomes 25.0, not 0.25.
     */
    public final float getSpacing() { return getLetterSpacing(); }
    /**
     * True for any non-zero letter spacing, negative values included.
     */
    public final boolean isWordSpacing() { return getLetterSpacing() != 0; }
    public final Typeface getTypefaceAt(int index) { return getTypefaceForIndex(index); }
    public final float getCurve() { return getSlant(); }
    public final boolean isFixedWidth() { return isAutoSizeEnabled(); }
    public final float getFixedWidth() { return getBoxWidth(); }
    public final String[] getStoredLines() { return getLines(); }
    public final int getOpacity() { return getShadowAlpha(); }
    // Stroke
    public final boolean hasStroke() { return isGradient(); }
    /**
     * Writes hasGradient, which hasStroke reads back.
     */
    public final void setStrokeEnabled(boolean v) { setGradientEnabled(v); }
    public final int getStrokeColor() { return getBackgroundColor(); }
    public final void setStrokeColor(int c) { setBackgroundColor(c); }
    public final float getStrokeWidth() { return getOutlineWidth(); }
    public final int getStrokeFillType() { return getOutlineStyle(); }
    public final void setStrokeFillType(int v) { setOutlineStyle(v); }
    public final GradientSpec getFillGradient() { return getPosition(); }
    public final void setFillGradient(GradientSpec g) { setPosition(g); }
    public final GradientSpec getStrokeGradient() { return getScale(); }
    public final void setStrokeGradient(GradientSpec g) { setScale(g); }
    // Drop shadow
    public final boolean hasShadow() { return isCurved(); }
    public final float getShadowBlur() { return getArcRadius(); }
    public final int getShadowLayerColor() { return getTextColor(); }
    public final int getShadowOpacity() { return getTextOpacity(); }
    /**
     * True when the arc radius is above 0; setArc and setArcRadius never store a negative one.
     */
    public final boolean isSoftShadow() { return getArcRadius() > 0; }
    // Inner shadow
    public final int getInnerShadowBlur() { return getShadowAlpha(); }
    // Outer glow
    public boolean glow;
    /**
     * Read only by the glow accessors below; they have no setters here and no lock.
     */
    public float glowRadius, glowDx, glowDy;
    public int glowColor = Color.WHITE;
    /**
     * Needs both the flag and a positive radius: glow on with radius 0 reports no glow.
     */
    public final boolean hasGlow() { return glow && glowRadius > 0; }
    public final float getGlowRadius() { return glowRadius; }
    public final int getGlowColor() { return glowColor; }
    public final float getGlowDx() { return glowDx; }
    public final float getGlowDy() { return glowDy; }
    // 3D thickness
    public final boolean hasThickness() { return isLocked(); }
    /**
     * Same field and 0..100 clamp as getGradientStart.
     */
    public final int getThicknessDepth() { return getGradientStart(); }
    public final int getRotationX() { return getSkewAngleX(); }
    public final int getRotationY() { return getSkewAngleY(); }
    public final int getThicknessMode() { return getLineSpacingMode(); }
    public final void setProjectionMode(int mode) { setLineSpacingMode(mode); }
    public final int getThicknessAngle() { return getRotation(); }
    public final int getThicknessDarkness() { return getGradientEnd(); }
    /**
     * Unclamped, unlike setGradient, which limits the end to 0..100.
     */
    public final void setGradientEnd(int v) { synchronized (lock) { gradientEnd = v; dirty = true; } }
    public final boolean isThicknessStroked() { return isGradientReverse(); }
    public final void setGradientReverse(boolean v) { synchronized (lock) { gradientReverse = v; dirty = true; } }
    public final int getThicknessFillType() { return getTextureX(); }
    public final void setTextureX(int v) { synchronized (lock) { textureX = v; dirty = true; } }
    public final int getThicknessColor() { return getTextureY(); }
    public final void setTextureY(int v) { synchronized (lock) { textureY = v; dirty = true; } }
    public final boolean isThicknessShaded() { return isTextureTiled(); }
    public final void setTextureTiled(boolean v) { synchronized (lock) { textureTiled = v; dirty = true; } }
    public final GradientSpec getThicknessGradient() { return getOffset(); }
    /**
     * Stores the caller's spec itself, where setTexture stores a copy.
     */
    public final void setOffset(GradientSpec g) { synchronized (lock) { offset = g; dirty = true; } }
    public final boolean isThicknessLit() { return isBlurEnabled(); }
    public final void setBlurEnabled(boolean v) { synchronized (lock) { blurEnabled = v; dirty = true; } }
    public final int getLightAngle() { return getReflectAngle(); }
    public final void setReflectAngle(int v) { synchronized (lock) { reflectAngle = v; dirty = true; } }
    public final int getThicknessLightHeight() { return getBlurRadius(); }
    public final void setBlurRadius(int v) { synchronized (lock) { blurRadius = v; dirty = true; } }
    public final int getThicknessShading() { return getBlurX(); }
    public final void setBlurX(int v) { synchronized (lock) { blurX = v; dirty = true; } }
    public final int getThicknessSpecular() { return getBlurY(); }
    public final void setBlurY(int v) { synchronized (lock) { blurY = v; dirty = true; } }
    public final Bitmap getTextBitmap() { return textBitmap; }
    public final Bitmap getDepthBitmap() { return depthBitmap; }
    /**
     * Drops both references without recycling and without the lock; bitmap and previewBitmap are
     * untouched.
     */
    public final void resetBitmaps() { textBitmap = null; depthBitmap = null; needsRedraw = true; }
    // Ground shadow
    public final boolean hasGroundShadow() { return isInnerShadow(); }
    /**
     * Values follow setInnerShadow's ranges: opacity and blur 0..100, offset 0..50.
     */
    public final int getGroundShadowColor() { return getInnerShadowColor(); }
    public final int getGroundShadowOpacity() { return getInnerBlur(); }
    public final int getGroundShadowBlur() { return getInnerOffsetX(); }
    public final int getGroundShadowOffset() { return getInnerOffsetY(); }
    // Emboss (bevel)
    public final boolean hasBevel() { return isReflect(); }
    /**
     * Each bevel value is kept within 0..100 by setReflectParams.
     */
    public final int getBevelHeight() { return getReflectAlpha(); }
    public final int getBevelAmbient() { return getReflectBlur(); }
    public final int getBevelSpecular() { return getReflectOffsetX(); }
    public final int getBevelBlur() { return getReflectOffsetY(); }
    // Reflection
    public final boolean hasReflection() { return isSingleLine(); }
    /**
     * Stored unclamped by setMaxLines and setSingleLineWithMax.
     */
    public final int getReflectionOffset() { return getMaxLines(); }
    // Background box
    public final boolean hasBackground() { return isArcEnabled(); }
    /**
     * The background fill type comes from arcAngle, which setArcParams stores as given.
     */
    public final int getBackgroundFillType() { return getArcAngle(); }
    /**
     * The int arcMode is widened to float, so mode 12 reads as 12.0.
     */
    public final float getBackgroundRadius() { return getArcMode(); }
    public final GradientSpec getBackgroundGradient() { return getOrigin(); }
    public final float getBackgroundPaddingLeft() { return getArcLeft(); }
    public final float getBackgroundPaddingTop() { return getArcTop(); }
    public final float getBackgroundPaddingRight() { return getArcRight(); }
    public final float getBackgroundPaddingBottom() { return getArcBottom(); }
    // Image fill
    public final RectF getImageCrop() { return getBounds(); }
    // Spans
    public final IntervalSet getBoldSpans() { return getFillEffects(); }
    /**
     * Span getters return copies and setters store copies, so edits must go back through a setter
     * to take effect.
     */
    public final void setBoldSpans(IntervalSet s) { setFillEffects(s); }
    public final IntervalSet getItalicSpans() { return getStrokeEffectsCopy(); }
    public final void setItalicSpans(IntervalSet s) { setStrokeEffects(s); }
    public final IntervalSet getUnderlineSpans() { return getGlowEffectsCopy(); }
    public final void setUnderlineSpans(IntervalSet s) { setGlowEffects(s); }
    public final IntervalSet getColorSpans() { return getBgEffects(); }
    public final void setColorSpans(IntervalSet s) { setBgEffects(s); }
    public final IntervalSet getFontSpans() { return getShadowEffectsCopy(); }
    public final void setFontSpans(IntervalSet s) { setShadowEffects(s); }
    // Bezier mask
    public final boolean hasMask() { return isPathEnabled(); }
    /**
     * Inverts the visibility flag, so a visible item reports a non-inverted mask.
     */
    public final boolean isMaskInverted() { return !isVisible(); }
    /**
     * Copies the already-copied list; the Path objects are still the stored ones.
     */
    public final ArrayList<Path> getMaskPaths() { return new ArrayList<Path>(getPaths()); }
    public final void setPathBounds(RectF r) { setBoundingRect(r); }
    // Element box
    public final float getX() { return sticker.getX(); }
    /**
     * Each of these reads directly from the element passed to the constructor, so a null element
     * makes these calls throw NullPointerException.
     */
    public final float getY() { return sticker.getY(); }
    public final float getWidth() { return sticker.getWidth(); }
    public final float getHeight() { return sticker.getHeight(); }
}
