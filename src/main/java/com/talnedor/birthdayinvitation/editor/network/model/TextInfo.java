/*
 * Holds one template text's content, typography, stroke, shadow, fill and wrap settings. fromJson
 * fills it from a server JSON object, and plain accessors then read or change it. fromJson starts
 * from a fresh instance whose field initialisers act as defaults, and it reads each key with an
 * opt call, so a missing key keeps the default instead of throwing. Every boolean key goes through
 * flag, so 0/1 numbers, strings and real booleans all parse. The background colour and paddings
 * are never read from JSON; they change only through setSolidBackground.
 */
package com.talnedor.birthdayinvitation.editor.network.model;

import org.json.JSONObject;

/**
 * One text of a template, as the server sends it in text_info. Position and size are percents of
 * the canvas, like StickerInfo's; colours are "#RRGGBB" or "#AARRGGBB" strings. A text size of 0
 * means the editor picks one that fits the box.
 */
public class TextInfo {
    private int id;
    private int order;
    private String text = "";
    private String fontFamily = "default";
    /**
     * Text colour defaults to opaque-black hex when txt_color is missing.
     */
    private String txtColor = "#000000";
    private int txtAlpha = 255;
    /**
     * Alignment code from txt_align; 1 when the key is missing.
     */
    private int txtAlign = 1;
    private float rotation;
    private float xPosPercent;
    private float yPosPercent;
    private float widthPercent;
    private float heightPercent;
    private float textSize;
    private float letterSpacing;
    private float lineSpacing;
    private boolean locked;
    private boolean allCaps;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int textCurve;
    private boolean strokeEnabled;
    private float strokeWidth;
    private String strokeColor = "#000000";
    private boolean shadowEnabled;
    private float shadowBlur;
    private float shadowOffsetX;
    private float shadowOffsetY;
    private String shadowColor = "#000000";
    /**
     * Defaults to 100 when shadow_opacity is missing, whereas txtAlpha defaults to 255.
     */
    private int shadowOpacity = 100;
    /**
     * Stays 0 until setSolidBackground runs, because fromJson never sets it.
     */
    private int backgroundColor;
    /**
     * All four paddings start at -1, so a text that never receives setSolidBackground keeps every
     * padding below 0.
     */
    private float backgroundPaddingLeft = -1f;
    private float backgroundPaddingTop = -1f;
    private float backgroundPaddingRight = -1f;
    private float backgroundPaddingBottom = -1f;
    private int fillType;
    /**
     * The raw text_gradient string, kept unparsed; null when the key is absent or holds JSON null.
     */
    private String textGradientJson;
    private boolean autoWrapEnabled;
    private float autoWrapWidth;
    private float maxAutoWrapWidth;
    private boolean aiGenerated;
    private String brandTag;

    /** Keys follow the template JSON: "txt_"-prefixed text fields, 0/1 or true/false flags. */
    public static TextInfo fromJson(JSONObject json) {
        // The new instance's field initialisers supply every value that fromJson does not
        // overwrite, including the background fields.
        TextInfo info = new TextInfo();
        info.id = json.optInt("id", 0);
        info.order = json.optInt("txt_order", 0);
        // optString with a non-null fallback never yields null here, so a freshly parsed text is
        // never null.
        info.text = json.optString("text", "");
        info.fontFamily = json.optString("font_family", "default");
        info.txtColor = json.optString("txt_color", "#000000");
        // A missing key and an explicit JSON null both give full alpha 255; {"txt_alpha":128}
        // gives 128.
        info.txtAlpha = json.isNull("txt_alpha") ? 255 : json.optInt("txt_alpha", 255);
        info.txtAlign = json.optInt("txt_align", 1);
        // optDouble returns a double, so each float field is narrowed with a cast; a value that
        // cannot be read as a number gives 0.
        info.rotation = (float) json.optDouble("txt_rotation", 0.0);
        info.xPosPercent = (float) json.optDouble("txt_x_pos", 0.0);
        info.yPosPercent = (float) json.optDouble("txt_y_pos", 0.0);
        // Width prefers txt_width_size, falls back to txt_width, then to 0: {"txt_width":40} gives
        // 40, while {"txt_width_size":30,"txt_width":40} gives 30. Height follows the same order.
        info.widthPercent = (float) json.optDouble("txt_width_size", json.optDouble("txt_width", 0.0));
        info.heightPercent = (float) json.optDouble("txt_height_size", json.optDouble("txt_height", 0.0));
        info.textSize = (float) json.optDouble("text_size", 0.0);
        info.letterSpacing = (float) json.optDouble("letter_spacing", 0.0);
        info.lineSpacing = (float) json.optDouble("line_spacing", 0.0);
        // Each boolean key goes through flag, so "lock":1, "lock":true and "lock":"1" all lock the
        // text.
        info.locked = flag(json, "lock");
        info.allCaps = flag(json, "all_caps");
        info.bold = flag(json, "bold");
        info.italic = flag(json, "italic");
        info.underline = flag(json, "underline");
        info.textCurve = json.optInt("text_curve", 0);
        info.strokeEnabled = flag(json, "stroke_enabled");
        info.strokeWidth = (float) json.optDouble("stroke_width", 0.0);
        info.strokeColor = json.optString("stroke_color", "#000000");
        info.shadowEnabled = flag(json, "shadow_enabled");
        info.shadowBlur = (float) json.optDouble("shadow_blur", 0.0);
        info.shadowOffsetX = (float) json.optDouble("shadow_offset_x", 0.0);
        info.shadowOffsetY = (float) json.optDouble("shadow_offset_y", 0.0);
        info.shadowColor = json.optString("shadow_color", "#000000");
        info.shadowOpacity = json.optInt("shadow_opacity", 100);
        info.fillType = json.optInt("fill_type", 0);
        // isNull is checked first, so an explicit JSON null ends as null just like a missing key.
        info.textGradientJson = json.isNull("text_gradient") ? null : json.optString("text_gradient", null);
        info.autoWrapEnabled = flag(json, "auto_wrap");
        info.autoWrapWidth = (float) json.optDouble("auto_wrap_width", 0.0);
        info.maxAutoWrapWidth = (float) json.optDouble("max_auto_wrap_width", 0.0);
        info.aiGenerated = flag(json, "is_ai_generated");
        // Same null handling as text_gradient: an absent key or JSON null leaves brandTag null.
        info.brandTag = json.isNull("brand_tag") ? null : json.optString("brand_tag", null);
        return info;
    }

    /**
     * Accepts a Boolean as it is, any Number by its int part (so 0.5 is false and 2 is true), and
     * a string only when it is "1" or "true" in any letter case. A missing key, JSON null or a
     * string such as "yes" gives false.
     */
    private static boolean flag(JSONObject json, String key) {
        Object v = json.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return v instanceof String && ("1".equals(v) || "true".equalsIgnoreCase((String) v));
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getFontFamily() { return fontFamily; }
    public void setFontFamily(String fontFamily) { this.fontFamily = fontFamily; }
    public String getTxtColor() { return txtColor; }
    public void setTxtColor(String txtColor) { this.txtColor = txtColor; }
    public int getTxtAlpha() { return txtAlpha; }
    public void setTxtAlpha(int txtAlpha) { this.txtAlpha = txtAlpha; }
    /**
     * Returns the same field as getTxtAlpha under a second name.
     */
    public int getAlpha() { return txtAlpha; }
    public int getTxtAlign() { return txtAlign; }
    public void setTxtAlign(int txtAlign) { this.txtAlign = txtAlign; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getXPosPercent() { return xPosPercent; }
    public void setXPosPercent(float v) { this.xPosPercent = v; }
    public float getYPosPercent() { return yPosPercent; }
    public void setYPosPercent(float v) { this.yPosPercent = v; }
    public float getWidthPercent() { return widthPercent; }
    public void setWidthPercent(float v) { this.widthPercent = v; }
    public float getHeightPercent() { return heightPercent; }
    public void setHeightPercent(float v) { this.heightPercent = v; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
    /** The size as stored, 0 when the template leaves it to the editor. */
    public float getTextSizeRaw() { return textSize; }
    public float getLetterSpacing() { return letterSpacing; }
    public void setLetterSpacing(float v) { this.letterSpacing = v; }
    public float getLineSpacing() { return lineSpacing; }
    public void setLineSpacing(float v) { this.lineSpacing = v; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isAllCaps() { return allCaps; }
    public void setAllCaps(boolean allCaps) { this.allCaps = allCaps; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean italic) { this.italic = italic; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean underline) { this.underline = underline; }
    public int getTextCurve() { return textCurve; }
    public void setTextCurve(int textCurve) { this.textCurve = textCurve; }
    public boolean isStrokeEnabled() { return strokeEnabled; }
    public void setStrokeEnabled(boolean v) { this.strokeEnabled = v; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float v) { this.strokeWidth = v; }
    public String getStrokeColor() { return strokeColor; }
    public void setStrokeColor(String v) { this.strokeColor = v; }
    public boolean isShadowEnabled() { return shadowEnabled; }
    public void setShadowEnabled(boolean v) { this.shadowEnabled = v; }
    public float getShadowBlur() { return shadowBlur; }
    public void setShadowBlur(float v) { this.shadowBlur = v; }
    public float getShadowOffsetX() { return shadowOffsetX; }
    public void setShadowOffsetX(float v) { this.shadowOffsetX = v; }
    public float getShadowOffsetY() { return shadowOffsetY; }
    public void setShadowOffsetY(float v) { this.shadowOffsetY = v; }
    public String getShadowColor() { return shadowColor; }
    public void setShadowColor(String v) { this.shadowColor = v; }
    public int getShadowOpacity() { return shadowOpacity; }
    public void setShadowOpacity(int v) { this.shadowOpacity = v; }

    /** A solid box behind the text; a padding below 0 keeps the editor's default. */
    public void setSolidBackground(int color, float left, float top, float right, float bottom) {
        this.backgroundColor = color;
        this.backgroundPaddingLeft = left;
        this.backgroundPaddingTop = top;
        this.backgroundPaddingRight = right;
        this.backgroundPaddingBottom = bottom;
    }

    /**
     * 0 unless setSolidBackground has been called on this instance.
     */
    public int getBackgroundColor() { return backgroundColor; }
    public int getFillType() { return fillType; }
    public void setFillType(int fillType) { this.fillType = fillType; }
    public String getTextGradientJson() { return textGradientJson; }
    public void setTextGradientJson(String v) { this.textGradientJson = v; }
    public boolean isAutoWrapEnabled() { return autoWrapEnabled; }
    public void setAutoWrapEnabled(boolean v) { this.autoWrapEnabled = v; }
    public float getAutoWrapWidth() { return autoWrapWidth; }
    public void setAutoWrapWidth(float v) { this.autoWrapWidth = v; }
    public float getMaxAutoWrapWidth() { return maxAutoWrapWidth; }
    public void setMaxAutoWrapWidth(float v) { this.maxAutoWrapWidth = v; }
    /**
     * These two have no setters, so they keep whatever fromJson read.
     */
    public boolean isAiGenerated() { return aiGenerated; }
    public String getBrandTag() { return brandTag; }
}
