package com.talnedor.birthdayinvitation.editor.state;

/**
 * Holds the editor's background as two strings, with TextState describing one text layer.
 * TextState is a static nested class, so it never reads these instance fields.
 */
public class LogoEditorState {
    
    /**
     * This String field is separate from TextState.backgroundColor, which is an int ARGB colour.
     * The two only share a name.
     */
    private final String backgroundColor;
    private final String backgroundGradientJson;
    
    /**
     * One text layer with public mutable fields. The only constructor is private and takes a
     * Builder. It reassigns every field below from the builder, so the initializers written on
     * these fields never survive construction. The values that take effect are the builder's
     * defaults.
     */
    public static class TextState {
        // Basic properties
        public int id;
        public String text;
        public String fontFamily;
        public int color;
        public int alpha;
        public int alignment;
        public boolean allCaps;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public float x, y, width, height, rotation;
        public int order;
        public boolean locked;
        /**
         * Overwritten by the constructor like every other field. It is kept equal to the builder's
         * default so both lists read the same.
         */
        public boolean visible = true;
        public String groupId;
        public String linkUrl;
        
        // Text effects
        public float textSize;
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
        
        // Bezier mask
        public boolean bezierMaskEnabled;
        public boolean bezierMaskIn;
        public String bezierMaskPathsJson;
        public String bezierMaskBundleJson;
        public float bezierMaskBoundsLeft;
        public float bezierMaskBoundsTop;
        public float bezierMaskBoundsRight;
        public float bezierMaskBoundsBottom;
        
        // Style spans
        public String boldSpansJson;
        public String italicSpansJson;
        public String underlineSpansJson;
        public String colorSpansJson;
        public String fontSpansJson;
        
        // Advanced style
        public int fillType;
        public String textGradientJson;
        public int strokeFillType;
        public String strokeGradientJson;
        
        // 3D effects
        public boolean threeDEnabled;
        public int threeDDepth;
        public int threeDRotationX;
        public int threeDRotationY;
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
        
        // 3D Shadow
        public boolean shadow3DEnabled;
        public int shadow3DColor;
        public int shadow3DTransparency;
        public int shadow3DRadius;
        public int shadow3DExpand;
        
        // Emboss effects
        public boolean embossEnabled;
        public int embossIntensity;
        public int embossAmbient;
        public int embossHardness;
        public int embossBevel;
        public boolean embossIncludeStroke;
        
        // Opacity and effects
        public int textOpacity;
        public boolean opacityIncludeShadow;
        public boolean reflectionEnabled;
        public int reflectionDy;
        
        // Background
        public boolean backgroundEnabled;
        public int backgroundFillType;
        public int backgroundColor;
        public String backgroundGradientJson;
        public float backgroundPaddingLeft;
        public float backgroundPaddingRight;
        public float backgroundPaddingTop;
        public float backgroundPaddingBottom;
        public int backgroundBorderRadius;
        
        // Perspective
        public boolean perspectiveEnabled;
        /**
         * The four corners default to (0,0), (1,0), (1,1), (0,1), going round the unit square in
         * order. The builder repeats these values, and the two lists should stay equal.
         */
        public float perspectiveP1X = 0f;
        public float perspectiveP1Y = 0f;
        public float perspectiveP2X = 1f;
        public float perspectiveP2Y = 0f;
        public float perspectiveP3X = 1f;
        public float perspectiveP3Y = 1f;
        public float perspectiveP4X = 0f;
        public float perspectiveP4Y = 1f;
        
        // Auto wrap
        public boolean autoWrapEnabled;
        public float autoWrapWidth;
        public float maxAutoWrapWidth;
        
        // Texture
        public String textureSrcJson = null;
        public int textureScale = 10;
        public boolean textureMaintainAspect = false;
        public float texturePaddingLeft = 0f;
        public float texturePaddingTop = 0f;
        public float texturePaddingRight = 100f;
        public float texturePaddingBottom = 100f;
        public int textureInRot = 0;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;
        
        // Status
        public int status = 0;
        
        /**
         * Holds the defaults that actually reach a TextState. A new layer property needs three
         * edits: a TextState field, a Builder field and a copy line in the constructor. Without
         * the copy line the property keeps the builder's value only inside the builder, and the
         * TextState field stays at its own initializer or the Java zero value.
         */
        public static class Builder {
            /**
             * Has no initializer, so it is 0 until assigned.
             */
            private int id;
            
            // Optional fields with default values
            private String text = "";
            private String fontFamily = "default";
            /**
             * Colours are packed ARGB ints with alpha in the top byte. 0xFF000000 is opaque black.
             */
            private int color = 0xFF000000;
            /**
             * 255 is the largest value of an 8-bit channel.
             */
            private int alpha = 255;
            /**
             * Android Gravity constant for horizontal centring.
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
            /**
             * 0xFFFFFFFF is opaque white.
             */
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
            /**
             * Reading 0xFF0000FF as ARGB gives alpha FF, red 00, green 00, blue FF, which is
             * opaque blue.
             */
            private int threeDDepthColorFill = 0xFF0000FF;
            private boolean threeDDepthColorAutomatic = true;
            private String threeDDepthGradientJson = null;
            /**
             * Lighting starts enabled even though threeDEnabled starts false. The two flags are
             * independent here.
             */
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
             * Black with alpha 180, which is about 71% opacity since 180 / 255 ≈ 0.71. As a packed
             * int this is 0xB4000000.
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
            /**
             * Same unit-square corners as the TextState field initializers.
             */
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
             * Both widths start at -1, not at the 0 the bare TextState fields would hold.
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
        }
        /**
         * Copies each builder field by plain assignment, so String fields refer to the same
         * objects as the builder's. Only code inside LogoEditorState, including Builder, can call
         * this private constructor.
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
}
