package com.talnedor.birthdayinvitation.editor.state;

import android.graphics.Color;

/**
 * Holds editor state for the logo canvas. StickerState is a mutable holder with public fields, and
 * its Builder supplies defaults and input guards.
 */
public class LogoEditorState {

    /**
     * A single sticker on the logo canvas.
     */
    public static class StickerState {
        /**
         * Same default as the Builder, which also maps a null elementType back to "sticker".
         */
        public String elementType = "sticker";
        public String shapeDataJson = null;
        public String reference = null;
        public String arrowDataJson = null;
        /**
         * A StickerState made with new takes Java field defaults, not the Builder's. So alpha is 0
         * rather than 255 and threeDViewType is 0 rather than 1, while numeric fields without an
         * initializer start at 0.
         */
        public float x, y;
        public float width, height;
        public float rotation;
        public int order;
        public boolean visible = true;
        public boolean locked;
        public String linkUrl;

        // Style attributes
        public int alpha;
        public int colorTint;
        public boolean tintEnabled;

        // Stroke attributes
        public boolean strokeEnabled;
        public int strokeColor;
        public float strokeWidth;

        // SVG specific
        public boolean isSvg;
        public String svgColorSwapsJson;

        // Shadow attributes
        public boolean shadowEnabled;
        public int shadowColor;
        public float shadowBlur;
        public float shadowOffsetX;
        public float shadowOffsetY;
        /**
         * Through the Builder this stays between 0 and 100, with 50 as the default.
         */
        public int shadowOpacity;

        // Color adjustments
        public boolean useHueColoring;
        public float brightness;
        public float contrast;
        public float saturation;

        public int status = 0;

        // Bezier mask attributes
        public boolean bezierMaskEnabled;
        public boolean perspectiveEnabled; // Perspective (4-corner) enabled flag
        // Perspective corner points
        public float perspectiveP1X = 0f, perspectiveP1Y = 0f;
        /**
         * The corner defaults are the unit square's corners in the order P1 (0,0), P2 (1,0), P3
         * (1,1), P4 (0,1).
         */
        public float perspectiveP2X = 1f, perspectiveP2Y = 0f;
        public float perspectiveP3X = 1f, perspectiveP3Y = 1f;
        public float perspectiveP4X = 0f, perspectiveP4Y = 1f;
        public boolean bezierMaskIn;
        public String bezierMaskPathsJson;
        public String bezierMaskBundleJson;
        // Bounds used when mask points were captured
        public float bezierMaskBoundsLeft;
        public float bezierMaskBoundsTop;
        public float bezierMaskBoundsRight;
        public float bezierMaskBoundsBottom;

        // Remove-color properties
        public boolean removeColorEnabled = false;
        public int removeColorBlur = 0;
        public String removeColorColorsJson = null;

        // Crop properties
        public float cropLeft = 0f;
        public float cropTop = 0f;
        /**
         * The default crop spans 0 to 100 on both axes. Values from setCropPortion are not
         * range-checked.
         */
        public float cropRight = 100f;
        public float cropBottom = 100f;
        public int cropRotation = 0;
        public boolean cropCircular = false; // Whether circular crop was applied
        public boolean cropWasBaked = false; // Track if crop was baked into bitmap

        // Texture properties
        public int textureInRotation = 0;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;
        
        // 3D view properties
        public int threeDViewType;
        public int threeDQuality;
        public boolean threeDStrokeInclude; // Include stroke in 3D effect
        public int threeDRotationX;
        public int threeDRotationY;
        public int threeDObliqueAngle;
        public int embossLightAngle;
        public int threeDLightingSpecularHardness;

        /**
         * Builder for StickerState.
         * Provides defaults and sanitization (NaN/infinity guards, clamping).
         */
        public static class Builder {
            /**
             * Position defaults to 0,0 and width to 100.
             */
            private float x, y;
            private float width = 100f;
            private float rotation;
            private int order;
            private boolean visible = true;
            private boolean locked;
            private String linkUrl = null;
            /**
             * Full opacity is the default; setAlpha keeps the value within 0 to 255.
             */
            private int alpha = 255;
            /**
             * The tint colour defaults to white.
             */
            private int colorTint = Color.WHITE;
            private boolean tintEnabled;
            private boolean strokeEnabled;
            private int strokeColor = Color.BLACK;
            /**
             * The default stroke width is 2, but setStrokeWidth maps a non-finite input to 0, not
             * to 2.
             */
            private float strokeWidth = 2f;
            private boolean isSvg = false;
            private String svgColorSwapsJson = null;
            private boolean shadowEnabled = false;
            private int shadowColor = Color.BLACK;
            /**
             * These shadow defaults are the same numbers the setters fall back to on NaN/infinity
             * (15, 8, 8). Change both together, or a non-finite input will give a different result
             * from an untouched builder.
             */
            private float shadowBlur = 15f;
            private float shadowOffsetX = 8f;
            private float shadowOffsetY = 8f;
            /**
             * The default shadow opacity is 50 on the 0 to 100 scale that setShadowOpacity
             * enforces.
             */
            private int shadowOpacity = 50;
            private boolean useHueColoring = false;
            private float brightness = 0f;
            private float contrast = 0f;
            private float saturation = 0f;
            private int status = 0;

            // Perspective (4-corner) transform
            private boolean bezierMaskEnabled = false;
            private boolean perspectiveEnabled = false;
            /**
             * Same unit-square corner defaults as the StickerState fields, in the same P1 to P4
             * order.
             */
            private float perspectiveP1X = 0, perspectiveP1Y = 0;
            private float perspectiveP2X = 1, perspectiveP2Y = 0;
            private float perspectiveP3X = 1, perspectiveP3Y = 1;
            private float perspectiveP4X = 0, perspectiveP4Y = 1;
            private boolean bezierMaskIn = false;
            private String bezierMaskPathsJson = null;
            private String bezierMaskBundleJson = null;
            /**
             * Until setBezierMaskBounds is called, all four bounds are 0.
             */
            private float bezierMaskBoundsLeft = 0f;
            private float bezierMaskBoundsTop = 0f;
            private float bezierMaskBoundsRight = 0f;
            private float bezierMaskBoundsBottom = 0f;
            /**
             * Matches the StickerState default. setElementType restores this value when given
             * null.
             */
            private String elementType = "sticker";
            private String shapeDataJson = null;
            private String reference = null;
            private String arrowDataJson = null; // Arrow path data
            private boolean removeColorEnabled = false;
            private int removeColorBlur = 0;
            private String removeColorColorsJson = null;

            // Crop properties
            private float cropLeft = 0f;
            private float cropTop = 0f;
            private float cropRight = 100f;
            private float cropBottom = 100f;
            private int cropRotation = 0;
            private boolean cropCircular = false;
            private boolean cropWasBaked = false;

            // Texture properties
            private int textureInRotation = 0;
            private boolean textureFlipH = false;
            private boolean textureFlipV = false;
            
            // 3D view properties
            private int threeDViewType = 1;
            private int threeDQuality = 1;
            private boolean threeDStrokeInclude = true; // Include stroke in 3D effect
            private int threeDRotationX = 0;
            private int threeDRotationY = 0;
            /**
             * The default oblique angle is 45.
             */
            private int threeDObliqueAngle = 45;
            private int threeDLightingSpecularHardness = 50;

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
             * Returns min when v is below it and max when v is above it. For example, clamp(300,
             * 0, 255) gives 255 and clamp(-5, 0, 255) gives 0. If min exceeds max, the result is
             * always min.
             */
            private int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
            /**
             * Replaces NaN, positive infinity and negative infinity with def, and passes every
             * finite value through unchanged, negatives included. For example, sanitize(NaN, 15f)
             * gives 15f and sanitize(-3f, 15f) gives -3f.
             */
            private float sanitize(float v, float def) { return (Float.isNaN(v) || Float.isInfinite(v)) ? def : v; }

            /**
             * Each call creates a new StickerState from this builder's current values.
             */
            public StickerState build() { return new StickerState(this, 0); }

            // Fill/Gradient/Texture setters
            public Builder setFillType(int val) { this.fillType = val; return this; }
            public Builder setGradientJson(String val) { this.gradientJson = val; return this; }
            public Builder setTextureSrcJson(String val) { this.textureSrcJson = val; return this; }
            public Builder setTextureScale(int val) { this.textureScale = val; return this; }
            public Builder setTextureMaintainAspect(boolean val) { this.textureMaintainAspect = val; return this; }

            public Builder setElementType(String val) {
                // Null falls back to "sticker", so the Builder never holds a null elementType. An
                // empty string is kept as is.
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
                // The NaN/infinity fallback here is 0, not the Builder's default of 2. A bad value
                // therefore turns the stroke off in width rather than restoring the default.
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
                // A non-finite value falls back to 15, the same value as the field default.
                this.shadowBlur = sanitize(val, 15f);
                return this;
            }
            public Builder setShadowOffsetX(float val) {
                // A non-finite value falls back to 8, matching the default offset.
                this.shadowOffsetX = sanitize(val, 8f);
                return this;
            }
            public Builder setShadowOffsetY(float val) {
                // A non-finite value falls back to 8, matching the default offset.
                this.shadowOffsetY = sanitize(val, 8f);
                return this;
            }
            public Builder setShadowOpacity(int val) {
                // Opacity is held on a 0 to 100 scale, unlike alpha's 0 to 255. For example, 150
                // becomes 100 and -1 becomes 0.
                this.shadowOpacity = clamp(val,0,100);
                return this;
            }
            public Builder setBrightness(float val) {
                // Brightness, contrast and saturation all default to 0 and fall back to 0. Finite
                // values of any size or sign are kept.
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
                // Points are stored as given, with no NaN guard and no check on their order or
                // shape. Setting them does not turn on perspectiveEnabled; that flag is set
                // separately.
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
                // Stored exactly as passed. The edges are not reordered, so left may be greater
                // than right.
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
                // Not clamped, so negative blur values are stored as given.
                this.removeColorBlur = val;
                return this;
            }

            public Builder setRemoveColorColorsJson(String json) {
                this.removeColorColorsJson = json;
                return this;
            }

            public Builder setAlpha(int val) {
                // Kept within Android's 0 to 255 alpha range. For example, 300 becomes 255.
                this.alpha = clamp(val, 0, 255);
                return this;
            }
            public Builder setColorTint(int val) {
                this.colorTint = val;
                return this;
            }

            // Crop properties
            public Builder setCropPortion(float left, float top, float right, float bottom, int rotation, boolean circular) {
                // All six values are stored unchecked. Left may exceed right, NaN passes through,
                // and a rotation such as 450 stays 450. Circular is independent of the rectangle.
                this.cropLeft = left;
                this.cropTop = top;
                this.cropRight = right;
                this.cropBottom = bottom;
                this.cropRotation = rotation;
                this.cropCircular = circular;
                return this;
            }

            public Builder setCropWasBaked(boolean val) {
                // Only records the flag. The crop rectangle values are left unchanged.
                this.cropWasBaked = val;
                return this;
            }

            // Texture properties
            public Builder setTextureInRotation(int val) {
                // Stored without normalizing to any angle range.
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
                this.embossLightAngle = val;
                return this;
            }
            
            public Builder setId(int val) {
                this.id = val;
                return this;
            }
            
            public Builder setOrder(int val) {
                // Stored as given. Duplicate order values are not rejected here.
                this.order = val;
                return this;
            }
            
            public Builder setImageUrl(String val) {
                this.imageUrl = val != null ? val : "";
                return this;
            }
            
            public Builder setGroupId(String val) {
                this.groupId = val;
                return this;
            }
            
            public Builder setRotation(float val) {
                // Non-finite input becomes 0. Finite angles are not wrapped, so 720 stays 720.
                this.rotation = sanitize(val, 0f);
                return this;
            }
            
            public Builder setHeight(float val) {
                this.height = sanitize(val, 100f);
                return this;
            }
            
            public Builder setInnerShadowEnabled(boolean val) {
                this.innerShadowEnabled = val;
                return this;
            }
            
            public Builder setInnerShadowRadius(float val) {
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
                // Null is kept as null, unlike elementType, which is replaced.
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
        }
    }
}
