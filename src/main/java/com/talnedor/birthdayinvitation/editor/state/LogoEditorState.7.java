package com.talnedor.birthdayinvitation.editor.state;

import android.graphics.RectF;
import android.os.Bundle;

import app.colorpicker.GradientSpec;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;
import app.svg.BitmapLruCache;
import app.svg.LayerList;
import app.svg.PathStyle;
import app.svg.SvgUtils;
import com.talnedor.birthdayinvitation.editor.fragments.ColorTolerance;
import com.talnedor.birthdayinvitation.inapp.CustomPathData;
import image.ImageSource;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the per-element state holders. Nested values such as masks, gradients and shape data are
 * kept as JSON strings so each state stays flat.
 */
public class LogoEditorState {

    /**
     * State holder for a single sticker element.
     */
    public static class StickerState {

        // ── Identity / selection ──────────────────────────────────────────────
        public int id;
        public String imageUrl;
        public boolean visible = true;
        public int status = 0;

        // ── Geometry ──────────────────────────────────────────────────────────
        public float x, y;
        public float width, height;
        public float rotation;
        public int order;
        public boolean locked;
        public String groupId;
        public String linkUrl;

        // ── Visual ───────────────────────────────────────────────────────────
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
        public boolean isSvg;
        public String svgColorSwapsJson;
        public boolean isShape;

        // ── Perspective ──
        /** Per-corner perspective warp points. */
        public float perspectiveP1X = 0f, perspectiveP1Y = 0f;  // top-left
        public float perspectiveP2X = 1f, perspectiveP2Y = 0f;  // top-right
        public float perspectiveP3X = 1f, perspectiveP3Y = 1f;  // bottom-right
        public float perspectiveP4X = 0f, perspectiveP4Y = 1f;  // bottom-left
        public String gradientJson = null;
        public String elementType = "sticker";
    // ── Shape ───────────
        public boolean perspectiveEnabled;
        public String shapeDataJson = null;  // shape state Bundle as JSON
        public String reference = null;
    public boolean isArrowShape = false;
        public String arrowDataJson = null; // arrow state Bundle as JSON
        public String eraseMasksJson = null; // eraser masks as a JSON array
    // ── Crop ───────────────────────────────────
        public float cropLeft = 0f;
        public float cropTop = 0f;
        /**
         * Crop and texture padding both default to 0 for left and top and 100 for right and
         * bottom.
         */
        public float cropRight = 100f;
        public float cropBottom = 100f;
        public int cropRotation = 0;
        public boolean cropCircular = false;
        public boolean cropWasBaked = false;
    // ── Texture ──────────────────────────────────
        public String textureSrcJson = null;
        public int textureScale = 10;
        public boolean textureMaintainAspect = false;

        // ── Color removal ──
        public boolean removeColorEnabled = false;
        public int removeColorBlur = 0;
        /** JSON array of {"color":int,"tolerance":int}. */
        public String removeColorColorsJson = null;
        public float texturePaddingLeft = 0f;
        public float texturePaddingTop = 0f;
        public float texturePaddingRight = 100f;
        public float texturePaddingBottom = 100f;
        public int textureInRotation = 0;
        public boolean textureFlipH = false;
        public boolean textureFlipV = false;
    // ── Bezier mask ──────────────────
        public boolean bezierMaskEnabled = false;
        public boolean bezierMaskIn = false;
        public String bezierMaskPathsJson = null;
        public String bezierMaskBundleJson = null;
        public float bezierMaskBoundsLeft = 0f;
        public float bezierMaskBoundsTop = 0f;
        public float bezierMaskBoundsRight = 0f;
        public float bezierMaskBoundsBottom = 0f;
    // ── Fill type ────────────────────────
        public int fillType = 0;
    // ── 3D extrusion ─────────────────────────────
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
        public int threeDRotationX;
        public int threeDRotationY;
        public int threeDObliqueAngle;
        public boolean threeDLightingEnabled;
        public int threeDLightingIntensity;
        public int embossLightAngle;
        public int threeDLightingShadow;
        public int threeDLightingSpecularHardness;
    // ── Filter params ────────────────────────────────────
        public float hueShift;
        public float brightness;
        public float contrast;
        public float saturation;
        public boolean useHueColoring;
    // ── Constructor ──────────────────────────────────────────────────────────
        public StickerState(Builder builder, int marker) {
            this(builder);
        }

        /**
         * Creates a StickerState snapshot from a canvas sticker.
         *
         * @param cs  the element to snapshot  (may be null)
         * @return the snapshot; null if cs == null
         */
        public static StickerState fromCanvasSticker(EffectRenderer cs) {
                            // A null element gives a null snapshot, so callers must check the
                            // result before use.
                            if (cs == null) {
                        return null;
                    }
                StickerItem sti = cs.owner;
                // Element field names do not match the state names. For example, groupId comes
                // from caption, linkUrl from text, strokeEnabled from glowEnabled, and
                // flippedVertical from grayscale. This chain is the only link between the two, so
                // a rename on either side must change both ends here.
                Builder builder = new Builder().setId(sti.typeId).setImageUrl(cs.sourceName).setX(sti.getX())
                        .setY(sti.getY()).setWidth(sti.getWidth()).setHeight(sti.getHeight())
                        .setRotation(sti.getRotation()).setOrder(sti.getZIndex()).setLocked(sti.isLocked())
                        .setVisible(sti.visible).setGroupId(sti.caption).setLinkUrl(sti.text)
                        // \u2500\u2500 Visual \u2500\u2500
                        .setAlpha(cs.opacity).setColorTint(cs.tintIndex).setTintEnabled(cs.hasEffects)
                        .setStrokeEnabled(cs.glowEnabled).setStrokeColor(cs.glowColor)
                        .setStrokeWidth(cs.glowRadius).setShadowEnabled(cs.shadowEnabled)
                        .setShadowColor(cs.shadowColor).setShadowBlur(cs.shadowBlur)
                        .setShadowOffsetX(cs.shadowOffsetX).setShadowOffsetY(cs.shadowOffsetY)
                        .setShadowOpacity(cs.shadowAlpha).setInnerShadowEnabled(cs.overlayEnabled)
                        .setInnerShadowRadius(cs.overlayWidth).setInnerShadowDx(cs.overlayDx)
                        .setInnerShadowDy(cs.overlayDy).setInnerShadowColor(cs.overlayColor)
                        .setFlippedHorizontal(cs.invertEnabled).setFlippedVertical(cs.grayscale)
                        .setHueShift(cs.hue).setUseHueColoring(cs.hueEnabled)
                        .setBrightness(cs.brightness).setContrast(cs.contrast)
                        .setSaturation(cs.saturation);
                // \u2500\u2500 Bezier mask \u2500\u2500
                boolean hasClip = cs.isClipped();
                // The mask-enabled flag follows isClipped(), but the state Bundle is saved
                // whenever getState() is non-null, even when not clipped.
                builder.setBezierMaskEnabled(hasClip);
                if (cs.getState() != null) {
                        builder.setBezierMaskBundleJson(bundleToJson(cs.getState()));
                    }
                // \u2500\u2500 Perspective \u2500\u2500
                builder.setPerspectiveEnabled(cs.customCorners);
                builder.setPerspectivePoints(cs.topLeft.x, cs.topLeft.y, cs.topRight.x, cs.topRight.y,
                        cs.bottomRight.x, cs.bottomRight.y, cs.bottomLeft.x, cs.bottomLeft.y);
                // bezierMaskIn is taken from isVisible() whether or not the element is clipped.
                builder.setBezierMaskIn(cs.isVisible());
                // \u2500\u2500 Mask paths and bounds \u2500\u2500
                if (cs.isClipped()) {
                        cs.getPathsCopy();
                        // Paths and bounds are written only while clipped. Otherwise the builder
                        // keeps whatever it already holds for them.
                        builder.setBezierMaskPathsJson(TextState.pathsToJson(cs.getPathsCopy()));
                        RectF bounds = cs.getCropRectCopy();
                        builder.setBezierMaskBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    }
                // \u2500\u2500 Fill type \u2500\u2500
                builder.setFillType(cs.blendMode);
                // A gradient is saved only for fill type 2 with non-null adjustments. Other fill
                // types never write gradientJson, even if adjustments are set.
                if (cs.blendMode == 2 && cs.adjustments != null) {
                        builder.setGradientJson(
                                TextState.gradientFillToJson(cs.adjustments));
                    }
                //\u2500\u2500 Element type \u2500\u2500
                builder.setElementType(sti.type);
                // isShape mirrors stateDirty. Shape JSON below is written only when stateDirty is
                // true and state is non-null.
                builder.setIsShape(cs.stateDirty);
                // \u2500\u2500 Shape data and reference \u2500\u2500
                builder.setReference(sti.tag);
                if (cs.stateDirty && cs.state != null) {
                            {
                        Bundle shapeState = cs.state;
                        Objects.toString(shapeState.keySet());
                        if (shapeState.containsKey("fillColor")) {
                            String.format("%08X", shapeState.getInt("fillColor", 0));
                        }
                        if (shapeState.containsKey("strokeWidth")) {
                            shapeState.getInt("strokeWidth", 0);
                        }
                    }
                    String shapeJson = bundleToJson(cs.state);
                            if (shapeJson != null) {
                        shapeJson.substring(0, Math.min(200, shapeJson.length()));
                    }
                    // Goes through the flat bundleToJson, so nested Bundles inside the shape state
                    // are dropped. A conversion failure stores null.
                    builder.setShapeDataJson(shapeJson);
                }
                // \u2500\u2500 Arrow data \u2500\u2500
                builder.setIsArrowShape(cs.hasPending);
                // Arrow data is saved only when hasPending is true and pendingState is non-null.
                if (cs.hasPending && cs.pendingState != null) {
                    builder.setArrowDataJson(bundleToJson(cs.pendingState));
                }
                // \u2500\u2500 Eraser masks \u2500\u2500
        LayerList shapes = cs.copyShapeList();
                // A null or empty layer list leaves eraseMasksJson unset instead of writing "[]".
                // Reading it back gives null, not an empty list.
                if (shapes != null && !shapes.items.isEmpty()) {
                        builder.setEraseMasksJson(serializeEraserMasks(shapes));
                    }
                // \u2500\u2500 Color removal \u2500\u2500
                builder.setRemoveColorEnabled(cs.useTexture);
                builder.setRemoveColorBlur(cs.blurRadius);
                // The array is set only after every key is added. A JSONException therefore leaves
                // removeColorColorsJson unset rather than storing a partial list.
                if (cs.colorKeys != null && !cs.colorKeys.isEmpty()) {
                            try {
                        JSONArray arr = new JSONArray();
                        for (ColorTolerance k : cs.colorKeys) {
                                    JSONObject o = new JSONObject();
                            o.put("color", k.color);
                            o.put("tolerance", k.tolerance);
                            arr.put(o);
                        }
                        builder.setRemoveColorColorsJson(arr.toString());
                    } catch (JSONException ignored) { }
                    }
                // \u2500\u2500 Crop \u2500\u2500
                RectF cropRect = cs.getCropRect();
                // The crop rect is passed together with the element's rotation and cropped flag in
                // one call, so all six values are set as a unit.
                builder.setCropPortion(cropRect.left, cropRect.top, cropRect.right,
                        cropRect.bottom, cs.rotation, cs.cropped);
                // A snapshot always records the crop as not baked, whatever the element holds.
                builder.setCropWasBaked(false);
                // \u2500\u2500 Texture \u2500\u2500
                ImageSource frameSrc = cs.getFrameParams();
                boolean hasFrame = frameSrc.isValid();
                if (hasFrame) {
                        builder.setTextureSrcJson(bundleToJson(frameSrc.toBundle()));
                    }
                // Texture scale and aspect flag are saved even when the frame source is invalid
                // and no texture JSON is written.
                builder.setTextureScale(cs.frameSpacing);
                builder.setTextureMaintainAspect(cs.frameFlag);
                // \u2500\u2500 3D extrusion \u2500\u2500
                builder.setThreeDEnabled(cs.inverted);
                builder.setThreeDViewType(cs.mode);
                builder.setThreeDDepth(cs.strength);
                builder.setThreeDDepthDarken(cs.innerStrength);
                builder.setThreeDQuality(cs.innerSize);
                builder.setThreeDStrokeInclude(cs.innerEnabled);
                builder.setThreeDDepthFillType(cs.highlightX);
                builder.setThreeDDepthColorFill(cs.highlightY);
                builder.setThreeDDepthColorAutomatic(cs.highlightEnabled);
                // The depth gradient is written only when highlightSettings is non-null. Otherwise
                // threeDDepthGradientJson keeps the builder's value.
                if (cs.highlightSettings != null) {
                        builder.setThreeDDepthGradientJson(
                                TextState.gradientFillToJson(cs.highlightSettings));
                    }
                builder.setThreeDRotationX(cs.tiltX);
                builder.setThreeDRotationY(cs.tiltY);
                builder.setThreeDObliqueAngle(cs.angle);
                builder.setThreeDLightingEnabled(cs.filtersEnabled);
                builder.setEmbossLightAngle(cs.rotationDegrees);
                builder.setThreeDLightingIntensity(cs.vignetteAmount);
                builder.setThreeDLightingShadow(cs.vignetteSize);
                builder.setThreeDLightingSpecularHardness(cs.vignetteSoftness);
                builder.setIsSvg(cs.passReady);
                    {
                        Map<Integer, Integer> swaps = cs.options;
                        BitmapLruCache svgCache = SvgUtils.sharedCache;
                String swapsJson = null;
                            // JSON object keys must be strings, so each swap key is written as its
                            // decimal text; for example, key 5 with value 9 becomes {"5":9}. A
                            // JSONException leaves swapsJson null, dropping the whole map rather
                            // than part of it.
                            if (swaps != null && !swaps.isEmpty()) {
                                    JSONObject obj = new JSONObject();
                            try {
                                            for (Map.Entry<Integer, Integer> e : swaps.entrySet()) {
                                        obj.put(Integer.toString(e.getKey()), e.getValue().intValue());
                                    }
                                swapsJson = obj.toString();
                                            } catch (JSONException e) {
                            }
                        }
                        // Always called, so an empty, null or failed swap map explicitly stores
                        // null.
                        builder.setSvgColorSwapsJson(swapsJson);
                    }
                return builder.build();
            }


            /**
             * Rebuilds the eraser layer list written by serializeEraserMasks. Null or empty input
             * returns null. A JSONException at any entry returns null and discards the entries
             * parsed so far, so the result is all or nothing.
             */
            public static LayerList deserializeEraserMasks(String json) {
                    if (json == null || json.isEmpty()) {
                        return null;
                    }
                    try {
                    LayerList shapes = new LayerList();
                    JSONArray arr = new JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                        // Missing keys fall back to 0 or false rather than failing the entry.
                        float strokeWidth = (float) o.optDouble("strokeWidth", 0);
                        boolean isStrokeFill = o.optBoolean("isStrokeFill", false);
                        int blur = o.optInt("blur", 0);
                        // Without "relativeArea" the shape gets an all-zero RectF, and each
                        // missing side also falls back to 0.
                        RectF relativeArea = new RectF();
                            if (o.has("relativeArea")) {
                                JSONObject ra = o.getJSONObject("relativeArea");
                            relativeArea.left = (float) ra.optDouble("left", 0);
                            relativeArea.top = (float) ra.optDouble("top", 0);
                            relativeArea.right = (float) ra.optDouble("right", 0);
                            relativeArea.bottom = (float) ra.optDouble("bottom", 0);
                        }
                        PathStyle shape = new PathStyle(strokeWidth, isStrokeFill, blur, relativeArea);
                            if (o.has("path")) {
                                // "path" holds a Bundle encoded as a JSON string, not a nested
                                // object, so getString is required. If it cannot be turned into a
                                // Bundle, the shape keeps the paint created by its constructor.
                                Bundle pathState = jsonToBundle(o.getString("path"));
                                    if (pathState != null) {
                                CustomPathData pd = new CustomPathData(pathState);
                                shape.paint.copyFrom(pd);
                            }
                        }
                        shapes.items.add(shape);
                    }
                    return shapes;
                    } catch (JSONException e) { }
            return null;
                }

    /**
     * Any exception from parsing, not only JSONException, yields null, the same as null or empty
     * input.
     */
    public static GradientSpec deserializeStickerGradient(String json) {
                if (json == null || json.isEmpty()) {
                    return null;
                }
                try {
                return new GradientSpec(json);
                } catch (Exception e) { }
        return null;
            }

        /**
         * Only String, Integer, Float, Double, Boolean and ArrayList values are written. Any other
         * type, including a nested Bundle, is dropped without error, so shape, arrow, mask and
         * texture JSON hold only these types. Use bundleToJsonRecursive when nested Bundles must
         * survive. Any exception discards the whole result and returns null.
         */
        public static String bundleToJson(Bundle bundle) {
                if (bundle == null) {
                    return null;
                }
                try {
                JSONObject json = new JSONObject();
                for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                    if (value == null) {
                                json.put(key, JSONObject.NULL);
                            } else if (value instanceof String) {
                                json.put(key, (String) value);
                            } else if (value instanceof Integer) {
                                json.put(key, ((Integer) value).intValue());
                            } else if (value instanceof Float) {
                                // A Float is widened to double before writing, so 0.1f is stored
                                // as 0.10000000149011612, not 0.1. Readers must not compare
                                // restored values for exact float equality with the text.
                                json.put(key, ((Float) value).doubleValue());
                            } else if (value instanceof Double) {
                                json.put(key, ((Double) value).doubleValue());
                            } else if (value instanceof Boolean) {
                                json.put(key, ((Boolean) value).booleanValue());
                            } else if (value instanceof ArrayList) {
                                // Lists of strings or of nested lists
                        ArrayList list = (ArrayList) value;
                        JSONArray jsonArray = new JSONArray();
                            for (Object item : list) {
                                    if (item instanceof String) {
                                            jsonArray.put((String) item);
                                } else if (item instanceof ArrayList) {
                                JSONArray superPathArray = new JSONArray();
                                            for (Object superPathItem : (ArrayList) item) {
                                                superPathArray.put(superPathItem);
                                        }
                                        jsonArray.put(superPathArray);
                                    }
                            }
                        json.put(key, jsonArray);
                    }
                    // Other value types are skipped
                }
                return json.toString();
                } catch (Exception e) {
                    return null;
                }
            }

    /**
     * Unlike bundleToJson, nested Bundles become nested JSON objects. Every list item is kept:
     * null becomes JSON null and any other non-String becomes its toString(), so list length and
     * indices are preserved. JSONException propagates to the caller.
     */
    private static JSONObject bundleToJsonObjectRecursive(Bundle bundle) throws JSONException {
                if (bundle == null) {
                    return null;
                }
                JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                if (value == null) {
                                json.put(key, JSONObject.NULL);
                            } else if (value instanceof Bundle) {
                                // Recursively handle nested Bundles
                        JSONObject nestedJson = bundleToJsonObjectRecursive((Bundle) value);
                        json.put(key, nestedJson);
                            } else if (value instanceof String) {
                                json.put(key, (String) value);
                            } else if (value instanceof Integer) {
                                json.put(key, ((Integer) value).intValue());
                            } else if (value instanceof Float) {
                                json.put(key, ((Float) value).doubleValue());
                            } else if (value instanceof Double) {
                                json.put(key, ((Double) value).doubleValue());
                            } else if (value instanceof Boolean) {
                                json.put(key, ((Boolean) value).booleanValue());
                            } else if (value instanceof ArrayList) {
                                // List items are stored as strings
                        ArrayList list = (ArrayList) value;
                        JSONArray jsonArray = new JSONArray();
                            for (Object item : list) {
                                    if (item == null) {
                                            jsonArray.put(JSONObject.NULL);
                                } else if (item instanceof String) {
                                        jsonArray.put((String) item);
                                    } else {
                                        // Convert other types to string
                                jsonArray.put(item.toString());
                                    }
                            }
                        json.put(key, jsonArray);
                    }
                    // Other value types are skipped
                }
                return json;
            }

    /**
     * Wraps the recursive conversion and returns null on any exception, so a single bad value
     * loses the whole Bundle.
     */
    public static String bundleToJsonRecursive(Bundle bundle) {
                if (bundle == null) {
                    return null;
                }
                try {
                JSONObject json = bundleToJsonObjectRecursive(bundle);
                return json != null ? json.toString() : null;
                } catch (Exception e) {
                    return null;
                }
            }
    }

    /**
     * State holder for a text element.
     */
    public static class TextState {
        public boolean visible = true;
        public boolean underline;
        public float x;
        public float y;
        public float width;
        public String underlineSpansJson;
        public boolean threeDEnabled;
        public int threeDRotationX;
        public int threeDRotationY;
        public int threeDViewType;
        public int threeDObliqueAngle;
        public int threeDQuality;
        public boolean threeDStrokeInclude;
        public int threeDDepthFillType;
        public String threeDDepthGradientJson;
        public boolean threeDLightingEnabled;
        public int threeDLightingIntensity;
        public int threeDLightingShadow;
        public int threeDLightingSpecularHardness;

        /**
         * The builder starts from its own defaults: width 100, view type 1, oblique angle 45,
         * quality 1, stroke included, lighting on with intensity 80, shadow 40 and hardness 50.
         * These differ from the zero defaults of the TextState fields.
         */
        public static class Builder {
            // ── Visual transform ────────────────────────────────
            private float x = 0f;
            private float y = 0f;
            private float width = 100f;
            private boolean visible = true;
            private String underlineSpansJson = null;
            private boolean underline = false;
        // ── 3D / Extrusion ─────────────────────────────
            private boolean threeDEnabled = false;
                private int threeDRotationX = 0;
            private int threeDRotationY = 0;
            private int threeDViewType = 1;
                private int threeDObliqueAngle = 45;
        private int threeDQuality = 1;
            private boolean threeDStrokeInclude = true;
            private int threeDDepthFillType = 1;
                private String threeDDepthGradientJson = null;
            private boolean threeDLightingEnabled = true;
                private int threeDLightingIntensity = 80;
            private int threeDLightingShadow = 40;
                private int threeDLightingSpecularHardness = 50;

                public Builder setVisible(boolean visible) {
                        this.visible = visible;
                        return this;
                    }

            public Builder setX(float x) {
                            this.x = sanitize(x, 0f);
                        return this;
                    }

                public Builder setY(float y) {
                                this.y = sanitize(y, 0f);
                        return this;
                    }
                /**
                 * The fallback of 100 matches the builder's default width.
                 */
                public Builder setWidth(float width) {
                                    this.width = sanitize(width, 100f);
                            return this;
                        }

                    public Builder setUnderlineSpansJson(String json) {
                                    this.underlineSpansJson = json;
                            return this;
                        }

                public Builder setUnderline(boolean underline) {
                        this.underline = underline;
                        return this;
                    }

                public Builder setThreeDEnabled(boolean threeDEnabled) {
                        this.threeDEnabled = threeDEnabled;
                        return this;
                    }

                public Builder setThreeDRotationX(int threeDRotationX) {
                        this.threeDRotationX = threeDRotationX;
                        return this;
                    }

                public Builder setThreeDRotationY(int threeDRotationY) {
                        this.threeDRotationY = threeDRotationY;
                        return this;
                    }

                public Builder setThreeDViewType(int threeDViewType) {
                        this.threeDViewType = threeDViewType;
                        return this;
                    }

                public Builder setThreeDObliqueAngle(int threeDObliqueAngle) {
                        this.threeDObliqueAngle = threeDObliqueAngle;
                        return this;
                    }

                public Builder setThreeDQuality(int threeDQuality) {
                        this.threeDQuality = threeDQuality;
                        return this;
                    }

                public Builder setThreeDStrokeInclude(boolean threeDStrokeInclude) {
                        this.threeDStrokeInclude = threeDStrokeInclude;
                        return this;
                    }

                public Builder setThreeDDepthFillType(int threeDDepthFillType) {
                        this.threeDDepthFillType = threeDDepthFillType;
                        return this;
                    }

                public Builder setThreeDDepthGradientJson(String json) {
                        this.threeDDepthGradientJson = json;
                        return this;
                    }

                public Builder setThreeDLightingEnabled(boolean threeDLightingEnabled) {
                        this.threeDLightingEnabled = threeDLightingEnabled;
                        return this;
                    }

                /** Light intensity, clamped to 0-100. */
                public Builder setThreeDLightingIntensity(int threeDLightingIntensity) {
                        // For example, 150 is stored as 100 and -5 as 0. The other 3D int setters
                        // store their values unclamped.
                        this.threeDLightingIntensity = clamp(threeDLightingIntensity, 0, 100);
                        return this;
                    }

                /** Lighting shadow, clamped to 0-100. */
                public Builder setThreeDLightingShadow(int threeDLightingShadow) {
                        this.threeDLightingShadow = clamp(threeDLightingShadow, 0, 100);
                        return this;
                    }

                /** Specular hardness, clamped to 0-100. */
                public Builder setThreeDLightingSpecularHardness(int threeDLightingSpecularHardness) {
                        this.threeDLightingSpecularHardness = clamp(threeDLightingSpecularHardness, 0, 100);
                        return this;
                    }
            }
    }
}
