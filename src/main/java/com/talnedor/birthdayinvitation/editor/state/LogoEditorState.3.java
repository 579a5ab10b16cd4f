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

import app.editor.element.StickerItem;
import app.editor.element.TextItem;

import app.logo.download.LogoDownloader;

import com.talnedor.birthdayinvitation.MainApplication;
import com.bumptech.glide.d_2;

import image.ImageSource;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class LogoEditorState {

    public static class TextState {
        public float x;
        public float y;

        /**
         * Builds a state from saved JSON. A null input gives null. Every key is optional, and a
         * missing key takes the default written beside it, so saves that lack newer fields still
         * load.
         */
        public static TextState fromJson(JSONObject json) {
            if (json == null) return null;
            // groupId and linkUrl check isNull first, so a missing key or an explicit JSON null
            // becomes Java null rather than the text "null". The perspective defaults are the
            // unit-square corners (0,0), (1,0), (1,1) and (0,1) in TL/TR/BR/BL order. The texture
            // portion defaults to 0..100. An auto-wrap width of -1 is the value fromCanvasText
            // writes when wrapping is turned off.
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

        // Typeface cache to avoid reloading fonts
        public static final Map<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

        /**
         * Loads a Typeface from a font path, trying app storage, assets and absolute paths in turn.
         * Loaded typefaces are cached by path.
         *
         * @param fontPath Font path (can be filename, "assets/fonts/file.ttf", or absolute path)
         * @return Typeface object or null if loading fails
         */
        private static Typeface loadTypefaceFromPath(String fontPath) {
            // A null or empty path returns null and is not cached.
            if (fontPath == null || fontPath.isEmpty()) {
                return null;
            }

            // Check cache first
            if (typefaceCache.containsKey(fontPath)) {
                // Only non-null typefaces are ever put in the cache, so a hit here is always a
                // loaded font. Failed lookups are not cached, so a missing font is searched for
                // again on every call and can be found once its file appears.
                return typefaceCache.get(fontPath);
            }

            try {
                // Without an application context nothing can be loaded. Null is returned and
                // nothing is cached, so a later call retries.
                Context context = MainApplication.getInstance();
                if (context == null) {
                    return null;
                }

                // Extract filename from potentially prefixed path
                String fileName = extractFontFileName(fontPath);
                Typeface typeface = null;

                // Priority 1: App internal storage (LogoResorces/fonts)
                File internalFontDir = new File(context.getFilesDir(), "LogoResorces/fonts");
                File internalFile = new File(internalFontDir, fileName);
                if (LogoDownloader.isUsableFile(internalFile)) {
                    // A file that fails to load is skipped so the next source can be tried.
                    try {
                        typeface = Typeface.createFromFile(internalFile);
                    } catch (Exception ignored) {
                    }
                }

                // Priority 1.5: Brand fonts (brand_fonts/)
                if (typeface == null && !TextUtils.isEmpty(fileName)) {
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
                    // Either directory may be null or may not exist; getExternalFilesDir returns
                    // null when external storage is unavailable. Such directories are skipped.
                    for (File fontDir : new File[]{
                            d_2.a(context),
                            new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "font")
                    }) {
                        if (fontDir == null || !fontDir.exists()) {
                            continue;
                        }
                        File fontFile = new File(fontDir, fileName);
                        if (LogoDownloader.isUsableFile(fontFile)) {
                            try {
                                typeface = Typeface.createFromFile(fontFile);
                                // The loop stops only after a successful load. A file that throws
                                // moves the search on to the next directory.
                                break;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // Priority 2: Assets folder
                if (typeface == null && (fontPath.startsWith("fonts/") || fontPath.startsWith("assets/"))) {
                    try {
                        // AssetManager paths are relative to the assets root, so every "assets/"
                        // is removed. "assets/fonts/a.ttf" becomes "fonts/a.ttf", and
                        // "fonts/a.ttf" is unchanged.
                        String assetPath = fontPath.replace("assets/", "");
                        typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    } catch (Exception ignored) {
                    }
                }

                // Priority 3: Absolute file path
                if (typeface == null && fontPath.startsWith("/")) {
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
                    // The folder order decides which file wins when the same name exists in
                    // several folders. createFromAsset throws for a missing asset; that is caught
                    // and the next folder is tried.
                    String[] dirs = {"fonts/Basic/", "fonts/Fancy/", "fonts/Poster/", "fonts/non-Latin/", "fonts/"};
                    for (String dir : dirs) {
                        try {
                            typeface = Typeface.createFromAsset(context.getAssets(), dir + fileName);
                            if (typeface != null) {
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Cache the result
                if (typeface != null) {
                    typefaceCache.put(fontPath, typeface);
                }
                return typeface;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Converts letter spacing saved on an older fractional scale to the current one. A finite
         * value whose magnitude is above 0, at most 2 and more than 0.001 away from a whole number
         * is multiplied by 100. For example, 0.05 becomes 5 and -0.12 becomes -12, while 0, 1.0,
         * 2.0 and 3.5 are kept as they are.
         */
        private static float normalizeLegacyLetterSpacing(float letterSpacing) {
            // NaN or infinity from a corrupt entry becomes 0, so no non-finite spacing reaches
            // layout.
            if (Float.isNaN(letterSpacing) || Float.isInfinite(letterSpacing)) {
                return 0f;
            }

            float absoluteValue = Math.abs(letterSpacing);
            // The whole-number test keeps 1 and 2, which already fit the current scale, from being
            // scaled again. A current-scale value that is fractional and at most 2 is still
            // scaled, so 1.5 becomes 150.
            boolean looksLikeOldNormalizedEm = absoluteValue > 0f
                    && absoluteValue <= 2f
                    && Math.abs(letterSpacing - Math.round(letterSpacing)) > 0.001f;

            return looksLikeOldNormalizedEm ? letterSpacing * 100f : letterSpacing;
        }

        /**
         * Samples the path into "x:y,x:y,..." text. A zero-length or empty path gives "". Only the
         * first contour is measured, because the PathMeasure is never moved on with nextContour.
         */
        private static String pathToPointsString(Path path) {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float length = pathMeasure.getLength();
            if (length == 0) return "";
            
            StringBuilder sb = new StringBuilder();
            float[] pos = new float[2];
            float[] tan = new float[2];
            // Uses one step per 10 units of length, but never fewer than 50 steps. A length of
            // 1200 gives 120 steps, or 121 points counting both ends. A length of 200 still gives
            // 50 steps.
            int steps = Math.max(50, (int)(length / 10));
            for (int i = 0; i <= steps; i++) {
                // The distance is computed from i on each pass rather than by adding a step each
                // time, so the last sample lands exactly on the path's end with no rounding drift.
                float dist = (i * length) / steps;
                pathMeasure.getPosTan(dist, pos, tan);
                // The separator goes before every point except the first, so the text has no
                // trailing comma.
                if (i > 0) sb.append(",");
                sb.append(pos[0]).append(":").append(pos[1]);
            }
            return sb.toString();
        }

        /**
         * Snapshots a live canvas text item into a state. A null item gives null. Fields guarded
         * by t.lock are each read in their own synchronized block. Values from different blocks,
         * and values read without the lock, can come from different moments if the item is being
         * edited at the same time.
         */
        public static TextState fromCanvasText(TextItem t) {
            if (t == null) return null;
            // editorView supplies the id, geometry, z-order, lock, visibility and group. It is
            // dereferenced without a null check, so it must be set.
            StickerItem e = t.editorView;

            Builder builder = new Builder()
                    .setId(e.id)
                    .setText(t.getText())
                    .setFontFamily(t.getFontName())
                    .setColor(t.getLayerIndex())
                    .setAlpha(t.getAlpha())
                    .setAlignment(t.getAlignMode());
            boolean allCaps;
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


            builder.setBezierMaskEnabled(t.isPathEnabled());
            Bundle bezierMaskBundle;
            synchronized (t.lock) {
                bezierMaskBundle = t.bezierMaskBundle;
            }
            // The mask bundle is converted only when present. Otherwise the key stays absent and
            // reloads as null.
            if (bezierMaskBundle != null) {
                Bundle currentBezierMaskBundle;
                synchronized (t.lock) {
                    currentBezierMaskBundle = t.bezierMaskBundle;
                }
                builder.setBezierMaskBundleJson(StickerState.bundleToJson(currentBezierMaskBundle));
            }
            
            // The corners are saved in TL, TR, BR, BL order, the same order fromJson reads them
            // and uses for its unit-square defaults.
            builder.setPerspectiveEnabled(t.perspectiveEnabled);
            // Persist current perspective anchor points (P1-P4 TL/TR/BR/BL)
            builder.setPerspectivePoints(
                    t.topLeft.x, t.topLeft.y,
                    t.topRight.x, t.topRight.y,
                    t.bottomRight.x, t.bottomRight.y,
                    t.bottomLeft.x, t.bottomLeft.y
            );
            builder.setBezierMaskIn(t.isVisible()); 
            
            // Mask paths and bounds are written only while path mode is on. Otherwise a reload
            // gets no paths and bounds of 0,0,0,0.
            if (t.isPathEnabled()) {
                t.getPaths();
                builder.setBezierMaskPathsJson(serializePaths(t.getPaths()));
                RectF b = t.getBoundingRect();
                builder.setBezierMaskBounds(b.left, b.top, b.right, b.bottom);
            }

            // Auto Wrap
            String currentText = t.getText();
            // Either '\n' or '\r' counts as an explicit line break, so CRLF and lone-CR text are
            // both detected. A null text counts as having no breaks.
            boolean hasNewlines = currentText != null && (currentText.indexOf('\n') >= 0 || currentText.indexOf('\r') >= 0);
            if (hasNewlines) {
                // Disable auto-wrap if explicit newlines exist
                builder.setAutoWrapEnabled(false);
                // -1 marks "no wrap width" and matches the defaults fromJson uses.
                builder.setAutoWrapWidth(-1);
                builder.setMaxAutoWrapWidth(-1);
            } else {
                builder.setAutoWrapEnabled(t.isAutoSizeEnabled());
                builder.setAutoWrapWidth(t.getBoxWidth());
                builder.setMaxAutoWrapWidth(t.getBoxHeight());
            }

            // Texture Properties
            ImageSource ts = t.textEffect.resolve();
            // Texture source, portion, rotation and flips are written only when a source is
            // available. Otherwise a reload falls back to portion 0..100, rotation 0 and no flips.
            if (ts.isAvailable()) {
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

            // Scale and aspect are written whether or not a texture source is available.
            builder.setTextureScale(t.scrollOffset);
            builder.setTextureMaintainAspect(t.scrolled);

            return builder.build();
        }

    }


}
