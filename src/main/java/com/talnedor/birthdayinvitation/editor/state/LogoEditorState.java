/*
 * Captures a logo editor canvas as a snapshot of background settings plus lists of text, sticker
 * and frame states, and converts that snapshot to JSON and back. Live editor objects are copied
 * into per-element states by the fromCanvas factories, each going through its own nested Builder
 * that sanitizes floats and clamps some integers. Saving walks the tree from the canvas down to
 * frame slots and their sticker content. Loading parses every list into a LogoEditorState.Builder,
 * rescales alpha for documents older than version 3, fills in sticker shadow defaults, and only
 * then builds. Static helpers convert Bundles, paths, gradients, style spans and eraser masks to
 * JSON strings and back, and a shared cache holds typefaces loaded for font spans.
 */
package com.talnedor.birthdayinvitation.editor.state;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import app.colorpicker.GradientSpec;
import app.dispatch2.Dispatcher;
import app.editor.element.EffectRenderer;
import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;
import app.logo.download.LogoDownloader;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;
import app.svg.LayerList;
import app.svg.PathStyle;
import com.bumptech.glide.d_2;
import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.editor.fragments.ColorTolerance;
import com.talnedor.birthdayinvitation.inapp.CustomPathData;
import image.ImageSource;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one saved canvas state. Its own fields are final and fixed at build time, but the element
 * objects in its lists stay mutable because every state class exposes public fields, so code
 * holding an element can change what a later toJson writes.
 */
public class LogoEditorState {
    private static final String TAG = "LogoEditorState";
    private static final int VERSION = 3;
    /**
     * Written into every JSON document. Because it is always 3, documents saved by this class skip
     * the legacy alpha rescaling in fromJson, which runs only when the stored version is below 3
     * or missing.
     */
    private final int version = 3;

    // ── Canvas-level metadata
    private final long timestamp;
    private final String description;
    /**
     * The canvas fields mirror the keys of the canvas object written by toJson. fromJson supplies
     * the same fallbacks the Builder starts with, so a document without any canvas object and one
     * with an empty canvas object produce identical values, for example a 1080 by 1440 canvas with
     * a white background.
     */
    private final int canvasWidth;
    private final int canvasHeight;
    private final String backgroundColor;
    private final String backgroundImage;
    /**
     * Builder default and fromJson fallback are both 1; the value is stored and written back as
     * given, without range checks.
     */
    private final int backgroundType;
    private final String backgroundGradientJson;
    private final int backgroundRotation;
    private final String backgroundBitmapPortion;
    private final boolean backgroundCircular;
    private final boolean backgroundFlipH;
    private final boolean backgroundFlipV;
    /**
     * Actual background width and height default to 1, not 0, both in the Builder and in fromJson.
     */
    private final int backgroundActualWidth;
    private final int backgroundActualHeight;
    private final boolean backgroundForcedDims;
    /**
     * The four effect values default to 0 and are stored and serialized without clamping.
     */
    private final int effectBrightness;
    private final int effectContrast;
    private final int effectSaturation;
    private final int effectHue;

    // ── Element collections (with change tracking)
    private final List<TextState> texts;
    /**
     * Each list here is a private copy made in the constructor, so changes to the Builder's lists
     * after build do not reach this state. The element objects themselves are the same instances
     * the Builder held.
     */
    private final List<StickerState> stickers;
    private final List<FrameState> frames;
    /**
     * The changed lists are stored and serialized separately from the main lists. hasChanges
     * reports whether any of them holds an element, while getTotalElementCount ignores them.
     */
    private final List<TextState> changedTexts;
    private final List<StickerState> changedStickers;
    private final List<FrameState> changedFrames;

    /**
     * Public entry used by Builder.build; it delegates to the private constructor, which copies
     * every builder field.
     */
    public LogoEditorState(Builder builder, int accessMarker) {
        this(builder);
    }

    /**
     * Copies the Builder's values one by one through its static getters. The six lists are wrapped
     * in new ArrayLists, which copy references only, so elements are shared with the Builder while
     * the lists are not.
     */
    private LogoEditorState(Builder builder) {
        this.timestamp = Builder.getTimestamp(builder);
        this.description = Builder.getDescription(builder);
        this.canvasWidth = Builder.getCanvasWidth(builder);
        this.canvasHeight = Builder.getCanvasHeight(builder);
        this.backgroundColor = Builder.getBackgroundColor(builder);
        this.backgroundImage = Builder.getBackgroundImage(builder);
        this.backgroundType = Builder.getBackgroundType(builder);
        this.backgroundGradientJson = Builder.getBackgroundGradientJson(builder);
        this.backgroundRotation = Builder.getBackgroundRotation(builder);
        this.backgroundBitmapPortion = Builder.getBackgroundBitmapPortion(builder);
        this.backgroundCircular = Builder.isBackgroundCircular(builder);
        this.backgroundFlipH = Builder.isBackgroundFlipH(builder);
        this.backgroundFlipV = Builder.isBackgroundFlipV(builder);
        this.backgroundActualWidth = Builder.getBackgroundActualWidth(builder);
        this.backgroundActualHeight = Builder.getBackgroundActualHeight(builder);
        this.backgroundForcedDims = Builder.isBackgroundForcedDims(builder);
        this.effectBrightness = Builder.getEffectBrightness(builder);
        this.effectContrast = Builder.getEffectContrast(builder);
        this.effectSaturation = Builder.getEffectSaturation(builder);
        this.effectHue = Builder.getEffectHue(builder);

        this.texts = new ArrayList<>(Builder.getTexts(builder));
        this.stickers = new ArrayList<>(Builder.getStickers(builder));
        this.frames = new ArrayList<>(Builder.getFrames(builder));
        this.changedTexts = new ArrayList<>(Builder.getChangedTexts(builder));
        this.changedStickers = new ArrayList<>(Builder.getChangedStickers(builder));
        this.changedFrames = new ArrayList<>(Builder.getChangedFrames(builder));
    }

    /**
     * Serializes this state to a JSONObject.
     */
    public JSONObject toJson() {
        // Builds a root object holding version, timestamp and description, a nested canvas object
        // and six element arrays. A JSONException at any point stops filling, and because the
        // catch block is empty the partly built root is still returned instead of failing the
        // whole save.
        JSONObject root = new JSONObject();
        try {
            root.put("version", version);
            root.put("timestamp", timestamp);
            root.put("description", description);

            JSONObject canvas = new JSONObject();
            canvas.put("width", canvasWidth);
            canvas.put("height", canvasHeight);
            canvas.put("background_color", backgroundColor);
            // Null image, gradient and portion strings are written as empty strings. fromJson
            // reads them with optString, which returns the stored empty string rather than its
            // null fallback, so a null value comes back as an empty string after one round trip.
            canvas.put("background_image", backgroundImage != null ? backgroundImage : "");
            canvas.put("background_type", backgroundType);
            canvas.put("background_gradient", backgroundGradientJson != null ? backgroundGradientJson : "");
            canvas.put("background_rotation", backgroundRotation);
            canvas.put("background_portion", backgroundBitmapPortion != null ? backgroundBitmapPortion : "");
            canvas.put("background_circular", backgroundCircular);
            canvas.put("background_flip_h", backgroundFlipH);
            canvas.put("background_flip_v", backgroundFlipV);
            canvas.put("background_actual_width", backgroundActualWidth);
            canvas.put("background_actual_height", backgroundActualHeight);
            canvas.put("background_forced_dims", backgroundForcedDims);
            canvas.put("effect_brightness", effectBrightness);
            canvas.put("effect_contrast", effectContrast);
            canvas.put("effect_saturation", effectSaturation);
            canvas.put("effect_hue", effectHue);
            root.put("canvas", canvas);

            // Array order follows list order, and fromJson appends parsed items in array order, so
            // element order survives a round trip as long as no entry fails to parse.
            root.put("texts", toJsonArray(texts));
            root.put("stickers", toJsonArray(stickers));
            root.put("frames", toJsonArray(frames));

            // The changed lists use their own keys and the same element format, so each is parsed
            // back into its own Builder list by fromJson.
            root.put("changed_texts", toJsonArray(changedTexts));
            root.put("changed_stickers", toJsonArray(changedStickers));
            root.put("changed_frames", toJsonArray(changedFrames));
        } catch (JSONException e) {
        }
        return root;
    }

    /**
     * Dispatches on the runtime type of each item and writes that state's own JSON object;
     * anything that is not a text, sticker or frame state is left out without error. A
     * JSONException from an element's toJson propagates to toJson, whose catch then ends
     * serialization of the remaining arrays.
     */
    private <T> JSONArray toJsonArray(List<T> list) throws JSONException {
        JSONArray arr = new JSONArray();
        for (T item : list) {
            if (item instanceof TextState) arr.put(((TextState) item).toJson());
            else if (item instanceof StickerState) arr.put(((StickerState) item).toJson());
            else if (item instanceof FrameState) arr.put(((FrameState) item).toJson());
        }
        return arr;
    }

    /**
     * Appends parsed items to target, which fromJson passes as a Builder's live list. Each index
     * is parsed in its own try, so a non-object entry or a failing element parser drops only that
     * element; an array of three where the second entry is a number yields two items. A null array
     * leaves target untouched.
     */
    private static <T> void parseJsonArray(JSONArray arr, List<T> target, Class<T> clazz) {
        if (arr == null) return;
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                T item = null;
                if (clazz == TextState.class) item = (T) TextState.fromJson(obj);
                else if (clazz == StickerState.class) item = (T) StickerState.fromJson(obj);
                else if (clazz == FrameState.class) item = (T) FrameState.fromJson(obj);
                // Element parsers return null only for a null object, but the check keeps null
                // entries out of the lists that later loops iterate.
                if (item != null) target.add(item);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Deserializes a LogoEditorState from a JSONObject.
     * Returns null if the root object is null or parsing fails.
     */
    public static LogoEditorState fromJson(JSONObject root) {
        // A null root returns null at once; otherwise the Builder is filled key by key with opt
        // lookups, which fall back to defaults instead of throwing on missing keys.
        if (root == null) return null;
        try {
            Builder b = new Builder();
            // A missing version reads as 0, so a document written without one is treated as legacy
            // and has its alpha values rescaled below.
            int version = root.optInt("version", 0);
            // A missing timestamp becomes the load time and a missing description becomes
            // "Restored State", which differs from the empty description a fresh Builder starts
            // with.
            Builder.setTimestamp(b, root.optLong("timestamp", System.currentTimeMillis()));
            Builder.setDescription(b, root.optString("description", "Restored State"));

            // When the canvas object is missing, every canvas field keeps the Builder's initial
            // value, which equals the fallback used for each key here.
            JSONObject canvas = root.optJSONObject("canvas");
            if (canvas != null) {
                Builder.setCanvasWidth(b, canvas.optInt("width", 1080));
                Builder.setCanvasHeight(b, canvas.optInt("height", 1440));
                Builder.setBackgroundColor(b, canvas.optString("background_color", "#ffffff"));
                Builder.setBackgroundImage(b, canvas.optString("background_image", null));
                Builder.setBackgroundType(b, canvas.optInt("background_type", 1));
                Builder.setBackgroundGradientJson(b, canvas.optString("background_gradient", null));
                Builder.setBackgroundRotation(b, canvas.optInt("background_rotation", 0));
                Builder.setBackgroundBitmapPortion(b, canvas.optString("background_portion", null));
                Builder.setBackgroundCircular(b, canvas.optBoolean("background_circular", false));
                Builder.setBackgroundFlipH(b, canvas.optBoolean("background_flip_h", false));
                Builder.setBackgroundFlipV(b, canvas.optBoolean("background_flip_v", false));
                Builder.setBackgroundActualWidth(b, canvas.optInt("background_actual_width", 1));
                Builder.setBackgroundActualHeight(b, canvas.optInt("background_actual_height", 1));
                Builder.setBackgroundForcedDims(b, canvas.optBoolean("background_forced_dims", false));
                Builder.setEffectBrightness(b, canvas.optInt("effect_brightness", 0));
                Builder.setEffectContrast(b, canvas.optInt("effect_contrast", 0));
                Builder.setEffectSaturation(b, canvas.optInt("effect_saturation", 0));
                Builder.setEffectHue(b, canvas.optInt("effect_hue", 0));
            }

            // Parsing writes straight into the Builder's lists through the static getters, which
            // return the lists themselves rather than copies, so no separate setter call is
            // needed.
            parseJsonArray(root.optJSONArray("texts"), Builder.getTexts(b), TextState.class);
            parseJsonArray(root.optJSONArray("stickers"), Builder.getStickers(b), StickerState.class);
            parseJsonArray(root.optJSONArray("frames"), Builder.getFrames(b), FrameState.class);
            parseJsonArray(root.optJSONArray("changed_texts"), Builder.getChangedTexts(b), TextState.class);
            parseJsonArray(root.optJSONArray("changed_stickers"), Builder.getChangedStickers(b), StickerState.class);
            parseJsonArray(root.optJSONArray("changed_frames"), Builder.getChangedFrames(b), FrameState.class);

            // Normalization has to run before build so that it mutates the parsed element objects
            // the built state will reference. The version gate keeps alphas that are already on
            // the 0..255 scale from being rescaled a second time.
            if (version < 3) {
                normalizeLegacyAlphaScales(b);
            }
            // Give enabled sticker shadows usable defaults where their parameters are unset.
            repairStickerShadowDefaults(b);

            // build copies the Builder's lists, so the state returned holds the element objects as
            // changed by normalization and shadow repair.
            return b.build();
        } catch (Exception e) {
            // Any exception that escapes discards the whole document and returns null, unlike
            // single element failures, which parseJsonArray drops one at a time.
            return null;
        }
    }

    // ── Shadow state repair ────────────────────────────────────────────────────

    /**
     * Ensures all sticker shadow states have valid render-safe defaults.
     * Called during deserialization.
     */
    private static void repairStickerShadowDefaults(Builder b) {
        // Covers stickers at the top level and in the changed list, plus sticker content of frames
        // and of collage slots in both frame lists. Text shadows are not repaired here.
        repairStickerShadowList(Builder.getStickers(b));
        repairStickerShadowList(Builder.getChangedStickers(b));
        repairFrameStickerShadows(Builder.getFrames(b));
        repairFrameStickerShadows(Builder.getChangedFrames(b));
    }

    /**
     * A null list is ignored; null entries are passed on, and repairStickerShadow returns early
     * for them.
     */
    private static void repairStickerShadowList(List<StickerState> stickers) {
        if (stickers == null) return;
        for (StickerState s : stickers) {
            repairStickerShadow(s);
        }
    }

    /**
     * Visits each frame's single content and then every slot's content, so a collage frame with
     * four filled slots repairs four stickers plus any frame content.
     */
    private static void repairFrameStickerShadows(List<FrameState> frames) {
        if (frames == null) return;
        for (FrameState frame : frames) {
            // Null frames are skipped, and null content or null slots are tolerated by the checks
            // below and in repairStickerShadow.
            if (frame == null) continue;
            repairStickerShadow(frame.content);
            if (frame.slots != null) {
                for (SlotState slot : frame.slots) {
                    if (slot != null) repairStickerShadow(slot.content);
                }
            }
        }
    }

    /**
     * Repairs a single StickerState's shadow fields if shadowEnabled=true but
     * the shadow parameters were not properly initialised (color=0 → transparent,
     * blur=0/opacity=0 → shadow has no visual effect).
     */
    private static void repairStickerShadow(StickerState state) {
        // Returns at once for a null state or a disabled shadow, so stored shadow settings of a
        // hidden shadow keep their exact values.
        if (state == null || !state.shadowEnabled) return;
        // Only the alpha channel is tested: a color such as 0x00FF0000 has alpha 0 and is replaced
        // by opaque black, losing its RGB part, while a partly transparent 0x80FF0000 is kept.
        if (android.graphics.Color.alpha(state.shadowColor) == 0) {
            state.shadowColor = android.graphics.Color.BLACK;
        }
        // The field is assigned directly, bypassing the Builder's 0..100 clamp; 0 or any negative
        // opacity becomes 50.
        if (state.shadowOpacity <= 0) {
            state.shadowOpacity = 50;
        }
        // Defaults apply only when blur and both offsets are all unset together. A shadow with
        // blur 0 but an x offset of 3 is left exactly as stored, as is one with blur 4 and no
        // offset.
        if (state.shadowBlur <= 0f && state.shadowOffsetX == 0f && state.shadowOffsetY == 0f) {
            state.shadowBlur = 15f;
            state.shadowOffsetX = 8f;
            state.shadowOffsetY = 8f;
        }
    }

    // ── Legacy alpha normalization ─────────────────────────────────────────────

    private static int normalizeLegacyAlphaValue(int storedAlpha) {
        // Values up to 100 are read as percentages and scaled to 0..255: 50 gives round(127.5) =
        // 128, 20 gives 51 and 100 gives 255. A negative value such as -10 scales to -25 and is
        // then clamped to 0.
        if (storedAlpha <= 100) {
            return clampToByte(Math.round((storedAlpha / 100f) * 255f));
        }
        // Values above 100 are taken as already on the byte scale and only clamped, so 200 stays
        // 200 and 300 becomes 255. A legacy byte value at or below 100 cannot be told apart from a
        // percentage, so a stored 80 comes back as 204.
        return clampToByte(storedAlpha);
    }

    private static int clampToByte(int value) {
        // Keeps the result inside one byte: 260 becomes 255 and -3 becomes 0.
        return Math.max(0, Math.min(255, value));
    }

    private static void normalizeLegacyAlphaScales(Builder b) {
        // Applies the conversion to texts, stickers and frames in both the main and changed lists.
        // Stickers nested as frame content or slot content keep their stored alpha, since only the
        // frame's own alpha is converted.
        normalizeTextAlphaList(Builder.getTexts(b));
        normalizeTextAlphaList(Builder.getChangedTexts(b));
        normalizeStickerAlphaList(Builder.getStickers(b));
        normalizeStickerAlphaList(Builder.getChangedStickers(b));
        normalizeFrameAlphaList(Builder.getFrames(b));
        normalizeFrameAlphaList(Builder.getChangedFrames(b));
    }

    private static void normalizeTextAlphaList(List<TextState> states) {
        // Null lists and entries are skipped; each alpha is replaced in place on the parsed
        // object, bypassing the Builder's clamp, though normalizeLegacyAlphaValue already keeps
        // the result in 0..255.
        if (states == null) return;
        for (TextState state : states) {
            if (state == null) continue;
            state.alpha = normalizeLegacyAlphaValue(state.alpha);
        }
    }

    private static void normalizeStickerAlphaList(List<StickerState> states) {
        // Same in-place conversion for top-level stickers; nested sticker content is not reached
        // from here.
        if (states == null) return;
        for (StickerState state : states) {
            if (state == null) continue;
            state.alpha = normalizeLegacyAlphaValue(state.alpha);
        }
    }

    private static void normalizeFrameAlphaList(List<FrameState> states) {
        // Converts only each frame's own alpha field, not the alpha of its content or slot
        // stickers.
        if (states == null) return;
        for (FrameState state : states) {
            if (state == null) continue;
            state.alpha = normalizeLegacyAlphaValue(state.alpha);
        }
    }

    // ── Serialization helpers ──────────────────────────────────────────────────

    public static RectF deserializeRectF(String string) {
        // Reads the object written by serializeRectF. A missing key falls back to 0 for left and
        // top and 100 for right and bottom, so "{}" gives the rectangle (0,0)-(100,100). Null,
        // empty or unparsable text returns null.
        if (string == null || string.isEmpty()) return null;
        try {
            JSONObject o = new JSONObject(string);
            // The edges are taken as stored; no check orders left before right or top before
            // bottom.
            return new RectF(
                    (float) o.optDouble("left", 0),
                    (float) o.optDouble("top", 0),
                    (float) o.optDouble("right", 100),
                    (float) o.optDouble("bottom", 100)
            );
        } catch (Exception e) {
            return null;
        }
    }

    public static String serializeRectF(RectF rect) {
        // Writes the four edges as JSON numbers, widened from float to double. A null rectangle
        // gives null.
        if (rect == null) return null;
        try {
            JSONObject o = new JSONObject();
            o.put("left", rect.left);
            o.put("top", rect.top);
            o.put("right", rect.right);
            o.put("bottom", rect.bottom);
            return o.toString();
        } catch (Exception e) {
            // JSONObject rejects NaN and infinite numbers with a JSONException, so one non-finite
            // edge makes the whole result null rather than a partial object.
            return null;
        }
    }

    /**
     * Scales every "x:y" point of each mask path's "data" string by the given factors.
     * Returns the input unchanged if it is empty or cannot be parsed.
     */
    public static String scaleMaskPathsJson(String json, float scaleX, float scaleY) {
        // Each path object is rebuilt with only its data key; any other key is dropped. Only
        // two-part points survive: "10:20,30:40" scaled by 2 and 0.5 becomes
        // "20.0:10.0,60.0:20.0", while six- or four-part curve segments are skipped. Because json
        // is reassigned only after the loop, any parse error returns the original text unchanged.
        if (json == null || json.isEmpty()) return json;
        try {
            JSONArray paths = new JSONArray(json);
            JSONArray scaled = new JSONArray();
            // An array entry that is not an object makes getJSONObject throw, which abandons the
            // whole scaling and returns the input.
            for (int i = 0; i < paths.length(); i++) {
                String data = paths.getJSONObject(i).optString("data", "");
                StringBuilder sb = new StringBuilder(data.length());
                // Points are separated by commas and coordinates by colons, the format
                // pathToPointsString writes.
                for (String point : data.split(",")) {
                    String[] coords = point.split(":");
                    if (coords.length == 2) {
                        // A comma is added only before points after the first kept one, so skipped
                        // segments leave no empty entries in the output.
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(Float.parseFloat(coords[0]) * scaleX);
                        sb.append(':');
                        sb.append(Float.parseFloat(coords[1]) * scaleY);
                    }
                }
                JSONObject path = new JSONObject();
                path.put("data", sb.toString());
                scaled.put(path);
            }
            // Reached only when every path scaled without error; the new array text then replaces
            // the input.
            json = scaled.toString();
        } catch (Exception ignored) {}
        return json;
    }

    // ── Accessors ──────────────────────────────────────────────────────────────

    public int getBackgroundActualHeight() {
        return backgroundActualHeight;
    }

    public int getBackgroundActualWidth() {
        return backgroundActualWidth;
    }

    public String getBackgroundBitmapPortion() {
        return backgroundBitmapPortion;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundGradientJson() {
        return backgroundGradientJson;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getBackgroundRotation() {
        return backgroundRotation;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public List<FrameState> getChangedFrames() {
        // Each list getter returns a fresh ArrayList, so callers can add or remove entries without
        // affecting this state. The elements are the same objects, and writes to their public
        // fields are visible through this state.
        return new ArrayList<>(changedFrames);
    }

    public List<StickerState> getChangedStickers() {
        return new ArrayList<>(changedStickers);
    }

    public List<TextState> getChangedTexts() {
        return new ArrayList<>(changedTexts);
    }

    public String getDescription() {
        return description;
    }

    public int getEffectBrightness() {
        return effectBrightness;
    }

    public int getEffectContrast() {
        return effectContrast;
    }

    public int getEffectHue() {
        return effectHue;
    }

    public int getEffectSaturation() {
        return effectSaturation;
    }

    public List<FrameState> getFrames() {
        // The main lists are copied the same way as the changed lists, on every call.
        return new ArrayList<>(frames);
    }

    public List<StickerState> getStickers() {
        return new ArrayList<>(stickers);
    }

    public List<TextState> getTexts() {
        return new ArrayList<>(texts);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotalElementCount() {
        // Counts only the three main lists. Changed lists, frame slots and frame content are not
        // included, so a state holding one collage frame with four slots counts 1.
        return texts.size() + stickers.size() + frames.size();
    }

    public int getVersion() {
        // Always 3 for states built in this process, even when fromJson read an older document,
        // since the field is not taken from the Builder.
        return version;
    }

    public boolean hasChanges() {
        // True when any changed list has at least one element; the main lists are not consulted.
        return !changedTexts.isEmpty() || !changedStickers.isEmpty() || !changedFrames.isEmpty();
    }

    public boolean isBackgroundCircular() {
        return backgroundCircular;
    }

    public boolean isBackgroundFlipH() {
        return backgroundFlipH;
    }

    public boolean isBackgroundFlipV() {
        return backgroundFlipV;
    }

    public boolean isBackgroundForcedDims() {
        return backgroundForcedDims;
    }

    /**
     * Collects canvas settings and element lists for a LogoEditorState. Two styles coexist: static
     * setX(builder, value) and getX(builder) methods that fromJson uses and that hand out the live
     * lists, and fluent instance setters that copy supplied lists and ignore null additions.
     */
    public static class Builder {
        /**
         * The timestamp defaults to the moment this Builder is created, not to the moment build is
         * called.
         */
        private long timestamp = System.currentTimeMillis();
        private String description = "";
        /**
         * Canvas size defaults to 1080 by 1440, the same values fromJson uses when width or height
         * is missing.
         */
        private int canvasWidth = 1080;
        private int canvasHeight = 1440;
        /**
         * Stored as a color string; the value is neither parsed nor validated here.
         */
        private String backgroundColor = "#ffffff";
        private String backgroundImage = null;
        /**
         * Default background type 1 also serves as the fromJson fallback.
         */
        private int backgroundType = 1;
        private String backgroundGradientJson = null;
        private int backgroundRotation = 0;
        private String backgroundBitmapPortion = null;
        private boolean backgroundCircular = false;
        private boolean backgroundFlipH = false;
        private boolean backgroundFlipV = false;
        /**
         * Defaults of 1 rather than 0 match the fromJson fallbacks for the actual background size.
         */
        private int backgroundActualWidth = 1;
        private int backgroundActualHeight = 1;
        private boolean backgroundForcedDims = false;
        private int effectBrightness = 0;
        private int effectContrast = 0;
        private int effectSaturation = 0;
        private int effectHue = 0;
        /**
         * Every list starts empty and non-null, so fromJson can append to them without creating
         * lists first.
         */
        private List<TextState> texts = new ArrayList<>();
        private List<StickerState> stickers = new ArrayList<>();
        private List<FrameState> frames = new ArrayList<>();
        private List<TextState> changedTexts = new ArrayList<>();
        private List<StickerState> changedStickers = new ArrayList<>();
        private List<FrameState> changedFrames = new ArrayList<>();

        // Static field accessors.
        public static void setBackgroundActualHeight(Builder builder, int backgroundActualHeight) { builder.backgroundActualHeight = backgroundActualHeight; }
        /**
         * The static setters assign without any checking, unlike the element Builders, so any
         * value read from JSON is stored as is.
         */
        public static void setBackgroundActualWidth(Builder builder, int backgroundActualWidth) { builder.backgroundActualWidth = backgroundActualWidth; }
        public static void setBackgroundBitmapPortion(Builder builder, String backgroundBitmapPortion) { builder.backgroundBitmapPortion = backgroundBitmapPortion; }
        public static void setBackgroundCircular(Builder builder, boolean backgroundCircular) { builder.backgroundCircular = backgroundCircular; }
        public static void setBackgroundColor(Builder builder, String backgroundColor) { builder.backgroundColor = backgroundColor; }
        public static void setBackgroundFlipH(Builder builder, boolean backgroundFlipH) { builder.backgroundFlipH = backgroundFlipH; }
        public static void setBackgroundFlipV(Builder builder, boolean backgroundFlipV) { builder.backgroundFlipV = backgroundFlipV; }
        public static void setBackgroundForcedDims(Builder builder, boolean backgroundForcedDims) { builder.backgroundForcedDims = backgroundForcedDims; }
        public static void setBackgroundGradientJson(Builder builder, String backgroundGradientJson) { builder.backgroundGradientJson = backgroundGradientJson; }
        public static void setBackgroundImage(Builder builder, String backgroundImage) { builder.backgroundImage = backgroundImage; }
        public static void setBackgroundRotation(Builder builder, int backgroundRotation) { builder.backgroundRotation = backgroundRotation; }
        public static void setBackgroundType(Builder builder, int backgroundType) { builder.backgroundType = backgroundType; }
        public static void setCanvasHeight(Builder builder, int canvasHeight) { builder.canvasHeight = canvasHeight; }
        public static void setCanvasWidth(Builder builder, int canvasWidth) { builder.canvasWidth = canvasWidth; }
        public static void setDescription(Builder builder, String description) { builder.description = description; }
        public static void setEffectBrightness(Builder builder, int effectBrightness) { builder.effectBrightness = effectBrightness; }
        public static void setEffectContrast(Builder builder, int effectContrast) { builder.effectContrast = effectContrast; }
        public static void setEffectHue(Builder builder, int effectHue) { builder.effectHue = effectHue; }
        public static void setEffectSaturation(Builder builder, int effectSaturation) { builder.effectSaturation = effectSaturation; }
        public static void setTimestamp(Builder builder, long timestamp) { builder.timestamp = timestamp; }
        /**
         * The static getters read back a Builder's fields; the LogoEditorState constructor uses
         * them to copy values.
         */
        public static int getBackgroundActualHeight(Builder builder) { return builder.backgroundActualHeight; }
        public static int getBackgroundActualWidth(Builder builder) { return builder.backgroundActualWidth; }
        public static String getBackgroundBitmapPortion(Builder builder) { return builder.backgroundBitmapPortion; }
        public static boolean isBackgroundCircular(Builder builder) { return builder.backgroundCircular; }
        public static String getBackgroundColor(Builder builder) { return builder.backgroundColor; }
        public static boolean isBackgroundFlipH(Builder builder) { return builder.backgroundFlipH; }
        public static boolean isBackgroundFlipV(Builder builder) { return builder.backgroundFlipV; }
        public static boolean isBackgroundForcedDims(Builder builder) { return builder.backgroundForcedDims; }
        public static String getBackgroundGradientJson(Builder builder) { return builder.backgroundGradientJson; }
        public static String getBackgroundImage(Builder builder) { return builder.backgroundImage; }
        public static int getBackgroundRotation(Builder builder) { return builder.backgroundRotation; }
        public static int getBackgroundType(Builder builder) { return builder.backgroundType; }
        public static int getCanvasHeight(Builder builder) { return builder.canvasHeight; }
        public static int getCanvasWidth(Builder builder) { return builder.canvasWidth; }
        /**
         * These list getters return the Builder's own raw List, not a copy. Adding to them changes
         * what build will copy into the state, which is how fromJson fills the lists.
         */
        public static List getChangedFrames(Builder builder) { return builder.changedFrames; }
        public static List getChangedStickers(Builder builder) { return builder.changedStickers; }
        public static List getChangedTexts(Builder builder) { return builder.changedTexts; }
        public static String getDescription(Builder builder) { return builder.description; }
        public static int getEffectBrightness(Builder builder) { return builder.effectBrightness; }
        public static int getEffectContrast(Builder builder) { return builder.effectContrast; }
        public static int getEffectHue(Builder builder) { return builder.effectHue; }
        public static int getEffectSaturation(Builder builder) { return builder.effectSaturation; }
        public static List getFrames(Builder builder) { return builder.frames; }
        public static List getStickers(Builder builder) { return builder.stickers; }
        public static List getTexts(Builder builder) { return builder.texts; }
        public static long getTimestamp(Builder builder) { return builder.timestamp; }

        /**
         * The fluent setters return this so calls can be chained; they store values without
         * validation.
         */
        public Builder setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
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
        public Builder setEffects(int b, int c, int s, int h) { this.effectBrightness = b; this.effectContrast = c; this.effectSaturation = s; this.effectHue = h; return this; }
        /**
         * Replaces the list with a copy of t, so later changes to t do not reach the Builder. A
         * null argument throws NullPointerException from the ArrayList copy constructor, and null
         * entries inside t are copied as they are.
         */
        public Builder setTexts(List<TextState> t) { this.texts = new ArrayList<>(t); return this; }
        public Builder setStickers(List<StickerState> s) { this.stickers = new ArrayList<>(s); return this; }
        public Builder setFrames(List<FrameState> f) { this.frames = new ArrayList<>(f); return this; }
        public Builder setChangedTexts(List<TextState> t) { this.changedTexts = new ArrayList<>(t); return this; }
        public Builder setChangedStickers(List<StickerState> s) { this.changedStickers = new ArrayList<>(s); return this; }
        public Builder setChangedFrames(List<FrameState> f) { this.changedFrames = new ArrayList<>(f); return this; }
        /**
         * The add methods ignore null, so a list built only through them never holds null
         * elements.
         */
        public Builder addText(TextState text) { if (text != null) this.texts.add(text); return this; }
        public Builder addSticker(StickerState sticker) { if (sticker != null) this.stickers.add(sticker); return this; }
        public Builder addFrame(FrameState frame) { if (frame != null) this.frames.add(frame); return this; }
        public Builder addChangedText(TextState text) { if (text != null) this.changedTexts.add(text); return this; }
        public Builder addChangedSticker(StickerState sticker) { if (sticker != null) this.changedStickers.add(sticker); return this; }
        public Builder addChangedFrame(FrameState frame) { if (frame != null) this.changedFrames.add(frame); return this; }
        /**
         * Every call builds a new state from the current lists, so one Builder can produce several
         * states that share element objects but not lists.
         */
        public LogoEditorState build() { return new LogoEditorState(this, 0); }
    }

    /**
     * Snapshot of a single text item's visual properties.
     */
    public static class TextState {
        /**
         * Process-wide cache keyed by the exact font path string used in a font span. Only
         * successful loads are stored, so a path that failed is searched again on each use.
         * ConcurrentHashMap lets several threads deserialize spans at once, and since it rejects
         * null values the loader checks for null before storing.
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
        /**
         * Byte scale 0..255 after the Builder's clamp; for legacy documents fromJson rescales a
         * percentage value before it lands here.
         */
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
        /**
         * Clamped by this Builder to 0..255, a different range from StickerState, whose Builder
         * clamps shadow opacity to 0..100.
         */
        public int shadowOpacity;
        public boolean innerShadowEnabled;
        public float innerShadowRadius;
        public float innerShadowDx;
        public float innerShadowDy;
        public int innerShadowColor;
        /**
         * New text states are visible unless a caller or the JSON says otherwise.
         */
        public boolean visible = true;
        public int status = 0;
        public boolean locked;
        public String groupId;
        public String linkUrl;
        /** Z-order index. */
        public int order;
        public boolean outlineEnabled = false;
        public int outlineColor = Color.WHITE;
        public float outlineWidth = 0f;
        /** Serialized bezier mask paths; null means no mask. See deserializePaths(). */
        public String bezierMaskPathsJson;
        /**
         * Written to JSON only together with bezierMaskPathsJson, so a bundle captured for an item
         * without mask paths is not saved.
         */
        public String bezierMaskBundleJson;
        /**
         * The mask bounds stay all zero unless fromCanvasText captured a path mask, and toJson
         * writes them in every case.
         */
        public float bezierMaskBoundsLeft;
        public float bezierMaskBoundsTop;
        public float bezierMaskBoundsRight;
        public float bezierMaskBoundsBottom;
        public boolean bezierMaskIn;
        public boolean bezierMaskEnabled;
        /** Perspective corner positions. */
        public float perspectiveP1X = 0f, perspectiveP1Y = 0f;
        /**
         * The defaults form the unit square (0,0), (1,0), (1,1), (0,1) in top-left, top-right,
         * bottom-right, bottom-left order; fromJson uses the same values for missing keys.
         */
        public float perspectiveP2X = 1f, perspectiveP2Y = 0f;
        public float perspectiveP3X = 1f, perspectiveP3Y = 1f;
        public float perspectiveP4X = 0f, perspectiveP4Y = 1f;
        /**
         * Each span string is a JSON array produced by serializeSpansIntervals, or null when the
         * item had no ranges of that kind; toJson leaves null spans out.
         */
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
        /**
         * Clamped to 0..100 by the Builder, a separate scale from alpha's 0..255.
         */
        public int textOpacity;
        public boolean opacityIncludeShadow;
        public boolean reflectionEnabled;
        public int reflectionDy;
        /**
         * A width of -1 marks no wrap width; fromCanvasText writes -1 for both widths whenever the
         * text contains a line break.
         */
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
        /**
         * The texture portion defaults to 0,0,100,100, the same values fromCanvasText keeps when
         * the item has no valid texture source.
         */
        public float texturePaddingLeft = 0f, texturePaddingTop = 0f;
        public float texturePaddingRight = 100f, texturePaddingBottom = 100f;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;
        public int textureInRot = 0;

        /**
         * Public constructor reached from Builder.build; it delegates to the private constructor
         * that copies every builder field.
         */
        public TextState(Builder builder, int i) {
            this(builder);
        }

        /**
         * Public entry to the private serializer; returns null for a null spec or when the spec's
         * serialize call throws.
         */
        public static String encodeGradientFill(GradientSpec gradientSpec) {
            return serializeGradientFill(gradientSpec);
        }

        /**
         * Public entry to serializePaths for a raw list. A null list, or an element that is not a
         * Path, throws inside the serializer's loop and is turned into a null result there.
         */
        public static String encodePaths(ArrayList list) {
            return serializePaths(list);
        }

        /**
         * Drops every cached typeface; later font spans reload through loadTypefaceFromPath and
         * repopulate the cache.
         */
        public static void clearTypefaceCache() {
            typefaceCache.clear();
        }

        public static GradientSpec deserializeGradientFill(String s) {
            // Null, empty, or text that the GradientSpec constructor rejects with an exception all
            // give null, so callers see one "no gradient" result for every failure.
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
            // Each array entry must hold a data string, read with getString, so a missing key
            // throws and voids the whole result. pointsStringToPath returns null only for empty
            // data, so an input of one entry with empty data yields an empty list and therefore
            // null, the same as no mask. A non-numeric coordinate also ends in null.
            if (s != null && !s.isEmpty()) {
                ArrayList<Path> list;
                boolean empty;
                try {
                    list = new ArrayList<>();
                    JSONArray array = new JSONArray(s);
                    for (int i = 0; i < array.length(); i++) {
                        // Entries with a null path are skipped so the result never contains null
                        // elements.
                        Path path = pointsStringToPath(array.getJSONObject(i).getString("data"));
                        if (path != null) {
                            list.add(path);
                        }
                    }
                    empty = list.isEmpty();
                } catch (Exception e) {
                    return null;
                }
                // The emptiness test sits outside the try so that an empty but well-formed array
                // and a failed parse both end as null.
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
            // Always returns an IntervalSet, empty for null or empty input. Each entry adds one
            // range: with its color when a color key is present, else with a font entry when a
            // font object is present, else as a plain range. Color takes precedence when both keys
            // exist, and serializeSpansIntervals can write both for one holder.
            IntervalSet intervals = new IntervalSet();
            if (s != null && !s.isEmpty()) {
                try {
                    JSONArray array = new JSONArray(s);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        int start = jsonObject.getInt("start");
                        int end = jsonObject.getInt("end");
                        // getInt on the start, end and color keys throws for a missing key, which
                        // stops reading at that entry while keeping earlier ranges.
                        if (jsonObject.has("color")) {
                            int color = jsonObject.getInt("color");
                            intervals.add(new DimensionHolder(start, end, color));
                        } else if (jsonObject.has("font")) {
                            String fontPath = jsonObject.getJSONObject("font").getString("path");
                            Typeface typeface = loadTypefaceFromPath(fontPath);
                            if (typeface != null) {
                                Dispatcher fontEntry = new Dispatcher(27, fontPath, typeface, false);
                                intervals.add(new DimensionHolder(start, end, fontEntry));
                            } else {
                                Dispatcher fontEntry = new Dispatcher(27, fontPath, null, false);
                                intervals.add(new DimensionHolder(start, end, fontEntry));
                            }
                        } else {
                            // A range with neither color nor font is kept without extra data;
                            // bold, italic and underline span strings are all of this form.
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
            // 47 and 92 are the character codes of '/' and '\', so "assets/fonts/a.ttf" gives
            // "a.ttf" and "C:\f\b.otf" gives "b.otf". A string without separators is returned
            // whole. When the last separator is the final character, as in "fonts/", the whole
            // string is returned too. Null or empty input gives an empty string.
            if (s != null && !s.isEmpty()) {
                int max = Math.max(s.lastIndexOf(47), s.lastIndexOf(92));
                if (max >= 0 && max < s.length() - 1) {
                    max++;
                    s = s.substring(max);
                }
                return s;
            }
            return "";
        }

        public static TextState fromJson(JSONObject json) {
            if (json == null) return null;
            // Every key is optional: missing ones take fallbacks equal to this Builder's initial
            // values, such as text size 50, alignment 1 and 3D depth 10. Values then pass through
            // the Builder setters, so alpha 300 becomes 255, text opacity 150 becomes 100 and an
            // emboss light angle of 450 becomes 90. The isNull tests turn both a missing key and a
            // JSON null into Java null for groupId and linkUrl.
            return new Builder()
                    .setId(json.optInt("id"))
                    .setText(json.optString("text", ""))
                    .setFontFamily(json.optString("font_family", "default"))
                    .setColor(json.optInt("color", Color.BLACK))
                    .setAlpha(json.optInt("alpha", 255))
                    .setAlignment(json.optInt("alignment", 1))
                    .setAllCaps(json.optBoolean("all_caps", false))
                    .setBold(json.optBoolean("bold", false))
                    .setItalic(json.optBoolean("italic", false))
                    .setUnderline(json.optBoolean("underline", false))
                    .setX((float) json.optDouble("x", 0.0))
                    .setY((float) json.optDouble("y", 0.0))
                    .setWidth((float) json.optDouble("width", 100.0))
                    .setHeight((float) json.optDouble("height", 50.0))
                    .setRotation((float) json.optDouble("rotation", 0.0))
                    .setOrder(json.optInt("order", 0))
                    .setLocked(json.optBoolean("locked", false))
                    .setVisible(json.optBoolean("visible", true))
                    .setGroupId(json.isNull("groupId") ? null : json.optString("groupId", null))
                    .setLinkUrl(json.isNull("linkUrl") ? null : json.optString("linkUrl", null))
                    .setTextSize((float) json.optDouble("text_size", 50.0))
                    .setLetterSpacing(normalizeLegacyLetterSpacing((float) json.optDouble("letter_spacing", 0.0)))
                    .setJustify(json.optBoolean("justify", false))
                    .setLineSpacing((float) json.optDouble("line_spacing", 0.0))
                    .setStrokeEnabled(json.optBoolean("stroke_enabled", false))
                    .setStrokeColor(json.optInt("stroke_color", Color.WHITE))
                    .setStrokeWidth((float) json.optDouble("stroke_width", 2.0))
                    .setTextCurve((float) json.optDouble("text_curve", 0.0))
                    .setShadowEnabled(json.optBoolean("shadow_enabled", false))
                    .setShadowOffsetX((float) json.optDouble("shadow_offset_x", 5.0))
                    .setShadowOffsetY((float) json.optDouble("shadow_offset_y", 5.0))
                    .setShadowBlur((float) json.optDouble("shadow_blur", 5.0))
                    .setShadowColor(json.optInt("shadow_color", Color.BLACK))
                    .setShadowOpacity(json.optInt("shadow_opacity", 50))
                    .setInnerShadowEnabled(json.optBoolean("inner_shadow_enabled", false))
                    .setInnerShadowRadius((float) json.optDouble("inner_shadow_radius", 5.0))
                    .setInnerShadowDx((float) json.optDouble("inner_shadow_dx", 2.0))
                    .setInnerShadowDy((float) json.optDouble("inner_shadow_dy", 2.0))
                    .setInnerShadowColor(json.optInt("inner_shadow_color", Color.BLACK))
                    .setStatus(json.optInt("status", 0))
                    .setBoldSpansJson(json.optString("bold_spans", null))
                    .setItalicSpansJson(json.optString("italic_spans", null))
                    .setUnderlineSpansJson(json.optString("underline_spans", null))
                    .setColorSpansJson(json.optString("color_spans", null))
                    .setFontSpansJson(json.optString("font_spans", null))
                    .setIntentionalRangesJson(json.optString("intentional_ranges", null))
                    .setFillType(json.optInt("fill_type", 1))
                    .setStrokeFillType(json.optInt("stroke_fill_type", 1))
                    .setTextGradientJson(json.optString("text_gradient", null))
                    .setStrokeGradientJson(json.optString("stroke_gradient", null))
                    .setBezierMaskEnabled(json.optBoolean("bezier_mask_enabled", false))
                    .setPerspectiveEnabled(json.optBoolean("perspective_enabled", false))
                    .setPerspectivePoints(
                        (float) json.optDouble("perspective_p1x", 0.0),
                        (float) json.optDouble("perspective_p1y", 0.0),
                        (float) json.optDouble("perspective_p2x", 1.0),
                        (float) json.optDouble("perspective_p2y", 0.0),
                        (float) json.optDouble("perspective_p3x", 1.0),
                        (float) json.optDouble("perspective_p3y", 1.0),
                        (float) json.optDouble("perspective_p4x", 0.0),
                        (float) json.optDouble("perspective_p4y", 1.0))
                    .setBezierMaskIn(json.optBoolean("bezier_mask_in", false))
                    .setBezierMaskPathsJson(json.optString("bezier_mask_paths", null))
                    .setBezierMaskBundleJson(json.optString("bezier_mask_bundle", null))
                    .setBezierMaskBounds(
                        (float) json.optDouble("bezier_mask_bounds_left", 0.0),
                        (float) json.optDouble("bezier_mask_bounds_top", 0.0),
                        (float) json.optDouble("bezier_mask_bounds_right", 0.0),
                        (float) json.optDouble("bezier_mask_bounds_bottom", 0.0))
                    .setThreeDEnabled(json.optBoolean("three_d_enabled", false))
                    .setThreeDDepth(json.optInt("three_d_depth", 10))
                    .setThreeDRotationX(json.optInt("three_d_rotation_x", 0))
                    .setThreeDRotationY(json.optInt("three_d_rotation_y", 0))
                    .setThreeDViewType(json.optInt("three_d_view_type", 1))
                    .setThreeDObliqueAngle(json.optInt("three_d_oblique_angle", 45))
                    .setThreeDDepthDarken(json.optInt("three_d_depth_darken", 30))
                    .setThreeDQuality(json.optInt("three_d_quality", 1))
                    .setThreeDStrokeInclude(json.optBoolean("three_d_stroke_include", true))
                    .setThreeDDepthFillType(json.optInt("three_d_depth_fill_type", 1))
                    .setThreeDDepthColorFill(json.optInt("three_d_depth_color_fill", Color.BLUE))
                    .setThreeDDepthColorAutomatic(json.optBoolean("three_d_depth_color_automatic", true))
                    .setThreeDDepthGradientJson(json.optString("three_d_depth_gradient", null))
                    .setThreeDLightingEnabled(json.optBoolean("three_d_lighting_enabled", true))
                    .setThreeDLightingIntensity(json.optInt("three_d_lighting_intensity", 80))
                    .setThreeDLightingShadow(json.optInt("three_d_lighting_shadow", 40))
                    .setThreeDLightingSpecularHardness(json.optInt("three_d_lighting_specular_hardness", 50))
                    .setShadow3DEnabled(json.optBoolean("shadow_3d_enabled", false))
                    .setShadow3DColor(json.optInt("shadow_3d_color", Color.BLACK))
                    .setShadow3DTransparency(json.optInt("shadow_3d_transparency", 40))
                    .setShadow3DRadius(json.optInt("shadow_3d_radius", 25))
                    .setShadow3DExpand(json.optInt("shadow_3d_expand", 10))
                    .setEmbossEnabled(json.optBoolean("emboss_enabled", false))
                    .setEmbossLightAngle(json.optInt("emboss_light_angle", 90))
                    .setEmbossIntensity(json.optInt("emboss_intensity", 60))
                    .setEmbossAmbient(json.optInt("emboss_ambient", 50))
                    .setEmbossHardness(json.optInt("emboss_hardness", 40))
                    .setEmbossBevel(json.optInt("emboss_bevel", 30))
                    .setEmbossIncludeStroke(json.optBoolean("emboss_include_stroke", false))
                    .setReflectionEnabled(json.optBoolean("reflection_enabled", false))
                    .setReflectionDy(json.optInt("reflection_dy", 0))
                    .setTextOpacity(json.optInt("text_opacity", 100))
                    .setOpacityIncludeShadow(json.optBoolean("opacity_include_shadow", false))
                    .setBackgroundEnabled(json.optBoolean("background_enabled", false))
                    .setBackgroundFillType(json.optInt("background_fill_type", 1))
                    .setBackgroundColor(json.optInt("background_color", Color.argb(180, 0, 0, 0)))
                    .setBackgroundGradientJson(json.optString("background_gradient", null))
                    .setBackgroundPadding(
                        (float) json.optDouble("background_padding_left", 0.0),
                        (float) json.optDouble("background_padding_right", 0.0),
                        (float) json.optDouble("background_padding_top", 0.0),
                        (float) json.optDouble("background_padding_bottom", 0.0))
                    .setBackgroundBorderRadius(json.optInt("background_border_radius", 0))
                    .setAutoWrapEnabled(json.optBoolean("auto_wrap_enabled", false))
                    .setAutoWrapWidth((float) json.optDouble("auto_wrap_width", -1.0))
                    .setMaxAutoWrapWidth((float) json.optDouble("max_auto_wrap_width", -1.0))
                    .setTextureSrcJson(json.optString("texture_src_json", null))
                    .setTextureScale(json.optInt("texture_scale", 10))
                    .setTextureMaintainAspect(json.optBoolean("texture_maintain_aspect", false))
                    .setTexturePortion(
                        (float) json.optDouble("texture_portion_left", 0.0),
                        (float) json.optDouble("texture_portion_top", 0.0),
                        (float) json.optDouble("texture_portion_right", 100.0),
                        (float) json.optDouble("texture_portion_bottom", 100.0))
                    .setTextureInRot(json.optInt("texture_in_rot", 0))
                    .setTextureFlipH(json.optBoolean("texture_flip_h", false))
                    .setTextureFlipV(json.optBoolean("texture_flip_v", false))
                    .build();
        }

        /**
         * Loads a Typeface from a font path, trying app storage, assets and absolute paths in turn.
         * Loaded typefaces are cached by path.
         *
         * @param fontPath Font path (can be filename, "assets/fonts/file.ttf", or absolute path)
         * @return Typeface object or null if loading fails
         */
        private static Typeface loadTypefaceFromPath(String fontPath) {
            // Null or empty paths return null before the cache is consulted, so they are never
            // cached.
            if (fontPath == null || fontPath.isEmpty()) {
                return null;
            }

            // Check cache first
            if (typefaceCache.containsKey(fontPath)) {
                // A hit returns without touching storage or assets; because only non-null
                // typefaces are stored, a miss always leads to a fresh search.
                return typefaceCache.get(fontPath);
            }

            try {
                // Without an application instance there is no storage or asset access, so the
                // method returns null and caches nothing; a later call retries.
                Context context = MainApplication.getInstance();
                if (context == null) {
                    return null;
                }

                // Extract filename from potentially prefixed path
                String fileName = extractFontFileName(fontPath);
                Typeface typeface = null;

                // Priority 1: App internal storage (LogoResorces/fonts)
                File internalFontDir = new File(context.getFilesDir(), "LogoResorces/fonts");
                // Directory lookups use only the bare file name, so "assets/fonts/x.ttf" is first
                // searched as x.ttf in app storage before any asset path is tried.
                File internalFile = new File(internalFontDir, fileName);
                // Each file step calls createFromFile only when LogoDownloader.isUsableFile
                // accepts the file; a throwing createFromFile just leaves typeface null so the
                // next step runs.
                if (LogoDownloader.isUsableFile(internalFile)) {
                    try {
                        typeface = Typeface.createFromFile(internalFile);
                    } catch (Exception ignored) {
                    }
                }

                // Priority 1.5: Brand fonts (brand_fonts/)
                if (typeface == null && !TextUtils.isEmpty(fileName)) {
                    // Brand fonts are the second place searched, reached only when app storage
                    // gave nothing and the file name is not empty.
                    File brandFontDir = new File(context.getFilesDir(), "brand_fonts");
                    File brandFontFile = new File(brandFontDir, fileName);
                    if (LogoDownloader.isUsableFile(brandFontFile)) {
                        try {
                            typeface = Typeface.createFromFile(brandFontFile);
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Priority 1.7: Text font directories (app font dir, DCIM/font)
                if (typeface == null && !TextUtils.isEmpty(fileName)) {
                    // Two directories are tried in order and the first file that loads wins
                    // through the break. A null or missing directory is skipped;
                    // getExternalFilesDir can return null when shared storage is not available.
                    for (File fontDir : new File[]{
                            d_2.a(context),
                            new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "font")
                    }) {
                        // Skipping here prevents building a File against a null parent for the
                        // DCIM lookup.
                        if (fontDir == null || !fontDir.exists()) {
                            continue;
                        }
                        File fontFile = new File(fontDir, fileName);
                        if (LogoDownloader.isUsableFile(fontFile)) {
                            try {
                                typeface = Typeface.createFromFile(fontFile);
                                break;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // Priority 2: Assets folder
                if (typeface == null && (fontPath.startsWith("fonts/") || fontPath.startsWith("assets/"))) {
                    try {
                        // Only paths starting with "fonts/" or "assets/" reach this step. replace
                        // strips every "assets/" occurrence, turning "assets/fonts/a.ttf" into
                        // "fonts/a.ttf", while "fonts/a.ttf" is used unchanged.
                        String assetPath = fontPath.replace("assets/", "");
                        typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    } catch (Exception ignored) {
                    }
                }

                // Priority 3: Absolute file path
                if (typeface == null && fontPath.startsWith("/")) {
                    // Only paths beginning with '/' reach this step; relative paths that no
                    // earlier step found fall through to the asset folders below.
                    File externalFile = new File(fontPath);
                    if (LogoDownloader.isUsableFile(externalFile)) {
                        try {
                            typeface = Typeface.createFromFile(externalFile);
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Priority 4: Try the file name in the asset font folders
                if (typeface == null && !TextUtils.isEmpty(fileName)) {
                    // The folders are tried in this order, ending with the fonts root.
                    // createFromAsset throws for a missing asset, and the per-folder catch absorbs
                    // that so the next folder is tried.
                    String[] dirs = {"fonts/Basic/", "fonts/Fancy/", "fonts/Poster/", "fonts/non-Latin/", "fonts/"};
                    for (String dir : dirs) {
                        try {
                            typeface = Typeface.createFromAsset(context.getAssets(), dir + fileName);
                            // A successful load ends the folder loop, so a name present in several
                            // folders resolves to the first one listed.
                            if (typeface != null) {
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Cache the result
                if (typeface != null) {
                    // The cache key is the full fontPath, not the file name, so two span paths
                    // naming the same file through different prefixes are loaded and cached
                    // separately.
                    typefaceCache.put(fontPath, typeface);
                }
                return typeface;
            } catch (Exception e) {
                // Any unexpected failure during the search returns null without caching, leaving
                // the span with a null typeface.
                return null;
            }
        }

        /**
         * Converts letter spacing that looks like an old em fraction to the current scale by
         * multiplying by 100: 0.05 becomes 5 and -1.5 becomes -150. Whole numbers such as 1.0 or
         * 2.0, zero, and magnitudes above 2 such as 3.5 are kept; NaN and infinities become 0. It
         * runs on every text load regardless of document version, so a current value of 0.5 is
         * also read as 50.
         */
        private static float normalizeLegacyLetterSpacing(float letterSpacing) {
            if (Float.isNaN(letterSpacing) || Float.isInfinite(letterSpacing)) {
                return 0f;
            }

            float absoluteValue = Math.abs(letterSpacing);
            // The 0.001 tolerance keeps values within float noise of an integer, such as 1.0004,
            // from being treated as fractions and scaled.
            boolean looksLikeOldNormalizedEm = absoluteValue > 0f
                    && absoluteValue <= 2f
                    && Math.abs(letterSpacing - Math.round(letterSpacing)) > 0.001f;

            return looksLikeOldNormalizedEm ? letterSpacing * 100f : letterSpacing;
        }

        /**
         * Samples the path at evenly spaced distances instead of storing its curve commands,
         * writing "x:y" pairs joined by commas. A zero-length path gives an empty string. Only the
         * first contour is measured, since PathMeasure starts on the first contour and nextContour
         * is never called.
         */
        private static String pathToPointsString(Path path) {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float length = pathMeasure.getLength();
            if (length == 0) return "";
            
            StringBuilder sb = new StringBuilder();
            float[] pos = new float[2];
            float[] tan = new float[2];
            // At least 50 steps, otherwise one per 10 units: a 1000-unit path gives 100 steps and
            // 101 points, and a 200-unit path gives 50 steps, one point every 4 units.
            int steps = Math.max(50, (int)(length / 10));
            for (int i = 0; i <= steps; i++) {
                float dist = (i * length) / steps;
                pathMeasure.getPosTan(dist, pos, tan);
                if (i > 0) sb.append(",");
                sb.append(pos[0]).append(":").append(pos[1]);
            }
            return sb.toString();
        }

        /**
         * Copies a live text item into a TextState. Each setter is fed from one accessor or field
         * of the item or its editorView, and this pairing decides which item property is saved
         * under which state field and JSON key, so changing a pairing changes what fromJson later
         * restores into that field.
         */
        public static TextState fromCanvasText(TextItem t) {
            if (t == null) return null;
            // editorView supplies id, geometry, order, lock, visibility, group and link; it is
            // dereferenced without a check, so the item must have one.
            StickerItem e = t.editorView;

            Builder builder = new Builder()
                    .setId(e.typeId)
                    .setText(t.getText())
                    .setFontFamily(t.getFontName())
                    .setColor(t.getLayerIndex())
                    .setAlpha(t.getAlpha())
                    .setAlignment(t.getAlignMode());
            boolean allCaps;
            // Fields guarded by the item's lock are each read in their own synchronized block, so
            // each value is read consistently, but values read in different blocks may come from
            // different moments if another thread edits the item in between.
            synchronized (t.lock) {
                allCaps = t.allCaps;
            }
            builder = builder.setAllCaps(allCaps);
            boolean bold;
            synchronized (t.lock) {
                bold = t.bold;
            }
            builder = builder.setBold(bold);
            boolean italic;
            synchronized (t.lock) {
                italic = t.italic;
            }
            builder = builder
                    .setItalic(italic)
                    .setUnderline(t.isStroked())
                    .setX(e.getX())
                    .setY(e.getY())
                    .setWidth(e.getWidth())
                    .setHeight(e.getHeight())
                    .setRotation(e.getRotation())
                    .setOrder(e.getZIndex())
                    .setLocked(e.isLocked())
                    .setVisible(e.visible)
                    .setGroupId(e.groupId)
                    .setLinkUrl(e.text)
                    .setTextSize(t.getTextSize())
                    .setLetterSpacing(t.getLetterSpacing())
                    .setJustify(t.isGlowEnabled())
                    .setLineSpacing(t.getLineSpacing())
                    // Stroke properties
                    .setStrokeEnabled(t.isGradient())
                    .setStrokeColor(t.getBackgroundColor())
                    .setStrokeWidth(t.getOutlineWidth())
                    .setTextCurve(t.getSlant())
                    // Text Shadow properties
                    .setShadowEnabled(t.isCurved())
                    .setShadowOffsetX(t.getTextOffsetX())
                    .setShadowOffsetY(t.getTextOffsetY())
                    .setShadowBlur(t.getArcRadius())
                    .setShadowColor(t.getTextColor())
                    .setShadowOpacity(t.getTextOpacity())
                    // Inner Shadow properties
                    .setInnerShadowEnabled(t.isShadowEnabled())
                    .setInnerShadowRadius(t.getShadowRadius())
                    .setInnerShadowDx(t.getShadowDx())
                    .setInnerShadowDy(t.getShadowDy())
                    .setInnerShadowColor(t.getShadowColor())
                    // 3D Effect Properties
                    .setThreeDEnabled(t.isLocked())
                    .setThreeDDepth(t.getGradientStart())
                    .setThreeDRotationX(t.getSkewAngleX())
                    .setThreeDRotationY(t.getSkewAngleY())
                    .setThreeDViewType(t.getLineSpacingMode())
                    .setThreeDObliqueAngle(t.getRotation())
                    .setThreeDDepthDarken(t.getGradientEnd())
                    .setThreeDQuality(t.getGradientType())
                    .setThreeDStrokeInclude(t.isGradientReverse())
                    .setThreeDDepthFillType(t.getTextureX())
                    .setThreeDDepthColorFill(t.getTextureY())
                    .setThreeDDepthColorAutomatic(t.isTextureTiled())
                    // 3D Lighting
                    .setThreeDLightingEnabled(t.isBlurEnabled())
                    .setEmbossLightAngle(t.getReflectAngle())
                    .setThreeDLightingIntensity(t.getBlurRadius())
                    .setThreeDLightingShadow(t.getBlurX())
                    .setThreeDLightingSpecularHardness(t.getBlurY())
                    // Shadow 3D
                    .setShadow3DEnabled(t.isInnerShadow())
                    .setShadow3DColor(t.getInnerShadowColor())
                    .setShadow3DTransparency(t.getInnerBlur())
                    .setShadow3DRadius(t.getInnerOffsetX())
                    .setShadow3DExpand(t.getInnerOffsetY())
                    // Emboss
                    .setEmbossEnabled(t.isReflect())
                    .setEmbossIntensity(t.getReflectAlpha())
                    .setEmbossAmbient(t.getReflectBlur())
                    .setEmbossHardness(t.getReflectOffsetX()) 
                    .setEmbossBevel(t.getReflectOffsetY());
            boolean embossIncludeStroke;
            synchronized (t.lock) {
                embossIncludeStroke = t.embossIncludeStroke;
            }
            builder = builder
                    .setEmbossIncludeStroke(embossIncludeStroke)
                    // Separate Text Opacity
                    .setTextOpacity(t.getShadowAlpha());
            boolean opacityIncludeShadow;
            synchronized (t.lock) {
                opacityIncludeShadow = t.opacityIncludeShadow;
            }
            builder = builder
                    .setOpacityIncludeShadow(opacityIncludeShadow)
                    // Reflection
                    .setReflectionEnabled(t.isSingleLine())
                    .setReflectionDy(t.getMaxLines())
                    // Background Fill
                    .setBackgroundEnabled(t.isArcEnabled())
                    .setBackgroundFillType(t.getArcAngle())
                    .setBackgroundColor(t.getArcColor())
                    .setBackgroundBorderRadius(t.getArcMode());
            
            // Save 3D depth gradient if present
            if (t.getOffset() != null) {
                // Gradients are stored only when present; otherwise the Builder keeps null and
                // toJson leaves the gradient key out.
                builder.setThreeDDepthGradientJson(serializeGradientFill(t.getOffset()));
            }
            
            // Save background gradient if present
            if (t.getOrigin() != null) {
                builder.setBackgroundGradientJson(serializeGradientFill(t.getOrigin()));
            }
            // Save rich state spans
            builder.setBoldSpansJson(serializeSpansIntervals(t.getFillEffects()));
            builder.setItalicSpansJson(serializeSpansIntervals(t.getStrokeEffectsCopy()));
            builder.setUnderlineSpansJson(serializeSpansIntervals(t.getGlowEffectsCopy()));
            builder.setColorSpansJson(serializeSpansIntervals(t.getBgEffects()));
            builder.setFontSpansJson(serializeSpansIntervals(t.getShadowEffectsCopy()));
            String intentionalRangesJson;
            synchronized (t.lock) {
                intentionalRangesJson = t.intentionalRangesJson;
            }
            builder.setIntentionalRangesJson(intentionalRangesJson);
            builder.setFillType(t.getFillType());
            builder.setStrokeFillType(t.getOutlineStyle());

            if (t.getPosition() != null) {
                builder.setTextGradientJson(serializeGradientFill(t.getPosition()));
            }
            if (t.getScale() != null) {
                builder.setStrokeGradientJson(serializeGradientFill(t.getScale()));
            }


            // The mask flag is saved on its own; paths and bounds are captured further down only
            // when the flag is set.
            builder.setBezierMaskEnabled(t.isPathEnabled());
            Bundle bezierMaskBundle;
            synchronized (t.lock) {
                bezierMaskBundle = t.bezierMaskBundle;
            }
            // The bundle is serialized with the flat bundleToJson, so nested Bundles inside it are
            // not kept.
            if (bezierMaskBundle != null) {
                Bundle currentBezierMaskBundle;
                synchronized (t.lock) {
                    currentBezierMaskBundle = t.bezierMaskBundle;
                }
                builder.setBezierMaskBundleJson(StickerState.bundleToJson(currentBezierMaskBundle));
            }
            
            // Corner points are saved whether or not perspective is enabled, so toggling it later
            // restores the last corners.
            builder.setPerspectiveEnabled(t.verticalText);
            // Persist current perspective anchor points (P1-P4 TL/TR/BR/BL)
            builder.setPerspectivePoints(
                    t.topLeft.x, t.topLeft.y,
                    t.topRight.x, t.topRight.y,
                    t.bottomRight.x, t.bottomRight.y,
                    t.bottomLeft.x, t.bottomLeft.y
            );
            builder.setBezierMaskIn(t.isVisible()); 
            
            // Paths and bounds are captured only while the path mask is enabled. Otherwise bounds
            // keep the Builder's zero defaults and paths stay null, which also makes toJson leave
            // out the mask bundle saved above.
            if (t.isPathEnabled()) {
                t.getPaths();
                builder.setBezierMaskPathsJson(serializePaths(t.getPaths()));
                RectF b = t.getBoundingRect();
                builder.setBezierMaskBounds(b.left, b.top, b.right, b.bottom);
            }

            // Auto Wrap
            String currentText = t.getText();
            // A line feed or carriage return anywhere in the text turns auto-wrap off and stores
            // -1 for both widths; otherwise the item's own flag and box dimensions are copied.
            // "Happy\nBirthday", for example, is saved with auto-wrap disabled.
            boolean hasNewlines = currentText != null && (currentText.indexOf('\n') >= 0 || currentText.indexOf('\r') >= 0);
            if (hasNewlines) {
                // Disable auto-wrap if explicit newlines exist
                builder.setAutoWrapEnabled(false);
                builder.setAutoWrapWidth(-1);
                builder.setMaxAutoWrapWidth(-1);
            } else {
                builder.setAutoWrapEnabled(t.isAutoSizeEnabled());
                builder.setAutoWrapWidth(t.getBoxWidth());
                builder.setMaxAutoWrapWidth(t.getBoxHeight());
            }

            // Texture Properties
            ImageSource ts = t.textEffect.resolve();
            // Texture source, portion, rotation and flips are stored only for a valid source,
            // while scale and the aspect flag below are stored in every case, so an untextured
            // item keeps the default portion 0,0,100,100.
            if (ts.isValid()) {
                Bundle tsBundle = ts.toBundle();

                String json = StickerState.bundleToJson(tsBundle);
                builder.setTextureSrcJson(json);
                
                builder.setTexturePortion(
                    t.getBounds().left, t.getBounds().top, 
                    t.getBounds().right, t.getBounds().bottom
                );
                builder.setTextureInRot(t.templateIndex);
                builder.setTextureFlipH(t.boundsFit);
                builder.setTextureFlipV(t.boundsLocked);
            }

            // Scale and aspect come from the item whether or not a texture exists, so the values
            // survive switching a texture off and on.
            builder.setTextureScale(t.scrollOffset);
            builder.setTextureMaintainAspect(t.scrolled);

            return builder.build();
        }

        /**
         * Writes every field under the snake_case key that fromJson reads, with floats widened to
         * double. A NaN or infinite float makes put throw JSONException, which propagates to the
         * caller and stops the save of that state.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject value = new JSONObject();
            value.put("id", this.id);
            value.put("text", this.text);
            value.put("font_family", this.fontFamily);
            value.put("color", this.color);
            value.put("alpha", this.alpha);
            value.put("alignment", this.alignment);
            value.put("all_caps", this.allCaps);
            value.put("bold", this.bold);
            value.put("italic", this.italic);
            value.put("underline", this.underline);
            value.put("x", (double) this.x);
            value.put("y", (double) this.y);
            value.put("width", (double) this.width);
            value.put("height", (double) this.height);
            value.put("rotation", (double) this.rotation);
            value.put("order", this.order);
            value.put("locked", this.locked);
            value.put("visible", this.visible);
            // groupId and linkUrl are put even when null; org.json treats a null value as removing
            // the key, and fromJson's isNull test then restores null.
            value.put("groupId", this.groupId);
            value.put("linkUrl", this.linkUrl);
            value.put("text_size", (double) this.textSize);
            value.put("letter_spacing", (double) this.letterSpacing);
            value.put("line_spacing", (double) this.lineSpacing);
            value.put("justify", this.justify);
            value.put("stroke_enabled", this.strokeEnabled);
            value.put("stroke_color", this.strokeColor);
            value.put("stroke_width", (double) this.strokeWidth);
            value.put("text_curve", (double) this.textCurve);
            value.put("shadow_enabled", this.shadowEnabled);
            value.put("shadow_offset_x", (double) this.shadowOffsetX);
            value.put("shadow_offset_y", (double) this.shadowOffsetY);
            value.put("shadow_blur", (double) this.shadowBlur);
            value.put("shadow_color", this.shadowColor);
            value.put("shadow_opacity", this.shadowOpacity);
            value.put("inner_shadow_enabled", this.innerShadowEnabled);
            value.put("inner_shadow_radius", (double) this.innerShadowRadius);
            value.put("inner_shadow_dx", (double) this.innerShadowDx);
            value.put("inner_shadow_dy", (double) this.innerShadowDy);
            value.put("inner_shadow_color", this.innerShadowColor);
            value.put("status", this.status);
            // Optional strings are written only when non-null, so fromJson's optString falls back
            // to null for them.
            if (this.boldSpansJson != null) value.put("bold_spans", this.boldSpansJson);
            if (this.italicSpansJson != null) value.put("italic_spans", this.italicSpansJson);
            if (this.underlineSpansJson != null) value.put("underline_spans", this.underlineSpansJson);
            if (this.colorSpansJson != null) value.put("color_spans", this.colorSpansJson);
            if (this.fontSpansJson != null) value.put("font_spans", this.fontSpansJson);
            if (this.intentionalRangesJson != null) value.put("intentional_ranges", this.intentionalRangesJson);
            value.put("fill_type", this.fillType);
            value.put("stroke_fill_type", this.strokeFillType);
            if (this.textGradientJson != null) value.put("text_gradient", this.textGradientJson);
            if (this.strokeGradientJson != null) value.put("stroke_gradient", this.strokeGradientJson);
            value.put("bezier_mask_enabled", this.bezierMaskEnabled);
            value.put("perspective_enabled", this.perspectiveEnabled);
            value.put("perspective_p1x", (double) this.perspectiveP1X);
            value.put("perspective_p1y", (double) this.perspectiveP1Y);
            value.put("perspective_p2x", (double) this.perspectiveP2X);
            value.put("perspective_p2y", (double) this.perspectiveP2Y);
            value.put("perspective_p3x", (double) this.perspectiveP3X);
            value.put("perspective_p3y", (double) this.perspectiveP3Y);
            value.put("perspective_p4x", (double) this.perspectiveP4X);
            value.put("perspective_p4y", (double) this.perspectiveP4Y);
            value.put("bezier_mask_in", this.bezierMaskIn);
            // The bundle is saved only alongside the paths; a state with a bundle but no paths
            // loses the bundle in JSON.
            if (this.bezierMaskPathsJson != null) {
                value.put("bezier_mask_paths", this.bezierMaskPathsJson);
                value.put("bezier_mask_bundle", this.bezierMaskBundleJson);
            }
            value.put("bezier_mask_bounds_left", (double) this.bezierMaskBoundsLeft);
            value.put("bezier_mask_bounds_top", (double) this.bezierMaskBoundsTop);
            value.put("bezier_mask_bounds_right", (double) this.bezierMaskBoundsRight);
            value.put("bezier_mask_bounds_bottom", (double) this.bezierMaskBoundsBottom);
            value.put("three_d_enabled", this.threeDEnabled);
            value.put("three_d_depth", this.threeDDepth);
            value.put("three_d_rotation_x", this.threeDRotationX);
            value.put("three_d_rotation_y", this.threeDRotationY);
            value.put("three_d_view_type", this.threeDViewType);
            value.put("three_d_oblique_angle", this.threeDObliqueAngle);
            value.put("emboss_enabled", this.embossEnabled);
            value.put("reflection_enabled", this.reflectionEnabled);
            value.put("three_d_depth_darken", this.threeDDepthDarken);
            value.put("three_d_quality", this.threeDQuality);
            value.put("three_d_stroke_include", this.threeDStrokeInclude);
            value.put("three_d_depth_fill_type", this.threeDDepthFillType);
            value.put("three_d_depth_color_fill", this.threeDDepthColorFill);
            value.put("three_d_depth_color_automatic", this.threeDDepthColorAutomatic);
            if (this.threeDDepthGradientJson != null) value.put("three_d_depth_gradient", this.threeDDepthGradientJson);
            value.put("three_d_lighting_enabled", this.threeDLightingEnabled);
            value.put("emboss_light_angle", this.embossLightAngle);
            value.put("three_d_lighting_intensity", this.threeDLightingIntensity);
            value.put("three_d_lighting_shadow", this.threeDLightingShadow);
            value.put("three_d_lighting_specular_hardness", this.threeDLightingSpecularHardness);
            value.put("shadow_3d_enabled", this.shadow3DEnabled);
            value.put("shadow_3d_color", this.shadow3DColor);
            value.put("shadow_3d_transparency", this.shadow3DTransparency);
            value.put("shadow_3d_radius", this.shadow3DRadius);
            value.put("shadow_3d_expand", this.shadow3DExpand);
            value.put("emboss_intensity", this.embossIntensity);
            value.put("emboss_ambient", this.embossAmbient);
            value.put("emboss_hardness", this.embossHardness);
            value.put("emboss_bevel", this.embossBevel);
            value.put("emboss_include_stroke", this.embossIncludeStroke);
            value.put("text_opacity", this.textOpacity);
            value.put("opacity_include_shadow", this.opacityIncludeShadow);
            value.put("reflection_dy", this.reflectionDy);
            value.put("background_enabled", this.backgroundEnabled);
            value.put("background_fill_type", this.backgroundFillType);
            value.put("background_color", this.backgroundColor);
            if (this.backgroundGradientJson != null) value.put("background_gradient", this.backgroundGradientJson);
            value.put("background_padding_left", (double) this.backgroundPaddingLeft);
            value.put("background_padding_right", (double) this.backgroundPaddingRight);
            value.put("background_padding_top", (double) this.backgroundPaddingTop);
            value.put("background_padding_bottom", (double) this.backgroundPaddingBottom);
            value.put("background_border_radius", this.backgroundBorderRadius);
            value.put("auto_wrap_enabled", this.autoWrapEnabled);
            value.put("auto_wrap_width", (double) this.autoWrapWidth);
            value.put("max_auto_wrap_width", (double) this.maxAutoWrapWidth);
            if (this.textureSrcJson != null) value.put("texture_src_json", this.textureSrcJson);
            value.put("texture_scale", this.textureScale);
            value.put("texture_maintain_aspect", this.textureMaintainAspect);
            value.put("texture_portion_left", (double) this.texturePaddingLeft);
            value.put("texture_portion_top", (double) this.texturePaddingTop);
            value.put("texture_portion_right", (double) this.texturePaddingRight);
            value.put("texture_portion_bottom", (double) this.texturePaddingBottom);
            value.put("texture_in_rot", this.textureInRot);
            value.put("texture_flip_h", this.textureFlipH);
            value.put("texture_flip_v", this.textureFlipV);
            return value;
        }

        /**
         * Produces a JSON array of objects, each holding a data string from pathToPointsString,
         * the format deserializePaths and scaleMaskPathsJson read. A null list or any failure
         * returns null rather than a partial array. Because points are sampled, a curve comes back
         * as a polyline of many short lines, not as its original segments.
         */
        private static String serializePaths(ArrayList<Path> paths) {
            try {
                JSONArray array = new JSONArray();
                for (Path path : paths) {
                    JSONObject object = new JSONObject();
                    object.put("data", pathToPointsString(path));
                    array.put(object);
                }
                return array.toString();
            } catch (Exception ex) {
                return null;
            }
        }

        // Segments are comma separated; each holds 6 (cubic), 4 (quad) or 2 (line) colon separated values.
        // The first segment only moves to its end point.
        private static Path pointsStringToPath(String pointsString) {
            // Each segment's part count selects its command; segments with 1, 3, 5 or more than 6
            // parts are skipped. For "0:0,10:0,10:10" the result moves to (0,0), draws lines to
            // (10,0) and (10,10) and closes back to the start. A non-numeric part throws
            // NumberFormatException to the caller.
            if (pointsString == null || pointsString.isEmpty()) return null;
            Path path = new Path();
            String[] preCommands = pointsString.split(",");
            // The first-segment test uses the index, so if segment 0 is skipped the next segment
            // draws from the origin, where Android starts a contour that has no moveTo.
            for (int i = 0; i < preCommands.length; ++i) {
                String[] parts = preCommands[i].split(":");
                if (parts.length == 6) {
                    float cx1 = Float.parseFloat(parts[0]);
                    float cy1 = Float.parseFloat(parts[1]);
                    float cx2 = Float.parseFloat(parts[2]);
                    float cy2 = Float.parseFloat(parts[3]);
                    float x = Float.parseFloat(parts[4]);
                    float y = Float.parseFloat(parts[5]);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.cubicTo(cx1, cy1, cx2, cy2, x, y);
                    }
                } else if (parts.length == 4) {
                    float cx1 = Float.parseFloat(parts[0]);
                    float cy1 = Float.parseFloat(parts[1]);
                    float x2 = Float.parseFloat(parts[2]);
                    float y2 = Float.parseFloat(parts[3]);
                    if (i == 0) {
                        path.moveTo(x2, y2);
                    } else {
                        path.quadTo(cx1, cy1, x2, y2);
                    }
                } else if (parts.length == 2) {
                    float vx = Float.parseFloat(parts[0]);
                    float vy = Float.parseFloat(parts[1]);
                    if (i == 0) {
                        path.moveTo(vx, vy);
                    } else {
                        path.lineTo(vx, vy);
                    }
                }
            }
            // close is always applied, so every mask path is closed even if its points do not
            // return to the start.
            path.close();
            return path;
        }

        /**
         * Null or empty span sets give null. Each holder becomes an object with start and end,
         * plus a color only when angle is non-zero and a font object when style is set, so a range
         * whose color value is 0 reads back as a plain range. Any failure returns null rather than
         * a partial array.
         */
        private static String serializeSpansIntervals(IntervalSet target) {
            if (target == null || target.spans.isEmpty()) return null;
            try {
                JSONArray array = new JSONArray();
                Iterator it = target.spans.iterator();
                while (it.hasNext()) {
                    DimensionHolder holder = (DimensionHolder) it.next();
                    JSONObject object = new JSONObject();
                    object.put("start", holder.sizeSpec.b);
                    object.put("end", holder.sizeSpec.a);
                    if (holder.angle != 0) object.put("color", holder.angle);
                    // The font path is the style pair's first element, cast to String; a
                    // non-String value throws and the whole result becomes null.
                    if (holder.style != null) {
                        JSONObject fJson = new JSONObject();
                        fJson.put("path", (String) holder.style.first);
                        object.put("font", fJson);
                    }
                    array.put(object);
                }
                return array.toString();
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Null in, null out; an exception from serialize is also reported as null so that callers
         * store no gradient key.
         */
        private static String serializeGradientFill(GradientSpec svgFill) {
            if (svgFill == null) return null;
            try {
                return svgFill.serialize();
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Builds a new TextState through the Builder, so values are sanitized and clamped again on
         * the way; values already in range are unchanged. String fields are shared references
         * rather than new strings.
         */
        public TextState copy() {
            return new Builder()
                    .setId(this.id)
                    .setText(this.text)
                    .setFontFamily(this.fontFamily)
                    .setColor(this.color)
                    .setAlpha(this.alpha)
                    .setAlignment(this.alignment)
                    .setAllCaps(this.allCaps)
                    .setBold(this.bold)
                    .setItalic(this.italic)
                    .setUnderline(this.underline)
                    .setX(this.x)
                    .setY(this.y)
                    .setWidth(this.width)
                    .setHeight(this.height)
                    .setRotation(this.rotation)
                    .setOrder(this.order)
                    .setLocked(this.locked)
                    .setVisible(this.visible)
                    .setGroupId(this.groupId)
                    .setLinkUrl(this.linkUrl)
                    .setTextSize(this.textSize)
                    .setLetterSpacing(this.letterSpacing)
                    .setLineSpacing(this.lineSpacing)
                    .setJustify(this.justify)
                    .setStrokeEnabled(this.strokeEnabled)
                    .setStrokeColor(this.strokeColor)
                    .setStrokeWidth(this.strokeWidth)
                    .setTextCurve(this.textCurve)
                    .setShadowEnabled(this.shadowEnabled)
                    .setShadowOffsetX(this.shadowOffsetX)
                    .setShadowOffsetY(this.shadowOffsetY)
                    .setShadowBlur(this.shadowBlur)
                    .setShadowColor(this.shadowColor)
                    .setShadowOpacity(this.shadowOpacity)
                    .setInnerShadowEnabled(this.innerShadowEnabled)
                    .setInnerShadowRadius(this.innerShadowRadius)
                    .setInnerShadowDx(this.innerShadowDx)
                    .setInnerShadowDy(this.innerShadowDy)
                    .setInnerShadowColor(this.innerShadowColor)
                    .setBezierMaskEnabled(this.bezierMaskEnabled)
                    .setBezierMaskIn(this.bezierMaskIn)
                    .setBezierMaskPathsJson(this.bezierMaskPathsJson)
                    .setBezierMaskBundleJson(this.bezierMaskBundleJson)
                    .setBezierMaskBounds(this.bezierMaskBoundsLeft, this.bezierMaskBoundsTop, this.bezierMaskBoundsRight, this.bezierMaskBoundsBottom)
                    .setPerspectiveEnabled(this.perspectiveEnabled)
                    .setPerspectivePoints(this.perspectiveP1X, this.perspectiveP1Y, this.perspectiveP2X, this.perspectiveP2Y,
                        this.perspectiveP3X, this.perspectiveP3Y, this.perspectiveP4X, this.perspectiveP4Y)
                    .setBoldSpansJson(this.boldSpansJson)
                    .setItalicSpansJson(this.italicSpansJson)
                    .setUnderlineSpansJson(this.underlineSpansJson)
                    .setColorSpansJson(this.colorSpansJson)
                    .setFontSpansJson(this.fontSpansJson)
                    .setIntentionalRangesJson(this.intentionalRangesJson)
                    .setFillType(this.fillType)
                    .setTextGradientJson(this.textGradientJson)
                    .setStrokeFillType(this.strokeFillType)
                    .setStrokeGradientJson(this.strokeGradientJson)
                    .setThreeDEnabled(this.threeDEnabled)
                    .setThreeDDepth(this.threeDDepth)
                    .setThreeDRotationX(this.threeDRotationX)
                    .setThreeDRotationY(this.threeDRotationY)
                    .setThreeDViewType(this.threeDViewType)
                    .setThreeDObliqueAngle(this.threeDObliqueAngle)
                    .setEmbossEnabled(this.embossEnabled)
                    .setReflectionEnabled(this.reflectionEnabled)
                    .setThreeDDepthDarken(this.threeDDepthDarken)
                    .setThreeDQuality(this.threeDQuality)
                    .setThreeDStrokeInclude(this.threeDStrokeInclude)
                    .setThreeDDepthFillType(this.threeDDepthFillType)
                    .setThreeDDepthColorFill(this.threeDDepthColorFill)
                    .setThreeDDepthColorAutomatic(this.threeDDepthColorAutomatic)
                    .setThreeDDepthGradientJson(this.threeDDepthGradientJson)
                    .setThreeDLightingEnabled(this.threeDLightingEnabled)
                    .setEmbossLightAngle(this.embossLightAngle)
                    .setThreeDLightingIntensity(this.threeDLightingIntensity)
                    .setThreeDLightingShadow(this.threeDLightingShadow)
                    .setThreeDLightingSpecularHardness(this.threeDLightingSpecularHardness)
                    .setShadow3DEnabled(this.shadow3DEnabled)
                    .setShadow3DColor(this.shadow3DColor)
                    .setShadow3DTransparency(this.shadow3DTransparency)
                    .setShadow3DRadius(this.shadow3DRadius)
                    .setShadow3DExpand(this.shadow3DExpand)
                    .setEmbossIntensity(this.embossIntensity)
                    .setEmbossAmbient(this.embossAmbient)
                    .setEmbossHardness(this.embossHardness)
                    .setEmbossBevel(this.embossBevel)
                    .setEmbossIncludeStroke(this.embossIncludeStroke)
                    .setTextOpacity(this.textOpacity)
                    .setOpacityIncludeShadow(this.opacityIncludeShadow)
                    .setReflectionDy(this.reflectionDy)
                    .setBackgroundEnabled(this.backgroundEnabled)
                    .setBackgroundFillType(this.backgroundFillType)
                    .setBackgroundColor(this.backgroundColor)
                    .setBackgroundGradientJson(this.backgroundGradientJson)
                    .setBackgroundPadding(this.backgroundPaddingLeft, this.backgroundPaddingRight, this.backgroundPaddingTop, this.backgroundPaddingBottom)
                    .setBackgroundBorderRadius(this.backgroundBorderRadius)
                    .setAutoWrapEnabled(this.autoWrapEnabled)
                    .setAutoWrapWidth(this.autoWrapWidth)
                    .setMaxAutoWrapWidth(this.maxAutoWrapWidth)
                    .setTextureSrcJson(this.textureSrcJson)
                    .setTextureScale(this.textureScale)
                    .setTextureMaintainAspect(this.textureMaintainAspect)
                    .setTexturePortion(this.texturePaddingLeft, this.texturePaddingTop, this.texturePaddingRight, this.texturePaddingBottom)
                    .setTextureInRot(this.textureInRot)
                    .setTextureFlipH(this.textureFlipH)
                    .setTextureFlipV(this.textureFlipV)
                    .setStatus(this.status)
                    .build();
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
        
        /**
         * Initial values are the defaults for a new text and equal the fallbacks
         * TextState.fromJson uses for missing keys. Float setters route through sanitize with a
         * per-field fallback and several int setters clamp, so out-of-range values are corrected
         * both on load and on capture from the canvas.
         */
        public static class Builder {
            private int id;
            
            // Optional fields with default values
            private String text = "";
            private String fontFamily = "default";
            /**
             * Opaque black as an ARGB int.
             */
            private int color = 0xFF000000;
            private int alpha = 255;
            /**
             * Gravity.CENTER_HORIZONTAL has the value 1, the same fallback fromJson uses for a
             * missing alignment.
             */
            private int alignment = android.view.Gravity.CENTER_HORIZONTAL;
            private boolean allCaps = false;
            private boolean bold = false;
            private boolean italic = false;
            private boolean underline = false;
            private float x = 0f;
            private float y = 0f;
            private float width = 100f;
            private float height = 50f;
            private float rotation = 0f;
            private int order = 0;
            private boolean locked = false;
            private boolean visible = true;
            private String groupId = null;
            private String linkUrl = null;
            
            // Text effects
            private float textSize = 50f;
            private float letterSpacing = 0f;
            private float lineSpacing = 0f;
            private boolean justify = false;
            private boolean strokeEnabled = false;
            private int strokeColor = 0xFFFFFFFF;
            private float strokeWidth = 2f;
            private float textCurve = 0f;
            private boolean shadowEnabled = false;
            private float shadowOffsetX = 5f;
            private float shadowOffsetY = 5f;
            private float shadowBlur = 5f;
            private int shadowColor = 0xFF000000;
            private int shadowOpacity = 50;
            private int status = 0;
            private boolean innerShadowEnabled = false;
            private float innerShadowRadius = 5f;
            private float innerShadowDx = 2f;
            private float innerShadowDy = 2f;
            private int innerShadowColor = 0xFF000000;
            
            // Bezier mask
            private boolean bezierMaskEnabled = false;
            private boolean bezierMaskIn = false;
            private String bezierMaskPathsJson = null;
            private String bezierMaskBundleJson = null;
            private float bezierMaskBoundsLeft = 0f;
            private float bezierMaskBoundsTop = 0f;
            private float bezierMaskBoundsRight = 0f;
            private float bezierMaskBoundsBottom = 0f;
            
            // Style spans
            private String boldSpansJson = null;
            private String italicSpansJson = null;
            private String underlineSpansJson = null;
            private String colorSpansJson = null;
            private String fontSpansJson = null;
            private String intentionalRangesJson = null;
            
            // Advanced style
            private int fillType = 1;
            private String textGradientJson = null;
            private int strokeFillType = 1;
            private String strokeGradientJson = null;
            
            // 3D effects
            private boolean threeDEnabled = false;
            private int threeDDepth = 10;
            private int threeDRotationX = 0;
            private int threeDRotationY = 0;
            private int threeDViewType = 1;
            private int threeDObliqueAngle = 45;
            private boolean embossEnabled = false;
            private boolean reflectionEnabled = false;
            private int threeDDepthDarken = 30;
            private int threeDQuality = 1;
            private boolean threeDStrokeInclude = true;
            private int threeDDepthFillType = 1;
            private int threeDDepthColorFill = 0xFF0000FF;
            private boolean threeDDepthColorAutomatic = true;
            private String threeDDepthGradientJson = null;
            private boolean threeDLightingEnabled = true;
            private int embossLightAngle = 90;
            private int threeDLightingIntensity = 80;
            private int threeDLightingShadow = 40;
            private int threeDLightingSpecularHardness = 50;
            
            // 3D Shadow
            private boolean shadow3DEnabled = false;
            private int shadow3DColor = 0xFF000000;
            private int shadow3DTransparency = 40;
            private int shadow3DRadius = 25;
            private int shadow3DExpand = 10;
            
            // Emboss effects
            private int embossIntensity = 60;
            private int embossAmbient = 50;
            private int embossHardness = 40;
            private int embossBevel = 30;
            private boolean embossIncludeStroke = false;
            
            // Opacity and effects
            private int textOpacity = 100;
            private boolean opacityIncludeShadow = false;
            private int reflectionDy = 0;
            
            // Background
            private boolean backgroundEnabled = false;
            private int backgroundFillType = 1;
            /**
             * Black with alpha 180 out of 255, a partly transparent backdrop used when the key is
             * missing.
             */
            private int backgroundColor = android.graphics.Color.argb(180, 0, 0, 0);
            private String backgroundGradientJson = null;
            private float backgroundPaddingLeft = 0f;
            private float backgroundPaddingRight = 0f;
            private float backgroundPaddingTop = 0f;
            private float backgroundPaddingBottom = 0f;
            private int backgroundBorderRadius = 0;
            
            // Perspective
            private boolean perspectiveEnabled = false;
            private float perspectiveP1X = 0f;
            private float perspectiveP1Y = 0f;
            private float perspectiveP2X = 1f;
            private float perspectiveP2Y = 0f;
            private float perspectiveP3X = 1f;
            private float perspectiveP3Y = 1f;
            private float perspectiveP4X = 0f;
            private float perspectiveP4Y = 1f;
            
            // Auto wrap
            private boolean autoWrapEnabled = false;
            /**
             * -1 for both widths means no wrap width has been set.
             */
            private float autoWrapWidth = -1f;
            private float maxAutoWrapWidth = -1f;
            
            // Texture
            private String textureSrcJson = null;
            private int textureScale = 10;
            private boolean textureMaintainAspect = false;
            private float texturePaddingLeft = 0f;
            private float texturePaddingTop = 0f;
            private float texturePaddingRight = 100f;
            private float texturePaddingBottom = 100f;
            private int textureInRot = 0;
            private boolean textureFlipH = false;
            private boolean textureFlipV = false;
            
            // Clamping methods
            private int clamp(int value, int min, int max) {
                return Math.max(min, Math.min(max, value));
            }

            public Builder setId(int v) { this.id = v; return this; }
            public Builder setOrder(int v) { this.order = v; return this; }
            public Builder setLocked(boolean v) { this.locked = v; return this; }
            public Builder setLinkUrl(String v) { this.linkUrl = v; return this; }
            /**
             * Null font family and null text are replaced with "default" and an empty string, so
             * built states never hold null there.
             */
            public Builder setFontFamily(String v) { this.fontFamily = v != null ? v : "default"; return this; }
            public Builder setText(String v) { this.text = v != null ? v : ""; return this; }
            public Builder setColor(int v) { this.color = v; return this; }
            /**
             * Alpha is forced into 0..255, so a legacy percentage must be rescaled before it
             * reaches this setter to keep its meaning.
             */
            public Builder setAlpha(int v) { this.alpha = clamp(v, 0, 255); return this; }
            /**
             * A non-finite size becomes 50, the same value used when the key is missing.
             */
            public Builder setTextSize(float v) { this.textSize = sanitize(v, 50f); return this; }
            public Builder setLetterSpacing(float v) { this.letterSpacing = sanitize(v, 0f); return this; }
            public Builder setLineSpacing(float v) { this.lineSpacing = sanitize(v, 0f); return this; }
            public Builder setItalic(boolean v) { this.italic = v; return this; }
            public Builder setJustify(boolean v) { this.justify = v; return this; }
            public Builder setAlignment(int v) { this.alignment = v; return this; }
            public Builder setAllCaps(boolean v) { this.allCaps = v; return this; }
            public Builder setBold(boolean v) { this.bold = v; return this; }
            public Builder setStrokeEnabled(boolean v) { this.strokeEnabled = v; return this; }
            public Builder setStrokeColor(int v) { this.strokeColor = v; return this; }
            /**
             * A non-finite stroke width becomes 0, while a missing JSON key gives 2.
             */
            public Builder setStrokeWidth(float v) { this.strokeWidth = sanitize(v, 0f); return this; }
            public Builder setTextCurve(float v) { this.textCurve = sanitize(v, 0f); return this; }
            public Builder setHeight(float v) { this.height = sanitize(v, 50f); return this; }
            public Builder setRotation(float v) { this.rotation = sanitize(v, 0f); return this; }
            public Builder setGroupId(String v) { this.groupId = v; return this; }
            public Builder setShadowEnabled(boolean v) { this.shadowEnabled = v; return this; }
            public Builder setShadowOffsetX(float v) { this.shadowOffsetX = sanitize(v, 5f); return this; }
            public Builder setShadowOffsetY(float v) { this.shadowOffsetY = sanitize(v, 5f); return this; }
            public Builder setShadowBlur(float v) { this.shadowBlur = sanitize(v, 5f); return this; }
            public Builder setShadowColor(int v) { this.shadowColor = v; return this; }
            /**
             * Clamped to 0..255 here, so a value of 300 becomes 255.
             */
            public Builder setShadowOpacity(int v) { this.shadowOpacity = clamp(v, 0, 255); return this; }
            public Builder setStatus(int v) { this.status = v; return this; }
            public Builder setInnerShadowEnabled(boolean v) { this.innerShadowEnabled = v; return this; }
            /**
             * The inner shadow values are stored as given, with no sanitize step, unlike the outer
             * shadow setters above.
             */
            public Builder setInnerShadowRadius(float v) { this.innerShadowRadius = v; return this; }
            public Builder setInnerShadowDx(float v) { this.innerShadowDx = v; return this; }
            public Builder setInnerShadowDy(float v) { this.innerShadowDy = v; return this; }
            public Builder setInnerShadowColor(int v) { this.innerShadowColor = v; return this; }
            public Builder setIntentionalRangesJson(String v) { this.intentionalRangesJson = v; return this; }
            public Builder setBezierMaskEnabled(boolean v) { this.bezierMaskEnabled = v; return this; }
            public Builder setBezierMaskIn(boolean v) { this.bezierMaskIn = v; return this; }
            public Builder setBezierMaskPathsJson(String v) { this.bezierMaskPathsJson = v; return this; }
            public Builder setBezierMaskBundleJson(String v) { this.bezierMaskBundleJson = v; return this; }
            public Builder setBezierMaskBounds(float l, float t, float r, float b) { this.bezierMaskBoundsLeft = l; this.bezierMaskBoundsTop = t; this.bezierMaskBoundsRight = r; this.bezierMaskBoundsBottom = b; return this; }
            public Builder setBoldSpansJson(String v) { this.boldSpansJson = v; return this; }
            public Builder setItalicSpansJson(String v) { this.italicSpansJson = v; return this; }
            public Builder setColorSpansJson(String v) { this.colorSpansJson = v; return this; }
            public Builder setFontSpansJson(String v) { this.fontSpansJson = v; return this; }
            public Builder setTextGradientJson(String v) { this.textGradientJson = v; return this; }
            public Builder setStrokeGradientJson(String v) { this.strokeGradientJson = v; return this; }
            public Builder setStrokeFillType(int v) { this.strokeFillType = v; return this; }
            public Builder setFillType(int v) { this.fillType = v; return this; }
            public Builder setThreeDDepth(int v) { this.threeDDepth = v; return this; }
            /**
             * Depth darkening is clamped to 0..100, so 130 becomes 100.
             */
            public Builder setThreeDDepthDarken(int v) { this.threeDDepthDarken = clamp(v, 0, 100); return this; }
            public Builder setThreeDDepthColorFill(int v) { this.threeDDepthColorFill = v; return this; }
            public Builder setThreeDDepthColorAutomatic(boolean v) { this.threeDDepthColorAutomatic = v; return this; }
            /**
             * Text opacity is a 0..100 scale distinct from alpha; 150 becomes 100 and -1 becomes
             * 0.
             */
            public Builder setTextOpacity(int v) { this.textOpacity = clamp(v, 0, 100); return this; }
            public Builder setOpacityIncludeShadow(boolean v) { this.opacityIncludeShadow = v; return this; }
            public Builder setPerspectiveEnabled(boolean v) { this.perspectiveEnabled = v; return this; }
            public Builder setPerspectivePoints(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) { this.perspectiveP1X = p1x; this.perspectiveP1Y = p1y; this.perspectiveP2X = p2x; this.perspectiveP2Y = p2y; this.perspectiveP3X = p3x; this.perspectiveP3Y = p3y; this.perspectiveP4X = p4x; this.perspectiveP4Y = p4y; return this; }
            /**
             * Java's remainder keeps the sign, so 450 becomes 90, 360 becomes 0 and -30 stays -30;
             * the angle is not forced into 0..359.
             */
            public Builder setEmbossLightAngle(int v) { this.embossLightAngle = v % 360; return this; }
            public Builder setShadow3DEnabled(boolean v) { this.shadow3DEnabled = v; return this; }
            public Builder setShadow3DColor(int v) { this.shadow3DColor = v; return this; }
            public Builder setShadow3DTransparency(int v) { this.shadow3DTransparency = clamp(v, 0, 100); return this; }
            public Builder setShadow3DRadius(int v) { this.shadow3DRadius = v; return this; }
            public Builder setShadow3DExpand(int v) { this.shadow3DExpand = v; return this; }
            public Builder setEmbossEnabled(boolean v) { this.embossEnabled = v; return this; }
            public Builder setEmbossIntensity(int v) { this.embossIntensity = clamp(v, 0, 100); return this; }
            public Builder setEmbossAmbient(int v) { this.embossAmbient = clamp(v, 0, 100); return this; }
            public Builder setEmbossHardness(int v) { this.embossHardness = clamp(v, 0, 100); return this; }
            public Builder setEmbossBevel(int v) { this.embossBevel = clamp(v, 0, 100); return this; }
            public Builder setEmbossIncludeStroke(boolean v) { this.embossIncludeStroke = v; return this; }
            public Builder setReflectionEnabled(boolean v) { this.reflectionEnabled = v; return this; }
            public Builder setReflectionDy(int v) { this.reflectionDy = v; return this; }
            /**
             * Non-finite wrap widths become -1, the no-width marker.
             */
            public Builder setMaxAutoWrapWidth(float v) { this.maxAutoWrapWidth = sanitize(v, -1f); return this; }
            public Builder setAutoWrapEnabled(boolean v) { this.autoWrapEnabled = v; return this; }
            public Builder setAutoWrapWidth(float v) { this.autoWrapWidth = sanitize(v, -1f); return this; }
            public Builder setTextureSrcJson(String v) { this.textureSrcJson = v; return this; }
            public Builder setTextureScale(int v) { this.textureScale = v; return this; }
            public Builder setTextureMaintainAspect(boolean v) { this.textureMaintainAspect = v; return this; }
            public Builder setTexturePortion(float l, float t, float r, float b) { this.texturePaddingLeft = l; this.texturePaddingTop = t; this.texturePaddingRight = r; this.texturePaddingBottom = b; return this; }
            public Builder setTextureInRot(int v) { this.textureInRot = v; return this; }
            public Builder setTextureFlipH(boolean v) { this.textureFlipH = v; return this; }
            public Builder setTextureFlipV(boolean v) { this.textureFlipV = v; return this; }
            public Builder setBackgroundEnabled(boolean v) { this.backgroundEnabled = v; return this; }
            public Builder setBackgroundFillType(int v) { this.backgroundFillType = v; return this; }
            public Builder setBackgroundColor(int v) { this.backgroundColor = v; return this; }
            public Builder setBackgroundGradientJson(java.lang.String v) { this.backgroundGradientJson = v; return this; }
            public Builder setBackgroundPadding(float l, float r, float t, float b) { this.backgroundPaddingLeft = l; this.backgroundPaddingRight = r; this.backgroundPaddingTop = t; this.backgroundPaddingBottom = b; return this; }
            public Builder setBackgroundBorderRadius(int v) { this.backgroundBorderRadius = v; return this; }

            /**
             * Returns {@code fallback} when the input is NaN or infinite,
             * otherwise the input itself.
             */
            private float sanitize(float value, float fallback) {
                // For example, setTextSize(Float.NaN) stores 50 and setX(Float.POSITIVE_INFINITY)
                // stores 0.
                return Float.isNaN(value) || Float.isInfinite(value) ? fallback : value;
            }

            /**
             * Each call creates a new TextState from the current values, so one Builder can
             * produce several independent states.
             */
            public TextState build() { return new TextState(this, 0); }

            // Static accessors for the builder's private state.
            public static float getX(Builder b) { return b.x; }
            public static float getY(Builder b) { return b.y; }
            public static boolean getVisible(Builder b) { return b.visible; }
            public static float getWidth(Builder b) { return b.width; }
            public static float getRotation(Builder b) { return b.rotation; }
            public static boolean getShadowEnabled(Builder b) { return b.shadowEnabled; }
            public static float getShadowOffsetX(Builder b) { return b.shadowOffsetX; }
            public static float getShadowOffsetY(Builder b) { return b.shadowOffsetY; }
            public static float getShadowBlur(Builder b) { return b.shadowBlur; }
            public static int getShadowColor(Builder b) { return b.shadowColor; }
            public static int getShadowOpacity(Builder b) { return b.shadowOpacity; }
            public static int getStatus(Builder b) { return b.status; }
            public static boolean getUnderline(Builder b) { return b.underline; }
            public static boolean getBezierMaskEnabled(Builder b) { return b.bezierMaskEnabled; }
            public static boolean getBezierMaskIn(Builder b) { return b.bezierMaskIn; }
            public static String getBezierMaskPathsJson(Builder b) { return b.bezierMaskPathsJson; }
            public static String getBezierMaskBundleJson(Builder b) { return b.bezierMaskBundleJson; }
            public static float getBezierMaskBoundsLeft(Builder b) { return b.bezierMaskBoundsLeft; }
            public static float getBezierMaskBoundsTop(Builder b) { return b.bezierMaskBoundsTop; }
            public static float getBezierMaskBoundsRight(Builder b) { return b.bezierMaskBoundsRight; }
            public static float getBezierMaskBoundsBottom(Builder b) { return b.bezierMaskBoundsBottom; }
            public static String getBoldSpansJson(Builder b) { return b.boldSpansJson; }
            public static String getUnderlineSpansJson(Builder b) { return b.underlineSpansJson; }
            public static String getColorSpansJson(Builder b) { return b.colorSpansJson; }
            public static int getColor(Builder b) { return b.color; }
            public static boolean getBold(Builder b) { return b.bold; }
            public static boolean getThreeDStrokeInclude(Builder b) { return b.threeDStrokeInclude; }
            public static boolean getShadow3DEnabled(Builder b) { return b.shadow3DEnabled; }
            public static int getShadow3DColor(Builder b) { return b.shadow3DColor; }
            public static int getShadow3DTransparency(Builder b) { return b.shadow3DTransparency; }
            public static int getShadow3DRadius(Builder b) { return b.shadow3DRadius; }
            public static int getShadow3DExpand(Builder b) { return b.shadow3DExpand; }
            public static boolean getReflectionEnabled(Builder b) { return b.reflectionEnabled; }
            public static int getReflectionDy(Builder b) { return b.reflectionDy; }
            public static float getPerspectiveP4X(Builder b) { return b.perspectiveP4X; }
            public static float getPerspectiveP4Y(Builder b) { return b.perspectiveP4Y; }
            public static float getBackgroundPaddingLeft(Builder b) { return b.backgroundPaddingLeft; }
            public static float getBackgroundPaddingRight(Builder b) { return b.backgroundPaddingRight; }
            public static float getBackgroundPaddingTop(Builder b) { return b.backgroundPaddingTop; }
            public static float getBackgroundPaddingBottom(Builder b) { return b.backgroundPaddingBottom; }
            public static int getThreeDViewType(Builder b) { return b.threeDViewType; }

                public Builder setVisible(boolean visible) {
                        this.visible = visible;
                        return this;
                    }

            public Builder setX(float x) {
                            this.x = sanitize(x, 0f);
                        return this;
                    }

                public Builder setY(float y) {
                                this.y = sanitize(y, 0f);
                        return this;
                    }
                public Builder setWidth(float width) {
                                    this.width = sanitize(width, 100f);
                            return this;
                        }

                    public Builder setUnderlineSpansJson(String json) {
                                    this.underlineSpansJson = json;
                            return this;
                        }

                public Builder setUnderline(boolean underline) {
                        this.underline = underline;
                        return this;
                    }

                public Builder setThreeDEnabled(boolean threeDEnabled) {
                        this.threeDEnabled = threeDEnabled;
                        return this;
                    }

                public Builder setThreeDRotationX(int threeDRotationX) {
                        this.threeDRotationX = threeDRotationX;
                        return this;
                    }

                public Builder setThreeDRotationY(int threeDRotationY) {
                        this.threeDRotationY = threeDRotationY;
                        return this;
                    }

                public Builder setThreeDViewType(int threeDViewType) {
                        this.threeDViewType = threeDViewType;
                        return this;
                    }

                public Builder setThreeDObliqueAngle(int threeDObliqueAngle) {
                        this.threeDObliqueAngle = threeDObliqueAngle;
                        return this;
                    }

                public Builder setThreeDQuality(int threeDQuality) {
                        this.threeDQuality = threeDQuality;
                        return this;
                    }

                public Builder setThreeDStrokeInclude(boolean threeDStrokeInclude) {
                        this.threeDStrokeInclude = threeDStrokeInclude;
                        return this;
                    }

                public Builder setThreeDDepthFillType(int threeDDepthFillType) {
                        this.threeDDepthFillType = threeDDepthFillType;
                        return this;
                    }

                public Builder setThreeDDepthGradientJson(String json) {
                        this.threeDDepthGradientJson = json;
                        return this;
                    }

                public Builder setThreeDLightingEnabled(boolean threeDLightingEnabled) {
                        this.threeDLightingEnabled = threeDLightingEnabled;
                        return this;
                    }

                /** Light intensity, clamped to 0-100. */
                public Builder setThreeDLightingIntensity(int threeDLightingIntensity) {
                        this.threeDLightingIntensity = clamp(threeDLightingIntensity, 0, 100);
                        return this;
                    }

                /** Lighting shadow, clamped to 0-100. */
                public Builder setThreeDLightingShadow(int threeDLightingShadow) {
                        this.threeDLightingShadow = clamp(threeDLightingShadow, 0, 100);
                        return this;
                    }

                /** Specular hardness, clamped to 0-100. */
                public Builder setThreeDLightingSpecularHardness(int threeDLightingSpecularHardness) {
                        this.threeDLightingSpecularHardness = clamp(threeDLightingSpecularHardness, 0, 100);
                        return this;
                    }
        }
        /**
         * Plain field copy; all checking has already happened in the Builder setters.
         */
        private TextState(Builder builder) {
            this.id = builder.id;
            this.text = builder.text;
            this.fontFamily = builder.fontFamily;
            this.color = builder.color;
            this.alpha = builder.alpha;
            this.alignment = builder.alignment;
            this.allCaps = builder.allCaps;
            this.bold = builder.bold;
            this.italic = builder.italic;
            this.underline = builder.underline;
            this.x = builder.x;
            this.y = builder.y;
            this.width = builder.width;
            this.height = builder.height;
            this.rotation = builder.rotation;
            this.order = builder.order;
            this.locked = builder.locked;
            this.visible = builder.visible;
            this.groupId = builder.groupId;
            this.linkUrl = builder.linkUrl;
            this.textSize = builder.textSize;
            this.letterSpacing = builder.letterSpacing;
            this.lineSpacing = builder.lineSpacing;
            this.justify = builder.justify;
            this.strokeEnabled = builder.strokeEnabled;
            this.strokeColor = builder.strokeColor;
            this.strokeWidth = builder.strokeWidth;
            this.textCurve = builder.textCurve;
            this.shadowEnabled = builder.shadowEnabled;
            this.shadowOffsetX = builder.shadowOffsetX;
            this.shadowOffsetY = builder.shadowOffsetY;
            this.shadowBlur = builder.shadowBlur;
            this.shadowColor = builder.shadowColor;
            this.shadowOpacity = builder.shadowOpacity;
            this.innerShadowEnabled = builder.innerShadowEnabled;
            this.innerShadowRadius = builder.innerShadowRadius;
            this.innerShadowDx = builder.innerShadowDx;
            this.innerShadowDy = builder.innerShadowDy;
            this.innerShadowColor = builder.innerShadowColor;
            this.bezierMaskEnabled = builder.bezierMaskEnabled;
            this.bezierMaskIn = builder.bezierMaskIn;
            this.bezierMaskPathsJson = builder.bezierMaskPathsJson;
            this.bezierMaskBundleJson = builder.bezierMaskBundleJson;
            this.bezierMaskBoundsLeft = builder.bezierMaskBoundsLeft;
            this.bezierMaskBoundsTop = builder.bezierMaskBoundsTop;
            this.bezierMaskBoundsRight = builder.bezierMaskBoundsRight;
            this.bezierMaskBoundsBottom = builder.bezierMaskBoundsBottom;
            this.boldSpansJson = builder.boldSpansJson;
            this.italicSpansJson = builder.italicSpansJson;
            this.underlineSpansJson = builder.underlineSpansJson;
            this.colorSpansJson = builder.colorSpansJson;
            this.fontSpansJson = builder.fontSpansJson;
            this.intentionalRangesJson = builder.intentionalRangesJson;
            this.fillType = builder.fillType;
            this.textGradientJson = builder.textGradientJson;
            this.strokeFillType = builder.strokeFillType;
            this.strokeGradientJson = builder.strokeGradientJson;
            this.threeDEnabled = builder.threeDEnabled;
            this.threeDDepth = builder.threeDDepth;
            this.threeDRotationX = builder.threeDRotationX;
            this.threeDRotationY = builder.threeDRotationY;
            this.threeDViewType = builder.threeDViewType;
            this.threeDObliqueAngle = builder.threeDObliqueAngle;
            this.threeDDepthDarken = builder.threeDDepthDarken;
            this.threeDQuality = builder.threeDQuality;
            this.threeDStrokeInclude = builder.threeDStrokeInclude;
            this.threeDDepthFillType = builder.threeDDepthFillType;
            this.threeDDepthColorFill = builder.threeDDepthColorFill;
            this.threeDDepthColorAutomatic = builder.threeDDepthColorAutomatic;
            this.threeDDepthGradientJson = builder.threeDDepthGradientJson;
            this.threeDLightingEnabled = builder.threeDLightingEnabled;
            this.embossLightAngle = builder.embossLightAngle;
            this.threeDLightingIntensity = builder.threeDLightingIntensity;
            this.threeDLightingShadow = builder.threeDLightingShadow;
            this.threeDLightingSpecularHardness = builder.threeDLightingSpecularHardness;
            this.shadow3DEnabled = builder.shadow3DEnabled;
            this.shadow3DColor = builder.shadow3DColor;
            this.shadow3DTransparency = builder.shadow3DTransparency;
            this.shadow3DRadius = builder.shadow3DRadius;
            this.shadow3DExpand = builder.shadow3DExpand;
            this.embossEnabled = builder.embossEnabled;
            this.embossIntensity = builder.embossIntensity;
            this.embossAmbient = builder.embossAmbient;
            this.embossHardness = builder.embossHardness;
            this.embossBevel = builder.embossBevel;
            this.embossIncludeStroke = builder.embossIncludeStroke;
            this.textOpacity = builder.textOpacity;
            this.opacityIncludeShadow = builder.opacityIncludeShadow;
            this.reflectionEnabled = builder.reflectionEnabled;
            this.reflectionDy = builder.reflectionDy;
            this.backgroundEnabled = builder.backgroundEnabled;
            this.backgroundFillType = builder.backgroundFillType;
            this.backgroundColor = builder.backgroundColor;
            this.backgroundGradientJson = builder.backgroundGradientJson;
            this.backgroundPaddingLeft = builder.backgroundPaddingLeft;
            this.backgroundPaddingRight = builder.backgroundPaddingRight;
            this.backgroundPaddingTop = builder.backgroundPaddingTop;
            this.backgroundPaddingBottom = builder.backgroundPaddingBottom;
            this.backgroundBorderRadius = builder.backgroundBorderRadius;
            this.perspectiveEnabled = builder.perspectiveEnabled;
            this.perspectiveP1X = builder.perspectiveP1X;
            this.perspectiveP1Y = builder.perspectiveP1Y;
            this.perspectiveP2X = builder.perspectiveP2X;
            this.perspectiveP2Y = builder.perspectiveP2Y;
            this.perspectiveP3X = builder.perspectiveP3X;
            this.perspectiveP3Y = builder.perspectiveP3Y;
            this.perspectiveP4X = builder.perspectiveP4X;
            this.perspectiveP4Y = builder.perspectiveP4Y;
            this.autoWrapEnabled = builder.autoWrapEnabled;
            this.autoWrapWidth = builder.autoWrapWidth;
            this.maxAutoWrapWidth = builder.maxAutoWrapWidth;
            this.textureSrcJson = builder.textureSrcJson;
            this.textureScale = builder.textureScale;
            this.textureMaintainAspect = builder.textureMaintainAspect;
            this.texturePaddingLeft = builder.texturePaddingLeft;
            this.texturePaddingTop = builder.texturePaddingTop;
            this.texturePaddingRight = builder.texturePaddingRight;
            this.texturePaddingBottom = builder.texturePaddingBottom;
            this.textureInRot = builder.textureInRot;
            this.textureFlipH = builder.textureFlipH;
            this.textureFlipV = builder.textureFlipV;
            this.status = builder.status;
        }
    }

    /**
     * State holder for a single sticker element.
     */
    public static class StickerState {

        // ── Identity / selection ──────────────────────────────────────────────
        public int id;
        /**
         * Never null on a built state, since the Builder turns null into an empty string.
         */
        public String imageUrl;
        public boolean visible = true;
        public int status = 0;

        // ── Geometry ──────────────────────────────────────────────────────────
        public float x, y;
        /**
         * The Builder starts width and height at 100 and sanitize falls back to 100 for non-finite
         * input.
         */
        public float width, height;
        public float rotation;
        public int order;
        public boolean locked;
        public String groupId;
        public String linkUrl;

        // ── Visual ───────────────────────────────────────────────────────────
        public int alpha;
        /**
         * Builder default is 0xFFFFFFFF, opaque white, stored independently of tintEnabled.
         */
        public int colorTint;
        public boolean tintEnabled;
        public boolean strokeEnabled;
        public int strokeColor;
        public float strokeWidth;
        /**
         * When true, fromJson's repair pass replaces a fully transparent color, a non-positive
         * opacity and an all-zero blur and offset combination with usable values.
         */
        public boolean shadowEnabled;
        public int shadowColor;
        public float shadowBlur;
        public float shadowOffsetX;
        public float shadowOffsetY;
        /**
         * Clamped to 0..100 by this Builder, though the repair pass in fromJson assigns the field
         * directly.
         */
        public int shadowOpacity;
        public boolean innerShadowEnabled;
        public float innerShadowRadius;
        public float innerShadowDx;
        public float innerShadowDy;
        public int innerShadowColor;
        public boolean flippedHorizontal;
        public boolean flippedVertical;
        public boolean isSvg;
        /**
         * JSON object whose keys are the integer keys of the sticker's swap map written as decimal
         * strings and whose values are ints; null when the map was empty or missing.
         */
        public String svgColorSwapsJson;
        public boolean isShape;

        // ── Perspective ──
        /** Per-corner perspective warp points. */
        public float perspectiveP1X = 0f, perspectiveP1Y = 0f;  // top-left
        public float perspectiveP2X = 1f, perspectiveP2Y = 0f;  // top-right
        public float perspectiveP3X = 1f, perspectiveP3Y = 1f;  // bottom-right
        public float perspectiveP4X = 0f, perspectiveP4Y = 1f;  // bottom-left
        /**
         * Written by fromCanvasSticker only when the fill value is 2 and gradient settings exist;
         * deserializeStickerGradient parses this text back into a GradientSpec.
         */
        public String gradientJson = null;
        /**
         * The Builder replaces null with "sticker", so a built state always has an element type.
         */
        public String elementType = "sticker";
    // ── Shape ───────────
        public boolean perspectiveEnabled;
        public String shapeDataJson = null;  // shape state Bundle as JSON
        public String reference = null;
    public boolean isArrowShape = false;
        public String arrowDataJson = null; // arrow state Bundle as JSON
        public String eraseMasksJson = null; // eraser masks as a JSON array
    // ── Crop ───────────────────────────────────
        public float cropLeft = 0f;
        public float cropTop = 0f;
        /**
         * Crop edges default to 0,0,100,100, the same range the texture portion uses.
         */
        public float cropRight = 100f;
        public float cropBottom = 100f;
        public int cropRotation = 0;
        public boolean cropCircular = false;
        /**
         * fromCanvasSticker always stores false, so true can only arrive through fromJson or copy.
         */
        public boolean cropWasBaked = false;
    // ── Texture ──────────────────────────────────
        public String textureSrcJson = null;
        public int textureScale = 10;
        public boolean textureMaintainAspect = false;

        // ── Color removal ──
        public boolean removeColorEnabled = false;
        /**
         * Stored as given, with no clamping in the Builder.
         */
        public int removeColorBlur = 0;
        /** JSON array of {"color":int,"tolerance":int}. */
        public String removeColorColorsJson = null;
        public float texturePaddingLeft = 0f;
        public float texturePaddingTop = 0f;
        public float texturePaddingRight = 100f;
        public float texturePaddingBottom = 100f;
        public int textureInRotation = 0;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;
    // ── Bezier mask ──────────────────
        public boolean bezierMaskEnabled = false;
        public boolean bezierMaskIn = false;
        public String bezierMaskPathsJson = null;
        public String bezierMaskBundleJson = null;
        public float bezierMaskBoundsLeft = 0f;
        public float bezierMaskBoundsTop = 0f;
        public float bezierMaskBoundsRight = 0f;
        public float bezierMaskBoundsBottom = 0f;
    // ── Fill type ────────────────────────
        public int fillType = 0;
    // ── 3D extrusion ─────────────────────────────
        public boolean threeDEnabled;
        public int threeDViewType;
        public int threeDDepth;
        public int threeDDepthDarken;
        public int threeDQuality;
        public boolean threeDStrokeInclude;
        public int threeDDepthFillType;
        public int threeDDepthColorFill;
        public boolean threeDDepthColorAutomatic;
        public String threeDDepthGradientJson;
        public int threeDRotationX;
        public int threeDRotationY;
        public int threeDObliqueAngle;
        public boolean threeDLightingEnabled;
        public int threeDLightingIntensity;
        public int embossLightAngle;
        public int threeDLightingShadow;
        public int threeDLightingSpecularHardness;
    // ── Filter params ────────────────────────────────────
        public float hueShift;
        /**
         * Filter values default to 0 and non-finite input is sanitized to 0.
         */
        public float brightness;
        public float contrast;
        public float saturation;
        public boolean useHueColoring;
    // ── Constructor ──────────────────────────────────────────────────────────
        public StickerState(Builder builder, int marker) {
            this(builder);
        }

        /**
         * Creates a StickerState snapshot from a canvas sticker.
         *
         * @param cs  the element to snapshot  (may be null)
         * @return the snapshot; null if cs == null
         */
        public static StickerState fromCanvasSticker(EffectRenderer cs) {
                            if (cs == null) {
                        return null;
                    }
                // Geometry, order, lock, visibility, group and link come from the owner
                // StickerItem, which is used without a null check, so the renderer must have one;
                // visual settings come from the renderer itself.
                StickerItem sti = cs.owner;
                // Each setter is fed from one renderer or owner property, and this pairing fixes
                // which property is saved under which state field and JSON key.
                Builder builder = new Builder().setId(sti.typeId).setImageUrl(cs.sourceName).setX(sti.getX())
                        .setY(sti.getY()).setWidth(sti.getWidth()).setHeight(sti.getHeight())
                        .setRotation(sti.getRotation()).setOrder(sti.getZIndex()).setLocked(sti.isLocked())
                        .setVisible(sti.visible).setGroupId(sti.caption).setLinkUrl(sti.text)
                        // \u2500\u2500 Visual \u2500\u2500
                        .setAlpha(cs.opacity).setColorTint(cs.tintIndex).setTintEnabled(cs.hasEffects)
                        .setStrokeEnabled(cs.glowEnabled).setStrokeColor(cs.glowColor)
                        .setStrokeWidth(cs.glowRadius).setShadowEnabled(cs.shadowEnabled)
                        .setShadowColor(cs.shadowColor).setShadowBlur(cs.shadowBlur)
                        .setShadowOffsetX(cs.shadowOffsetX).setShadowOffsetY(cs.shadowOffsetY)
                        .setShadowOpacity(cs.shadowAlpha).setInnerShadowEnabled(cs.overlayEnabled)
                        .setInnerShadowRadius(cs.overlayWidth).setInnerShadowDx(cs.overlayDx)
                        .setInnerShadowDy(cs.overlayDy).setInnerShadowColor(cs.overlayColor)
                        .setFlippedHorizontal(cs.invertEnabled).setFlippedVertical(cs.grayscale)
                        .setHueShift(cs.hue).setUseHueColoring(cs.hueEnabled)
                        .setBrightness(cs.brightness).setContrast(cs.contrast)
                        .setSaturation(cs.saturation);
                // \u2500\u2500 Bezier mask \u2500\u2500
                boolean hasClip = cs.isClipped();
                // The mask flag mirrors the renderer's clipped state; paths and bounds are
                // captured further down only when it is set.
                builder.setBezierMaskEnabled(hasClip);
                // The bundle is saved whenever the renderer has a state, even without clipping,
                // but toJson writes it only when mask paths exist.
                if (cs.getState() != null) {
                        builder.setBezierMaskBundleJson(bundleToJson(cs.getState()));
                    }
                // \u2500\u2500 Perspective \u2500\u2500
                builder.setPerspectiveEnabled(cs.customCorners);
                // Corner points are stored in top-left, top-right, bottom-right, bottom-left order
                // regardless of the perspective flag.
                builder.setPerspectivePoints(cs.topLeft.x, cs.topLeft.y, cs.topRight.x, cs.topRight.y,
                        cs.bottomRight.x, cs.bottomRight.y, cs.bottomLeft.x, cs.bottomLeft.y);
                builder.setBezierMaskIn(cs.isVisible());
                // \u2500\u2500 Mask paths and bounds \u2500\u2500
                if (cs.isClipped()) {
                        cs.getPathsCopy();
                        // Paths use TextState's sampled x:y format, so sticker masks are read back
                        // with TextState.deserializePaths and can be rescaled with
                        // scaleMaskPathsJson.
                        builder.setBezierMaskPathsJson(TextState.serializePaths(cs.getPathsCopy()));
                        RectF bounds = cs.getCropRectCopy();
                        builder.setBezierMaskBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    }
                // \u2500\u2500 Fill type \u2500\u2500
                builder.setFillType(cs.blendMode);
                // A gradient is stored only for fill value 2, so other fill values save no
                // gradient key even if settings exist.
                if (cs.blendMode == 2 && cs.adjustments != null) {
                        builder.setGradientJson(
                                TextState.serializeGradientFill(cs.adjustments));
                    }
                //\u2500\u2500 Element type \u2500\u2500
                builder.setElementType(sti.type);
                // The shape flag and the shape data below are both driven by stateDirty, so shape
                // data is stored only for stickers flagged this way.
                builder.setIsShape(cs.stateDirty);
                // \u2500\u2500 Shape data and reference \u2500\u2500
                builder.setReference(sti.tag);
                if (cs.stateDirty && cs.state != null) {
                            {
                        Bundle shapeState = cs.state;
                        Objects.toString(shapeState.keySet());
                        if (shapeState.containsKey("fillColor")) {
                            String.format("%08X", shapeState.getInt("fillColor", 0));
                        }
                        if (shapeState.containsKey("strokeWidth")) {
                            shapeState.getInt("strokeWidth", 0);
                        }
                    }
                    // bundleToJson is the flat converter, so any nested Bundle in the shape state
                    // is left out of the JSON.
                    String shapeJson = bundleToJson(cs.state);
                            if (shapeJson != null) {
                        shapeJson.substring(0, Math.min(200, shapeJson.length()));
                    }
                    builder.setShapeDataJson(shapeJson);
                }
                // \u2500\u2500 Arrow data \u2500\u2500
                builder.setIsArrowShape(cs.hasPending);
                // Arrow data is stored only when the pending flag is set and a pending state
                // exists.
                if (cs.hasPending && cs.pendingState != null) {
                    builder.setArrowDataJson(bundleToJson(cs.pendingState));
                }
                // \u2500\u2500 Eraser masks \u2500\u2500
        LayerList shapes = cs.copyShapeList();
                // Eraser masks are stored only when at least one stroke exists, so an unerased
                // sticker writes no erase_masks_json key.
                if (shapes != null && !shapes.items.isEmpty()) {
                        builder.setEraseMasksJson(serializeEraserMasks(shapes));
                    }
                // \u2500\u2500 Color removal \u2500\u2500
                builder.setRemoveColorEnabled(cs.useTexture);
                builder.setRemoveColorBlur(cs.blurRadius);
                // Each key becomes an object with color and tolerance. A JSONException leaves
                // removeColorColorsJson null, dropping every key rather than saving a partial
                // list.
                if (cs.colorKeys != null && !cs.colorKeys.isEmpty()) {
                            try {
                        JSONArray arr = new JSONArray();
                        for (ColorTolerance k : cs.colorKeys) {
                                    JSONObject o = new JSONObject();
                            o.put("color", k.color);
                            o.put("tolerance", k.tolerance);
                            arr.put(o);
                        }
                        builder.setRemoveColorColorsJson(arr.toString());
                    } catch (JSONException ignored) { }
                    }
                // \u2500\u2500 Crop \u2500\u2500
                RectF cropRect = cs.getCropRect();
                // The crop rectangle must be non-null here; its edges are stored with the
                // renderer's rotation and crop flag, unchecked.
                builder.setCropPortion(cropRect.left, cropRect.top, cropRect.right,
                        cropRect.bottom, cs.rotation, cs.cropped);
                // Capture always records an unbaked crop.
                builder.setCropWasBaked(false);
                // \u2500\u2500 Texture \u2500\u2500
                ImageSource frameSrc = cs.getFrameParams();
                boolean hasFrame = frameSrc.isValid();
                // A texture source is stored only when valid, while scale and the aspect flag
                // below are stored either way.
                if (hasFrame) {
                        builder.setTextureSrcJson(bundleToJson(frameSrc.toBundle()));
                    }
                builder.setTextureScale(cs.frameSpacing);
                builder.setTextureMaintainAspect(cs.frameFlag);
                // \u2500\u2500 3D extrusion \u2500\u2500
                builder.setThreeDEnabled(cs.inverted);
                // Unlike the text Builder, the sticker Builder stores darken and lighting values
                // without clamping.
                builder.setThreeDViewType(cs.mode);
                builder.setThreeDDepth(cs.strength);
                builder.setThreeDDepthDarken(cs.innerStrength);
                builder.setThreeDQuality(cs.innerSize);
                builder.setThreeDStrokeInclude(cs.innerEnabled);
                builder.setThreeDDepthFillType(cs.highlightX);
                builder.setThreeDDepthColorFill(cs.highlightY);
                builder.setThreeDDepthColorAutomatic(cs.highlightEnabled);
                if (cs.highlightSettings != null) {
                        builder.setThreeDDepthGradientJson(
                                TextState.serializeGradientFill(cs.highlightSettings));
                    }
                builder.setThreeDRotationX(cs.tiltX);
                builder.setThreeDRotationY(cs.tiltY);
                builder.setThreeDObliqueAngle(cs.angle);
                builder.setThreeDLightingEnabled(cs.filtersEnabled);
                builder.setEmbossLightAngle(cs.rotationDegrees);
                builder.setThreeDLightingIntensity(cs.vignetteAmount);
                builder.setThreeDLightingShadow(cs.vignetteSize);
                builder.setThreeDLightingSpecularHardness(cs.vignetteSoftness);
                builder.setIsSvg(cs.passReady);
                    {
                        // Integer keys become decimal strings because JSON object keys are
                        // strings; a map {3=7} is written as {"3":7}. A JSONException leaves
                        // swapsJson null.
                        Map<Integer, Integer> swaps = cs.options;
                String swapsJson = null;
                            if (swaps != null && !swaps.isEmpty()) {
                                    JSONObject obj = new JSONObject();
                            try {
                                            for (Map.Entry<Integer, Integer> e : swaps.entrySet()) {
                                        obj.put(Integer.toString(e.getKey()), e.getValue().intValue());
                                    }
                                swapsJson = obj.toString();
                                            } catch (JSONException e) {
                            }
                        }
                        builder.setSvgColorSwapsJson(swapsJson);
                    }
                return builder.build();
            }


            /**
             * Rebuilds a LayerList from the array serializeEraserMasks writes. Null or empty input
             * returns null at once, and any JSONException returns null for the whole list instead
             * of a partial one.
             */
            public static LayerList deserializeEraserMasks(String json) {
                    if (json == null || json.isEmpty()) {
                        return null;
                    }
                    try {
                    LayerList shapes = new LayerList();
                    JSONArray arr = new JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                        float strokeWidth = (float) o.optDouble("strokeWidth", 0);
                        boolean isStrokeFill = o.optBoolean("isStrokeFill", false);
                        int blur = o.optInt("blur", 0);
                        RectF relativeArea = new RectF();
                            // A missing relativeArea leaves an all-zero rectangle; missing edges
                            // inside it also default to 0.
                            if (o.has("relativeArea")) {
                                JSONObject ra = o.getJSONObject("relativeArea");
                            relativeArea.left = (float) ra.optDouble("left", 0);
                            relativeArea.top = (float) ra.optDouble("top", 0);
                            relativeArea.right = (float) ra.optDouble("right", 0);
                            relativeArea.bottom = (float) ra.optDouble("bottom", 0);
                        }
                        PathStyle shape = new PathStyle(strokeWidth, isStrokeFill, blur, relativeArea);
                            // A path string is converted with jsonToBundle and copied into the
                            // stroke's paint; text that cannot be parsed gives null and leaves the
                            // paint as PathStyle created it.
                            if (o.has("path")) {
                                Bundle pathState = jsonToBundle(o.getString("path"));
                                    if (pathState != null) {
                                CustomPathData pd = new CustomPathData(pathState);
                                shape.paint.copyFrom(pd);
                            }
                        }
                        shapes.items.add(shape);
                    }
                    return shapes;
                    } catch (JSONException e) { }
            return null;
                }

    /**
     * Null, empty, or text the GradientSpec constructor rejects all give null.
     */
    public static GradientSpec deserializeStickerGradient(String json) {
                if (json == null || json.isEmpty()) {
                    return null;
                }
                try {
                return new GradientSpec(json);
                } catch (Exception e) { }
        return null;
            }

        /**
         * Flat conversion: strings, ints, floats, doubles, booleans and ArrayLists become JSON
         * values. A Float such as 0.1f is widened to double and written as 0.10000000149011612.
         * Nested Bundles are not descended into here; bundleToJsonRecursive handles them. Any
         * failure returns null.
         */
        public static String bundleToJson(Bundle bundle) {
                if (bundle == null) {
                    return null;
                }
                try {
                JSONObject json = new JSONObject();
                for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                    if (value == null) {
                                // A null entry is written as JSON null, which jsonToBundle skips,
                                // so the key disappears after a round trip.
                                json.put(key, JSONObject.NULL);
                            } else if (value instanceof String) {
                                json.put(key, (String) value);
                            } else if (value instanceof Integer) {
                                json.put(key, ((Integer) value).intValue());
                            } else if (value instanceof Float) {
                                json.put(key, ((Float) value).doubleValue());
                            } else if (value instanceof Double) {
                                json.put(key, ((Double) value).doubleValue());
                            } else if (value instanceof Boolean) {
                                json.put(key, ((Boolean) value).booleanValue());
                            } else if (value instanceof ArrayList) {
                                // Lists of strings or of nested lists
                        ArrayList list = (ArrayList) value;
                        // Inside a list, strings are kept and nested lists become nested arrays
                        // whose items are put as they are; any other list item is dropped.
                        JSONArray jsonArray = new JSONArray();
                            for (Object item : list) {
                                    if (item instanceof String) {
                                            jsonArray.put((String) item);
                                } else if (item instanceof ArrayList) {
                                JSONArray superPathArray = new JSONArray();
                                            for (Object superPathItem : (ArrayList) item) {
                                                superPathArray.put(superPathItem);
                                        }
                                        jsonArray.put(superPathArray);
                                    }
                            }
                        json.put(key, jsonArray);
                    }
                    // Other value types are skipped
                }
                return json.toString();
                } catch (Exception e) {
                    return null;
                }
            }

    /**
     * Like bundleToJson but descends into nested Bundles, turning each into a nested object. List
     * items are stored as text, so an ArrayList<Integer> [1, 2] becomes ["1","2"] and a nested
     * list becomes its toString form, while null items stay JSON null. A JSONException propagates
     * to bundleToJsonRecursive.
     */
    private static JSONObject bundleToJsonObjectRecursive(Bundle bundle) throws JSONException {
                if (bundle == null) {
                    return null;
                }
                JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                if (value == null) {
                                json.put(key, JSONObject.NULL);
                            } else if (value instanceof Bundle) {
                                // Recursively handle nested Bundles
                        JSONObject nestedJson = bundleToJsonObjectRecursive((Bundle) value);
                        json.put(key, nestedJson);
                            } else if (value instanceof String) {
                                json.put(key, (String) value);
                            } else if (value instanceof Integer) {
                                json.put(key, ((Integer) value).intValue());
                            } else if (value instanceof Float) {
                                json.put(key, ((Float) value).doubleValue());
                            } else if (value instanceof Double) {
                                json.put(key, ((Double) value).doubleValue());
                            } else if (value instanceof Boolean) {
                                json.put(key, ((Boolean) value).booleanValue());
                            } else if (value instanceof ArrayList) {
                                // List items are stored as strings
                        ArrayList list = (ArrayList) value;
                        JSONArray jsonArray = new JSONArray();
                            for (Object item : list) {
                                    if (item == null) {
                                            jsonArray.put(JSONObject.NULL);
                                } else if (item instanceof String) {
                                        jsonArray.put((String) item);
                                    } else {
                                        // Convert other types to string
                                jsonArray.put(item.toString());
                                    }
                            }
                        json.put(key, jsonArray);
                    }
                    // Other value types are skipped
                }
                return json;
            }

    /**
     * Null input gives null, and any exception from the recursive conversion is reported as null.
     */
    public static String bundleToJsonRecursive(Bundle bundle) {
                if (bundle == null) {
                    return null;
                }
                try {
                JSONObject json = bundleToJsonObjectRecursive(bundle);
                return json != null ? json.toString() : null;
                } catch (Exception e) {
                    return null;
                }
            }

        public static StickerState fromJson(JSONObject o) {
            if (o == null) return null;
        // Missing keys take the Builder's initial values, such as width and height 100, shadow
        // blur 15 with offsets 8, 3D depth 25 and fill type 1. Setters then sanitize and clamp, so
        // shadow opacity 150 becomes 100 and alpha above 255 becomes 255. The 3D gradient key is
        // three_d_depth_gradient_json, which differs from the text state's three_d_depth_gradient.
        return new Builder()
                .setId(o.optInt("id"))
                .setImageUrl(o.optString("image_url", ""))
                .setX((float) o.optDouble("x", 0))
                .setY((float) o.optDouble("y", 0))
                .setWidth((float) o.optDouble("width", 100))
                .setHeight((float) o.optDouble("height", 100))
                .setRotation((float) o.optDouble("rotation", 0))
                .setOrder(o.optInt("order", 0))
                .setLocked(o.optBoolean("locked", false))
                .setVisible(o.optBoolean("visible", true))
                .setGroupId(o.isNull("groupId") ? null : o.optString("groupId", null))
                .setLinkUrl(o.isNull("linkUrl") ? null : o.optString("linkUrl", null))
                .setAlpha(o.optInt("alpha", 255))
                .setColorTint(o.optInt("color_tint", 0xFFFFFFFF))
                .setTintEnabled(o.optBoolean("tint_enabled", false))
                .setStrokeEnabled(o.optBoolean("stroke_enabled", false))
                .setStrokeColor(o.optInt("stroke_color", 0xFF000000))
                .setStrokeWidth((float) o.optDouble("stroke_width", 2.0))
                .setIsSvg(o.optBoolean("is_svg", false))
                .setSvgColorSwapsJson(o.isNull("svg_color_swaps") ? null : o.optString("svg_color_swaps", null))
                .setShadowEnabled(o.optBoolean("shadow_enabled", false))
                .setShadowColor(o.optInt("shadow_color", 0xFF000000))
                .setShadowBlur((float) o.optDouble("shadow_blur", 15.0))
                .setShadowOffsetX((float) o.optDouble("shadow_offset_x", 8.0))
                .setShadowOffsetY((float) o.optDouble("shadow_offset_y", 8.0))
                .setShadowOpacity(o.optInt("shadow_opacity", 50))
                .setInnerShadowEnabled(o.optBoolean("inner_shadow_enabled", false))
                .setInnerShadowRadius((float) o.optDouble("inner_shadow_radius", 5.0))
                .setInnerShadowDx((float) o.optDouble("inner_shadow_dx", 2.0))
                .setInnerShadowDy((float) o.optDouble("inner_shadow_dy", 2.0))
                .setInnerShadowColor(o.optInt("inner_shadow_color", 0xFF000000))
                .setFlippedHorizontal(o.optBoolean("flipped_horizontal", false))
                .setFlippedVertical(o.optBoolean("flipped_vertical", false))
                .setHueShift((float) o.optDouble("hue_shift", 0.0))
                .setUseHueColoring(o.optBoolean("use_hue_coloring", false))
                .setBrightness((float) o.optDouble("brightness", 0.0))
                .setContrast((float) o.optDouble("contrast", 0.0))
                .setSaturation((float) o.optDouble("saturation", 0.0))
                .setStatus(o.optInt("status", 0))
                .setBezierMaskEnabled(o.optBoolean("bezier_mask_enabled", false))
                .setPerspectiveEnabled(o.optBoolean("perspective_enabled", false))
                .setPerspectivePoints(
                    (float) o.optDouble("perspective_p1x", 0.0f),
                    (float) o.optDouble("perspective_p1y", 0.0f),
                    (float) o.optDouble("perspective_p2x", 1.0f),
                    (float) o.optDouble("perspective_p2y", 0.0f),
                    (float) o.optDouble("perspective_p3x", 1.0f),
                    (float) o.optDouble("perspective_p3y", 1.0f),
                    (float) o.optDouble("perspective_p4x", 0.0f),
                    (float) o.optDouble("perspective_p4y", 1.0f)
                )
                .setBezierMaskIn(o.optBoolean("bezier_mask_in", false))
                .setBezierMaskPathsJson(o.optString("bezier_mask_paths", null))
                .setBezierMaskBundleJson(o.optString("bezier_mask_bundle", null))
                .setBezierMaskBounds(
                    (float) o.optDouble("bezier_mask_bounds_left", 0.0),
                    (float) o.optDouble("bezier_mask_bounds_top", 0.0),
                    (float) o.optDouble("bezier_mask_bounds_right", 0.0),
                    (float) o.optDouble("bezier_mask_bounds_bottom", 0.0)
                )
                .setFillType(o.optInt("fill_type", 1))
                .setGradientJson(o.optString("gradient", null))
                .setElementType(o.optString("element_type", "sticker"))
                .setIsShape(o.optBoolean("is_shape", false))
                .setShapeDataJson(o.optString("shape_data_json", null))
                .setReference(o.optString("reference", null))
                .setIsArrowShape(o.optBoolean("is_arrow_shape", false))
                .setArrowDataJson(o.optString("arrow_data_json", null))
                .setEraseMasksJson(o.optString("erase_masks_json", null))
                .setRemoveColorEnabled(o.optBoolean("remove_color_enabled", false))
                .setRemoveColorBlur(o.optInt("remove_color_blur", 0))
                .setRemoveColorColorsJson(o.optString("remove_color_colors", null))
                .setCropPortion(
                        (float) o.optDouble("crop_left", 0.0f),
                        (float) o.optDouble("crop_top", 0.0f),
                        (float) o.optDouble("crop_right", 100.0f),
                        (float) o.optDouble("crop_bottom", 100.0f),
                        o.optInt("crop_rotation", 0),
                        o.optBoolean("crop_circular", false)
                )
                .setCropWasBaked(o.optBoolean("crop_was_baked", false))
                .setTextureSrcJson(o.optString("texture_src_json", null))
                .setTextureScale(o.optInt("texture_scale", 10))
                .setTextureMaintainAspect(o.optBoolean("texture_maintain_aspect", false))
                .setTexturePortion(
                        (float) o.optDouble("texture_portion_left", 0.0f),
                        (float) o.optDouble("texture_portion_top", 0.0f),
                        (float) o.optDouble("texture_portion_right", 100.0f),
                        (float) o.optDouble("texture_portion_bottom", 100.0f)
                )
                .setTextureInRotation(o.optInt("texture_in_rotation", 0))
                .setTextureFlipH(o.optBoolean("texture_flip_h", false))
                .setTextureFlipV(o.optBoolean("texture_flip_v", false))
                .setThreeDEnabled(o.optBoolean("three_d_enabled", false))
                .setThreeDViewType(o.optInt("three_d_view_type", 1))
                .setThreeDDepth(o.optInt("three_d_depth", 25))
                .setThreeDDepthDarken(o.optInt("three_d_depth_darken", 30))
                .setThreeDQuality(o.optInt("three_d_quality", 1))
                .setThreeDStrokeInclude(o.optBoolean("three_d_stroke_include", true))
                .setThreeDDepthFillType(o.optInt("three_d_depth_fill_type", 1))
                .setThreeDDepthColorFill(o.optInt("three_d_depth_color_fill", 0xFF0000FF))
                .setThreeDDepthColorAutomatic(o.optBoolean("three_d_depth_color_automatic", true))
                .setThreeDDepthGradientJson(o.optString("three_d_depth_gradient_json", null))
                .setThreeDRotationX(o.optInt("three_d_rotation_x", 0))
                .setThreeDRotationY(o.optInt("three_d_rotation_y", 0))
                .setThreeDObliqueAngle(o.optInt("three_d_oblique_angle", 45))
                .setThreeDLightingEnabled(o.optBoolean("three_d_lighting_enabled", true))
                .setEmbossLightAngle(o.optInt("emboss_light_angle", 90))
                .setThreeDLightingIntensity(o.optInt("three_d_lighting_intensity", 80))
                .setThreeDLightingShadow(o.optInt("three_d_lighting_shadow", 40))
                .setThreeDLightingSpecularHardness(o.optInt("three_d_lighting_specular_hardness", 50))
                .build();
        }

        /**
         * Inverse of bundleToJson for flat objects. Strings and booleans are kept, ints are kept,
         * longs are narrowed with intValue, so 5000000000 becomes 705032704, and doubles are
         * narrowed to float. Nested objects at the top level are skipped. Malformed text or any
         * exception returns null.
         */
        public static Bundle jsonToBundle(String json) {
            if (json == null || json.isEmpty()) return null;
            try {
                Bundle bundle = new Bundle();
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = obj.get(key);
                    // JSON nulls are skipped, so keys written as null by bundleToJson are absent
                    // from the Bundle.
                    if (value == JSONObject.NULL) continue;

                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        bundle.putInt(key, ((Long) value).intValue());
                    } else if (value instanceof Double) {
                        bundle.putFloat(key, ((Double) value).floatValue());
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof JSONArray) {
                        // Arrays become string lists; nested arrays keep their JSON text and other
                        // items use String.valueOf, so a nested object item is stored as its JSON
                        // text.
                        JSONArray arr = (JSONArray) value;
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            Object item = arr.get(i);
                            if (item instanceof String) {
                                strings.add((String) item);
                            } else if (item instanceof JSONArray) {
                                // Nested arrays are kept as their JSON text
                                strings.add(item.toString());
                            } else {
                                strings.add(String.valueOf(item));
                            }
                        }
                        bundle.putStringArrayList(key, strings);
                    }
                }
                return bundle;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Mirrors bundleToJsonObjectRecursive: nested objects become nested Bundles through
         * recursion, numbers and booleans follow the same narrowing as jsonToBundle, and JSON
         * nulls are skipped.
         */
        private static Bundle jsonObjectToBundleRecursive(JSONObject obj) throws JSONException {
            if (obj == null) return null;
            Bundle bundle = new Bundle();
            for (Iterator<String> it = obj.keys(); it.hasNext();) {
                String key = it.next();
                Object value = obj.get(key);
                if (value == JSONObject.NULL) continue;

                if (value instanceof JSONObject) {
                    bundle.putBundle(key, jsonObjectToBundleRecursive((JSONObject) value));
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putInt(key, ((Long) value).intValue());
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    bundle.putFloat(key, ((Double) value).floatValue());
                } else if (value instanceof JSONArray) {
                    JSONArray arr = (JSONArray) value;
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        Object item = arr.get(i);
                        // Every array item is stored with toString, so a JSON null item comes back
                        // as the text "null" rather than as null.
                        strings.add(item != null ? item.toString() : "");
                    }
                    bundle.putStringArrayList(key, strings);
                }
            }
            return bundle;
        }

        /**
         * Null, empty or malformed text gives null.
         */
        public static Bundle jsonToBundleRecursive(String json) {
            if (json == null || json.isEmpty()) return null;
            try {
                JSONObject obj = new JSONObject(json);
                return jsonObjectToBundleRecursive(obj);
            } catch (Exception e) {
                return null;
            }
        }

        private static String serializeEraserMasks(LayerList masks) {
            if (masks == null) return null;
            ArrayList strokes = masks.items;
            // masks.items is used without a null check, so a mask list must always carry a list,
            // even an empty one.
            if (strokes.isEmpty()) return null;
            try {
                JSONArray array = new JSONArray();
                int size = strokes.size();
                for (int i = 0; i < size; i++) {
                    // The list is raw, so each element is cast here. Anything other than a
                    // PathStyle throws ClassCastException, which the JSONException handler does
                    // not catch.
                    PathStyle pl = (PathStyle) strokes.get(i);
                    JSONObject plobj = new JSONObject();
                    CustomPathData path = pl.paint;
                    RectF area = pl.bounds;
                    if (path != null) {
                        // Each path is stored as flat bundleToJson text, the form
                        // deserializeEraserMasks passes to jsonToBundle.
                        plobj.put("path", bundleToJson(path.toBundle()));
                    }
                    plobj.put("strokeWidth", pl.strokeWidth);
                    plobj.put("isStrokeFill", pl.filled);
                    // The blur key is filled from the stroke's color field and read back as the
                    // third PathStyle constructor argument, so this pairing must stay in step with
                    // deserializeEraserMasks.
                    plobj.put("blur", pl.color);
                    if (area != null) {
                        JSONObject areaObj = new JSONObject();
                        areaObj.put("left", area.left);
                        areaObj.put("top", area.top);
                        areaObj.put("right", area.right);
                        areaObj.put("bottom", area.bottom);
                        plobj.put("relativeArea", areaObj);
                    }
                    array.put(plobj);
                }
                return array.toString();
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Creates a copy of this StickerState.
         */
        public StickerState copy() {
            // Rebuilds through the Builder, so values are sanitized and clamped again; a shadow
            // opacity set directly to 150 on the field comes back as 100 in the copy.
            return new Builder()
                    .setId(id)
                    .setImageUrl(imageUrl)
                    .setX(x)
                    .setY(y)
                    .setWidth(width)
                    .setHeight(height)
                    .setRotation(rotation)
                    .setOrder(order)
                    .setLocked(locked)
                    .setVisible(visible)
                    .setGroupId(groupId)
                    .setLinkUrl(linkUrl)
                    .setAlpha(alpha)
                    .setColorTint(colorTint)
                    .setTintEnabled(tintEnabled)
                    .setStrokeEnabled(strokeEnabled)
                    .setStrokeColor(strokeColor)
                    .setStrokeWidth(strokeWidth)
                    .setIsSvg(isSvg)
                    .setSvgColorSwapsJson(svgColorSwapsJson)
                    .setShadowEnabled(shadowEnabled)
                    .setShadowColor(shadowColor)
                    .setShadowBlur(shadowBlur)
                    .setShadowOffsetX(shadowOffsetX)
                    .setShadowOffsetY(shadowOffsetY)
                    .setShadowOpacity(shadowOpacity)
                    .setInnerShadowEnabled(innerShadowEnabled)
                    .setInnerShadowRadius(innerShadowRadius)
                    .setInnerShadowDx(innerShadowDx)
                    .setInnerShadowDy(innerShadowDy)
                    .setInnerShadowColor(innerShadowColor)
                    .setFlippedHorizontal(flippedHorizontal)
                    .setFlippedVertical(flippedVertical)
                    .setHueShift(hueShift)
                    .setUseHueColoring(useHueColoring)
                    .setBrightness(brightness)
                    .setContrast(contrast)
                    .setSaturation(saturation)
                    .setBezierMaskEnabled(bezierMaskEnabled)
                    .setPerspectiveEnabled(perspectiveEnabled)
                    .setPerspectivePoints(perspectiveP1X, perspectiveP1Y, perspectiveP2X, perspectiveP2Y,
                                        perspectiveP3X, perspectiveP3Y, perspectiveP4X, perspectiveP4Y)
                    .setBezierMaskIn(bezierMaskIn)
                    .setBezierMaskPathsJson(bezierMaskPathsJson)
                    .setBezierMaskBundleJson(bezierMaskBundleJson)
                    .setBezierMaskBounds(bezierMaskBoundsLeft, bezierMaskBoundsTop,
                                        bezierMaskBoundsRight, bezierMaskBoundsBottom)
                    .setFillType(fillType)
                    .setGradientJson(gradientJson)
                    .setElementType(elementType)
                    .setIsShape(isShape)
                    .setShapeDataJson(shapeDataJson)
                    .setReference(reference)
                    .setIsArrowShape(isArrowShape)
                    .setArrowDataJson(arrowDataJson)
                    .setEraseMasksJson(eraseMasksJson)
                    .setRemoveColorEnabled(removeColorEnabled)
                    .setRemoveColorBlur(removeColorBlur)
                    .setRemoveColorColorsJson(removeColorColorsJson)
                    .setCropPortion(cropLeft, cropTop, cropRight, cropBottom, cropRotation, cropCircular)
                    .setCropWasBaked(cropWasBaked)
                    .setTextureSrcJson(textureSrcJson)
                    .setTextureScale(textureScale)
                    .setTextureMaintainAspect(textureMaintainAspect)
                    .setTexturePortion(texturePaddingLeft, texturePaddingTop, texturePaddingRight, texturePaddingBottom)
                    .setTextureInRotation(textureInRotation)
                    .setTextureFlipH(textureFlipH)
                    .setTextureFlipV(textureFlipV)
                    .setThreeDEnabled(threeDEnabled)
                    .setThreeDViewType(threeDViewType)
                    .setThreeDDepth(threeDDepth)
                    .setThreeDDepthDarken(threeDDepthDarken)
                    .setThreeDQuality(threeDQuality)
                    .setThreeDStrokeInclude(threeDStrokeInclude)
                    .setThreeDDepthFillType(threeDDepthFillType)
                    .setThreeDDepthColorFill(threeDDepthColorFill)
                    .setThreeDDepthColorAutomatic(threeDDepthColorAutomatic)
                    .setThreeDDepthGradientJson(threeDDepthGradientJson)
                    .setThreeDRotationX(threeDRotationX)
                    .setThreeDRotationY(threeDRotationY)
                    .setThreeDObliqueAngle(threeDObliqueAngle)
                    .setThreeDLightingEnabled(threeDLightingEnabled)
                    .setEmbossLightAngle(embossLightAngle)
                    .setThreeDLightingIntensity(threeDLightingIntensity)
                    .setThreeDLightingShadow(threeDLightingShadow)
                    .setThreeDLightingSpecularHardness(threeDLightingSpecularHardness)
                    .setStatus(status)
                    .build();
        }
        
        public int getStatus() {
            return status;
        }
        
        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Floats are widened to double, and optional strings are written only when non-null. A
         * non-finite float makes put throw JSONException to the caller.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("id",         id);
            obj.put("image_url",  imageUrl);
            obj.put("x",          (double) x);
            obj.put("y",          (double) y);
            obj.put("width",      (double) width);
            obj.put("height",     (double) height);
            obj.put("rotation",   (double) rotation);
            obj.put("order",      order);
            obj.put("locked",     locked);
            obj.put("visible",    visible);
            // Null group and link are left out; fromJson's isNull test reads a missing key back as
            // null.
            if (groupId != null) obj.put("groupId", groupId);
            if (linkUrl != null) obj.put("linkUrl", linkUrl);
            obj.put("alpha",      alpha);
            obj.put("color_tint", colorTint);
            obj.put("tint_enabled", tintEnabled);
            obj.put("stroke_enabled", strokeEnabled);
            obj.put("stroke_color",   strokeColor);
            obj.put("stroke_width",   (double) strokeWidth);
            obj.put("is_svg",         isSvg);
            if (svgColorSwapsJson != null) obj.put("svg_color_swaps", svgColorSwapsJson);
            obj.put("shadow_enabled", shadowEnabled);
            obj.put("shadow_color",   shadowColor);
            obj.put("shadow_blur",    (double) shadowBlur);
            obj.put("shadow_offset_x", (double) shadowOffsetX);
            obj.put("shadow_offset_y", (double) shadowOffsetY);
            obj.put("shadow_opacity",  shadowOpacity);
            obj.put("inner_shadow_enabled", innerShadowEnabled);
            obj.put("inner_shadow_radius",  (double) innerShadowRadius);
            obj.put("inner_shadow_dx",      (double) innerShadowDx);
            obj.put("inner_shadow_dy",      (double) innerShadowDy);
            obj.put("inner_shadow_color",   innerShadowColor);
            obj.put("flipped_horizontal", flippedHorizontal);
            obj.put("flipped_vertical",   flippedVertical);
            obj.put("hue_shift",          (double) hueShift);
            obj.put("use_hue_coloring",   useHueColoring);
            obj.put("brightness",         (double) brightness);
            obj.put("contrast",           (double) contrast);
            obj.put("saturation",         (double) saturation);
            obj.put("status",             status);
            obj.put("bezier_mask_enabled", bezierMaskEnabled);
            obj.put("perspective_enabled", perspectiveEnabled);
            obj.put("perspective_p1x",    (double) perspectiveP1X);
            obj.put("perspective_p1y",    (double) perspectiveP1Y);
            obj.put("perspective_p2x",    (double) perspectiveP2X);
            obj.put("perspective_p2y",    (double) perspectiveP2Y);
            obj.put("perspective_p3x",    (double) perspectiveP3X);
            obj.put("perspective_p3y",    (double) perspectiveP3Y);
            obj.put("perspective_p4x",    (double) perspectiveP4X);
            obj.put("perspective_p4y",    (double) perspectiveP4Y);
            obj.put("bezier_mask_in",     bezierMaskIn);
            // The bundle is only written together with the mask paths
            if (bezierMaskPathsJson != null) {
                obj.put("bezier_mask_paths", bezierMaskPathsJson);
                obj.put("bezier_mask_bundle", bezierMaskBundleJson);
            }
            obj.put("bezier_mask_bounds_left",   (double) bezierMaskBoundsLeft);
            obj.put("bezier_mask_bounds_top",    (double) bezierMaskBoundsTop);
            obj.put("bezier_mask_bounds_right",  (double) bezierMaskBoundsRight);
            obj.put("bezier_mask_bounds_bottom", (double) bezierMaskBoundsBottom);
            obj.put("fill_type", fillType);
            // The gradient is written only when present, so fromJson's optString falls back to
            // null.
            if (gradientJson != null) obj.put("gradient", gradientJson);
            obj.put("element_type", elementType);
            obj.put("is_shape",     isShape);
            if (shapeDataJson != null) obj.put("shape_data_json", shapeDataJson);
            if (reference != null) obj.put("reference", reference);
            obj.put("is_arrow_shape", isArrowShape);
            if (arrowDataJson != null) obj.put("arrow_data_json", arrowDataJson);
            if (eraseMasksJson != null) obj.put("erase_masks_json", eraseMasksJson);
            // Remove Color
            obj.put("remove_color_enabled",  removeColorEnabled);
            obj.put("remove_color_blur",     removeColorBlur);
            if (removeColorColorsJson != null) obj.put("remove_color_colors", removeColorColorsJson);
            // Crop tool state
            obj.put("crop_left",     (double) cropLeft);
            obj.put("crop_top",      (double) cropTop);
            obj.put("crop_right",    (double) cropRight);
            obj.put("crop_bottom",   (double) cropBottom);
            obj.put("crop_rotation", cropRotation);
            obj.put("crop_circular", cropCircular);
            obj.put("crop_was_baked", cropWasBaked);
            if (textureSrcJson != null) obj.put("texture_src_json", textureSrcJson);
            obj.put("texture_scale", textureScale);
            obj.put("texture_maintain_aspect", textureMaintainAspect);
            obj.put("texture_portion_left",   (double) texturePaddingLeft);
            obj.put("texture_portion_top",    (double) texturePaddingTop);
            obj.put("texture_portion_right",  (double) texturePaddingRight);
            obj.put("texture_portion_bottom", (double) texturePaddingBottom);
            obj.put("texture_in_rotation",    textureInRotation);
            obj.put("texture_flip_h",         textureFlipH);
            obj.put("texture_flip_v",         textureFlipV);
            // 3D depth
            obj.put("three_d_enabled",               threeDEnabled);
            obj.put("three_d_view_type",             threeDViewType);
            obj.put("three_d_depth",                 threeDDepth);
            obj.put("three_d_depth_darken",          threeDDepthDarken);
            obj.put("three_d_quality",               threeDQuality);
            obj.put("three_d_stroke_include",        threeDStrokeInclude);
            obj.put("three_d_depth_fill_type",       threeDDepthFillType);
            obj.put("three_d_depth_color_fill",      threeDDepthColorFill);
            obj.put("three_d_depth_color_automatic", threeDDepthColorAutomatic);
            if (threeDDepthGradientJson != null)
                obj.put("three_d_depth_gradient_json", threeDDepthGradientJson);
            obj.put("three_d_rotation_x",            threeDRotationX);
            obj.put("three_d_rotation_y",            threeDRotationY);
            obj.put("three_d_oblique_angle",         threeDObliqueAngle);
            obj.put("three_d_lighting_enabled",      threeDLightingEnabled);
            obj.put("emboss_light_angle",            embossLightAngle);
            obj.put("three_d_lighting_intensity",    threeDLightingIntensity);
            obj.put("three_d_lighting_shadow",       threeDLightingShadow);
            obj.put("three_d_lighting_specular_hardness", threeDLightingSpecularHardness);
            return obj;
        }

        /**
         * Copies every value through the Builder's static getters; all checking has already
         * happened in the setters.
         */
        private StickerState(Builder builder) {
            id = Builder.getId(builder);
            imageUrl = Builder.getImageUrl(builder);
            x = Builder.getX(builder);
            y = Builder.getY(builder);
            width = Builder.getWidth(builder);
            height = Builder.getHeight(builder);
            rotation = Builder.getRotation(builder);
            order = Builder.getOrder(builder);
            locked = Builder.getLocked(builder);
            visible = Builder.getVisible(builder);
            groupId = Builder.getGroupId(builder);
            linkUrl = Builder.getLinkUrl(builder);
            alpha = Builder.getAlpha(builder);
            colorTint = Builder.getColorTint(builder);
            tintEnabled = Builder.getTintEnabled(builder);
            strokeEnabled = Builder.getStrokeEnabled(builder);
            strokeColor = Builder.getStrokeColor(builder);
            strokeWidth = Builder.getStrokeWidth(builder);
            isSvg = Builder.getIsSvg(builder);
            svgColorSwapsJson = Builder.getSvgColorSwapsJson(builder);
            shadowEnabled = Builder.getShadowEnabled(builder);
            shadowColor = Builder.getShadowColor(builder);
            shadowBlur = Builder.getShadowBlur(builder);
            shadowOffsetX = Builder.getShadowOffsetX(builder);
            shadowOffsetY = Builder.getShadowOffsetY(builder);
            shadowOpacity = Builder.getShadowOpacity(builder);
            innerShadowEnabled = Builder.getInnerShadowEnabled(builder);
            innerShadowRadius = Builder.getInnerShadowRadius(builder);
            innerShadowDx = Builder.getInnerShadowDx(builder);
            innerShadowDy = Builder.getInnerShadowDy(builder);
            innerShadowColor = Builder.getInnerShadowColor(builder);
            flippedHorizontal = Builder.getFlippedHorizontal(builder);
            flippedVertical = Builder.getFlippedVertical(builder);
            hueShift = Builder.getHueShift(builder);
            useHueColoring = Builder.getUseHueColoring(builder);
            brightness = Builder.getBrightness(builder);
            contrast = Builder.getContrast(builder);
            saturation = Builder.getSaturation(builder);
            bezierMaskEnabled = Builder.getBezierMaskEnabled(builder);
            perspectiveEnabled = Builder.getPerspectiveEnabled(builder);
            perspectiveP1X = Builder.getPerspectiveP1X(builder);
            perspectiveP1Y = Builder.getPerspectiveP1Y(builder);
            perspectiveP2X = Builder.getPerspectiveP2X(builder);
            perspectiveP2Y = Builder.getPerspectiveP2Y(builder);
            perspectiveP3X = Builder.getPerspectiveP3X(builder);
            perspectiveP3Y = Builder.getPerspectiveP3Y(builder);
            perspectiveP4X = Builder.getPerspectiveP4X(builder);
            perspectiveP4Y = Builder.getPerspectiveP4Y(builder);
            bezierMaskIn = Builder.getBezierMaskIn(builder);
            bezierMaskPathsJson = Builder.getBezierMaskPathsJson(builder);
            bezierMaskBundleJson = Builder.getBezierMaskBundleJson(builder);
            bezierMaskBoundsLeft = Builder.getBezierMaskBoundsLeft(builder);
            bezierMaskBoundsTop = Builder.getBezierMaskBoundsTop(builder);
            bezierMaskBoundsRight = Builder.getBezierMaskBoundsRight(builder);
            bezierMaskBoundsBottom = Builder.getBezierMaskBoundsBottom(builder);
            fillType = Builder.getFillType(builder);
            gradientJson = Builder.getGradientJson(builder);
            elementType = Builder.getElementType(builder);
            isShape = Builder.getIsShape(builder);
            shapeDataJson = Builder.getShapeDataJson(builder);
            reference = Builder.getReference(builder);
            isArrowShape = Builder.getIsArrowShape(builder);
            arrowDataJson = Builder.getArrowDataJson(builder);
            eraseMasksJson = Builder.getEraseMasksJson(builder);
            removeColorEnabled = Builder.getRemoveColorEnabled(builder);
            removeColorBlur = Builder.getRemoveColorBlur(builder);
            removeColorColorsJson = Builder.getRemoveColorColorsJson(builder);
            threeDEnabled = Builder.getThreeDEnabled(builder);
            threeDViewType = Builder.getThreeDViewType(builder);
            threeDDepth = Builder.getThreeDDepth(builder);
            threeDDepthDarken = Builder.getThreeDDepthDarken(builder);
            threeDQuality = Builder.getThreeDQuality(builder);
            threeDStrokeInclude = Builder.getThreeDStrokeInclude(builder);
            threeDDepthFillType = Builder.getThreeDDepthFillType(builder);
            threeDDepthColorFill = Builder.getThreeDDepthColorFill(builder);
            threeDDepthColorAutomatic = Builder.getThreeDDepthColorAutomatic(builder);
            threeDDepthGradientJson = Builder.getThreeDDepthGradientJson(builder);
            threeDRotationX = Builder.getThreeDRotationX(builder);
            threeDRotationY = Builder.getThreeDRotationY(builder);
            threeDObliqueAngle = Builder.getThreeDObliqueAngle(builder);
            threeDLightingEnabled = Builder.getThreeDLightingEnabled(builder);
            embossLightAngle = Builder.getEmbossLightAngle(builder);
            threeDLightingIntensity = Builder.getThreeDLightingIntensity(builder);
            threeDLightingShadow = Builder.getThreeDLightingShadow(builder);
            threeDLightingSpecularHardness = Builder.getThreeDLightingSpecularHardness(builder);
            cropLeft = Builder.getCropLeft(builder);
            cropTop = Builder.getCropTop(builder);
            cropRight = Builder.getCropRight(builder);
            cropBottom = Builder.getCropBottom(builder);
            cropRotation = Builder.getCropRotation(builder);
            cropCircular = Builder.getCropCircular(builder);
            cropWasBaked = Builder.getCropWasBaked(builder);
            textureSrcJson = Builder.getTextureSrcJson(builder);
            textureScale = Builder.getTextureScale(builder);
            textureMaintainAspect = Builder.getTextureMaintainAspect(builder);
            texturePaddingLeft = Builder.getTexturePaddingLeft(builder);
            texturePaddingTop = Builder.getTexturePaddingTop(builder);
            texturePaddingRight = Builder.getTexturePaddingRight(builder);
            texturePaddingBottom = Builder.getTexturePaddingBottom(builder);
            textureInRotation = Builder.getTextureInRotation(builder);
            textureFlipH = Builder.getTextureFlipH(builder);
            textureFlipV = Builder.getTextureFlipV(builder);
            status = Builder.getStatus(builder);
        }

        /**
         * The initial values here are also the fallbacks StickerState.fromJson passes for missing
         * keys. Only alpha (0..255) and shadow opacity (0..100) are clamped; the single-value
         * geometry, stroke, shadow and filter float setters replace non-finite input with a
         * per-field fallback.
         */
        public static class Builder {

            private int id;
            /**
             * Starts as an empty string, and setImageUrl keeps it non-null.
             */
            private String imageUrl = "";

            private float x;

            private float y;

            private float width = 100f;

            private float height = 100f;

            private float rotation;

            private int order;

            private boolean locked;

            private boolean visible = true;

            private String groupId = null;

            private String linkUrl = null;

            private int alpha = 255;

            /**
             * Opaque white as an ARGB int.
             */
            private int colorTint = 0xFFFFFFFF;

            private boolean tintEnabled;

            private boolean strokeEnabled;

            private int strokeColor = 0xFF000000;

            private float strokeWidth = 2f;

            private boolean isSvg = false;

            private String svgColorSwapsJson = null;

            private boolean shadowEnabled = false;

            private int shadowColor = 0xFF000000;

            /**
             * Shadow defaults of blur 15 and offsets 8 are also what the repair pass assigns when
             * all three are unset.
             */
            private float shadowBlur = 15f;

            private float shadowOffsetX = 8f;

            private float shadowOffsetY = 8f;

            private int shadowOpacity = 50;

            private boolean innerShadowEnabled = false;

            private float innerShadowRadius = 5f;

            private float innerShadowDx = 2f;

            private float innerShadowDy = 2f;

            private int innerShadowColor = 0xFF000000;

            private boolean flippedHorizontal = false;

            private boolean flippedVertical = false;

            private float hueShift = 0f;

            private boolean useHueColoring = false;

            private float brightness = 0f;

            private float contrast = 0f;

            private float saturation = 0f;

            private int status = 0;

            private boolean bezierMaskEnabled = false;

            private boolean perspectiveEnabled = false;

            private float perspectiveP1X = 0f, perspectiveP1Y = 0f;
            private float perspectiveP2X = 1f, perspectiveP2Y = 0f;
            private float perspectiveP3X = 1f, perspectiveP3Y = 1f;
            private float perspectiveP4X = 0f, perspectiveP4Y = 1f;

            private boolean bezierMaskIn = false;

            private String bezierMaskPathsJson = null;

            private String bezierMaskBundleJson = null;

            private float bezierMaskBoundsLeft = 0f;

            private float bezierMaskBoundsTop = 0f;

            private float bezierMaskBoundsRight = 0f;

            private float bezierMaskBoundsBottom = 0f;

            /**
             * The Builder starts at 1 while the StickerState field initializer says 0; built
             * states always receive the Builder's value.
             */
            private int fillType = 1;

            private String gradientJson = null;

            private String elementType = "sticker";

            private boolean isShape = false;

            private String shapeDataJson = null;

            private String reference = null;

            private boolean isArrowShape = false;

            private String arrowDataJson = null;

            private String eraseMasksJson = null;

            private boolean removeColorEnabled = false;

            private int removeColorBlur = 0;

            private String removeColorColorsJson = null;

            private float cropLeft = 0f;

            private float cropTop = 0f;

            private float cropRight = 100f;

            private float cropBottom = 100f;

            private int cropRotation = 0;

            private boolean cropCircular = false;

            private boolean cropWasBaked = false;

            private String textureSrcJson = null;

            private int textureScale = 10;

            private boolean textureMaintainAspect = false;

            private float texturePaddingLeft = 0f;

            private float texturePaddingTop = 0f;

            private float texturePaddingRight = 100f;

            private float texturePaddingBottom = 100f;

            private int textureInRotation = 0;

            private boolean textureFlipH = false;

            private boolean textureFlipV = false;

            private boolean threeDEnabled = false;

            private int threeDViewType = 1;

            /**
             * Default depth is 25 for stickers, against 10 for text states.
             */
            private int threeDDepth = 25;

            private int threeDDepthDarken = 30;

            private int threeDQuality = 1;

            private boolean threeDStrokeInclude = true;

            private int threeDDepthFillType = 1;

            private int threeDDepthColorFill = 0xFF0000FF;

            private boolean threeDDepthColorAutomatic = true;

            private String threeDDepthGradientJson = null;

            private int threeDRotationX = 0;

            private int threeDRotationY = 0;

            private int threeDObliqueAngle = 45;

            private boolean threeDLightingEnabled = true;

            private int embossLightAngle = 90;

            private int threeDLightingIntensity = 80;

            private int threeDLightingShadow = 40;

            private int threeDLightingSpecularHardness = 50;

            /**
             * Static getters read the Builder's fields for the StickerState constructor.
             */
            public static String getGradientJson(Builder builder) {
                return builder.gradientJson;
            }

            public static int getTextureScale(Builder builder) {
                return builder.textureScale;
            }

            public static String getGroupId(Builder builder) {
                return builder.groupId;
            }

            public static String getTextureSrcJson(Builder builder) {
                return builder.textureSrcJson;
            }

            public static float getHeight(Builder builder) {
                return builder.height;
            }

            public static int getThreeDDepth(Builder builder) {
                return builder.threeDDepth;
            }

            public static float getHueShift(Builder builder) {
                return builder.hueShift;
            }

            public static boolean getThreeDDepthColorAutomatic(Builder builder) {
                return builder.threeDDepthColorAutomatic;
            }

            public static int getId(Builder builder) {
                return builder.id;
            }

            public static int getThreeDDepthColorFill(Builder builder) {
                return builder.threeDDepthColorFill;
            }

            public static String getImageUrl(Builder builder) {
                return builder.imageUrl;
            }

            public static int getThreeDDepthDarken(Builder builder) {
                return builder.threeDDepthDarken;
            }

            public static int getInnerShadowColor(Builder builder) {
                return builder.innerShadowColor;
            }

            public static int getThreeDDepthFillType(Builder builder) {
                return builder.threeDDepthFillType;
            }

            public static float getInnerShadowDx(Builder builder) {
                return builder.innerShadowDx;
            }

            public static String getThreeDDepthGradientJson(Builder builder) {
                return builder.threeDDepthGradientJson;
            }

            public static float getInnerShadowDy(Builder builder) {
                return builder.innerShadowDy;
            }

            public static boolean getThreeDEnabled(Builder builder) {
                return builder.threeDEnabled;
            }

            public static boolean getInnerShadowEnabled(Builder builder) {
                return builder.innerShadowEnabled;
            }

            public static boolean getThreeDLightingEnabled(Builder builder) {
                return builder.threeDLightingEnabled;
            }

            public static float getInnerShadowRadius(Builder builder) {
                return builder.innerShadowRadius;
            }

            public static int getThreeDLightingIntensity(Builder builder) {
                return builder.threeDLightingIntensity;
            }

            public static boolean getIsArrowShape(Builder builder) {
                return builder.isArrowShape;
            }

            public static int getThreeDLightingShadow(Builder builder) {
                return builder.threeDLightingShadow;
            }

            public static boolean getIsShape(Builder builder) {
                return builder.isShape;
            }

            // Static field accessors
            public static int getThreeDLightingSpecularHardness(Builder builder) { return builder.threeDLightingSpecularHardness; }
            public static boolean getIsSvg(Builder builder) { return builder.isSvg; }
            public static int getThreeDObliqueAngle(Builder builder) { return builder.threeDObliqueAngle; }
            public static String getLinkUrl(Builder builder) { return builder.linkUrl; }
            public static boolean getLocked(Builder builder) { return builder.locked; }
            public static int getOrder(Builder builder) { return builder.order; }
            public static int getStatus(Builder builder) { return builder.status; }
            public static boolean getPerspectiveEnabled(Builder builder) { return builder.perspectiveEnabled; }
            public static int getThreeDViewType(Builder builder) { return builder.threeDViewType; }
            public static int getThreeDQuality(Builder builder) { return builder.threeDQuality; }
            public static int getColorTint(Builder builder) { return builder.colorTint; }
            public static boolean getTintEnabled(Builder builder) { return builder.tintEnabled; }
            public static boolean getVisible(Builder builder) { return builder.visible; }
            public static float getWidth(Builder builder) { return builder.width; }
            public static float getX(Builder builder) { return builder.x; }
            public static float getY(Builder builder) { return builder.y; }
            public static int getAlpha(Builder builder) { return builder.alpha; }
            public static String getReference(Builder builder) { return builder.reference; }
            public static String getArrowDataJson(Builder builder) { return builder.arrowDataJson; }
            public static boolean getRemoveColorEnabled(Builder builder) { return builder.removeColorEnabled; }
            public static int getRemoveColorBlur(Builder builder) { return builder.removeColorBlur; }
            public static String getRemoveColorColorsJson(Builder builder) { return builder.removeColorColorsJson; }
            public static float getCropLeft(Builder builder) { return builder.cropLeft; }
            public static float getCropTop(Builder builder) { return builder.cropTop; }
            public static float getCropRight(Builder builder) { return builder.cropRight; }
            public static float getCropBottom(Builder builder) { return builder.cropBottom; }
            public static int getCropRotation(Builder builder) { return builder.cropRotation; }
            public static boolean getCropCircular(Builder builder) { return builder.cropCircular; }
            public static boolean getCropWasBaked(Builder builder) { return builder.cropWasBaked; }
            public static int getTextureInRotation(Builder builder) { return builder.textureInRotation; }
            public static boolean getTextureFlipH(Builder builder) { return builder.textureFlipH; }
            public static boolean getTextureFlipV(Builder builder) { return builder.textureFlipV; }
            public static boolean getBezierMaskEnabled(Builder builder) { return builder.bezierMaskEnabled; }
            public static float getPerspectiveP1X(Builder builder) { return builder.perspectiveP1X; }
            public static float getPerspectiveP1Y(Builder builder) { return builder.perspectiveP1Y; }
            public static float getPerspectiveP2X(Builder builder) { return builder.perspectiveP2X; }
            public static float getPerspectiveP2Y(Builder builder) { return builder.perspectiveP2Y; }
            public static float getPerspectiveP3X(Builder builder) { return builder.perspectiveP3X; }
            public static float getPerspectiveP3Y(Builder builder) { return builder.perspectiveP3Y; }
            public static float getPerspectiveP4X(Builder builder) { return builder.perspectiveP4X; }
            public static float getPerspectiveP4Y(Builder builder) { return builder.perspectiveP4Y; }
            public static boolean getBezierMaskIn(Builder builder) { return builder.bezierMaskIn; }
            public static String getBezierMaskPathsJson(Builder builder) { return builder.bezierMaskPathsJson; }
            public static String getBezierMaskBundleJson(Builder builder) { return builder.bezierMaskBundleJson; }
            public static float getBezierMaskBoundsLeft(Builder builder) { return builder.bezierMaskBoundsLeft; }
            public static float getBezierMaskBoundsTop(Builder builder) { return builder.bezierMaskBoundsTop; }
            public static float getBezierMaskBoundsRight(Builder builder) { return builder.bezierMaskBoundsRight; }
            public static float getBezierMaskBoundsBottom(Builder builder) { return builder.bezierMaskBoundsBottom; }
            public static String getElementType(Builder builder) { return builder.elementType; }
            public static String getShapeDataJson(Builder builder) { return builder.shapeDataJson; }
            public static boolean getStrokeEnabled(Builder builder) { return builder.strokeEnabled; }
            public static int getStrokeColor(Builder builder) { return builder.strokeColor; }
            public static float getStrokeWidth(Builder builder) { return builder.strokeWidth; }
            public static boolean getShadowEnabled(Builder builder) { return builder.shadowEnabled; }
            public static int getShadowColor(Builder builder) { return builder.shadowColor; }
            public static float getShadowBlur(Builder builder) { return builder.shadowBlur; }
            public static float getShadowOffsetX(Builder builder) { return builder.shadowOffsetX; }
            public static float getShadowOffsetY(Builder builder) { return builder.shadowOffsetY; }
            public static int getShadowOpacity(Builder builder) { return builder.shadowOpacity; }
            public static boolean getUseHueColoring(Builder builder) { return builder.useHueColoring; }
            public static float getBrightness(Builder builder) { return builder.brightness; }
            public static float getContrast(Builder builder) { return builder.contrast; }
            public static float getSaturation(Builder builder) { return builder.saturation; }
            public static String getSvgColorSwapsJson(Builder builder) { return builder.svgColorSwapsJson; }
            public static int getEmbossLightAngle(Builder builder) { return builder.embossLightAngle; }
            public static int getThreeDRotationX(Builder builder) { return builder.threeDRotationX; }
            public static int getThreeDRotationY(Builder builder) { return builder.threeDRotationY; }
            public static boolean getThreeDStrokeInclude(Builder builder) { return builder.threeDStrokeInclude; }
            public static int getFillType(Builder builder) { return builder.fillType; }
            public static boolean getTextureMaintainAspect(Builder builder) { return builder.textureMaintainAspect; }
            public static float getRotation(Builder builder) { return builder.rotation; }
            public static String getEraseMasksJson(Builder builder) { return builder.eraseMasksJson; }
            public static boolean getFlippedHorizontal(Builder builder) { return builder.flippedHorizontal; }
            public static boolean getFlippedVertical(Builder builder) { return builder.flippedVertical; }
            public static float getTexturePaddingLeft(Builder builder) { return builder.texturePaddingLeft; }
            public static float getTexturePaddingTop(Builder builder) { return builder.texturePaddingTop; }
            public static float getTexturePaddingRight(Builder builder) { return builder.texturePaddingRight; }
            public static float getTexturePaddingBottom(Builder builder) { return builder.texturePaddingBottom; }

            /**
             * clamp(150, 0, 100) returns 100 and clamp(-1, 0, 255) returns 0.
             */
            private int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
            /**
             * Non-finite input is replaced by def; sanitize(Float.NaN, 15f) returns 15.
             */
            private float sanitize(float v, float def) { return (Float.isNaN(v) || Float.isInfinite(v)) ? def : v; }

            /**
             * Each call creates a new StickerState from the current values.
             */
            public StickerState build() { return new StickerState(this, 0); }

            // Fill/Gradient/Texture setters
            public Builder setFillType(int val) { this.fillType = val; return this; }
            public Builder setGradientJson(String val) { this.gradientJson = val; return this; }
            public Builder setTextureSrcJson(String val) { this.textureSrcJson = val; return this; }
            public Builder setTextureScale(int val) { this.textureScale = val; return this; }
            public Builder setTextureMaintainAspect(boolean val) { this.textureMaintainAspect = val; return this; }

            public Builder setElementType(String val) {
                // Null falls back to "sticker", matching the fromJson fallback.
                this.elementType = val != null ? val : "sticker";
                return this;
            }
            public Builder setShapeDataJson(String val) {
                this.shapeDataJson = val;
                return this;
            }
            public Builder setStrokeEnabled(boolean val) {
                this.strokeEnabled = val;
                return this;
            }
            public Builder setStrokeColor(int val) {
                this.strokeColor = val;
                return this;
            }
            public Builder setStrokeWidth(float val) {
                // A non-finite width becomes 0, while a missing JSON key gives 2.
                this.strokeWidth = sanitize(val, 0f);
                return this;
            }
            public Builder setShadowEnabled(boolean val) {
                this.shadowEnabled = val;
                return this;
            }
            public Builder setShadowColor(int val) {
                this.shadowColor = val;
                return this;
            }
            public Builder setShadowBlur(float val) {
                // A non-finite blur becomes 15, the default blur.
                this.shadowBlur = sanitize(val, 15f);
                return this;
            }
            public Builder setShadowOffsetX(float val) {
                this.shadowOffsetX = sanitize(val, 8f);
                return this;
            }
            public Builder setShadowOffsetY(float val) {
                this.shadowOffsetY = sanitize(val, 8f);
                return this;
            }
            public Builder setShadowOpacity(int val) {
                // 0..100 here, against 0..255 in the text Builder.
                this.shadowOpacity = clamp(val,0,100);
                return this;
            }
            public Builder setBrightness(float val) {
                this.brightness = sanitize(val, 0f);
                return this;
            }
            public Builder setContrast(float val) {
                this.contrast = sanitize(val, 0f);
                return this;
            }
            public Builder setSaturation(float val) {
                this.saturation = sanitize(val, 0f);
                return this;
            }
            public Builder setIsSvg(boolean val) {
                this.isSvg = val;
                return this;
            }
            public Builder setSvgColorSwapsJson(String val) {
                this.svgColorSwapsJson = val;
                return this;
            }

            public Builder setBezierMaskEnabled(boolean val) {
                this.bezierMaskEnabled = val;
                return this;
            }
            /**
             * Set perspective enabled flag.
             */
            public Builder setPerspectiveEnabled(boolean val) {
                this.perspectiveEnabled = val;
                return this;
            }

            /**
             * Set perspective corner points.
             */
            public Builder setPerspectivePoints(float p1x, float p1y, float p2x, float p2y, 
                                               float p3x, float p3y, float p4x, float p4y) {
                this.perspectiveP1X = p1x; this.perspectiveP1Y = p1y;
                this.perspectiveP2X = p2x; this.perspectiveP2Y = p2y;
                this.perspectiveP3X = p3x; this.perspectiveP3Y = p3y;
                this.perspectiveP4X = p4x; this.perspectiveP4Y = p4y;
                return this;
            }
            public Builder setBezierMaskIn(boolean val) {
                this.bezierMaskIn = val;
                return this;
            }
            public Builder setBezierMaskPathsJson(String json) {
                this.bezierMaskPathsJson = json;
                return this;
            }
            public Builder setBezierMaskBundleJson(String json) {
                this.bezierMaskBundleJson = json;
                return this;
            }
            // Stores the bounds used during mask capture
            public Builder setBezierMaskBounds(float left, float top, float right, float bottom) {
                this.bezierMaskBoundsLeft = left;
                this.bezierMaskBoundsTop = top;
                this.bezierMaskBoundsRight = right;
                this.bezierMaskBoundsBottom = bottom;
                return this;
            }

            public Builder setReference(String val) {
                this.reference = val;
                return this;
            }

            public Builder setArrowDataJson(String json) {
                this.arrowDataJson = json;
                return this;
            }

            public Builder setRemoveColorEnabled(boolean val) {
                this.removeColorEnabled = val;
                return this;
            }

            public Builder setRemoveColorBlur(int val) {
                this.removeColorBlur = val;
                return this;
            }

            public Builder setRemoveColorColorsJson(String json) {
                this.removeColorColorsJson = json;
                return this;
            }

            public Builder setAlpha(int val) {
                // Alpha is forced into 0..255.
                this.alpha = clamp(val, 0, 255);
                return this;
            }
            public Builder setColorTint(int val) {
                this.colorTint = val;
                return this;
            }

            // Crop properties
            public Builder setCropPortion(float left, float top, float right, float bottom, int rotation, boolean circular) {
                // No ordering or range check is applied to the crop edges.
                this.cropLeft = left;
                this.cropTop = top;
                this.cropRight = right;
                this.cropBottom = bottom;
                this.cropRotation = rotation;
                this.cropCircular = circular;
                return this;
            }

            public Builder setCropWasBaked(boolean val) {
                this.cropWasBaked = val;
                return this;
            }

            // Texture properties
            public Builder setTextureInRotation(int val) {
                this.textureInRotation = val;
                return this;
            }

            public Builder setTextureFlipH(boolean val) {
                this.textureFlipH = val;
                return this;
            }

            public Builder setTextureFlipV(boolean val) {
                this.textureFlipV = val;
                return this;
            }
            
            public Builder setThreeDDepth(int val) {
                this.threeDDepth = val;
                return this;
            }
            
            public Builder setThreeDDepthDarken(int val) {
                this.threeDDepthDarken = val;
                return this;
            }
            
            public Builder setThreeDDepthColorFill(int val) {
                this.threeDDepthColorFill = val;
                return this;
            }
            
            public Builder setThreeDDepthColorAutomatic(boolean val) {
                this.threeDDepthColorAutomatic = val;
                return this;
            }
            
            public Builder setEmbossLightAngle(int val) {
                // Stored as given, without the modulo 360 applied by the text Builder.
                this.embossLightAngle = val;
                return this;
            }
            
            public Builder setId(int val) {
                this.id = val;
                return this;
            }
            
            public Builder setOrder(int val) {
                this.order = val;
                return this;
            }
            
            public Builder setImageUrl(String val) {
                // Null is replaced with an empty string.
                this.imageUrl = val != null ? val : "";
                return this;
            }
            
            public Builder setGroupId(String val) {
                this.groupId = val;
                return this;
            }
            
            public Builder setRotation(float val) {
                this.rotation = sanitize(val, 0f);
                return this;
            }
            
            public Builder setHeight(float val) {
                // A non-finite height becomes 100, the default height.
                this.height = sanitize(val, 100f);
                return this;
            }
            
            public Builder setInnerShadowEnabled(boolean val) {
                this.innerShadowEnabled = val;
                return this;
            }
            
            public Builder setInnerShadowRadius(float val) {
                // The inner shadow setters here sanitize to 5, 2 and 2, unlike the text Builder,
                // which stores inner shadow values as given.
                this.innerShadowRadius = sanitize(val, 5f);
                return this;
            }
            
            public Builder setInnerShadowDx(float val) {
                this.innerShadowDx = sanitize(val, 2f);
                return this;
            }
            
            public Builder setInnerShadowDy(float val) {
                this.innerShadowDy = sanitize(val, 2f);
                return this;
            }
            
            public Builder setInnerShadowColor(int val) {
                this.innerShadowColor = val;
                return this;
            }
            
            public Builder setFlippedHorizontal(boolean val) {
                this.flippedHorizontal = val;
                return this;
            }
            
            public Builder setFlippedVertical(boolean val) {
                this.flippedVertical = val;
                return this;
            }
            
            public Builder setHueShift(float val) {
                this.hueShift = sanitize(val, 0f);
                return this;
            }
            
            public Builder setIsShape(boolean val) {
                this.isShape = val;
                return this;
            }
            
            public Builder setIsArrowShape(boolean val) {
                this.isArrowShape = val;
                return this;
            }
            
            public Builder setEraseMasksJson(String val) {
                this.eraseMasksJson = val;
                return this;
            }
            
            public Builder setTexturePortion(float left, float top, float right, float bottom) {
                this.texturePaddingLeft = left;
                this.texturePaddingTop = top;
                this.texturePaddingRight = right;
                this.texturePaddingBottom = bottom;
                return this;
            }
            
            public Builder setLinkUrl(String val) {
                this.linkUrl = val;
                return this;
            }
            
            public Builder setStatus(int val) {
                this.status = val;
                return this;
            }
            
            public Builder setLocked(boolean val) {
                this.locked = val;
                return this;
            }

            public Builder setX(float x) {
                // Non-finite coordinates become 0.
                this.x = sanitize(x, 0f);
                return this;
            }

            public Builder setY(float y) {
                this.y = sanitize(y, 0f);
                return this;
            }

            public Builder setWidth(float width) {
                this.width = sanitize(width, 100f);
                return this;
            }

            public Builder setVisible(boolean visible) {
                this.visible = visible;
                return this;
            }

            public Builder setTintEnabled(boolean tintEnabled) {
                this.tintEnabled = tintEnabled;
                return this;
            }

            public Builder setUseHueColoring(boolean useHueColoring) {
                this.useHueColoring = useHueColoring;
                return this;
            }

            public Builder setThreeDEnabled(boolean value) {
                this.threeDEnabled = value;
                return this;
            }

            public Builder setThreeDViewType(int value) {
                this.threeDViewType = value;
                return this;
            }

            public Builder setThreeDQuality(int value) {
                this.threeDQuality = value;
                return this;
            }

            public Builder setThreeDStrokeInclude(boolean value) {
                this.threeDStrokeInclude = value;
                return this;
            }

            public Builder setThreeDDepthFillType(int value) {
                this.threeDDepthFillType = value;
                return this;
            }

            public Builder setThreeDDepthGradientJson(String value) {
                this.threeDDepthGradientJson = value;
                return this;
            }

            public Builder setThreeDRotationX(int value) {
                this.threeDRotationX = value;
                return this;
            }

            public Builder setThreeDRotationY(int value) {
                this.threeDRotationY = value;
                return this;
            }

            public Builder setThreeDObliqueAngle(int value) {
                this.threeDObliqueAngle = value;
                return this;
            }

            public Builder setThreeDLightingEnabled(boolean value) {
                this.threeDLightingEnabled = value;
                return this;
            }

            public Builder setThreeDLightingIntensity(int value) {
                this.threeDLightingIntensity = value;
                return this;
            }

            public Builder setThreeDLightingShadow(int value) {
                this.threeDLightingShadow = value;
                return this;
            }

            public Builder setThreeDLightingSpecularHardness(int value) {
                this.threeDLightingSpecularHardness = value;
                return this;
            }
        }
    }

    /**
     * Snapshot of one frame element: image and SVG sources, geometry, outline, an optional sticker
     * as single content and, for collages, a list of slot states each with optional sticker
     * content. hasContent is derived from content in the constructor and decides whether toJson
     * writes and fromJson reads the content object.
     */
    public static class FrameState {
        public int id;

        /**
         * Never null on a built frame; the Builder turns null into an empty string.
         */
        public String frameImageUrl;
        public String maskImageUrl;
        public String frameSvgUrl;
        public String maskSvgUrl;
        /**
         * Defaults to "circle", and a null type is replaced by the same value.
         */
        public String frameType;
        public float x, y;
        public float width, height;
        public float rotation;
        public int order;
        public boolean locked;
        public boolean visible = true;
        public String groupId;
        public String linkUrl;
        /**
         * 0..255 after the Builder's clamp; legacy documents have it rescaled before build.
         */
        public int alpha;
        public StickerState content;
        /**
         * True exactly when content was non-null at build time; later assignments to content do
         * not update it.
         */
        public boolean hasContent;
        public int status = 0;
        // Outline
        public boolean outlineEnabled = false;
        public int outlineColor = 0xFFFFFFFF;
        public float outlineWidth = 0f;

        // Collage / multi-slot
        public boolean isCollage = false;
        /**
         * Never null on a built frame, and never the Builder's own list.
         */
        public List<SlotState> slots = new ArrayList<>();


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Plain copy of the Builder's values, with hasContent computed from content.
         */
        private FrameState(Builder builder) {
            this.id = builder.id;
            this.frameImageUrl = builder.frameImageUrl;
            this.maskImageUrl = builder.maskImageUrl;
            this.frameSvgUrl = builder.frameSvgUrl;
            this.maskSvgUrl = builder.maskSvgUrl;
            this.frameType = builder.frameType;
            this.x = builder.x;
            this.y = builder.y;
            this.width = builder.width;
            this.height = builder.height;
            this.rotation = builder.rotation;
            this.order = builder.order;
            this.locked = builder.locked;
            this.visible = builder.visible;
            this.groupId = builder.groupId;
            this.linkUrl = builder.linkUrl;
            this.alpha = builder.alpha;
            this.content = builder.content;
            this.hasContent = builder.content != null;
            this.status = builder.status;
            this.outlineEnabled = builder.outlineEnabled;
            this.outlineColor = builder.outlineColor;
            this.outlineWidth = builder.outlineWidth;

            this.isCollage = builder.isCollage;
            // Slots are copied only when the Builder's list is non-empty; otherwise the field
            // keeps its own new empty list.
            if (builder.slots != null && !builder.slots.isEmpty()) {
                this.slots = new ArrayList<>(builder.slots);
            }
        }

        /**
         * Defaults: 200 by 200, type circle, empty image and mask URLs, null SVG URLs, alpha 255
         * and a white, zero-width outline. Image and mask setters turn null into an empty string,
         * while SVG URLs may stay null.
         */
        public static class Builder {
            private int id;
            private String frameImageUrl = "";
            private String maskImageUrl = "";
            private String frameSvgUrl = null;
            private String maskSvgUrl = null;
            private String frameType = "circle";
            private float x, y;
            private float width = 200;
            private float height = 200;
            private float rotation;
            private int order;
            private boolean locked;
            private boolean visible = true;
            private String groupId = null;
            private String linkUrl = null;
            private int alpha = 255;
            private StickerState content;
            private int status = 0;
            private boolean outlineEnabled = false;
            private int outlineColor = 0xFFFFFFFF; // white by default
            private float outlineWidth = 0f;


            private boolean isCollage = false;
            private List<SlotState> slots = new ArrayList<>();

            public static String getFrameImageUrl(Builder builder) {
                return builder.frameImageUrl;
            }

            public static float getWidth(Builder builder) {
                return builder.width;
            }

            public static float getOutlineWidth(Builder builder) {
                return builder.outlineWidth;
            }

            public static int getId(Builder builder) {
                return builder.id;
            }

            public static String getGroupId(Builder builder) {
                return builder.groupId;
            }

            public static String getMaskImageUrl(Builder builder) {
                return builder.maskImageUrl;
            }

            public static int getOrder(Builder builder) {
                return builder.order;
            }

            public static String getFrameSvgUrl(Builder builder) {
                return builder.frameSvgUrl;
            }

            /**
             * Non-finite geometry falls back to the value passed in, such as 200 for width and
             * height.
             */
            private float sanitize(float v, float fallback) {
                return (Float.isNaN(v) || Float.isInfinite(v)) ? fallback : v;
            }

            public static StickerState getContent(Builder builder) {
                return builder.content;
            }

            public static float getX(Builder builder) {
                return builder.x;
            }

            public static int getStatus(Builder builder) {
                return builder.status;
            }

            public static float getHeight(Builder builder) {
                return builder.height;
            }

            public static float getY(Builder builder) {
                return builder.y;
            }

            public static String getLinkUrl(Builder builder) {
                return builder.linkUrl;
            }

            public static String getMaskSvgUrl(Builder builder) {
                return builder.maskSvgUrl;
            }

            public static boolean isOutlineEnabled(Builder builder) {
                return builder.outlineEnabled;
            }

            public static boolean isLocked(Builder builder) {
                return builder.locked;
            }

            public static int getOutlineColor(Builder builder) {
                return builder.outlineColor;
            }

            public static boolean isCollage(Builder builder) {
                return builder.isCollage;
            }

            public static float getRotation(Builder builder) {
                return builder.rotation;
            }

            public static String getFrameType(Builder builder) {
                return builder.frameType;
            }

            public static boolean isVisible(Builder builder) {
                return builder.visible;
            }

            public static int getAlpha(Builder builder) {
                return builder.alpha;
            }

            /**
             * Returns the live raw list, not a copy.
             */
            public static List getSlots(Builder builder) {
                return builder.slots;
            }

            public Builder setId(int id) {
                this.id = id;
                return this;
            }

            public Builder setStatus(int status) {
                this.status = status;
                return this;
            }

            public Builder setFrameImageUrl(String url) {
                this.frameImageUrl = url != null ? url : "";
                return this;
            }

            public Builder setMaskImageUrl(String url) {
                this.maskImageUrl = url != null ? url : "";
                return this;
            }

            public Builder setFrameSvgUrl(String url) {
                this.frameSvgUrl = url;
                return this;
            }

            public Builder setMaskSvgUrl(String url) {
                this.maskSvgUrl = url;
                return this;
            }

            public Builder setFrameType(String type) {
                this.frameType = type != null ? type : "circle";
                return this;
            }

            public Builder setX(float x) {
                this.x = sanitize(x, 0f);
                return this;
            }

            public Builder setY(float y) {
                this.y = sanitize(y, 0f);
                return this;
            }

            public Builder setWidth(float width) {
                this.width = sanitize(width, 200f);
                return this;
            }

            public Builder setHeight(float height) {
                this.height = sanitize(height, 200f);
                return this;
            }

            public Builder setRotation(float rotation) {
                this.rotation = sanitize(rotation, 0f);
                return this;
            }

            public Builder setOrder(int order) {
                this.order = order;
                return this;
            }

            public Builder setLocked(boolean locked) {
                this.locked = locked;
                return this;
            }

            public Builder setVisible(boolean visible) {
                this.visible = visible;
                return this;
            }

            public Builder setGroupId(String groupId) {
                this.groupId = groupId;
                return this;
            }

            public Builder setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
                return this;
            }

            public Builder setAlpha(int alpha) {
                // Alpha is forced into 0..255.
                this.alpha = clamp(alpha, 0, 255);
                return this;
            }

            public Builder setContent(StickerState content) {
                this.content = content;
                return this;
            }

            public Builder setOutlineEnabled(boolean enabled) {
                this.outlineEnabled = enabled;
                return this;
            }

            public Builder setOutlineColor(int color) {
                this.outlineColor = color;
                return this;
            }

            public Builder setOutlineWidth(float width) {
                // A non-finite width becomes 0 and negatives are raised to 0, so -3 is stored as
                // 0.
                this.outlineWidth = sanitize(width, 0f);
                if (this.outlineWidth < 0) this.outlineWidth = 0f;
                return this;
            }

            public Builder setCollage(boolean isCollage) {
                this.isCollage = isCollage;
                return this;
            }

            public Builder setSlots(List<SlotState> slots) {
                // A null list becomes an empty list, and a non-null list is copied so later
                // changes to it do not reach the Builder.
                this.slots = slots != null ? new ArrayList<>(slots) : new ArrayList<>();
                return this;
            }

            public Builder addSlot(SlotState slot) {
                // Null slots are ignored.
                if (slot != null) this.slots.add(slot);
                return this;
            }

            private int clamp(int v, int min, int max) {
                return Math.max(min, Math.min(max, v));
            }

            public FrameState build() {
                // Each call creates a new FrameState from the current values.
                return new FrameState(this);
            }
        }

        /**
         * Floats are widened to double by put, and a non-finite value throws JSONException to the
         * caller.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("id", id);

            json.put("frame_image_url", frameImageUrl);
            // Null mask URLs are written as empty strings, matching the Builder's replacement of
            // null.
            json.put("mask_image_url", maskImageUrl != null ? maskImageUrl : "");
            if (frameSvgUrl != null) json.put("frame_svg_url", frameSvgUrl);
            if (maskSvgUrl != null) json.put("mask_svg_url", maskSvgUrl);
            json.put("frame_type", frameType);

            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
            json.put("rotation", rotation);
            json.put("order", order);
            json.put("locked", locked);
            json.put("visible", visible);
            if (groupId != null) json.put("groupId", groupId);
            if (linkUrl != null) json.put("linkUrl", linkUrl);
            json.put("alpha", alpha);
            json.put("outline_enabled", outlineEnabled);
            json.put("outline_color", outlineColor);
            json.put("outline_width", outlineWidth);
            json.put("has_content", hasContent);

            json.put("status", status);

            // Slots are always written as an array, empty for a plain frame, and content only when
            // non-null, next to the has_content flag that fromJson checks first.
            json.put("is_collage", isCollage);
            JSONArray slotsArray = new JSONArray();
            if (slots != null) {
                for (SlotState slot : slots) {
                    slotsArray.put(slot.toJson());
                }
            }
            json.put("slots", slotsArray);

            if (content != null) json.put("content", content.toJson());

            return json;
        }

        public static FrameState fromJson(JSONObject json) {
            if (json == null) return null;

            // Missing keys fall back to the Builder defaults, and the setters sanitize and clamp
            // as they do for frames built in code.
            Builder builder = new Builder()
                    .setId(json.optInt("id"))

                    .setFrameImageUrl(json.optString("frame_image_url", ""))
                    .setMaskImageUrl(json.optString("mask_image_url", ""))
                    .setFrameSvgUrl(json.has("frame_svg_url") ? json.optString("frame_svg_url") : null)
                    .setMaskSvgUrl(json.has("mask_svg_url") ? json.optString("mask_svg_url") : null)
                    .setFrameType(json.optString("frame_type", "circle"))

                    .setX((float) json.optDouble("x", 0))
                    .setY((float) json.optDouble("y", 0))
                    .setWidth((float) json.optDouble("width", 200))
                    .setHeight((float) json.optDouble("height", 200))
                    .setRotation((float) json.optDouble("rotation", 0))
                    .setOrder(json.optInt("order", 0))
                    .setLocked(json.optBoolean("locked", false))
                    .setVisible(json.optBoolean("visible", true))
                    .setGroupId(!json.isNull("groupId") ? json.optString("groupId", null) : null)
                    .setLinkUrl(!json.isNull("linkUrl") ? json.optString("linkUrl", null) : null)
                    .setAlpha(json.optInt("alpha", 255))
                    .setStatus(json.optInt("status", 0))
                    .setOutlineEnabled(json.optBoolean("outline_enabled", false))
                    .setOutlineColor(json.optInt("outline_color", 0xFFFFFFFF))
                    .setOutlineWidth((float) json.optDouble("outline_width", 0f));

            // Content is read only when has_content is true and content is an object, so a content
            // object stored with has_content false is ignored.
            if (json.optBoolean("has_content", false)) {
                JSONObject contentJson = json.optJSONObject("content");
                if (contentJson != null) {
                    builder.setContent(StickerState.fromJson(contentJson));
                }
            }

            // ✅ Parse slots
            builder.setCollage(json.optBoolean("is_collage", false));
            // Each slot is parsed in its own try, so one bad entry drops only that slot.
            JSONArray slotsArray = json.optJSONArray("slots");
            if (slotsArray != null) {
                for (int i = 0; i < slotsArray.length(); i++) {
                    try {
                        SlotState slot = SlotState.fromJson(slotsArray.getJSONObject(i));
                        if (slot != null) {
                            builder.addSlot(slot);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            return builder.build();
        }

        public static FrameState fromCanvasFrame(ImageLayer frameLayer) {
            if (frameLayer == null) return null;

            // Geometry, order, lock, visibility, group and link come from the transform, which is
            // used without a null check.
            StickerItem tr = frameLayer.transform;

            // Sources, alpha and outline come from the layer; each setter is fed from one layer
            // property, and this pairing fixes which property is saved under which JSON key.
            Builder builder = new FrameState.Builder()
                    .setId(tr.typeId)

                    .setFrameImageUrl(frameLayer.name)
                    .setMaskImageUrl(frameLayer.label)
                    .setFrameSvgUrl(frameLayer.textContent)
                    .setMaskSvgUrl(frameLayer.textFont)
                    .setFrameType(frameLayer.key)
                    .setX(tr.getX())
                    .setY(tr.getY())
                    .setWidth(tr.getWidth())
                    .setHeight(tr.getHeight())
                    .setRotation(tr.getRotation())
                    .setOrder(tr.getZIndex())
                    .setLocked(tr.isLocked())
                    .setVisible(tr.visible)
                    .setGroupId(tr.caption)
                    .setLinkUrl(tr.text)
                    .setAlpha(frameLayer.alpha)
                    .setOutlineEnabled(frameLayer.locked)
                    .setOutlineColor(frameLayer.tintColor)
                    .setOutlineWidth(frameLayer.blurRadius)
                    .setCollage(frameLayer.hasSlots());

            // A frame with slots records each slot through SlotState.fromFrameSlot; slots that
            // return null are skipped.
            if (frameLayer.hasSlots()) {
                for (FrameSlot slot : frameLayer.slots) {
                    SlotState slotState = SlotState.fromFrameSlot(slot);
                    if (slotState != null) {
                        builder.addSlot(slotState);
                    }
                }
            }

            // A frame without slots stores its sticker as content only when it has SVG content; a
            // collage frame never gets single content.
            if (!frameLayer.hasSlots() && frameLayer.hasSvgContent()) {
                builder.setContent(StickerState.fromCanvasSticker(frameLayer.getSticker()));
            }

            return builder.build();
        }
    }

    /**
     * One collage slot: id, display name, bounding box as left, top, width and height, a mask
     * image URL and optional sticker content. Unlike the other builders, its Builder stores values
     * without sanitizing or clamping.
     */
    public static class SlotState {
        public int id;
        public String name;
        public float x, y, width, height;
        public String maskImageUrl;
        public StickerState content;

        /**
         * Plain field copy from the Builder.
         */
        private SlotState(Builder builder) {
            this.id = builder.id;
            this.name = builder.name;
            this.x = builder.x;
            this.y = builder.y;
            this.width = builder.width;
            this.height = builder.height;
            this.maskImageUrl = builder.maskImageUrl;
            this.content = builder.content;
        }

        /**
         * Defaults: a 100 by 100 box at the origin, an empty name, and null mask and content.
         */
        public static class Builder {
            private int id;
            private String name = "";
            private float x = 0, y = 0;
            private float width = 100, height = 100;
            private String maskImageUrl;
            private StickerState content;

            public static float getY(Builder builder) {
                return builder.y;
            }

            public static int getId(Builder builder) {
                return builder.id;
            }

            public static String getName(Builder builder) {
                return builder.name;
            }

            public static float getX(Builder builder) {
                return builder.x;
            }

            public static StickerState getContent(Builder builder) {
                return builder.content;
            }

            public static float getHeight(Builder builder) {
                return builder.height;
            }

            public static String getMaskImageUrl(Builder builder) {
                return builder.maskImageUrl;
            }

            public static float getWidth(Builder builder) {
                return builder.width;
            }

            public Builder setId(int id) {
                this.id = id;
                return this;
            }

            public Builder setName(String name) {
                // Null is accepted here; toJson writes it as an empty string.
                this.name = name;
                return this;
            }

            public Builder setX(float x) {
                this.x = x;
                return this;
            }

            public Builder setY(float y) {
                this.y = y;
                return this;
            }

            public Builder setWidth(float width) {
                this.width = width;
                return this;
            }

            public Builder setHeight(float height) {
                this.height = height;
                return this;
            }

            public Builder setMaskImageUrl(String maskImageUrl) {
                this.maskImageUrl = maskImageUrl;
                return this;
            }

            public Builder setContent(StickerState content) {
                this.content = content;
                return this;
            }

            public SlotState build() {
                return new SlotState(this);
            }
        }


        public static SlotState fromFrameSlot(FrameSlot slot) {
            if (slot == null) return null;

            // The slot's bounds are stored as left, top and size, so the rectangle
            // (10,20)-(110,70) becomes x 10, y 20, width 100 and height 50.
            RectF bounds = slot.getBounds();

            Builder builder = new Builder()
                    .setId(slot.slotNumber)
                    .setName(slot.getDisplayName())
                    .setX(bounds.left)
                    .setY(bounds.top)
                    .setWidth(bounds.width())
                    .setHeight(bounds.height())
                    .setMaskImageUrl(slot.label);

            // Content is captured only when the slot reports content, has a sticker, and that
            // sticker has an owner transform; otherwise the slot is saved empty.
            if (slot.hasContent() && slot.sticker != null) {
                StickerItem insetTransform = slot.sticker.owner;
                if (insetTransform != null) {
                    StickerState contentState = StickerState.fromCanvasSticker(slot.sticker);
                    if (contentState != null) {
                        builder.setContent(contentState);
                        int typeId = insetTransform.typeId;
                    }
                }
            }

            return builder.build();
        }

        public static SlotState fromJson(JSONObject json) {
            // Null input gives null; an existing slot object is always turned into a SlotState,
            // with defaults for missing keys.
            if (json == null) return null;

            Builder builder = new Builder()
                    .setId(json.optInt("id"))
                    .setName(json.optString("name", ""))
                    .setX((float) json.optDouble("x", 0))
                    .setY((float) json.optDouble("y", 0))
                    .setWidth((float) json.optDouble("width", 100))
                    .setHeight((float) json.optDouble("height", 100))
                    .setMaskImageUrl(json.optString("mask_image_url", null));

            // A missing content key, a JSON null, a non-object value or an empty object all give
            // null content; only a non-empty object is parsed as a sticker.
            if (json.has("content") && !json.isNull("content")) {
                JSONObject contentJson = json.optJSONObject("content");
                if (contentJson != null && contentJson.length() > 0) {
                    builder.setContent(StickerState.fromJson(contentJson));
                } else {
                    builder.setContent(null);
                }
            } else {
                builder.setContent(null);
            }

            return builder.build();
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            // A null name is written as an empty string, so it reads back as "" rather than null.
            json.put("name", name != null ? name : "");
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
            // A null mask URL is left out, and fromJson's optString fallback then restores null.
            if (maskImageUrl != null) json.put("mask_image_url", maskImageUrl);

            if (content != null) {
                json.put("content", content.toJson());
            } else {
                json.put("content", JSONObject.NULL); // ✅ empty slot
            }

            return json;
        }
    }
}
