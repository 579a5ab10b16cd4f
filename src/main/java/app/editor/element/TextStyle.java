/*
 * A mutable record of text style, layout and editor state, made only of public fields with no
 * constructor or setters. A new instance therefore holds Java defaults: null references, zero
 * numbers and false flags, and callers read and write the fields directly. The one method,
 * copyPaths, deep-copies a list of Path objects so the copy can be edited without changing the
 * source.
 */
package app.editor.element;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

import app.colorpicker.GradientSpec;
import app.svg.IntervalSet;

/**
 * Style and layout state of a text element.
 */
public final class TextStyle {
    /**
     * This and the other GradientSpec fills, like the IntervalSet gradients, are null in a new
     * instance, so code reading them must check for null or assign them first.
     */
    public GradientSpec primaryFill;
    public boolean shadowEnabled;
    public RectF paddingRect;
    public boolean mirrored;
    public int weight;
    public boolean wrapEnabled;
    public int maxLines;
    public int maxWidth;
    public boolean scaled;
    public float textSize;
    public GradientSpec strokeFill;
    /**
     * glyphPaths and pathList are raw ArrayLists. Passing one to copyPaths compiles with an
     * unchecked warning and throws ClassCastException at any element that is not a Path.
     */
    public ArrayList glyphPaths;
    public int sizeIndex;
    public float dropShadowRadius;
    public RectF textBounds;
    public GradientSpec textureFill;
    public float dashLength;
    public boolean rtl;
    public float curveRadius;
    public float lineHeight;
    public boolean kerning;
    public boolean highlighted;
    public float rotateOffset;
    public int frameIndex;
    public boolean glowEnabled;
    public int layerIndex;
    public int fontIndex;
    public float textHeight;
    public boolean outlineEnabled;
    public int tracking;
    public float padding;
    /**
     * PointF and RectF fields such as anchorPoint, paddingRect and clipRect start null. Nothing
     * here copies them, so assigning one instance's point to another shares the object.
     */
    public PointF anchorPoint;
    public int selectionEnd;
    public float lineSpacing;
    public PointF scalePoint;
    public boolean primaryFillEnabled;
    public int gravityX;
    public PointF controlPoint;
    public int repeatCount;
    public int glowColor;
    public PointF offset;
    public int lockBits;
    public boolean allCaps;
    public IntervalSet shadowGradient;
    public int blendIndex;
    public float baselineShift;
    public IntervalSet strokeGradient;
    public int fontSize;
    public float radiusX;
    public IntervalSet outlineGradient;
    public boolean mirroredY;
    public int textAlpha;
    public IntervalSet fillGradient;
    public boolean underlined;
    public int alignIndex;
    public IntervalSet highlightGradient;
    public int charCount;
    public boolean italic;
    public String text;
    public int paragraphIndex;
    public int shadowAlpha;
    public int gravityY;
    public boolean textInverted;
    public int strokeAlpha;
    public int outlineColor;
    public int selectionIndex;
    public int fontVariant;
    public boolean wrapped;
    public float spreadRadius;
    public int minFontSize;
    public int bgColorIndex;
    public boolean singleLine;
    public boolean interactive;
    public GradientSpec outlineFill;
    public int fontStyle;
    public boolean fitted;
    /**
     * opacity, textScale, textSize and textAlpha start at zero, so an instance whose fields are
     * never set has zero size and opacity.
     */
    public float opacity;
    public int outlineWidthIndex;
    public int repeatMode;
    public float skewY;
    public boolean greyscale;
    public float rotation;
    public float embossAmount;
    public GradientSpec backgroundFill;
    public boolean strokeTracking;
    public float shadowDx;
    public int selectionStart;
    public int sweepAngle;
    public float textScale;
    public boolean singleLineEllipsis;
    public float cornerRadius;
    public int shadowColorIndex;
    public int scrollY;
    public float dashGap;
    public String fontName;
    public int bitmapWidth;
    public float bevelDepth;
    public String name;
    public int wordCount;
    public int colorIndex;
    public Typeface typeface;
    public boolean selected;
    public boolean autoFit;
    public int strokeWidthIndex;
    public int horizontalAlign;
    public boolean strokeEnabled;
    public int alphaSpeedIndex;
    public int autoSizeMode;
    public float shadowDy;
    public int mode;
    public int outlineColorIndex;
    public float blurScale;
    public boolean elliptical;
    public int verticalAlign;
    public float innerBlur;
    public boolean compact;
    public boolean visible;
    public float textWidth;
    public boolean boldEnabled;
    public int caretIndex;
    public boolean hollow;
    public boolean firstBaseline;
    public int strokeColor;
    public RectF clipRect;
    public float glowRadius;
    public int lineCount;
    public int weightIndex;
    public int paddingIndex;
    public int glowIndex;
    public boolean underlineEnabled;
    public boolean strikeThrough;
    public int fontWeight;
    public boolean curved;
    public float offsetX;
    public boolean gradientEnabled;
    public PointF endPoint;
    public boolean backgroundEnabled;
    public int fillAlphaIndex;
    public PointF startPoint;
    public boolean textureEnabled;
    public int lineWidth;
    public PointF skewPoint;
    public float letterSpacing;
    public int wrapWidth;
    public PointF centerPoint;
    public float strokeWidth;
    public boolean locked;
    public boolean maskEnabled;
    /**
     * Null until assigned, not an empty array.
     */
    public String[] lines;
    public boolean vertical;
    public boolean editing;
    public int hintCount;
    public int maxCharsPerLine;
    public ArrayList pathList;

    /**
     * Returns a deep copy of the given paths, skipping null entries; null for a null list.
     */
    public static ArrayList<Path> copyPaths(ArrayList<Path> source) {
        // A null list gives null rather than an empty list, which keeps the two cases distinct for
        // callers.
        if (source == null) return null;
        // Sized to the source, but the result can be shorter when null entries are skipped; for
        // example, [a, null, b] yields two copies.
        ArrayList<Path> copy = new ArrayList<>(source.size());
        for (Path p : source) {
            // new Path(p) copies the path's contents, so later edits to a path in either list
            // leave the other list unchanged.
            if (p != null) copy.add(new Path(p));
        }
        return copy;
    }

    // Further values BaseOptionFragment snapshots before a panel edits an element.
    public int maxFontSize;
    public float textX;
    public float textY;
    public float descent;
    /**
     * typefaceName and typeface are independent fields, and setting one does not update the other.
     */
    public String typefaceName;
    public int scrollX;
    public boolean strokeFlag;
    public boolean outlined;
    public boolean pinned;
    public boolean boldFlag;
    public boolean italicFlag;
    public int alignment;
    public float skewX;
    public int colorMode;
    public boolean hasSpacing;
    public int styleIndex;
    public boolean tinted;
    public boolean lockedAspect;
    public int zOrder;
    public int textStartIndex;
    public int lineSpacingMode;
    public boolean typefaceLoaded;
    public int stagger;
    public int offsetIndex;
    public boolean embossed;
    public int innerColor;
    public boolean underlineFlag;
    public boolean autoSize;
    public boolean visibleFlag;
    public float ascent;
    public int glowRadiusIndex;
    public float glowAlpha;
    public boolean transformed;
    public boolean enabledFlag;
    public boolean hidden;
    public int backgroundAlpha;
    public int fillAlpha;
    public boolean uppercase;
    public int rowCount;
    public boolean ellipsized;
    public int lineWidthLimit;
}
