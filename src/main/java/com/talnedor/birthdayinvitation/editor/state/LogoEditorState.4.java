package com.talnedor.birthdayinvitation.editor.state;

import android.graphics.Path;
import app.colorpicker.GradientSpec;
import app.svg.DimensionHolder;
import app.svg.IntervalSet;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the editor's canvas background as a color string and a gradient JSON string. Both are
 * final and fixed when the object is built.
 */
public class LogoEditorState {
    private final String backgroundColor;
    private final String backgroundGradientJson;

    /**
     * Mutable, publicly writable record for one text layer. Callers read and write the fields
     * directly, and toJson and copy are the only ways it is serialized or duplicated.
     */
    public static class TextState {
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
        public float x;
        public float y;
        public float width;
        public float height;
        public float rotation;
        public int order;
        public boolean locked;
        /**
         * Starts true, unlike the other flags, so a new layer is shown unless it is hidden
         * explicitly.
         */
        public boolean visible = true;
        public String groupId;
        public String linkUrl;

        /**
         * Starts at 0 and is written under the "status" key. It is also carried over by copy
         * through setStatus.
         */
        public int status = 0;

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

        public boolean bezierMaskEnabled;
        public boolean bezierMaskIn;
        public String bezierMaskPathsJson;
        public String bezierMaskBundleJson;
        public float bezierMaskBoundsLeft;
        public float bezierMaskBoundsTop;
        public float bezierMaskBoundsRight;
        public float bezierMaskBoundsBottom;

        public String boldSpansJson;
        public String italicSpansJson;
        public String underlineSpansJson;
        public String colorSpansJson;
        public String fontSpansJson;
        public String intentionalRangesJson;

        public int fillType;
        public String textGradientJson;

        public int strokeFillType;
        public String strokeGradientJson;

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

        // Background fill options
        public boolean backgroundEnabled;
        public int backgroundFillType;
        public int backgroundColor;
        public String backgroundGradientJson;
        public float backgroundPaddingLeft;
        public float backgroundPaddingRight;
        public float backgroundPaddingTop;
        public float backgroundPaddingBottom;
        public int backgroundBorderRadius;

        // Perspective correction
        public boolean perspectiveEnabled;
        /**
         * The four corners start as the unit square (0,0), (1,0), (1,1), (0,1), in order around
         * the shape, so enabling perspective without moving a point leaves the geometry unchanged.
         */
        public float perspectiveP1X = 0f;
        public float perspectiveP1Y = 0f;
        public float perspectiveP2X = 1f;
        public float perspectiveP2Y = 0f;
        public float perspectiveP3X = 1f;
        public float perspectiveP3Y = 1f;
        public float perspectiveP4X = 0f;
        public float perspectiveP4Y = 1f;

        // Auto-wrap
        public boolean autoWrapEnabled;
        public float autoWrapWidth;
        public float maxAutoWrapWidth;

        // Texture fill
        public String textureSrcJson;
        /**
         * Texture defaults are a scale of 10 and a portion spanning 0 to 100 on both axes, the
         * full range when read as percentages of the texture.
         */
        public int textureScale = 10;
        public boolean textureMaintainAspect = false;
        public float texturePaddingLeft = 0f;
        public float texturePaddingTop = 0f;
        public float texturePaddingRight = 100f;
        public float texturePaddingBottom = 100f;
        public int textureInRot = 0;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;

        /**
         * Builds a fresh object on each call with one key per field, always including status. The
         * key names and value types form the saved format, so changing them affects data that has
         * already been stored.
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
            // JSONObject.put(String, double) throws JSONException for NaN or infinite values, so
            // any such float field makes the whole serialization fail.
            value.put("x", (double) this.x);
            value.put("y", (double) this.y);
            value.put("width", (double) this.width);
            value.put("height", (double) this.height);
            value.put("rotation", (double) this.rotation);
            value.put("order", this.order);
            value.put("locked", this.locked);
            value.put("visible", this.visible);
            // org.json removes the key when the value is null, so a null text, fontFamily, groupId
            // or linkUrl leaves no entry instead of an explicit null.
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
            // These optional string fields are added only when non-null, so an absent key means
            // the value was never set. Each one holds a JSON string nested as plain text, not as a
            // parsed array.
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
            // The bundle is written only together with the paths, so a bundle whose paths are null
            // is dropped from the output. The bounds below are written in every case.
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
            // The key names use "portion" while the fields use "Padding". The keys are what a
            // reader looks up, so renaming either side breaks saved data.
            value.put("texture_portion_left", (double) this.texturePaddingLeft);
            value.put("texture_portion_top", (double) this.texturePaddingTop);
            value.put("texture_portion_right", (double) this.texturePaddingRight);
            value.put("texture_portion_bottom", (double) this.texturePaddingBottom);
            value.put("texture_in_rot", this.textureInRot);
            value.put("texture_flip_h", this.textureFlipH);
            value.put("texture_flip_v", this.textureFlipV);
            return value;
        }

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
            // A null or empty string gives no path at all rather than an empty one, so callers
            // must handle null.
            if (pointsString == null || pointsString.isEmpty()) return null;
            Path path = new Path();
            // A segment whose colon count gives anything other than 6, 4 or 2 values is skipped
            // without error. A value that is not a number throws NumberFormatException to the
            // caller. For example, "0:0,10:0,10:10:20:20" gives moveTo(0,0), then lineTo(10,0),
            // then quadTo(10,10,20,20), then close.
            String[] preCommands = pointsString.split(",");
            for (int i = 0; i < preCommands.length; ++i) {
                String[] parts = preCommands[i].split(":");
                if (parts.length == 6) {
                    float cx1 = Float.parseFloat(parts[0]);
                    float cy1 = Float.parseFloat(parts[1]);
                    float cx2 = Float.parseFloat(parts[2]);
                    float cy2 = Float.parseFloat(parts[3]);
                    float x = Float.parseFloat(parts[4]);
                    float y = Float.parseFloat(parts[5]);
                    // Only the first segment's end point is used here, whatever its length, so
                    // control points in a leading 6 or 4 value segment are discarded.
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
            // Every parsed path is closed, even one made of a single moveTo, so open outlines
            // cannot be represented.
            path.close();
            return path;
        }

        private static String serializeSpansIntervals(IntervalSet target) {
            // A null set and an empty set both give null rather than "[]", so the matching key is
            // left out of toJson.
            if (target == null || target.spans.isEmpty()) return null;
            try {
                JSONArray array = new JSONArray();
                Iterator it = target.spans.iterator();
                while (it.hasNext()) {
                    DimensionHolder holder = (DimensionHolder) it.next();
                    JSONObject object = new JSONObject();
                    object.put("start", holder.sizeSpec.start);
                    object.put("end", holder.sizeSpec.end);
                    // A zero value is never written, so a reader cannot tell a zero color from a
                    // span that has no color.
                    if (holder.angle != 0) object.put("color", holder.angle);
                    if (holder.style != null) {
                        JSONObject fJson = new JSONObject();
                        // The font is stored as an object that wraps the path, not as a bare
                        // string, and a reader must unwrap it the same way.
                        fJson.put("path", (String) holder.style.path);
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
         * A null input and a failing serialize() both return null, so a caller cannot tell the two
         * cases apart.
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
         * Builds the duplicate through Builder, so a field added to TextState must also be passed
         * here, or the copy keeps the Builder's value for it. String fields refer to the same
         * immutable instances.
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
    }
}
