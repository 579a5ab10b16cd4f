/*
 * Holds the placement, styling, 3D and SVG settings of one sticker and converts them between three
 * forms: a JSONObject, an Android Parcel, and the getters and setters used by callers. fromJson
 * reads each key through lenient private helpers that handle flags, colors, loose ints, alternate
 * key names and asset-path trimming, and each helper falls back to a per-key default instead of
 * throwing. toJson writes the fields back under the keys fromJson checks first. writeToParcel and
 * the Parcel constructor must visit the fields in the same order and with the same types. Boolean
 * settings are kept as 0/1 ints, so they pass through JSON and Parcel unchanged.
 */
package com.talnedor.birthdayinvitation.editor.network.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Boolean-like settings are stored as ints, and their is... getters test == 1, so any value other
 * than 1 read from a Parcel counts as off; order and lock are kept as strings.
 */
public class StickerInfo implements Parcelable {
    private int id;
    private long posterId;

    /** Lưu tên file ảnh, không kèm thư mục hay tham số URL. */
    private String stImage;
    private float stXPos;
    private float stYPos;
    private float stWidth;
    private float stHeight;
    private float stRotation;
    /**
     * Kept as text; getOrder parses it on every call and returns 0 when it is not an integer.
     */
    private String stOrder;
    /**
     * Holds "1" when locked; isLocked compares against that exact string, so a value such as
     * "true" reads as unlocked.
     */
    private String lock;
    private int stAlpha;
    private int colorTint;
    private int tintEnabled;
    private int strokeEnabled;
    private int strokeColor;
    private float strokeWidth;
    private int shadowEnabled;
    private int shadowColor;
    private float shadowBlur;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private int shadowOpacity;
    private int flippedHorizontal;
    private int flippedVertical;
    private float hueShift;
    private int useHueColoring;
    private float brightness;
    private float contrast;
    private float saturation;
    private int fillType;
    /**
     * JSON text read from either "gradient" or "gradient_json", or "" when neither key has a
     * value.
     */
    private String gradientJson;
    private int removeColorEnabled;
    private int removeColorBlur;
    private String removeColorColorsJson;
    private int threeDEnabled;
    private int threeDViewType;
    private int threeDDepth;
    private int threeDDepthDarken;
    private int threeDQuality;
    private int threeDStrokeInclude;
    private int threeDDepthFillType;
    private int threeDDepthColorFill;
    private int threeDDepthColorAutomatic;
    private String threeDDepthGradientJson;
    private int threeDRotationX;
    private int threeDRotationY;
    private int threeDObliqueAngle;
    private int threeDLightingEnabled;
    private int embossLightAngle;
    private int threeDLightingIntensity;
    private int threeDLightingShadow;
    private int threeDLightingSpecularHardness;
    /**
     * Set by fromJson from is_svg, or inferred from a .svg file name when that flag is 0.
     */
    private int isSvg;

    /** Mảng JSON ánh xạ {@code old_color} sang {@code color}; xem {@link #getSvgColorSwaps()}. */
    private String svgColorsJson;

    /**
     * Only the shadow values get non-zero defaults here. Other numbers start at 0 and strings at
     * null; fromJson then assigns its own per-key defaults.
     */
    public StickerInfo() {
        this.shadowColor = 0xFF000000;
        this.shadowBlur = 15f;
        this.shadowOffsetX = 8f;
        this.shadowOffsetY = 8f;
        this.shadowOpacity = 50;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reading one out of order,
     * or with a different type, shifts every later value, so both methods must change together.
     */
    public StickerInfo(Parcel in) {
        id = in.readInt();
        posterId = in.readLong();
        stImage = in.readString();
        stXPos = in.readFloat();
        stYPos = in.readFloat();
        stWidth = in.readFloat();
        stHeight = in.readFloat();
        stRotation = in.readFloat();
        stOrder = in.readString();
        lock = in.readString();
        stAlpha = in.readInt();
        colorTint = in.readInt();
        tintEnabled = in.readInt();
        strokeEnabled = in.readInt();
        strokeColor = in.readInt();
        strokeWidth = in.readFloat();
        shadowEnabled = in.readInt();
        shadowColor = in.readInt();
        shadowBlur = in.readFloat();
        shadowOffsetX = in.readFloat();
        shadowOffsetY = in.readFloat();
        shadowOpacity = in.readInt();
        flippedHorizontal = in.readInt();
        flippedVertical = in.readInt();
        hueShift = in.readFloat();
        useHueColoring = in.readInt();
        brightness = in.readFloat();
        contrast = in.readFloat();
        saturation = in.readFloat();
        fillType = in.readInt();
        gradientJson = in.readString();
        removeColorEnabled = in.readInt();
        removeColorBlur = in.readInt();
        removeColorColorsJson = in.readString();
        threeDEnabled = in.readInt();
        threeDViewType = in.readInt();
        threeDDepth = in.readInt();
        threeDDepthDarken = in.readInt();
        threeDQuality = in.readInt();
        threeDStrokeInclude = in.readInt();
        threeDDepthFillType = in.readInt();
        threeDDepthColorFill = in.readInt();
        threeDDepthColorAutomatic = in.readInt();
        threeDDepthGradientJson = in.readString();
        threeDRotationX = in.readInt();
        threeDRotationY = in.readInt();
        threeDObliqueAngle = in.readInt();
        threeDLightingEnabled = in.readInt();
        embossLightAngle = in.readInt();
        threeDLightingIntensity = in.readInt();
        threeDLightingShadow = in.readInt();
        threeDLightingSpecularHardness = in.readInt();
        isSvg = in.readInt();
        svgColorsJson = in.readString();
    }

    /**
     * Builds a sticker from JSON without throwing on missing or oddly typed values, because every
     * key goes through an opt... call or a lenient helper with a per-key default. Alpha, opacity
     * and angle values are copied as given, with no clamping.
     */
    public static StickerInfo fromJson(JSONObject json) {
        StickerInfo info = new StickerInfo();
        info.id = json.optInt("id", 0);
        info.posterId = json.optLong("poster_id", 0);
        info.stImage = normalizeAssetPath(json.optString("st_image", ""));
        info.isSvg = parseFlag(json, "is_svg", 0);
        JSONObject svgProps = json.optJSONObject("svg_properties");
        if (svgProps != null) {
            JSONArray colorsArr = svgProps.optJSONArray("colors");
            // Keeps the colors array as its compact JSON text, but only when it has at least one
            // entry. An empty or missing array leaves svgColorsJson null, and getSvgColorSwaps
            // then returns an empty map.
            info.svgColorsJson = colorsArr != null && colorsArr.length() > 0 ? colorsArr.toString() : null;
        }
        // A file name ending in .svg in any case, such as "Star.SVG", marks the sticker as SVG
        // even when is_svg is 0 or absent. Locale.US keeps the lowercasing independent of the
        // device language.
        if (info.isSvg == 0 && info.stImage != null && info.stImage.toLowerCase(Locale.US).endsWith(".svg")) {
            info.isSvg = 1;
        }
        info.stXPos = parseFloat(json, "st_x_pos");
        info.stYPos = parseFloat(json, "st_y_pos");
        // The plain width and height are parsed first because they act as fallbacks for both
        // alternate size encodings below.
        float parsedWidth = parseFloat(json, "st_width");
        float parsedHeight = parseFloat(json, "st_height");
        if (json.has("st_width_size") || json.has("st_height_size")) {
            // Ưu tiên st_width_size/st_height_size
            info.stWidth = (float) json.optDouble("st_width_size", parsedWidth);
            info.stHeight = (float) json.optDouble("st_height_size", parsedHeight);
        } else if (json.has("st_width_end") || json.has("st_height_end")) {
            // End coordinates become a size measured from the position and floored at 1. With x 10
            // and st_width_end 35 the width is 25, while an end of 5 gives max(1, -5) = 1. If only
            // one end key is present, the other dimension treats its plain value as an end:
            // st_height 40 with y 10 gives a height of 30.
            float endX = (float) json.optDouble("st_width_end", parsedWidth);
            float endY = (float) json.optDouble("st_height_end", parsedHeight);
            info.stWidth = Math.max(1f, endX - info.stXPos);
            info.stHeight = Math.max(1f, endY - info.stYPos);
        } else {
            info.stWidth = parsedWidth;
            info.stHeight = parsedHeight;
        }
        info.stRotation = parseFloat(json, "st_rotation");
        // Both default to the text "0", the same value toJson writes for a null field.
        info.stOrder = json.optString("st_order", "0");
        info.lock = json.optString("lock", "0");
        // Alpha defaults to fully opaque 255 and is not clamped here, unlike in setAlpha.
        info.stAlpha = json.optInt("st_alpha", 255);
        // Colors may arrive as ints or as strings and go through parseColorInt. The defaults are a
        // white tint, a black stroke and a black shadow.
        info.colorTint = parseColorInt(json.opt("color_tint"), 0xFFFFFFFF);
        info.tintEnabled = parseFlag(json, "tint_enabled", 0);
        info.strokeEnabled = parseFlag(json, "stroke_enabled", 0);
        info.strokeColor = parseColorInt(json.opt("stroke_color"), 0xFF000000);
        info.strokeWidth = (float) json.optDouble("stroke_width", 2.0);
        info.shadowEnabled = parseFlag(json, "shadow_enabled", 0);
        info.shadowColor = parseColorInt(json.opt("shadow_color"), 0xFF000000);
        info.shadowBlur = (float) json.optDouble("shadow_blur", 15.0);
        info.shadowOffsetX = (float) json.optDouble("shadow_offset_x", 8.0);
        info.shadowOffsetY = (float) json.optDouble("shadow_offset_y", 8.0);
        info.shadowOpacity = json.optInt("shadow_opacity", 50);
        info.flippedHorizontal = parseFlag(json, "flipped_horizontal", 0);
        info.flippedVertical = parseFlag(json, "flipped_vertical", 0);
        info.hueShift = (float) json.optDouble("hue_shift", 0.0);
        info.useHueColoring = parseFlag(json, "use_hue_coloring", 0);
        info.brightness = (float) json.optDouble("brightness", 0.0);
        info.contrast = (float) json.optDouble("contrast", 0.0);
        info.saturation = (float) json.optDouble("saturation", 0.0);
        info.fillType = json.optInt("fill_type", 1);
        // Đọc gradient, nếu không có thì gradient_json
        info.gradientJson = optJsonString(json, "gradient", "gradient_json");
        info.removeColorEnabled = parseFlag(json, "remove_color_enabled", 0);
        info.removeColorBlur = json.optInt("remove_color_blur", 0);
        // Uses the same primary-then-alternate lookup as the gradient. toJson writes back under
        // "remove_color_colors", which is the first key checked here.
        info.removeColorColorsJson = optJsonString(json, "remove_color_colors", "remove_color_colors_json");
        info.threeDEnabled = parseFlag(json, "three_d_enabled", 0);
        info.threeDViewType = json.optInt("three_d_view_type", 1);
        // Nhận cả số lẫn chuỗi, làm tròn về int
        info.threeDDepth = parseIntFlexible(json, "three_d_depth", 25);
        info.threeDDepthDarken = json.optInt("three_d_depth_darken", 30);
        info.threeDQuality = json.optInt("three_d_quality", 1);
        // Unlike most flags, this flag, three_d_depth_color_automatic and three_d_lighting_enabled
        // default to on (1) when missing or unparsable.
        info.threeDStrokeInclude = parseFlag(json, "three_d_stroke_include", 1);
        info.threeDDepthFillType = json.optInt("three_d_depth_fill_type", 1);
        info.threeDDepthColorFill = parseColorInt(json.opt("three_d_depth_color_fill"), 0xFF0000FF);
        info.threeDDepthColorAutomatic = parseFlag(json, "three_d_depth_color_automatic", 1);
        // Here the key ending in _json is the primary one, the reverse of the gradient lookups,
        // and it is also the key toJson writes.
        info.threeDDepthGradientJson = optJsonString(json, "three_d_depth_gradient_json", "three_d_depth_gradient");
        info.threeDRotationX = json.optInt("three_d_rotation_x", 0);
        info.threeDRotationY = json.optInt("three_d_rotation_y", 0);
        info.threeDObliqueAngle = json.optInt("three_d_oblique_angle", 45);
        info.threeDLightingEnabled = parseFlag(json, "three_d_lighting_enabled", 1);
        info.embossLightAngle = json.optInt("emboss_light_angle", 90);
        info.threeDLightingIntensity = json.optInt("three_d_lighting_intensity", 80);
        info.threeDLightingShadow = json.optInt("three_d_lighting_shadow", 40);
        info.threeDLightingSpecularHardness = json.optInt("three_d_lighting_specular_hardness", 50);
        return info;
    }

    /**
     * Bỏ query, fragment, tiền tố file:// và phần thư mục; chỉ giữ lại tên file.
     */
    @NonNull
    private static String normalizeAssetPath(@Nullable String raw) {
        // The result is "" or a non-empty file name and never null, so callers can test isEmpty
        // instead of null.
        if (raw == null) {
            return "";
        }
        String rawT = raw.trim();
        // A blank value, or the literal text "null" in any case, means there is no image.
        if (rawT.isEmpty() || "null".equalsIgnoreCase(rawT)) {
            return "";
        }
        // The query is cut before the fragment. So "star.png?v=2#a" becomes "star.png" at this
        // step, and "star.png#a" is handled by the next one.
        int q = rawT.indexOf('?');
        if (q >= 0) {
            rawT = rawT.substring(0, q);
        }
        int h = rawT.indexOf('#');
        if (h >= 0) {
            rawT = rawT.substring(0, h);
        }
        if (rawT.startsWith("file://")) {
            rawT = rawT.substring(7);
        }
        // Backslashes become slashes because java.io.File on Android splits paths only on '/'. For
        // example "C:\art\star.png" yields "star.png" instead of the whole string.
        String normalized = rawT.replace('\\', '/');
        // getName returns the text after the last separator; an empty name falls through to "".
        String namePart = new java.io.File(normalized).getName();
        if (namePart != null) {
            String only = namePart;
            if (!only.isEmpty()) {
                return only;
            }
        }
        return "";
    }

    @NonNull
    private static String optJsonString(@NonNull JSONObject json, @NonNull String primaryKey, @NonNull String alternateKey) {
        try {
            // The primary key wins unless it is absent or JSON null, and only then is the
            // alternate tried. An empty string under the primary key is kept and does not fall
            // through.
            Object v = json.has(primaryKey) ? json.opt(primaryKey) : null;
            if (v == null || JSONObject.NULL.equals(v)) {
                v = json.has(alternateKey) ? json.opt(alternateKey) : null;
            }
            if (v == null || JSONObject.NULL.equals(v)) {
                return "";
            }
            // Nested objects and arrays come back as compact JSON text, so [1,2] gives "[1,2]".
            // Scalars go through String.valueOf, so 5 gives "5" and true gives "true". The result
            // is never null, and "" means no value under either key.
            if (v instanceof JSONObject || v instanceof JSONArray) {
                return v.toString();
            }
            return String.valueOf(v);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Reduces any truthy encoding to 1 or 0. Booleans map directly. Numbers count as on when their
     * intValue is non-zero, so 0.5 truncates to 0 and 2 gives 1. Strings "true" and "false" match
     * in any case, and other strings are parsed as integers. Null, blank, and text such as "yes"
     * or "1.0" that makes parseInt throw all return defaultValue.
     */
    private static int parseFlag(JSONObject json, String key, int defaultValue) {
        try {
            Object value = json.opt(key);
            if (value == null || JSONObject.NULL.equals(value)) return defaultValue;

            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0 ? 1 : 0;
            }

            String s = String.valueOf(value).trim();
            if (s.equalsIgnoreCase("true")) return 1;
            if (s.equalsIgnoreCase("false")) return 0;
            if (s.isEmpty()) return defaultValue;
            int parsed = Integer.parseInt(s);
            return parsed != 0 ? 1 : 0;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * A missing, null or non-numeric value yields 0, while numeric strings such as "12.5" are
     * converted by optDouble itself.
     */
    private static float parseFloat(JSONObject json, String key) {
        try {
            return (float) json.optDouble(key, 0);
        } catch (Exception ignored) {
            try {
                return Float.parseFloat(json.optString(key, "0"));
            } catch (Exception ignored2) {
                return 0f;
            }
        }
    }

    /**
     * Numbers and numeric strings are rounded with Math.round, so 12.4 gives 12, "12.5" gives 13
     * and -2.5 gives -2. Null, blank and unparsable text return defaultValue.
     */
    private static int parseIntFlexible(JSONObject json, String key, int defaultValue) {
        try {
            Object value = json.opt(key);
            if (value == null || JSONObject.NULL.equals(value)) return defaultValue;
            if (value instanceof Number) {
                return (int) Math.round(((Number) value).doubleValue());
            }
            String s = String.valueOf(value).trim();
            if (s.isEmpty()) return defaultValue;
            return (int) Math.round(Double.parseDouble(s));
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Accepts a color as a JSON number or as text in several forms, tried in the order below. Any
     * parse failure returns defaultValue instead of throwing.
     */
    private static int parseColorInt(Object value, int defaultValue) {
        if (value == null || JSONObject.NULL.equals(value)) {
            return defaultValue;
        }
        try {
            if (value instanceof Number) {
                // A number keeps only its low 32 bits, so the long 4294901760 (0xFFFF0000) becomes
                // the ARGB int for opaque red.
                return ((Number) value).intValue();
            }

            String raw = String.valueOf(value).trim();
            if (raw.isEmpty()) {
                return defaultValue;
            }

            // Text starting with '#' goes straight to Color.parseColor, which accepts #RRGGBB (as
            // opaque) and #AARRGGBB.
            if (raw.startsWith("#")) {
                return Color.parseColor(raw);
            }

            if (raw.startsWith("0x") || raw.startsWith("0X")) {
                // The digits are parsed as a long and then cast, so that an 8-digit value with the
                // high bit set fits. "0x80FF0000" is 2164195328 as a long and becomes the negative
                // int 0x80FF0000. No alpha is added here, so "0xFF0000" stays 0x00FF0000 with
                // alpha 0.
                return (int) Long.parseLong(raw.substring(2), 16);
            }

            // Bare hex of 6 to 8 digits is tested before the decimal form, so a digit-only string
            // such as "255000" is read as hex.
            if (raw.matches("(?i)^[0-9a-f]{6,8}$")) {
                int parsed = (int) Long.parseLong(raw, 16);
                // Six digits get full alpha: "FF0000" gives 0x00FF0000 | 0xFF000000 = 0xFFFF0000.
                // Seven- or eight-digit values are used as parsed.
                if (raw.length() == 6) {
                    parsed |= 0xFF000000;
                }
                return parsed;
            }

            // Signed decimal text reaches this test, for example "-16777216", which is 0xFF000000,
            // opaque black.
            if (raw.matches("^-?\\d+$")) {
                return (int) Long.parseLong(raw);
            }

            // As a last attempt, '#' is prefixed and Color.parseColor decides; anything it rejects
            // goes to the catch and returns defaultValue.
            return Color.parseColor("#" + raw);
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Tên file ảnh của sticker. */
    public String getStImage() {
        return stImage;
    }

    public void setStImage(String stImage) {
        this.stImage = stImage;
    }

    /**
     * The position and size accessors return the stored numbers unchanged, the same values read
     * from and written to st_x_pos, st_y_pos, st_width and st_height.
     */
    public float getXPosPercent() {
        return stXPos;
    }

    public void setXPosPercent(float percent) {
        this.stXPos = percent;
    }

    public float getYPosPercent() {
        return stYPos;
    }

    public void setYPosPercent(float percent) {
        this.stYPos = percent;
    }

    public float getWidthPercent() {
        return stWidth;
    }

    public void setWidthPercent(float percent) {
        this.stWidth = percent;
    }

    public float getHeightPercent() {
        return stHeight;
    }

    public void setHeightPercent(float percent) {
        this.stHeight = percent;
    }

    public float getRotation() {
        return stRotation;
    }

    public void setRotation(float rotation) {
        this.stRotation = rotation;
    }

    /**
     * Returns 0 when stOrder is null or not an integer, for example "" or "2.5".
     */
    public int getOrder() {
        try {
            return Integer.parseInt(stOrder);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setOrder(int order) {
        this.stOrder = String.valueOf(order);
    }

    public boolean isLocked() {
        return "1".equals(lock);
    }

    public void setLocked(boolean locked) {
        this.lock = locked ? "1" : "0";
    }

    public int getAlpha() {
        return stAlpha;
    }

    /**
     * Clamps to 0..255, so 300 becomes 255 and -5 becomes 0. Values set by fromJson or the Parcel
     * constructor skip this clamp.
     */
    public void setAlpha(int alpha) {
        this.stAlpha = Math.max(0, Math.min(255, alpha));
    }

    public int getColorTint() {
        return colorTint;
    }

    public void setColorTint(int colorTint) {
        this.colorTint = colorTint;
    }

    public boolean isTintEnabled() {
        return tintEnabled == 1;
    }

    public void setTintEnabled(boolean tintEnabled) {
        this.tintEnabled = tintEnabled ? 1 : 0;
    }

    public boolean isStrokeEnabled() {
        return strokeEnabled == 1;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled == 1;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public boolean isFlippedHorizontal() {
        return flippedHorizontal == 1;
    }

    public void setFlippedHorizontal(boolean flippedHorizontal) {
        this.flippedHorizontal = flippedHorizontal ? 1 : 0;
    }

    public boolean isFlippedVertical() {
        return flippedVertical == 1;
    }

    public float getHueShift() {
        return hueShift;
    }

    public void setHueShift(float hueShift) {
        this.hueShift = hueShift;
    }

    public boolean isUseHueColoring() {
        return useHueColoring == 1;
    }

    public void setUseHueColoring(boolean useHueColoring) {
        this.useHueColoring = useHueColoring ? 1 : 0;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public int getFillType() {
        return fillType;
    }

    public String getGradientJson() {
        return gradientJson;
    }

    public boolean isRemoveColorEnabled() {
        return removeColorEnabled == 1;
    }

    public int getRemoveColorBlur() {
        return removeColorBlur;
    }

    public String getRemoveColorColorsJson() {
        return removeColorColorsJson;
    }

    public boolean isThreeDEnabled() {
        return threeDEnabled == 1;
    }

    public int getThreeDViewType() {
        return threeDViewType;
    }

    public int getThreeDDepth() {
        return threeDDepth;
    }

    public int getThreeDDepthDarken() {
        return threeDDepthDarken;
    }

    public int getThreeDQuality() {
        return threeDQuality;
    }

    public boolean isThreeDStrokeInclude() {
        return threeDStrokeInclude == 1;
    }

    public int getThreeDDepthFillType() {
        return threeDDepthFillType;
    }

    public int getThreeDDepthColorFill() {
        return threeDDepthColorFill;
    }

    public boolean isThreeDDepthColorAutomatic() {
        return threeDDepthColorAutomatic == 1;
    }

    public String getThreeDDepthGradientJson() {
        return threeDDepthGradientJson;
    }

    public int getThreeDRotationX() {
        return threeDRotationX;
    }

    public int getThreeDRotationY() {
        return threeDRotationY;
    }

    public int getThreeDObliqueAngle() {
        return threeDObliqueAngle;
    }

    public boolean isThreeDLightingEnabled() {
        return threeDLightingEnabled == 1;
    }

    public int getEmbossLightAngle() {
        return embossLightAngle;
    }

    public int getThreeDLightingIntensity() {
        return threeDLightingIntensity;
    }

    public int getThreeDLightingShadow() {
        return threeDLightingShadow;
    }

    public int getThreeDLightingSpecularHardness() {
        return threeDLightingSpecularHardness;
    }

    public boolean isSvg() {
        return isSvg == 1;
    }

    public void setSvg(boolean isSvg) {
        this.isSvg = isSvg ? 1 : 0;
    }

    /** Ánh xạ màu RGB cũ (0xRRGGBB) → màu RGB mới, đọc từ {@code svgColorsJson}; bỏ qua cặp trùng nhau. */
    @NonNull
    public Map<Integer, Integer> getSvgColorSwaps() {
        // Parses svgColorsJson again on each call into a new map whose keys and values are RGB
        // ints without alpha. Array entries that are not objects, that hold an unparsable color,
        // or that map a color to itself are skipped. A repeated old color keeps its first position
        // in the LinkedHashMap but takes the last new color. Malformed JSON ends the loop and
        // returns the pairs collected before the failure.
        Map<Integer, Integer> m = new LinkedHashMap<>();
        if (svgColorsJson == null || svgColorsJson.isEmpty()) {
            return m;
        }
        try {
            JSONArray arr = new JSONArray(svgColorsJson);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                // The old color is read from "old_color", or from "old" when "old_color" is
                // missing. The new color is read from "color", or from "new" when "color" is
                // missing.
                String oldStr = o.optString("old_color", o.optString("old", ""));
                String newStr = o.optString("color", o.optString("new", ""));
                Integer oldRgb = parseRgb(oldStr);
                Integer newRgb = parseRgb(newStr);
                if (oldRgb == null || newRgb == null) {
                    continue;
                }
                if (oldRgb.equals(newRgb)) {
                    continue;
                }
                m.put(oldRgb, newRgb);
            }
        } catch (Exception ignored) {
        }
        return m;
    }

    public String getSvgColorsJson() {
        return svgColorsJson;
    }

    public void setSvgColorsJson(String json) {
        this.svgColorsJson = json;
    }

    /** Chuỗi {@code #RRGGBB} / {@code #AARRGGBB} hoặc hex 6 ký tự (không {@code #}) → int RGB bỏ alpha; không parse được thì null. */
    @Nullable
    private static Integer parseRgb(@Nullable String s) {
        // "#80FF0000" parses to 0x80FF0000 and is masked to 0xFF0000, so alpha never separates two
        // keys. "ff0000" gets a '#' prefix first. Short forms such as "#F00" make Color.parseColor
        // throw, so they yield null.
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            String n = s;
            if (!n.startsWith("#") && n.matches("(?i)^[0-9a-f]{6}$")) {
                n = "#" + n;
            }
            return Color.parseColor(n) & 0xFFFFFF;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes each field under the key fromJson checks first, so the output can be fed back to
     * fromJson. Null strings are written as "", except order and lock, which are written as "0".
     * Size goes out only as st_width and st_height, so a re-read takes the plain-size branch.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("poster_id", posterId);
        json.put("st_image", stImage != null ? stImage : "");
        json.put("is_svg", isSvg);

        // svg_properties is written only when svgColorsJson parses as a JSON array. Otherwise the
        // key is left out and the rest of the object is still written.
        if (svgColorsJson != null && !svgColorsJson.isEmpty()) {
            try {
                JSONObject svgProps = new JSONObject();
                svgProps.put("colors", new JSONArray(svgColorsJson));
                json.put("svg_properties", svgProps);
            } catch (Exception ignored) { }
        }

        json.put("st_x_pos", stXPos);
        json.put("st_y_pos", stYPos);
        json.put("st_width", stWidth);
        json.put("st_height", stHeight);
        json.put("st_rotation", stRotation);
        json.put("st_order", stOrder != null ? stOrder : "0");
        json.put("lock", lock != null ? lock : "0");
        json.put("st_alpha", stAlpha);
        json.put("color_tint", colorTint);
        json.put("tint_enabled", tintEnabled);
        json.put("stroke_enabled", strokeEnabled);
        json.put("stroke_color", strokeColor);
        json.put("stroke_width", strokeWidth);
        json.put("shadow_enabled", shadowEnabled);
        json.put("shadow_color", shadowColor);
        json.put("shadow_blur", shadowBlur);
        json.put("shadow_offset_x", shadowOffsetX);
        json.put("shadow_offset_y", shadowOffsetY);
        json.put("shadow_opacity", shadowOpacity);
        json.put("flipped_horizontal", flippedHorizontal);
        json.put("flipped_vertical", flippedVertical);
        json.put("hue_shift", hueShift);
        json.put("use_hue_coloring", useHueColoring);
        json.put("brightness", brightness);
        json.put("contrast", contrast);
        json.put("saturation", saturation);
        json.put("fill_type", fillType);
        json.put("gradient", gradientJson != null ? gradientJson : "");
        json.put("remove_color_enabled", removeColorEnabled);
        json.put("remove_color_blur", removeColorBlur);
        json.put("remove_color_colors", removeColorColorsJson != null ? removeColorColorsJson : "");
        json.put("three_d_enabled", threeDEnabled);
        json.put("three_d_view_type", threeDViewType);
        json.put("three_d_depth", threeDDepth);
        json.put("three_d_depth_darken", threeDDepthDarken);
        json.put("three_d_quality", threeDQuality);
        json.put("three_d_stroke_include", threeDStrokeInclude);
        json.put("three_d_depth_fill_type", threeDDepthFillType);
        json.put("three_d_depth_color_fill", threeDDepthColorFill);
        json.put("three_d_depth_color_automatic", threeDDepthColorAutomatic);
        json.put("three_d_depth_gradient_json", threeDDepthGradientJson != null ? threeDDepthGradientJson : "");
        json.put("three_d_rotation_x", threeDRotationX);
        json.put("three_d_rotation_y", threeDRotationY);
        json.put("three_d_oblique_angle", threeDObliqueAngle);
        json.put("three_d_lighting_enabled", threeDLightingEnabled);
        json.put("emboss_light_angle", embossLightAngle);
        json.put("three_d_lighting_intensity", threeDLightingIntensity);
        json.put("three_d_lighting_shadow", threeDLightingShadow);
        json.put("three_d_lighting_specular_hardness", threeDLightingSpecularHardness);
        return json;
    }

    /**
     * The static CREATOR is what Parcelable unparceling looks up. It delegates to the Parcel
     * constructor and allocates arrays for typed-array reads.
     */
    public static final Creator<StickerInfo> CREATOR = new Creator<StickerInfo>() {
        @Override
        public StickerInfo createFromParcel(Parcel in) {
            return new StickerInfo(in);
        }

        @Override
        public StickerInfo[] newArray(int size) {
            return new StickerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout the Parcel constructor reads. A new field has to
        // be added at the same position in both methods, for example appended after svgColorsJson.
        dest.writeInt(id);
        dest.writeLong(posterId);
        dest.writeString(stImage);
        dest.writeFloat(stXPos);
        dest.writeFloat(stYPos);
        dest.writeFloat(stWidth);
        dest.writeFloat(stHeight);
        dest.writeFloat(stRotation);
        dest.writeString(stOrder);
        dest.writeString(lock);
        dest.writeInt(stAlpha);
        dest.writeInt(colorTint);
        dest.writeInt(tintEnabled);
        dest.writeInt(strokeEnabled);
        dest.writeInt(strokeColor);
        dest.writeFloat(strokeWidth);
        dest.writeInt(shadowEnabled);
        dest.writeInt(shadowColor);
        dest.writeFloat(shadowBlur);
        dest.writeFloat(shadowOffsetX);
        dest.writeFloat(shadowOffsetY);
        dest.writeInt(shadowOpacity);
        dest.writeInt(flippedHorizontal);
        dest.writeInt(flippedVertical);
        dest.writeFloat(hueShift);
        dest.writeInt(useHueColoring);
        dest.writeFloat(brightness);
        dest.writeFloat(contrast);
        dest.writeFloat(saturation);
        dest.writeInt(fillType);
        dest.writeString(gradientJson);
        dest.writeInt(removeColorEnabled);
        dest.writeInt(removeColorBlur);
        dest.writeString(removeColorColorsJson);
        dest.writeInt(threeDEnabled);
        dest.writeInt(threeDViewType);
        dest.writeInt(threeDDepth);
        dest.writeInt(threeDDepthDarken);
        dest.writeInt(threeDQuality);
        dest.writeInt(threeDStrokeInclude);
        dest.writeInt(threeDDepthFillType);
        dest.writeInt(threeDDepthColorFill);
        dest.writeInt(threeDDepthColorAutomatic);
        dest.writeString(threeDDepthGradientJson);
        dest.writeInt(threeDRotationX);
        dest.writeInt(threeDRotationY);
        dest.writeInt(threeDObliqueAngle);
        dest.writeInt(threeDLightingEnabled);
        dest.writeInt(embossLightAngle);
        dest.writeInt(threeDLightingIntensity);
        dest.writeInt(threeDLightingShadow);
        dest.writeInt(threeDLightingSpecularHardness);
        dest.writeInt(isSvg);
        dest.writeString(svgColorsJson);
    }
}
