package com.talnedor.birthdayinvitation.editor.state;
import android.graphics.RectF;
import android.os.Bundle;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;
import java.util.ArrayList;
import java.util.Iterator;

import eraser.EraserMaskList;
import eraser.EraserStroke;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for the editor's state types; StickerState holds everything stored for one placed
 * element.
 */
public class LogoEditorState {
    /**
     * Plain mutable record of one element. Every field is either a primitive or a String, so
     * copy() produces an independent object without deep-copying anything.
     */
    public static class StickerState {
        // Status
        public int status = 0;

        // Element type and shape data
        public String gradientJson = null;
        /**
         * Same value fromJson falls back to when "element_type" is absent.
         */
        public String elementType = "sticker";
        public boolean isShape = false;
        public String shapeDataJson = null;
        public String reference = null;
        public boolean isArrowShape = false;
        public String arrowDataJson = null;
        
        // Eraser mask strokes
        public String eraseMasksJson = null;

        // Crop
        public float cropLeft = 0.0F, cropTop = 0.0F, cropRight = 100.0F, cropBottom = 100.0F;
        /**
         * The crop edges above default to 0/0/100/100, the same fallbacks fromJson uses. Rotation
         * and the circular flag are always set together with them through setCropPortion.
         */
        public int cropRotation = 0;
        public boolean cropCircular = false;
        public boolean cropWasBaked = false;

        // Texture editing
        public String textureSrcJson = null;
        public int textureScale = 10;
        public boolean textureMaintainAspect = false;
        /**
         * These four are filled by setTexturePortion and read from the "texture_portion_*" keys.
         * The field names and the JSON keys differ, so renaming one side does not rename the
         * other.
         */
        public float texturePaddingLeft = 0.0F, texturePaddingTop = 0.0F, texturePaddingRight = 100.0F,
                texturePaddingBottom = 100.0F;
        public int textureInRotation = 0;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;

        // Remove color effect
        public boolean removeColorEnabled = false;
        public int removeColorBlur = 0;
        public String removeColorColorsJson = null;

        // Transform, appearance and effects
        public int id;
        public String imageUrl;
        public float x;
        public float y;
        public float width;
        public float height;
        public float rotation;
        public int order;
        public boolean locked;
        public String groupId;
        public String linkUrl;
        public int alpha;
        public int colorTint;
        public boolean tintEnabled;
        public boolean strokeEnabled;
        public int strokeColor;
        public float strokeWidth;
        public boolean shadowEnabled;
        public int shadowColor;
        public float shadowBlur;
        public float shadowOffsetX;
        public float shadowOffsetY;
        public int shadowOpacity;
        public boolean innerShadowEnabled;
        public float innerShadowRadius;
        public float innerShadowDx;
        public float innerShadowDy;
        public int innerShadowColor;
        public boolean flippedHorizontal;
        public boolean flippedVertical;
        public float hueShift;
        public boolean useHueColoring;
        public float brightness;
        public float contrast;
        public float saturation;
        public boolean bezierMaskEnabled;
        public boolean bezierMaskIn;
        public String bezierMaskPathsJson;
        public String bezierMaskBundleJson;
        public float bezierMaskBoundsLeft;
        public float bezierMaskBoundsTop;
        public float bezierMaskBoundsRight;
        public float bezierMaskBoundsBottom;
        public int fillType;

        // 3D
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
        public int threeDRotationX, threeDRotationY;
        public int threeDObliqueAngle;
        public boolean threeDLightingEnabled;
        public int embossLightAngle;
        public int threeDLightingIntensity;
        public int threeDLightingShadow;
        public int threeDLightingSpecularHardness;

        /**
         * Reads one element from its JSON form; null input returns null. Every absent key falls
         * back to a fixed default, for example width and height 100, alpha 255 and fill type 1.
         * Perspective points default to the unit-square corners (0,0), (1,0), (1,1), (0,1). Bezier
         * mask bounds default to all zero.
         */
        public static StickerState fromJson(JSONObject o) {
            if (o == null) return null;
        // groupId, linkUrl and svg_color_swaps are checked with isNull first. On a JSON null,
        // org.json's optString returns the text "null" rather than the fallback, so the check
        // keeps such values as a real null.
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
         * Flat conversion of a JSON object text into a Bundle. Null or empty text returns null.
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
                    // A JSON null leaves the key absent from the Bundle rather than storing a
                    // null.
                    if (value == JSONObject.NULL) continue;

                    // Only the types below are stored. A nested JSONObject matches no branch and
                    // its key is left out; jsonToBundleRecursive keeps such objects.
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        // Longs are narrowed with intValue, which keeps only the low 32 bits. For
                        // example 4294967297 becomes 1.
                        bundle.putInt(key, ((Long) value).intValue());
                    } else if (value instanceof Double) {
                        // Every fractional number is stored as a float, so values lose precision
                        // beyond float range and digits.
                        bundle.putFloat(key, ((Double) value).floatValue());
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof JSONArray) {
                        // Arrays always become a string list whatever their element types. Readers
                        // must parse numbers or booleans back from text.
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
                                // Numbers, booleans and objects are stored as their text form, for
                                // example 3 becomes "3".
                                strings.add(String.valueOf(item));
                            }
                        }
                        bundle.putStringArrayList(key, strings);
                    }
                }
                return bundle;
            } catch (Exception e) {
                // Any parse or conversion failure returns null. Callers cannot tell this apart
                // from null or empty input.
                return null;
            }
        }

        /**
         * Like jsonToBundle, but nested objects become nested Bundles at any depth. JSON nulls are
         * skipped, longs are cut to int and doubles narrowed to float. Errors propagate to the
         * caller instead of being swallowed.
         */
        private static Bundle jsonObjectToBundleRecursive(JSONObject obj) throws JSONException {
            if (obj == null) return null;
            Bundle bundle = new Bundle();
            for (Iterator<String> it = obj.keys(); it.hasNext();) {
                String key = it.next();
                Object value = obj.get(key);
                if (value == JSONObject.NULL) continue;

                if (value instanceof JSONObject) {
                    // Recursion depth follows the nesting depth of the JSON.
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
                        // Every array element, nested arrays and objects included, is stored as
                        // its text form.
                        strings.add(item != null ? item.toString() : "");
                    }
                    bundle.putStringArrayList(key, strings);
                }
            }
            return bundle;
        }

        /**
         * Entry point for the recursive conversion. Null or empty text returns null, and so does
         * any parse or conversion failure.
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

        /**
         * Writes the eraser strokes as a JSON array of objects. Each object has "strokeWidth",
         * "isStrokeFill" and "blur", plus "path" and "relativeArea" when present. These key names
         * are the stored format. A null mask list or one with no strokes gives null, never "[]".
         */
        private static String serializeEraserMasks(EraserMaskList masks) {
            if (masks == null) return null;
            ArrayList strokes = masks.strokes;
            // masks.strokes is used without a null check, so a mask list must always carry a list,
            // even an empty one.
            if (strokes.isEmpty()) return null;
            try {
                JSONArray array = new JSONArray();
                int size = strokes.size();
                for (int i = 0; i < size; i++) {
                    // The list is raw, so each element is cast here. Anything other than an
                    // EraserStroke throws ClassCastException, which the JSONException handler does
                    // not catch.
                    EraserStroke pl = (EraserStroke) strokes.get(i);
                    JSONObject plobj = new JSONObject();
                    CustomPathData path = pl.path;
                    RectF area = pl.relativeArea;
                    // A stroke without a path is still written, just without the "path" key.
                    if (path != null) {
                        plobj.put("path", bundleToJson(path.toBundle()));
                    }
                    plobj.put("strokeWidth", pl.strokeWidth);
                    plobj.put("isStrokeFill", pl.strokeFill);
                    plobj.put("blur", pl.blur);
                    // relativeArea is written as an object with left, top, right and bottom. It is
                    // omitted when the stroke has no area.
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
                // One failing stroke discards the whole list. org.json's put throws on NaN or
                // infinite numbers, so a single non-finite value makes the method return null.
                return null;
            }
        }

        /**
         * Creates a copy of this StickerState.
         */
        public StickerState copy() {
            // Rebuilds through the Builder so a copy passes the same setters as fromJson. A field
            // added to the class must also be added here or the copy gets the Builder's value
            // instead.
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
                    .setGroupId(groupId)
                    .setLinkUrl(linkUrl)
                    .setAlpha(alpha)
                    .setColorTint(colorTint)
                    .setTintEnabled(tintEnabled)
                    .setStrokeEnabled(strokeEnabled)
                    .setStrokeColor(strokeColor)
                    .setStrokeWidth(strokeWidth)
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
        
        /**
         * Status defaults to 0. fromJson uses the same value when "status" is absent.
         */
        public int getStatus() {
            return status;
        }
        
        public void setStatus(int status) {
            this.status = status;
        }
    }
    
}
