package com.talnedor.birthdayinvitation.editor.state;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the editor's per-layer state as plain mutable fields. Persistence goes through
 * StickerState.toJson.
 */
public class LogoEditorState {

    /**
     * State of one layer on the canvas. The only constructor is private and takes a Builder, so
     * every instance is built through StickerState.Builder. Because the fields are public, callers
     * can still change them after construction.
     */
    public static class StickerState {
        public int id;
        public String imageUrl;
        public float x, y, width, height, rotation;
        public int order;
        public boolean locked;
        public boolean visible = true;

        public String groupId = null;

        /** Per-sticker link URL. Null means no link is assigned. */
        public String linkUrl = null;

        /**
         * The initializers in this class are always overwritten by the constructor. The defaults
         * that actually apply are the Builder's: alpha 255, width and height 100, and fillType 1,
         * not 0.
         */
        public int alpha;
        public int colorTint;
        public boolean tintEnabled;
        public boolean strokeEnabled;
        public int strokeColor;
        public float strokeWidth;
        public boolean isSvg;
        public String svgColorSwapsJson = null;
        public boolean shadowEnabled;
        public int shadowColor;
        public float shadowBlur, shadowOffsetX, shadowOffsetY;
        public int shadowOpacity;
        public boolean innerShadowEnabled;
        public float innerShadowRadius, innerShadowDx, innerShadowDy;
        public int innerShadowColor;
        public boolean flippedHorizontal;
        public boolean flippedVertical;
        public float hueShift;
        public boolean useHueColoring;
        public float brightness;
        public float contrast;
        public float saturation;

        public int status = 0;

        public boolean bezierMaskEnabled;
        public boolean perspectiveEnabled;

        /**
         * 4-corner perspective warp. Corners in normalized [0,1] space relative to
         * the layer bounds, clockwise starting top-left: (p1=⌜ p2=⌝ p3=⌟ p4=⌞).
         * Defaults = no warp (identity corners).
         */
        public float perspectiveP1X = 0f, perspectiveP1Y = 0f;
        public float perspectiveP2X = 1f, perspectiveP2Y = 0f;
        public float perspectiveP3X = 1f, perspectiveP3Y = 1f;
        public float perspectiveP4X = 0f, perspectiveP4Y = 1f;

        public boolean bezierMaskIn;
        public String bezierMaskPathsJson;

        public int fillType;

        /** Serialized gradient. Null when none is set. */
        public String gradientJson = null;

        /** Identifies how this element is rendered; "sticker" by default. */
        public String elementType = "sticker";

        public boolean isShape = false;
        /** Serialized shape descriptor. Null when none is set. */
        public String shapeDataJson = null;
        public String reference = null;
        public boolean isArrowShape = false;
        /** Serialized arrow descriptor. Null when none is set. */
        public String arrowDataJson = null;
        /** JSON of the erase masks, or null if there are none. */
        public String eraseMasksJson  = null;
        /** Remove Color tool state. */
        public boolean removeColorEnabled    = false;
        public int     removeColorBlur       = 0;
        public String  removeColorColorsJson = null;

        /** Crop tool state. */
        public float   cropLeft    = 0f, cropTop    = 0f;
        public float   cropRight   = 100f, cropBottom = 100f;
        public int     cropRotation = 0;
        public boolean cropCircular = false;
        public boolean cropWasBaked = false;
        public String  textureSrcJson = null;
        public int     textureScale = 10;

        public boolean textureMaintainAspect = false;

        /** Portion rectangle for texture fills (left/top/right/bottom) — default full 100. */
        public float texturePaddingLeft   = 0f;
        public float texturePaddingTop    = 0f;
        public float texturePaddingRight  = 100f;
        public float texturePaddingBottom = 100f;

        public int textureInRotation = 0;

        /** Flips of the texture patch. */
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;

        /** 3D depth effect state. */
        public boolean threeDEnabled;
        public int     threeDViewType;
        public int     threeDDepth;
        public int     threeDDepthDarken;
        public int     threeDQuality;
        public boolean threeDStrokeInclude;
        public int     threeDDepthFillType;
        public int     threeDDepthColorFill;
        public boolean threeDDepthColorAutomatic;
        public String  threeDDepthGradientJson;
        public int     threeDRotationX;
        public int     threeDRotationY;
        public int     threeDObliqueAngle;
        public boolean threeDLightingEnabled;
        public int     embossLightAngle;
        public int     threeDLightingIntensity;
        public int     threeDLightingShadow;
        public int     threeDLightingSpecularHardness;
        public String  bezierMaskBundleJson;

        /** Bounding box of this sticker's bezier mask. */
        public float bezierMaskBoundsLeft;
        public float bezierMaskBoundsTop;
        public float bezierMaskBoundsRight;
        public float bezierMaskBoundsBottom;

        /**
         * Builds a new JSONObject on every call, and every call reflects the fields' current
         * values. Most keys are snake_case, but groupId and linkUrl are camelCase, and the
         * texturePadding* fields are written under texture_portion_*. A reader must use these
         * exact keys. A nullable string field left at null is not written at all, so a reader must
         * treat a missing key as null. Booleans, ints and floats are always written.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("id",         id);
            obj.put("image_url",  imageUrl);
            // Floats are widened to double before put, so the double overload is chosen. Widening
            // keeps the float's binary value, so 0.1f is written as 0.10000000149011612, not 0.1.
            // org.json rejects NaN and infinite doubles with a JSONException, so one such float in
            // any field makes the whole call throw.
            obj.put("x",          (double) x);
            obj.put("y",          (double) y);
            obj.put("width",      (double) width);
            obj.put("height",     (double) height);
            obj.put("rotation",   (double) rotation);
            obj.put("order",      order);
            obj.put("locked",     locked);
            obj.put("visible",    visible);
            // Writing only non-null values means a layer with no group, and no link, has no key at
            // all rather than a JSON null.
            if (groupId != null) obj.put("groupId", groupId);
            if (linkUrl != null) obj.put("linkUrl", linkUrl);
            obj.put("alpha",      alpha);
            obj.put("color_tint", colorTint);
            obj.put("tint_enabled", tintEnabled);
            obj.put("stroke_enabled", strokeEnabled);
            obj.put("stroke_color",   strokeColor);
            obj.put("stroke_width",   (double) strokeWidth);
            obj.put("is_svg",         isSvg);
            // The *Json fields are strings that already contain JSON. They are stored as JSON
            // string values, not as nested objects. For example, a gradient {"a":1} is written as
            // the string "{\"a\":1}", and a reader must parse it a second time.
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
                // A null bezierMaskPathsJson drops both keys. A bundle without paths is never
                // written.
                obj.put("bezier_mask_paths", bezierMaskPathsJson);
                // The bundle may still be null here. org.json's put with a null value removes the
                // key, so the paths can be written without a bundle.
                obj.put("bezier_mask_bundle", bezierMaskBundleJson);
            }
            // The mask bounds are written even when there are no mask paths. They are 0 by
            // default.
            obj.put("bezier_mask_bounds_left",   (double) bezierMaskBoundsLeft);
            obj.put("bezier_mask_bounds_top",    (double) bezierMaskBoundsTop);
            obj.put("bezier_mask_bounds_right",  (double) bezierMaskBoundsRight);
            obj.put("bezier_mask_bounds_bottom", (double) bezierMaskBoundsBottom);
            obj.put("fill_type", fillType);
            if (gradientJson != null) obj.put("gradient", gradientJson);
            // elementType and imageUrl are put unconditionally. A null in either one ends up as an
            // absent key, not an error.
            obj.put("element_type", elementType);
            obj.put("is_shape",     isShape);
            if (shapeDataJson != null) obj.put("shape_data_json", shapeDataJson);
            if (reference != null) obj.put("reference", reference);
            obj.put("is_arrow_shape", isArrowShape);
            if (arrowDataJson != null) obj.put("arrow_data_json", arrowDataJson);
            // Written only when erase masks exist, so an absent erase_masks_json means no masks.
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
            // The key says "portion" although the field says "padding". Renaming either side
            // breaks round-tripping with state that is already saved.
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
            // Only the depth gradient is conditional in the 3D block. All the other 3D settings
            // are written even when three_d_enabled is false.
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
         * Copies every value from the builder one field at a time. A new field needs four changes:
         * a Builder field with its default, a static getter, an assignment here, and a key in
         * toJson. If the assignment is left out, the StickerState field keeps its own initializer,
         * which can differ from the Builder default.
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
         * Collects a layer's settings before construction. The field defaults here are the ones a
         * new StickerState receives.
         */
        public static class Builder {

            private int id;
            /**
             * Defaults to an empty string, not null, so image_url is always present in the output
             * of a freshly built state.
             */
            private String imageUrl = "";

            private float x;

            private float y;

            /**
             * A new layer is 100 by 100 unless a size is given. It sits at 0,0 with no rotation.
             */
            private float width = 100f;

            private float height = 100f;

            private float rotation;

            private int order;

            private boolean locked;

            /**
             * Layers start visible and unlocked.
             */
            private boolean visible = true;

            private String groupId = null;

            private String linkUrl = null;

            /**
             * 255 is full opacity on the 0 to 255 alpha scale.
             */
            private int alpha = 255;

            /**
             * Packed ARGB: 0xFFFFFFFF is opaque white. The tint only applies when tintEnabled is
             * set, and that is off by default.
             */
            private int colorTint = 0xFFFFFFFF;

            private boolean tintEnabled;

            private boolean strokeEnabled;

            /**
             * Opaque black, packed ARGB. strokeEnabled is off by default, so the 2f width has no
             * effect until the stroke is turned on.
             */
            private int strokeColor = 0xFF000000;

            private float strokeWidth = 2f;

            private boolean isSvg = false;

            private String svgColorSwapsJson = null;

            private boolean shadowEnabled = false;

            /**
             * Shadow defaults: opaque black, blur 15, offset 8 right and 8 down. They only take
             * effect once shadowEnabled is set.
             */
            private int shadowColor = 0xFF000000;

            private float shadowBlur = 15f;

            private float shadowOffsetX = 8f;

            private float shadowOffsetY = 8f;

            private int shadowOpacity = 50;

            private boolean innerShadowEnabled = false;

            /**
             * Inner shadow defaults: radius 5, offset 2 right and 2 down, opaque black. They are
             * off until innerShadowEnabled is set.
             */
            private float innerShadowRadius = 5f;

            private float innerShadowDx = 2f;

            private float innerShadowDy = 2f;

            private int innerShadowColor = 0xFF000000;

            private boolean flippedHorizontal = false;

            private boolean flippedVertical = false;

            private float hueShift = 0f;

            private boolean useHueColoring = false;

            /**
             * Brightness, contrast, saturation and hue shift start at 0, so no adjustment is
             * applied by default.
             */
            private float brightness = 0f;

            private float contrast = 0f;

            private float saturation = 0f;

            private int status = 0;

            private boolean bezierMaskEnabled = false;

            private boolean perspectiveEnabled = false;

            /**
             * Same identity corners as the StickerState fields. The warp is off by default.
             */
            private float perspectiveP1X = 0f, perspectiveP1Y = 0f;
            private float perspectiveP2X = 1f, perspectiveP2Y = 0f;
            private float perspectiveP3X = 1f, perspectiveP3Y = 1f;
            private float perspectiveP4X = 0f, perspectiveP4Y = 1f;

            private boolean bezierMaskIn = false;

            private String bezierMaskPathsJson = null;

            private String bezierMaskBundleJson = null;

            /**
             * All four bounds start at 0, which is an empty rectangle until a mask sets them.
             */
            private float bezierMaskBoundsLeft = 0f;

            private float bezierMaskBoundsTop = 0f;

            private float bezierMaskBoundsRight = 0f;

            private float bezierMaskBoundsBottom = 0f;

            /**
             * Note that the StickerState field initializer for fillType is 0, not 1.
             */
            private int fillType = 1;

            private String gradientJson = null;

            /**
             * Matches the StickerState default of "sticker". Shape and arrow flags start false.
             */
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

            /**
             * Same full-span default as the StickerState crop fields.
             */
            private float cropRight = 100f;

            private float cropBottom = 100f;

            private int cropRotation = 0;

            private boolean cropCircular = false;

            private boolean cropWasBaked = false;

            private String textureSrcJson = null;

            /**
             * Same value as the StickerState texture scale initializer.
             */
            private int textureScale = 10;

            private boolean textureMaintainAspect = false;

            private float texturePaddingLeft = 0f;

            private float texturePaddingTop = 0f;

            /**
             * Right and bottom default to 100, so the texture portion starts as the full span.
             */
            private float texturePaddingRight = 100f;

            private float texturePaddingBottom = 100f;

            private int textureInRotation = 0;

            private boolean textureFlipH = false;

            private boolean textureFlipV = false;

            private boolean threeDEnabled = false;

            /**
             * 3D settings come with a full preset (view type 1, depth 25, darken 30, and so on)
             * even though threeDEnabled is false. Turning the effect on uses these values unless
             * they were set earlier.
             */
            private int threeDViewType = 1;

            private int threeDDepth = 25;

            private int threeDDepthDarken = 30;

            private int threeDQuality = 1;

            private boolean threeDStrokeInclude = true;

            private int threeDDepthFillType = 1;

            /**
             * Packed ARGB: 0xFF0000FF is opaque blue. threeDDepthColorAutomatic starts true.
             */
            private int threeDDepthColorFill = 0xFF0000FF;

            private boolean threeDDepthColorAutomatic = true;

            private String threeDDepthGradientJson = null;

            private int threeDRotationX = 0;

            private int threeDRotationY = 0;

            /**
             * Oblique angle 45 and light angle 90, both whole numbers. The units are not defined
             * in this class.
             */
            private int threeDObliqueAngle = 45;

            private boolean threeDLightingEnabled = true;

            private int embossLightAngle = 90;

            private int threeDLightingIntensity = 80;

            private int threeDLightingShadow = 40;

            private int threeDLightingSpecularHardness = 50;

            /**
             * The getters are static and take the builder explicitly. This gives the StickerState
             * constructor read access to the private fields. Each one returns the stored value
             * without a null check, so null string fields stay null on the built state.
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
        }
    }

}
