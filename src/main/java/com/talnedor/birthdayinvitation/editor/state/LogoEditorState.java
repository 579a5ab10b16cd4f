package com.talnedor.birthdayinvitation.editor.state;

import android.graphics.Color;
import android.graphics.RectF;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoEditorState {
    private static final String TAG = "LogoEditorState";
    private static final int VERSION = 3;
    /**
     * toJson writes this field, not the parsed version, so a state restored from a legacy file is
     * saved back as version 3. On reload it is not rescaled a second time; a second pass would
     * turn an already-converted alpha of 80 into 204.
     */
    private final int version = 3;

    // ── Canvas-level metadata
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

    // ── Element collections (with change tracking)
    private final List<TextState> texts;
    private final List<StickerState> stickers;
    private final List<FrameState> frames;
    private final List<TextState> changedTexts;
    private final List<StickerState> changedStickers;
    private final List<FrameState> changedFrames;

    /**
     * The int argument is not used; this only delegates to the private constructor.
     */
    public LogoEditorState(Builder builder, int accessMarker) {
        this(builder);
    }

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

        // Only the lists are copied; the element objects are shared with the builder. Later list
        // edits on the builder do not reach this state, but mutations of the elements do.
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
        JSONObject root = new JSONObject();
        try {
            root.put("version", version);
            root.put("timestamp", timestamp);
            root.put("description", description);

            JSONObject canvas = new JSONObject();
            canvas.put("width", canvasWidth);
            canvas.put("height", canvasHeight);
            canvas.put("background_color", backgroundColor);
            // org.json's put removes the key when the value is null, so nulls are written as "".
            // On reload these fields come back as "" rather than null. A null description or
            // background color is left out of the file and reads back as the default.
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

            root.put("texts", toJsonArray(texts));
            root.put("stickers", toJsonArray(stickers));
            root.put("frames", toJsonArray(frames));

            root.put("changed_texts", toJsonArray(changedTexts));
            root.put("changed_stickers", toJsonArray(changedStickers));
            root.put("changed_frames", toJsonArray(changedFrames));
        } catch (JSONException e) {
        }
        return root;
    }

    private <T> JSONArray toJsonArray(List<T> list) throws JSONException {
        JSONArray arr = new JSONArray();
        for (T item : list) {
            // Elements of any other type are skipped, and so are nulls, because instanceof is
            // false for null.
            if (item instanceof TextState) arr.put(((TextState) item).toJson());
            else if (item instanceof StickerState) arr.put(((StickerState) item).toJson());
            else if (item instanceof FrameState) arr.put(((FrameState) item).toJson());
        }
        return arr;
    }

    /**
     * The class argument chooses the parser. An entry that is not an object, throws while parsing,
     * or parses to null is dropped on its own, and the rest of the array is still read.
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
                if (item != null) target.add(item);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Deserializes a LogoEditorState from a JSONObject.
     * Returns null if the root object is null or parsing fails.
     */
    public static LogoEditorState fromJson(JSONObject root) {
        if (root == null) return null;
        try {
            Builder b = new Builder();
            int version = root.optInt("version", 0);
            // A missing timestamp becomes the load time, not 0.
            Builder.setTimestamp(b, root.optLong("timestamp", System.currentTimeMillis()));
            Builder.setDescription(b, root.optString("description", "Restored State"));

            JSONObject canvas = root.optJSONObject("canvas");
            // Without a "canvas" object, none of the canvas setters run, so the builder keeps
            // whatever values it already holds.
            if (canvas != null) {
                Builder.setCanvasWidth(b, canvas.optInt("width", 1080));
                Builder.setCanvasHeight(b, canvas.optInt("height", 1440));
                Builder.setBackgroundColor(b, canvas.optString("background_color", "#ffffff"));
                // A null fallback returns null only when the key is absent. Files written by
                // toJson always contain "", never an absent key.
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

            parseJsonArray(root.optJSONArray("texts"), Builder.getTexts(b), TextState.class);
            parseJsonArray(root.optJSONArray("stickers"), Builder.getStickers(b), StickerState.class);
            parseJsonArray(root.optJSONArray("frames"), Builder.getFrames(b), FrameState.class);
            parseJsonArray(root.optJSONArray("changed_texts"), Builder.getChangedTexts(b), TextState.class);
            parseJsonArray(root.optJSONArray("changed_stickers"), Builder.getChangedStickers(b), StickerState.class);
            parseJsonArray(root.optJSONArray("changed_frames"), Builder.getChangedFrames(b), FrameState.class);

            // Files older than version 3 (or with no "version" key, read as 0) have their alphas
            // rescaled after every list is parsed, so all six lists are already filled when this
            // runs.
            if (version < 3) {
                normalizeLegacyAlphaScales(b);
            }
            // Give enabled sticker shadows usable defaults where their parameters are unset.
            repairStickerShadowDefaults(b);

            return b.build();
        } catch (Exception e) {
            return null;
        }
    }

    // ── Shadow state repair ────────────────────────────────────────────────────

    /**
     * Ensures all sticker shadow states have valid render-safe defaults.
     * Called during deserialization.
     */
    private static void repairStickerShadowDefaults(Builder b) {
        repairStickerShadowList(Builder.getStickers(b));
        repairStickerShadowList(Builder.getChangedStickers(b));
        repairFrameStickerShadows(Builder.getFrames(b));
        repairFrameStickerShadows(Builder.getChangedFrames(b));
    }

    private static void repairStickerShadowList(List<StickerState> stickers) {
        if (stickers == null) return;
        for (StickerState s : stickers) {
            repairStickerShadow(s);
        }
    }

    private static void repairFrameStickerShadows(List<FrameState> frames) {
        if (frames == null) return;
        for (FrameState frame : frames) {
            // Inside each frame, both its own content sticker and every slot's content sticker are
            // repaired. Null frames, slots and contents are skipped.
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
        if (state == null || !state.shadowEnabled) return;
        // Any color whose alpha byte is 0 becomes opaque black, even if its RGB bits are set.
        if (android.graphics.Color.alpha(state.shadowColor) == 0) {
            state.shadowColor = android.graphics.Color.BLACK;
        }
        if (state.shadowOpacity <= 0) {
            state.shadowOpacity = 50;
        }
        // Blur and both offsets are replaced only together, and only when all three are unset. A
        // shadow with a nonzero offset but zero blur keeps its zero blur.
        if (state.shadowBlur <= 0f && state.shadowOffsetX == 0f && state.shadowOffsetY == 0f) {
            state.shadowBlur = 15f;
            state.shadowOffsetX = 8f;
            state.shadowOffsetY = 8f;
        }
    }

    // ── Legacy alpha normalization ─────────────────────────────────────────────

    private static int normalizeLegacyAlphaValue(int storedAlpha) {
        // Values up to 100 are read as percentages: 50 → round(127.5) = 128, 100 → 255, 40 → 102.
        // Negative values clamp to 0. Values above 100 are taken as bytes and capped at 255, so
        // 100 itself is always read as a percentage.
        if (storedAlpha <= 100) {
            return clampToByte(Math.round((storedAlpha / 100f) * 255f));
        }
        return clampToByte(storedAlpha);
    }

    private static int clampToByte(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static void normalizeLegacyAlphaScales(Builder b) {
        normalizeTextAlphaList(Builder.getTexts(b));
        normalizeTextAlphaList(Builder.getChangedTexts(b));
        normalizeStickerAlphaList(Builder.getStickers(b));
        normalizeStickerAlphaList(Builder.getChangedStickers(b));
        normalizeFrameAlphaList(Builder.getFrames(b));
        normalizeFrameAlphaList(Builder.getChangedFrames(b));
    }

    private static void normalizeTextAlphaList(List<TextState> states) {
        if (states == null) return;
        for (TextState state : states) {
            if (state == null) continue;
            state.alpha = normalizeLegacyAlphaValue(state.alpha);
        }
    }

    private static void normalizeStickerAlphaList(List<StickerState> states) {
        if (states == null) return;
        for (StickerState state : states) {
            if (state == null) continue;
            state.alpha = normalizeLegacyAlphaValue(state.alpha);
        }
    }

    private static void normalizeFrameAlphaList(List<FrameState> states) {
        if (states == null) return;
        for (FrameState state : states) {
            if (state == null) continue;
            state.alpha = normalizeLegacyAlphaValue(state.alpha);
        }
    }

    // ── Serialization helpers ──────────────────────────────────────────────────

    public static RectF deserializeRectF(String string) {
        // Missing fields default to left 0, top 0, right 100, bottom 100. Empty or malformed input
        // gives null.
        if (string == null || string.isEmpty()) return null;
        try {
            JSONObject o = new JSONObject(string);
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

    /**
     * put(double) throws for NaN or infinite coordinates, and such a rect serializes to null.
     */
    public static String serializeRectF(RectF rect) {
        if (rect == null) return null;
        try {
            JSONObject o = new JSONObject();
            o.put("left", rect.left);
            o.put("top", rect.top);
            o.put("right", rect.right);
            o.put("bottom", rect.bottom);
            return o.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scales every "x:y" point of each mask path's "data" string by the given factors.
     * Returns the input unchanged if it is empty or cannot be parsed.
     */
    public static String scaleMaskPathsJson(String json, float scaleX, float scaleY) {
        // Points must have exactly one colon; all others are dropped. For example, "10:20,bad,5:5"
        // scaled by (2, 0.5) becomes "20.0:10.0,10.0:2.5". Each output path holds only "data", so
        // any other keys on the input paths are lost.
        if (json == null || json.isEmpty()) return json;
        try {
            JSONArray paths = new JSONArray(json);
            JSONArray scaled = new JSONArray();
            for (int i = 0; i < paths.length(); i++) {
                String data = paths.getJSONObject(i).optString("data", "");
                StringBuilder sb = new StringBuilder(data.length());
                for (String point : data.split(",")) {
                    String[] coords = point.split(":");
                    if (coords.length == 2) {
                        // A comma is added only between kept points, so dropped points leave no
                        // empty entries.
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
            // json is replaced only after every path succeeds. One unparsable number returns the
            // whole input unchanged.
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

    /**
     * Each getter returns a fresh list, so adding or removing entries leaves this state unchanged.
     * The elements inside are the same mutable objects.
     */
    public List<FrameState> getChangedFrames() {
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

    /**
     * Only the main lists are counted; the changed lists are not.
     */
    public int getTotalElementCount() {
        return texts.size() + stickers.size() + frames.size();
    }

    public int getVersion() {
        return version;
    }

    public boolean hasChanges() {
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
}
