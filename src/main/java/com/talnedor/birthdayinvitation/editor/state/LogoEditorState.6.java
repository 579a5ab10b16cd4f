package com.talnedor.birthdayinvitation.editor.state;

import android.graphics.Color;

public class LogoEditorState {

    private final String backgroundColor;
    private final String backgroundGradientJson;

    /**
     * This holds the full styling of one text layer. Every field is public and non-final, so any
     * holder can change it after construction. The JSON fields hold serialized span, mask and
     * gradient data as strings.
     */
    public static class TextState {
        public int id;

        public String intentionalRangesJson;
        /**
         * These initial values equal the Builder defaults for visible and the fourth perspective
         * point, 0 and 1.
         */
        public boolean visible = true;
        public int status = 0;
        public float perspectiveP4X = 0f;
        public float perspectiveP4Y = 1f;
        
        public String fontFamily;
        public int color;
        public int alpha;
        public boolean underline;
        public int alignment;
        public boolean allCaps;
        public boolean bold;
        public float x, y, width, height, rotation;
        public String groupId;
        public boolean shadowEnabled;
        public float shadowOffsetX, shadowOffsetY, shadowBlur;
        public int shadowColor;
        public int shadowOpacity;
        public boolean innerShadowEnabled;
        public float innerShadowRadius, innerShadowDx, innerShadowDy;
        public int innerShadowColor;
        public boolean bezierMaskEnabled;
        public boolean bezierMaskIn;
        public String bezierMaskPathsJson, bezierMaskBundleJson;
        public float bezierMaskBoundsLeft, bezierMaskBoundsTop, bezierMaskBoundsRight, bezierMaskBoundsBottom;
        public String boldSpansJson;
        public String underlineSpansJson;
        public String colorSpansJson;
        public String fontSpansJson;
        public int fillType;
        public int threeDViewType;
        public boolean threeDStrokeInclude;
        public int embossLightAngle;
        public boolean shadow3DEnabled;
        public int shadow3DColor, shadow3DTransparency, shadow3DRadius, shadow3DExpand;
        public boolean embossEnabled;
        public int embossIntensity, embossAmbient, embossHardness, embossBevel;
        public boolean embossIncludeStroke;
        public boolean reflectionEnabled;
        public int reflectionDy;
        
        public boolean autoWrapEnabled;
        public float autoWrapWidth;
        public boolean backgroundEnabled;
        public int backgroundFillType;
        public int backgroundColor;
        public String backgroundGradientJson;
        public float backgroundPaddingLeft;
        public float backgroundPaddingRight;
        public float backgroundPaddingTop;
        public float backgroundPaddingBottom;
        public int backgroundBorderRadius;

        /**
         * The fields start at the defaults listed here, so a builder with no setters called still
         * yields a complete set of values. Each setter returns this for chaining. The float
         * setters that call sanitize replace NaN or infinity with that field's fallback.
         */
        public static class Builder {
            private int id;

            private java.lang.String fontFamily = "default";
            private int color = android.graphics.Color.BLACK;
            private int alpha = 255;
            private boolean underline = false;
            /**
             * The alignment holds an android.view.Gravity value and defaults to horizontal
             * centering.
             */
            private int alignment = android.view.Gravity.CENTER_HORIZONTAL;
            private boolean allCaps = false;
            private boolean bold = false;
            private float x = 0f, y = 0f, width = 100f, height = 50f, rotation = 0f;
            private boolean visible = true;
            private java.lang.String groupId = null;
            private boolean shadowEnabled = false;
            private float shadowOffsetX = 5f, shadowOffsetY = 5f, shadowBlur = 5f;
            private int shadowColor = android.graphics.Color.BLACK;
            private int shadowOpacity = 50;
            private int status = 0;
            private boolean innerShadowEnabled = false;
            private float innerShadowDx = 2f, innerShadowDy = 2f;
            private int innerShadowColor = android.graphics.Color.BLACK;
            private boolean bezierMaskEnabled = false;
            private boolean bezierMaskIn = false;
            private String bezierMaskPathsJson = null, bezierMaskBundleJson = null;
            private float bezierMaskBoundsLeft = 0f, bezierMaskBoundsTop = 0f, bezierMaskBoundsRight = 0f, bezierMaskBoundsBottom = 0f;
            private String boldSpansJson = null;
            private String underlineSpansJson = null;
            private String colorSpansJson = null;
            private String fontSpansJson = null;
            private int fillType = 1;
            private int threeDViewType = 1;
            private boolean threeDStrokeInclude = true;
            private float perspectiveP4X = 0f, perspectiveP4Y = 1f;
            private int embossLightAngle = 90;
            private boolean shadow3DEnabled = false;
            private int shadow3DColor = android.graphics.Color.BLACK;
            private int shadow3DTransparency = 40;
            private int shadow3DRadius = 25;
            private int shadow3DExpand = 10;
            private boolean embossEnabled = false;
            private int embossIntensity = 60;
            private int embossAmbient = 50;
            private int embossHardness = 40;
            private int embossBevel = 30;
            private boolean embossIncludeStroke = false;
            private boolean reflectionEnabled = false;
            private int reflectionDy = 0;
            private boolean autoWrapEnabled = false;
            /**
             * The -1 default is also the fallback used by setAutoWrapWidth.
             */
            private float autoWrapWidth = -1f;
            private boolean backgroundEnabled = false;
            private int backgroundFillType = 1;
            /**
             * The background default is black with alpha 180 of 255, about 70% opaque. It differs
             * from the fully opaque black used for the text and shadow colors.
             */
            private int backgroundColor = Color.argb(180, 0, 0, 0);
            private java.lang.String backgroundGradientJson = null;
            private float backgroundPaddingLeft = 0f;
            private float backgroundPaddingRight = 0f;
            private float backgroundPaddingTop = 0f;
            private float backgroundPaddingBottom = 0f;
            private int backgroundBorderRadius = 0;

            public Builder setId(int v) { this.id = v; return this; }
            public Builder setOrder(int v) { this.order = v; return this; }
            public Builder setLocked(boolean v) { this.locked = v; return this; }
            public Builder setLinkUrl(String v) { this.linkUrl = v; return this; }
            /**
             * A null font family becomes "default", the same value as the field default, so the
             * stored family is never null.
             */
            public Builder setFontFamily(String v) { this.fontFamily = v != null ? v : "default"; return this; }
            public Builder setText(String v) { this.text = v != null ? v : ""; return this; }
            public Builder setColor(int v) { this.color = v; return this; }
            /**
             * The alpha is passed through clamp with the bounds 0 and 255, matching the 255
             * default and the range of a color's alpha byte.
             */
            public Builder setAlpha(int v) { this.alpha = clamp(v, 0, 255); return this; }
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
            public Builder setStrokeWidth(float v) { this.strokeWidth = sanitize(v, 0f); return this; }
            public Builder setTextCurve(float v) { this.textCurve = sanitize(v, 0f); return this; }
            /**
             * A NaN or infinite height falls back to 50, the same as the default height. For
             * example, setHeight(Float.NaN) leaves height at 50.
             */
            public Builder setHeight(float v) { this.height = sanitize(v, 50f); return this; }
            public Builder setRotation(float v) { this.rotation = sanitize(v, 0f); return this; }
            public Builder setGroupId(String v) { this.groupId = v; return this; }
            public Builder setShadowEnabled(boolean v) { this.shadowEnabled = v; return this; }
            /**
             * The fallback of 5 matches the default offset, so a non-finite input restores the
             * default. The Y offset and blur setters below follow the same rule.
             */
            public Builder setShadowOffsetX(float v) { this.shadowOffsetX = sanitize(v, 5f); return this; }
            public Builder setShadowOffsetY(float v) { this.shadowOffsetY = sanitize(v, 5f); return this; }
            public Builder setShadowBlur(float v) { this.shadowBlur = sanitize(v, 5f); return this; }
            public Builder setShadowColor(int v) { this.shadowColor = v; return this; }
            /**
             * The shadow opacity uses the bounds 0 and 255, the full alpha byte, while the default
             * is 50. The 3D shadow transparency and the emboss setters use 0 to 100, so the two
             * opacity-like settings are on different scales.
             */
            public Builder setShadowOpacity(int v) { this.shadowOpacity = clamp(v, 0, 255); return this; }
            public Builder setStatus(int v) { this.status = v; return this; }
            public Builder setInnerShadowEnabled(boolean v) { this.innerShadowEnabled = v; return this; }
            public Builder setInnerShadowRadius(float v) { this.innerShadowRadius = v; return this; }
            /**
             * Unlike the drop-shadow offsets, the inner-shadow offsets are stored as given, so NaN
             * or infinity passes through unchanged.
             */
            public Builder setInnerShadowDx(float v) { this.innerShadowDx = v; return this; }
            public Builder setInnerShadowDy(float v) { this.innerShadowDy = v; return this; }
            public Builder setInnerShadowColor(int v) { this.innerShadowColor = v; return this; }
            public Builder setIntentionalRangesJson(String v) { this.intentionalRangesJson = v; return this; }
            public Builder setBezierMaskEnabled(boolean v) { this.bezierMaskEnabled = v; return this; }
            public Builder setBezierMaskIn(boolean v) { this.bezierMaskIn = v; return this; }
            public Builder setBezierMaskPathsJson(String v) { this.bezierMaskPathsJson = v; return this; }
            public Builder setBezierMaskBundleJson(String v) { this.bezierMaskBundleJson = v; return this; }
            /**
             * No ordering is enforced between the edges. Left may exceed right, and top may exceed
             * bottom.
             */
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
             * This uses the 0 to 100 bounds, like the other percentage-style setters below it, not
             * the 0 to 255 alpha range.
             */
            public Builder setThreeDDepthDarken(int v) { this.threeDDepthDarken = clamp(v, 0, 100); return this; }
            public Builder setThreeDDepthColorFill(int v) { this.threeDDepthColorFill = v; return this; }
            public Builder setThreeDDepthColorAutomatic(boolean v) { this.threeDDepthColorAutomatic = v; return this; }
            public Builder setTextOpacity(int v) { this.textOpacity = clamp(v, 0, 100); return this; }
            public Builder setOpacityIncludeShadow(boolean v) { this.opacityIncludeShadow = v; return this; }
            public Builder setPerspectiveEnabled(boolean v) { this.perspectiveEnabled = v; return this; }
            public Builder setPerspectivePoints(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) { this.perspectiveP1X = p1x; this.perspectiveP1Y = p1y; this.perspectiveP2X = p2x; this.perspectiveP2Y = p2y; this.perspectiveP3X = p3x; this.perspectiveP3Y = p3y; this.perspectiveP4X = p4x; this.perspectiveP4Y = p4y; return this; }
            /**
             * Java's % keeps the sign of the dividend, so the result lies between -359 and 359
             * rather than 0 to 359. For example, 450 gives 90, 360 gives 0 and -90 stays -90.
             * Callers that compare angles must allow for negative values.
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
            public Builder setMaxAutoWrapWidth(float v) { this.maxAutoWrapWidth = sanitize(v, -1f); return this; }
            public Builder setAutoWrapEnabled(boolean v) { this.autoWrapEnabled = v; return this; }
            /**
             * A NaN or infinite width falls back to -1, the same value as the field default. A bad
             * value therefore resets the width to its unset state instead of storing a non-finite
             * number.
             */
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
            /**
             * The arguments run left, right, top, bottom. This differs from setBezierMaskBounds,
             * which takes left, top, right, bottom, so passing the four values in bounds order
             * swaps the right and top padding without any error.
             */
            public Builder setBackgroundPadding(float l, float r, float t, float b) { this.backgroundPaddingLeft = l; this.backgroundPaddingRight = r; this.backgroundPaddingTop = t; this.backgroundPaddingBottom = b; return this; }
            public Builder setBackgroundBorderRadius(int v) { this.backgroundBorderRadius = v; return this; }

            /**
             * Returns {@code fallback} when the input is NaN or infinite,
             * otherwise the input itself.
             */
            private float sanitize(float value, float fallback) {
                return Float.isNaN(value) || Float.isInfinite(value) ? fallback : value;
            }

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
        }
    }

}
