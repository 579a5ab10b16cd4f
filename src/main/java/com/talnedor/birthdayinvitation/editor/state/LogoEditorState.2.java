package com.talnedor.birthdayinvitation.editor.state;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.dispatch2.Dispatcher;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;

import org.json.JSONArray;
import org.json.JSONObject;

import app.colorpicker.GradientSpec;

/**
 * Snapshot of the logo editor: canvas size, background, effects, the text, sticker and frame
 * items, and the items that changed in the last operation.
 *
 * <p>Instances are created through {@link Builder}.
 */
public class LogoEditorState {

    private final long timestamp;
    private final String description;
    private final int canvasWidth;
    private final int canvasHeight;
    private final String backgroundColor;
    private final String backgroundImage;
    private final int backgroundType;
    private final String backgroundGradientJson;
    private final int backgroundRotation;
    private final String backgroundBitmapPortion;
    private final boolean backgroundCircular;
    private final boolean backgroundFlipH;
    private final boolean backgroundFlipV;
    private final int backgroundActualWidth;
    private final int backgroundActualHeight;
    private final boolean backgroundForcedDims;
    private final int effectBrightness;
    private final int effectContrast;
    private final int effectSaturation;
    private final int effectHue;
    private final List<TextState> texts;
    private final List<StickerState> stickers;
    private final List<FrameState> frames;
    private final List<TextState> changedTexts;
    private final List<StickerState> changedStickers;
    private final List<FrameState> changedFrames;

    public static class Builder {
        /**
         * Captured when the Builder is created, not when build() runs. A builder kept around and
         * built later carries the older time unless setTimestamp is called.
         */
        private long timestamp = System.currentTimeMillis();
        private String description = "";
        /**
         * Default canvas is 1080 by 1440. setCanvasSize replaces both values together.
         */
        private int canvasWidth = 1080;
        private int canvasHeight = 1440;
        private String backgroundColor = "#ffffff";
        private String backgroundImage = null;
        /**
         * Default background type is 1, with a white color and no image or gradient.
         */
        private int backgroundType = 1;
        private String backgroundGradientJson = null;
        private int backgroundRotation = 0;
        private String backgroundBitmapPortion = null;
        private boolean backgroundCircular = false;
        private boolean backgroundFlipH = false;
        private boolean backgroundFlipV = false;
        /**
         * Actual background dimensions default to 1 by 1 rather than 0.
         */
        private int backgroundActualWidth = 1;
        private int backgroundActualHeight = 1;
        private boolean backgroundForcedDims = false;
        private int effectBrightness = 0;
        private int effectContrast = 0;
        private int effectSaturation = 0;
        private int effectHue = 0;
        private List<TextState> texts = new ArrayList<>();
        private List<StickerState> stickers = new ArrayList<>();
        private List<FrameState> frames = new ArrayList<>();
        private List<TextState> changedTexts = new ArrayList<>();
        private List<StickerState> changedStickers = new ArrayList<>();
        private List<FrameState> changedFrames = new ArrayList<>();

        // Static field accessors.
        public static void writeBackgroundActualHeight(Builder builder, int backgroundActualHeight) { builder.backgroundActualHeight = backgroundActualHeight; }
        public static void writeBackgroundActualWidth(Builder builder, int backgroundActualWidth) { builder.backgroundActualWidth = backgroundActualWidth; }
        public static void writeBackgroundBitmapPortion(Builder builder, String backgroundBitmapPortion) { builder.backgroundBitmapPortion = backgroundBitmapPortion; }
        public static void writeBackgroundCircular(Builder builder, boolean backgroundCircular) { builder.backgroundCircular = backgroundCircular; }
        public static void writeBackgroundColor(Builder builder, String backgroundColor) { builder.backgroundColor = backgroundColor; }
        public static void writeBackgroundFlipH(Builder builder, boolean backgroundFlipH) { builder.backgroundFlipH = backgroundFlipH; }
        public static void writeBackgroundFlipV(Builder builder, boolean backgroundFlipV) { builder.backgroundFlipV = backgroundFlipV; }
        public static void writeBackgroundForcedDims(Builder builder, boolean backgroundForcedDims) { builder.backgroundForcedDims = backgroundForcedDims; }
        public static void writeBackgroundGradientJson(Builder builder, String backgroundGradientJson) { builder.backgroundGradientJson = backgroundGradientJson; }
        public static void writeBackgroundImage(Builder builder, String backgroundImage) { builder.backgroundImage = backgroundImage; }
        public static void writeBackgroundRotation(Builder builder, int backgroundRotation) { builder.backgroundRotation = backgroundRotation; }
        public static void writeBackgroundType(Builder builder, int backgroundType) { builder.backgroundType = backgroundType; }
        public static void writeCanvasHeight(Builder builder, int canvasHeight) { builder.canvasHeight = canvasHeight; }
        public static void writeCanvasWidth(Builder builder, int canvasWidth) { builder.canvasWidth = canvasWidth; }
        public static void writeDescription(Builder builder, String description) { builder.description = description; }
        public static void writeEffectBrightness(Builder builder, int effectBrightness) { builder.effectBrightness = effectBrightness; }
        public static void writeEffectContrast(Builder builder, int effectContrast) { builder.effectContrast = effectContrast; }
        public static void writeEffectHue(Builder builder, int effectHue) { builder.effectHue = effectHue; }
        public static void writeEffectSaturation(Builder builder, int effectSaturation) { builder.effectSaturation = effectSaturation; }
        public static void writeTimestamp(Builder builder, long timestamp) { builder.timestamp = timestamp; }
        public static int readBackgroundActualHeight(Builder builder) { return builder.backgroundActualHeight; }
        public static int readBackgroundActualWidth(Builder builder) { return builder.backgroundActualWidth; }
        public static String readBackgroundBitmapPortion(Builder builder) { return builder.backgroundBitmapPortion; }
        public static boolean readBackgroundCircular(Builder builder) { return builder.backgroundCircular; }
        public static String readBackgroundColor(Builder builder) { return builder.backgroundColor; }
        public static boolean readBackgroundFlipH(Builder builder) { return builder.backgroundFlipH; }
        public static boolean readBackgroundFlipV(Builder builder) { return builder.backgroundFlipV; }
        public static boolean readBackgroundForcedDims(Builder builder) { return builder.backgroundForcedDims; }
        public static String readBackgroundGradientJson(Builder builder) { return builder.backgroundGradientJson; }
        public static String readBackgroundImage(Builder builder) { return builder.backgroundImage; }
        public static int readBackgroundRotation(Builder builder) { return builder.backgroundRotation; }
        public static int readBackgroundType(Builder builder) { return builder.backgroundType; }
        public static int readCanvasHeight(Builder builder) { return builder.canvasHeight; }
        public static int readCanvasWidth(Builder builder) { return builder.canvasWidth; }
        /**
         * Returns the builder's own list, raw-typed, not a copy. Adding to it changes what this
         * builder holds, and the element type is not checked.
         */
        public static List readChangedFrames(Builder builder) { return builder.changedFrames; }
        public static List readChangedStickers(Builder builder) { return builder.changedStickers; }
        public static List readChangedTexts(Builder builder) { return builder.changedTexts; }
        public static String readDescription(Builder builder) { return builder.description; }
        public static int readEffectBrightness(Builder builder) { return builder.effectBrightness; }
        public static int readEffectContrast(Builder builder) { return builder.effectContrast; }
        public static int readEffectHue(Builder builder) { return builder.effectHue; }
        public static int readEffectSaturation(Builder builder) { return builder.effectSaturation; }
        public static List readFrames(Builder builder) { return builder.frames; }
        public static List readStickers(Builder builder) { return builder.stickers; }
        public static List readTexts(Builder builder) { return builder.texts; }
        public static long readTimestamp(Builder builder) { return builder.timestamp; }

        public Builder setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        /**
         * Width and height are stored as given, with no range check.
         */
        public Builder setCanvasSize(int canvasWidth, int canvasHeight) { this.canvasWidth = canvasWidth; this.canvasHeight = canvasHeight; return this; }
        public Builder setBackgroundColor(String color) { this.backgroundColor = color; return this; }
        public Builder setBackgroundImage(String imagePath) { this.backgroundImage = imagePath; return this; }
        public Builder setBackgroundType(int type) { this.backgroundType = type; return this; }
        public Builder setBackgroundGradient(String json) { this.backgroundGradientJson = json; return this; }
        public Builder setBackgroundRotation(int rotation) { this.backgroundRotation = rotation; return this; }
        public Builder setBackgroundBitmapPortion(String portion) { this.backgroundBitmapPortion = portion; return this; }
        public Builder setBackgroundCircular(boolean v) { this.backgroundCircular = v; return this; }
        public Builder setBackgroundFlipH(boolean v) { this.backgroundFlipH = v; return this; }
        public Builder setBackgroundFlipV(boolean v) { this.backgroundFlipV = v; return this; }
        public Builder setBackgroundActualDimensions(int w, int h) { this.backgroundActualWidth = w; this.backgroundActualHeight = h; return this; }
        public Builder setBackgroundForcedDims(boolean v) { this.backgroundForcedDims = v; return this; }
        /**
         * Arguments are brightness, contrast, saturation and hue, in that order. All default to 0.
         */
        public Builder setEffects(int b, int c, int s, int h) { this.effectBrightness = b; this.effectContrast = c; this.effectSaturation = s; this.effectHue = h; return this; }
        /**
         * Copies the given list, so later changes to the caller's list do not reach the builder.
         * The items themselves are shared, not copied. A null list throws NullPointerException.
         * The same applies to the other list setters.
         */
        public Builder setTexts(List<TextState> t) { this.texts = new ArrayList<>(t); return this; }
        public Builder setStickers(List<StickerState> s) { this.stickers = new ArrayList<>(s); return this; }
        public Builder setFrames(List<FrameState> f) { this.frames = new ArrayList<>(f); return this; }
        public Builder setChangedTexts(List<TextState> t) { this.changedTexts = new ArrayList<>(t); return this; }
        public Builder setChangedStickers(List<StickerState> s) { this.changedStickers = new ArrayList<>(s); return this; }
        public Builder setChangedFrames(List<FrameState> f) { this.changedFrames = new ArrayList<>(f); return this; }
        /**
         * Null items are silently skipped. By contrast, the list setters throw on a null list.
         */
        public Builder addText(TextState text) { if (text != null) this.texts.add(text); return this; }
        public Builder addSticker(StickerState sticker) { if (sticker != null) this.stickers.add(sticker); return this; }
        public Builder addFrame(FrameState frame) { if (frame != null) this.frames.add(frame); return this; }
        public Builder addChangedText(TextState text) { if (text != null) this.changedTexts.add(text); return this; }
        public Builder addChangedSticker(StickerState sticker) { if (sticker != null) this.changedStickers.add(sticker); return this; }
        public Builder addChangedFrame(FrameState frame) { if (frame != null) this.changedFrames.add(frame); return this; }
        public LogoEditorState build() { return new LogoEditorState(this, 0); }
    }

    /**
     * Snapshot of a single text item's visual properties.
     */
    public static class TextState {
        /**
         * Static, so it is shared by every TextState and across threads. clearTypefaceCache
         * empties it for all of them. ConcurrentHashMap rejects null keys and values, so a failed
         * load cannot be stored here as null.
         */
        public static final Map<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
        public int id;
        public String text;
        public float x, y;
        public float width, height;
        public float rotation;
        public String fontFamily;
        public float textSize;
        public int color;
        public int alpha;
        public int alignment;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean allCaps;
        public float letterSpacing;
        public float lineSpacing;
        public boolean justify;
        public boolean strokeEnabled;
        public int strokeColor;
        public float strokeWidth;
        public float textCurve;
        public boolean shadowEnabled;
        public float shadowOffsetX;
        public float shadowOffsetY;
        public float shadowBlur;
        public int shadowColor;
        public int shadowOpacity;
        public boolean innerShadowEnabled;
        public float innerShadowRadius;
        public float innerShadowDx;
        public float innerShadowDy;
        public int innerShadowColor;
        /**
         * New text items are visible and have status 0 unless set otherwise.
         */
        public boolean visible = true;
        public int status = 0;
        public boolean locked;
        public String groupId;
        public String linkUrl;
        /** Z-order index. */
        public int order;
        public boolean outlineEnabled = false;
        /**
         * The outline defaults to white with zero width and is disabled.
         */
        public int outlineColor = Color.WHITE;
        public float outlineWidth = 0f;
        /** Serialized bezier mask paths; null means no mask. See deserializePaths(). */
        public String bezierMaskPathsJson;
        /**
         * Stored alongside bezierMaskPathsJson. bezierMaskEnabled and bezierMaskIn are separate
         * flags from these strings.
         */
        public String bezierMaskBundleJson;
        public float bezierMaskBoundsLeft;
        public float bezierMaskBoundsTop;
        public float bezierMaskBoundsRight;
        public float bezierMaskBoundsBottom;
        public boolean bezierMaskIn;
        public boolean bezierMaskEnabled;
        /** Perspective corner positions. */
        public float perspectiveP1X = 0f, perspectiveP1Y = 0f;
        public float perspectiveP2X = 1f, perspectiveP2Y = 0f;
        public float perspectiveP3X = 1f, perspectiveP3Y = 1f;
        public float perspectiveP4X = 0f, perspectiveP4Y = 1f;
        public String boldSpansJson;
        public String italicSpansJson;
        public String underlineSpansJson;
        public String colorSpansJson;
        public String fontSpansJson;
        public String textureSrcJson;
        public String intentionalRangesJson;
        public int threeDRotationX;
        public int threeDRotationY;
        public int fillType;
        /** Text body gradient; read back with deserializeGradientFill(). */
        public String textGradientJson;
        public int strokeFillType;
        public String strokeGradientJson;
        public boolean threeDEnabled;
        public int threeDDepth;
        public int threeDViewType;
        public int threeDObliqueAngle;
        public int threeDDepthDarken;
        public int threeDQuality;
        public boolean threeDStrokeInclude;
        public int threeDDepthFillType;
        public int threeDDepthColorFill;
        public boolean threeDDepthColorAutomatic;
        public String threeDDepthGradientJson;
        public boolean threeDLightingEnabled;
        public int embossLightAngle;
        public int threeDLightingIntensity;
        public int threeDLightingShadow;
        public int threeDLightingSpecularHardness;
        public boolean shadow3DEnabled;
        public int shadow3DColor;
        public int shadow3DTransparency;
        public int shadow3DRadius;
        public int shadow3DExpand;
        public boolean embossEnabled;
        public int embossIntensity;
        public int embossAmbient;
        public int embossHardness;
        public int embossBevel;
        public boolean embossIncludeStroke;
        public int textOpacity;
        public boolean opacityIncludeShadow;
        public boolean reflectionEnabled;
        public int reflectionDy;
        public float autoWrapWidth;
        public float maxAutoWrapWidth;
        public boolean autoWrapEnabled;
        public boolean backgroundEnabled;
        public int backgroundFillType;
        public int backgroundColor;
        public String backgroundGradientJson;
        public float backgroundPaddingLeft;
        public float backgroundPaddingRight;
        public float backgroundPaddingTop;
        public float backgroundPaddingBottom;
        public int backgroundBorderRadius;
        public boolean perspectiveEnabled;

        // ── Texture split fields ─────────────────────────────────────────────
        public int textureScale = 10;
        public boolean textureMaintainAspect = false;
        public float texturePaddingLeft = 0f, texturePaddingTop = 0f;
        public float texturePaddingRight = 100f, texturePaddingBottom = 100f;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;
        public int textureInRot = 0;

        public TextState(Builder builder, int i) {
            this(builder);
        }

        /**
         * Delegates to serializeGradientFill. deserializeGradientFill reads the result back
         * through the GradientSpec string constructor.
         */
        public static String encodeGradientFill(GradientSpec gradientSpec) {
            return serializeGradientFill(gradientSpec);
        }

        /**
         * Delegates to serializePaths. deserializePaths expects a JSON array of objects with a
         * "data" entry.
         */
        public static String encodePaths(ArrayList list) {
            return serializePaths(list);
        }

        /**
         * Clears the shared cache for every text item, not just one.
         */
        public static void clearTypefaceCache() {
            typefaceCache.clear();
        }

        public static GradientSpec deserializeGradientFill(String s) {
            // Null, empty and unparseable strings all return null. Any exception from the
            // GradientSpec constructor is swallowed, so a caller cannot tell a bad string from no
            // gradient.
            if (s != null && !s.isEmpty()) {
                try {
                    return new GradientSpec(s);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }

        /**
         * Reads a JSON array of objects whose "data" entry holds a path's points.
         * Returns null for empty or malformed input, or when no path could be built.
         */
        public static ArrayList<Path> deserializePaths(String s) {
            if (s != null && !s.isEmpty()) {
                ArrayList<Path> list;
                boolean empty;
                try {
                    list = new ArrayList<>();
                    // Any exception discards the paths already built and returns null. This
                    // includes text that is not a JSON array, an element that is not an object, or
                    // a missing "data" key.
                    JSONArray array = new JSONArray(s);
                    for (int i = 0; i < array.length(); i++) {
                        Path path = pointsStringToPath(array.getJSONObject(i).getString("data"));
                        // Entries whose points yield no path are skipped instead of failing the
                        // whole array.
                        if (path != null) {
                            list.add(path);
                        }
                    }
                    empty = list.isEmpty();
                } catch (Exception e) {
                    return null;
                }
                // Callers get null rather than an empty list, including when every entry was
                // skipped. A null check covers every no-mask case.
                if (empty) {
                    return null;
                }
                return list;
            }
            return null;
        }

        /**
         * Reads a JSON array of ranges with "start" and "end", optionally carrying a "color"
         * or a "font" object with a "path".
         */
        public static IntervalSet deserializeSpansIntervals(String s) {
            // Always returns a set, never null. The set is empty for null or empty input.
            IntervalSet intervals = new IntervalSet();
            if (s != null && !s.isEmpty()) {
                try {
                    JSONArray array = new JSONArray(s);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // "start" and "end" are required. A missing one throws, which stops the
                        // loop, and only the ranges added before that element are kept.
                        int start = jsonObject.getInt("start");
                        int end = jsonObject.getInt("end");
                        // "color" is checked before "font", so an object with both keys becomes a
                        // color span and its font is ignored. An object with neither becomes a
                        // plain range.
                        if (jsonObject.has("color")) {
                            int color = jsonObject.getInt("color");
                            intervals.add(new DimensionHolder(start, end, color));
                        } else if (jsonObject.has("font")) {
                            String fontPath = jsonObject.getJSONObject("font").getString("path");
                            Typeface typeface = loadTypefaceFromPath(fontPath);
                            // A font span is kept even when its typeface cannot be loaded. The
                            // entry then carries the path with a null typeface, so the range and
                            // path are not lost.
                            if (typeface != null) {
                                Dispatcher fontEntry = new Dispatcher(27, fontPath, typeface, false);
                                intervals.add(new DimensionHolder(start, end, fontEntry));
                            } else {
                                Dispatcher fontEntry = new Dispatcher(27, fontPath, null, false);
                                intervals.add(new DimensionHolder(start, end, fontEntry));
                            }
                        } else {
                            intervals.add(new DimensionHolder(start, end));
                        }
                    }
                } catch (Exception e) {
                    // Malformed input: keep the ranges read so far.
                }
            }
            return intervals;
        }

        /** Returns the part of the path after the last '/' or '\'. */
        private static String extractFontFileName(String s) {
            if (s != null && !s.isEmpty()) {
                // 47 and 92 are the char codes of '/' and '\', and whichever occurs later wins, so
                // mixed separators work. For "fonts\a/b.ttf" the result is 7, and the method
                // returns "b.ttf". A path with no separator gives -1 and comes back unchanged.
                int max = Math.max(s.lastIndexOf(47), s.lastIndexOf(92));
                // If the path ends in a separator, for example "fonts/", the whole string is
                // returned rather than an empty name. Null or empty input returns "".
                if (max >= 0 && max < s.length() - 1) {
                    max++;
                    s = s.substring(max);
                }
                return s;
            }
            return "";
        }
    }
}
