package com.talnedor.birthdayinvitation.editor.state;
import android.graphics.RectF;

import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoEditorState {

    public static class FrameState {
        public int id;

        public String frameImageUrl;
        public String maskImageUrl;
        public String frameSvgUrl;
        public String maskSvgUrl;
        public String frameType;
        public float x, y;
        public float width, height;
        public float rotation;
        public int order;
        public boolean locked;
        public boolean visible = true;
        public String groupId;
        public String linkUrl;
        public int alpha;
        public StickerState content;
        public boolean hasContent;
        public int status = 0;
        // Outline
        public boolean outlineEnabled = false;
        public int outlineColor = 0xFFFFFFFF;
        public float outlineWidth = 0f;

        // Collage / multi-slot
        public boolean isCollage = false;
        public List<SlotState> slots = new ArrayList<>();


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private FrameState(Builder builder) {
            this.id = builder.id;
            this.frameImageUrl = builder.frameImageUrl;
            this.maskImageUrl = builder.maskImageUrl;
            this.frameSvgUrl = builder.frameSvgUrl;
            this.maskSvgUrl = builder.maskSvgUrl;
            this.frameType = builder.frameType;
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
            this.alpha = builder.alpha;
            this.content = builder.content;
            // hasContent is always derived from content here and never taken from the builder.
            // Setting content later on the public field does not update it.
            this.hasContent = builder.content != null;
            this.status = builder.status;
            this.outlineEnabled = builder.outlineEnabled;
            this.outlineColor = builder.outlineColor;
            this.outlineWidth = builder.outlineWidth;

            this.isCollage = builder.isCollage;
            // A null or empty builder list keeps the field's own fresh list, so slots is never
            // null after construction. A non-empty list is copied, so later builder changes do not
            // reach the built state.
            if (builder.slots != null && !builder.slots.isEmpty()) {
                this.slots = new ArrayList<>(builder.slots);
            }
        }

        public static class Builder {
            private int id;
            private String frameImageUrl = "";
            private String maskImageUrl = "";
            private String frameSvgUrl = null;
            private String maskSvgUrl = null;
            private String frameType = "circle";
            private float x, y;
            private float width = 200;
            private float height = 200;
            private float rotation;
            private int order;
            private boolean locked;
            private boolean visible = true;
            private String groupId = null;
            private String linkUrl = null;
            private int alpha = 255;
            private StickerState content;
            private int status = 0;
            private boolean outlineEnabled = false;
            private int outlineColor = 0xFFFFFFFF; // white by default
            private float outlineWidth = 0f;


            private boolean isCollage = false;
            private List<SlotState> slots = new ArrayList<>();

            /**
             * These static accessors read a builder's pending values without building it.
             */
            public static String getFrameImageUrl(Builder builder) {
                return builder.frameImageUrl;
            }

            public static float getWidth(Builder builder) {
                return builder.width;
            }

            public static float getOutlineWidth(Builder builder) {
                return builder.outlineWidth;
            }

            public static int getId(Builder builder) {
                return builder.id;
            }

            public static String getGroupId(Builder builder) {
                return builder.groupId;
            }

            public static String getMaskImageUrl(Builder builder) {
                return builder.maskImageUrl;
            }

            public static int getOrder(Builder builder) {
                return builder.order;
            }

            public static String getFrameSvgUrl(Builder builder) {
                return builder.frameSvgUrl;
            }

            /**
             * Replaces NaN and infinite values with a fallback so they never reach the state or
             * toJson, where org.json rejects non-finite numbers. For example, setWidth(Float.NaN)
             * stores 200 and setX(Float.POSITIVE_INFINITY) stores 0.
             */
            private float sanitize(float v, float fallback) {
                return (Float.isNaN(v) || Float.isInfinite(v)) ? fallback : v;
            }

            public static StickerState getContent(Builder builder) {
                return builder.content;
            }

            public static float getX(Builder builder) {
                return builder.x;
            }

            public static int getStatus(Builder builder) {
                return builder.status;
            }

            public static float getHeight(Builder builder) {
                return builder.height;
            }

            public static float getY(Builder builder) {
                return builder.y;
            }

            public static String getLinkUrl(Builder builder) {
                return builder.linkUrl;
            }

            public static String getMaskSvgUrl(Builder builder) {
                return builder.maskSvgUrl;
            }

            public static boolean isOutlineEnabled(Builder builder) {
                return builder.outlineEnabled;
            }

            public static boolean isLocked(Builder builder) {
                return builder.locked;
            }

            public static int getOutlineColor(Builder builder) {
                return builder.outlineColor;
            }

            public static boolean isCollage(Builder builder) {
                return builder.isCollage;
            }

            public static float getRotation(Builder builder) {
                return builder.rotation;
            }

            public static String getFrameType(Builder builder) {
                return builder.frameType;
            }

            public static boolean isVisible(Builder builder) {
                return builder.visible;
            }

            public static int getAlpha(Builder builder) {
                return builder.alpha;
            }

            /**
             * Returns the builder's own list, not a copy, so changes to it affect the next
             * build().
             */
            public static List getSlots(Builder builder) {
                return builder.slots;
            }

            public Builder setId(int id) {
                this.id = id;
                return this;
            }

            public Builder setStatus(int status) {
                this.status = status;
                return this;
            }

            public Builder setFrameImageUrl(String url) {
                // A null URL becomes "" so the image URL keys are always written as strings. The
                // SVG URLs below stay null and are then left out of the JSON.
                this.frameImageUrl = url != null ? url : "";
                return this;
            }

            public Builder setMaskImageUrl(String url) {
                this.maskImageUrl = url != null ? url : "";
                return this;
            }

            public Builder setFrameSvgUrl(String url) {
                this.frameSvgUrl = url;
                return this;
            }

            public Builder setMaskSvgUrl(String url) {
                this.maskSvgUrl = url;
                return this;
            }

            public Builder setFrameType(String type) {
                // A null type falls back to "circle", the same default as a new builder.
                this.frameType = type != null ? type : "circle";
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

            public Builder setWidth(float width) {
                this.width = sanitize(width, 200f);
                return this;
            }

            public Builder setHeight(float height) {
                this.height = sanitize(height, 200f);
                return this;
            }

            public Builder setRotation(float rotation) {
                this.rotation = sanitize(rotation, 0f);
                return this;
            }

            public Builder setOrder(int order) {
                this.order = order;
                return this;
            }

            public Builder setLocked(boolean locked) {
                this.locked = locked;
                return this;
            }

            public Builder setVisible(boolean visible) {
                this.visible = visible;
                return this;
            }

            public Builder setGroupId(String groupId) {
                this.groupId = groupId;
                return this;
            }

            public Builder setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
                return this;
            }

            public Builder setAlpha(int alpha) {
                // Keeps alpha within 0..255. For example, 300 is stored as 255 and -5 as 0.
                this.alpha = clamp(alpha, 0, 255);
                return this;
            }

            public Builder setContent(StickerState content) {
                this.content = content;
                return this;
            }

            public Builder setOutlineEnabled(boolean enabled) {
                this.outlineEnabled = enabled;
                return this;
            }

            public Builder setOutlineColor(int color) {
                this.outlineColor = color;
                return this;
            }

            /**
             * Non-finite widths become 0, and negative widths are raised to 0, so the outline
             * width is never below 0.
             */
            public Builder setOutlineWidth(float width) {
                this.outlineWidth = sanitize(width, 0f);
                if (this.outlineWidth < 0) this.outlineWidth = 0f;
                return this;
            }

            public Builder setCollage(boolean isCollage) {
                this.isCollage = isCollage;
                return this;
            }

            public Builder setSlots(List<SlotState> slots) {
                // Stores a copy, and null becomes an empty list, so addSlot can always append.
                this.slots = slots != null ? new ArrayList<>(slots) : new ArrayList<>();
                return this;
            }

            public Builder addSlot(SlotState slot) {
                // Null slots are dropped silently.
                if (slot != null) this.slots.add(slot);
                return this;
            }

            private int clamp(int v, int min, int max) {
                return Math.max(min, Math.min(max, v));
            }

            public FrameState build() {
                return new FrameState(this);
            }
        }

        /**
         * Writes every field under snake_case keys, except groupId and linkUrl, which keep
         * camelCase keys; fromJson reads the same names, so a key must change in both places.
         * Coordinates go through put(String, double), which throws for NaN or infinite values; the
         * builder setters replace those, so values that came from the builder serialize.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("id", id);

            json.put("frame_image_url", frameImageUrl);
            // The guard covers direct writes to the public field; values set through the builder
            // are never null.
            json.put("mask_image_url", maskImageUrl != null ? maskImageUrl : "");
            if (frameSvgUrl != null) json.put("frame_svg_url", frameSvgUrl);
            if (maskSvgUrl != null) json.put("mask_svg_url", maskSvgUrl);
            json.put("frame_type", frameType);

            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
            json.put("rotation", rotation);
            json.put("order", order);
            json.put("locked", locked);
            json.put("visible", visible);
            if (groupId != null) json.put("groupId", groupId);
            if (linkUrl != null) json.put("linkUrl", linkUrl);
            json.put("alpha", alpha);
            json.put("outline_enabled", outlineEnabled);
            json.put("outline_color", outlineColor);
            json.put("outline_width", outlineWidth);
            // Serialized alongside content; fromJson needs both the flag and the object to restore
            // content.
            json.put("has_content", hasContent);

            json.put("status", status);

            json.put("is_collage", isCollage);
            // The slots array is written even when it is empty, so readers always find the key.
            JSONArray slotsArray = new JSONArray();
            if (slots != null) {
                for (SlotState slot : slots) {
                    slotsArray.put(slot.toJson());
                }
            }
            json.put("slots", slotsArray);

            if (content != null) json.put("content", content.toJson());

            return json;
        }

        /**
         * Returns null only for a null object. Missing keys fall back to the same defaults the
         * builder uses (200x200, "circle", alpha 255, visible), so an empty object yields a
         * default frame.
         */
        public static FrameState fromJson(JSONObject json) {
            if (json == null) return null;

            Builder builder = new Builder()
                    .setId(json.optInt("id"))

                    .setFrameImageUrl(json.optString("frame_image_url", ""))
                    .setMaskImageUrl(json.optString("mask_image_url", ""))
                    .setFrameSvgUrl(json.has("frame_svg_url") ? json.optString("frame_svg_url") : null)
                    .setMaskSvgUrl(json.has("mask_svg_url") ? json.optString("mask_svg_url") : null)
                    .setFrameType(json.optString("frame_type", "circle"))

                    .setX((float) json.optDouble("x", 0))
                    .setY((float) json.optDouble("y", 0))
                    .setWidth((float) json.optDouble("width", 200))
                    .setHeight((float) json.optDouble("height", 200))
                    .setRotation((float) json.optDouble("rotation", 0))
                    .setOrder(json.optInt("order", 0))
                    .setLocked(json.optBoolean("locked", false))
                    .setVisible(json.optBoolean("visible", true))
                    .setGroupId(!json.isNull("groupId") ? json.optString("groupId", null) : null)
                    .setLinkUrl(!json.isNull("linkUrl") ? json.optString("linkUrl", null) : null)
                    .setAlpha(json.optInt("alpha", 255))
                    .setStatus(json.optInt("status", 0))
                    .setOutlineEnabled(json.optBoolean("outline_enabled", false))
                    .setOutlineColor(json.optInt("outline_color", 0xFFFFFFFF))
                    .setOutlineWidth((float) json.optDouble("outline_width", 0f));

            // Content is restored only when has_content is true and "content" is an object. A
            // content object without the flag is ignored, and so is the flag without an object.
            if (json.optBoolean("has_content", false)) {
                JSONObject contentJson = json.optJSONObject("content");
                if (contentJson != null) {
                    builder.setContent(StickerState.fromJson(contentJson));
                }
            }

            // ✅ Parse slots
            builder.setCollage(json.optBoolean("is_collage", false));
            JSONArray slotsArray = json.optJSONArray("slots");
            if (slotsArray != null) {
                // Each slot is parsed on its own: an entry that is not an object, or that throws,
                // is skipped and the remaining slots still load. Slot order follows the array.
                for (int i = 0; i < slotsArray.length(); i++) {
                    try {
                        SlotState slot = SlotState.fromJson(slotsArray.getJSONObject(i));
                        if (slot != null) {
                            builder.addSlot(slot);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            return builder.build();
        }

        /**
         * Expects frameLayer.transform to be set, since it is read without a check. The layer
         * fields map onto frame fields exactly as written here; fromJson and toJson round-trip
         * them under the matching keys.
         */
        public static FrameState fromCanvasFrame(ImageLayer frameLayer) {
            if (frameLayer == null) return null;

            StickerItem tr = frameLayer.transform;

            Builder builder = new FrameState.Builder()
                    .setId(tr.typeId)

                    .setFrameImageUrl(frameLayer.name)
                    .setMaskImageUrl(frameLayer.title)
                    .setFrameSvgUrl(frameLayer.textContent)
                    .setMaskSvgUrl(frameLayer.textFont)
                    .setFrameType(frameLayer.key)
                    .setX(tr.getX())
                    .setY(tr.getY())
                    .setWidth(tr.getWidth())
                    .setHeight(tr.getHeight())
                    .setRotation(tr.getRotation())
                    .setOrder(tr.getZIndex())
                    .setLocked(tr.isLocked())
                    .setVisible(tr.visible)
                    .setGroupId(tr.caption)
                    .setLinkUrl(tr.text)
                    .setAlpha(frameLayer.alpha)
                    .setOutlineEnabled(frameLayer.locked)
                    .setOutlineColor(frameLayer.tintColor)
                    .setOutlineWidth(frameLayer.blurRadius)
                    .setCollage(frameLayer.hasSlots());

            if (frameLayer.hasSlots()) {
                for (FrameSlot slot : frameLayer.slots) {
                    SlotState slotState = SlotState.fromFrameSlot(slot);
                    if (slotState != null) {
                        builder.addSlot(slotState);
                    }
                }
            }

            // Collage frames carry their content per slot, so the single frame content is filled
            // only for a frame without slots that has SVG content.
            if (!frameLayer.hasSlots() && frameLayer.hasSvgContent()) {
                builder.setContent(StickerState.fromCanvasSticker(frameLayer.getSticker()));
            }

            return builder.build();
        }
    }

    /**
     * The builder defaults below (width 100, 3D lighting on at intensity 80) differ from the zero
     * or false defaults of the plain fields.
     */
    public static class StickerState {
        public float x, y, width;
        public boolean tintEnabled;
        public boolean useHueColoring = false;
        public boolean visible = true;

        public boolean threeDEnabled;
        public int threeDViewType;
        public int threeDQuality;
        public boolean threeDStrokeInclude;
        public int threeDDepthFillType;
        public String threeDDepthGradientJson;
        public int threeDRotationX;
        public int threeDRotationY;
        public int threeDObliqueAngle;
        public boolean threeDLightingEnabled;
        public int threeDLightingIntensity;
        public int threeDLightingShadow;
        public int threeDLightingSpecularHardness;

        public static class Builder {
            private float x, y;
            private float width = 100;
            private boolean visible = true;
            private boolean tintEnabled;
            private boolean useHueColoring = false;

            private boolean threeDEnabled = false;
            private int threeDViewType = 1;
            private int threeDQuality = 1;
            private boolean threeDStrokeInclude = true;
            private int threeDDepthFillType = 1;
            private String threeDDepthGradientJson = null;
            private int threeDRotationX = 0;
            private int threeDRotationY = 0;
            private int threeDObliqueAngle = 45;
            private boolean threeDLightingEnabled = true;
            private int threeDLightingIntensity = 80;
            private int threeDLightingShadow = 40;
            private int threeDLightingSpecularHardness = 50;

            public Builder setX(float x) {
                this.x = sanitize(x, 0f);
                return this;
            }

            public Builder setY(float y) {
                this.y = sanitize(y, 0f);
                return this;
            }

            public Builder setWidth(float width) {
                this.width = sanitize(width, 100f);
                return this;
            }

            public Builder setVisible(boolean visible) {
                this.visible = visible;
                return this;
            }

            public Builder setTintEnabled(boolean tintEnabled) {
                this.tintEnabled = tintEnabled;
                return this;
            }

            public Builder setUseHueColoring(boolean useHueColoring) {
                this.useHueColoring = useHueColoring;
                return this;
            }

            public Builder setThreeDEnabled(boolean value) {
                this.threeDEnabled = value;
                return this;
            }

            public Builder setThreeDViewType(int value) {
                this.threeDViewType = value;
                return this;
            }

            public Builder setThreeDQuality(int value) {
                this.threeDQuality = value;
                return this;
            }

            public Builder setThreeDStrokeInclude(boolean value) {
                this.threeDStrokeInclude = value;
                return this;
            }

            public Builder setThreeDDepthFillType(int value) {
                this.threeDDepthFillType = value;
                return this;
            }

            public Builder setThreeDDepthGradientJson(String value) {
                this.threeDDepthGradientJson = value;
                return this;
            }

            public Builder setThreeDRotationX(int value) {
                this.threeDRotationX = value;
                return this;
            }

            public Builder setThreeDRotationY(int value) {
                this.threeDRotationY = value;
                return this;
            }

            public Builder setThreeDObliqueAngle(int value) {
                this.threeDObliqueAngle = value;
                return this;
            }

            public Builder setThreeDLightingEnabled(boolean value) {
                this.threeDLightingEnabled = value;
                return this;
            }

            public Builder setThreeDLightingIntensity(int value) {
                this.threeDLightingIntensity = value;
                return this;
            }

            public Builder setThreeDLightingShadow(int value) {
                this.threeDLightingShadow = value;
                return this;
            }

            public Builder setThreeDLightingSpecularHardness(int value) {
                this.threeDLightingSpecularHardness = value;
                return this;
            }
        }
    }

    public static class SlotState {
        public int id;
        public String name;
        public float x, y, width, height;
        public String maskImageUrl;
        public StickerState content;

        private SlotState(Builder builder) {
            this.id = builder.id;
            this.name = builder.name;
            this.x = builder.x;
            this.y = builder.y;
            this.width = builder.width;
            this.height = builder.height;
            this.maskImageUrl = builder.maskImageUrl;
            this.content = builder.content;
        }

        /**
         * Unlike the frame builder, these setters store values as given, with no checks for null
         * or non-finite numbers.
         */
        public static class Builder {
            private int id;
            private String name = "";
            private float x = 0, y = 0;
            private float width = 100, height = 100;
            private String maskImageUrl;
            private StickerState content;

            public static float getY(Builder builder) {
                return builder.y;
            }

            public static int getId(Builder builder) {
                return builder.id;
            }

            public static String getName(Builder builder) {
                return builder.name;
            }

            public static float getX(Builder builder) {
                return builder.x;
            }

            public static StickerState getContent(Builder builder) {
                return builder.content;
            }

            public static float getHeight(Builder builder) {
                return builder.height;
            }

            public static String getMaskImageUrl(Builder builder) {
                return builder.maskImageUrl;
            }

            public static float getWidth(Builder builder) {
                return builder.width;
            }

            public Builder setId(int id) {
                this.id = id;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setX(float x) {
                this.x = x;
                return this;
            }

            public Builder setY(float y) {
                this.y = y;
                return this;
            }

            public Builder setWidth(float width) {
                this.width = width;
                return this;
            }

            public Builder setHeight(float height) {
                this.height = height;
                return this;
            }

            public Builder setMaskImageUrl(String maskImageUrl) {
                this.maskImageUrl = maskImageUrl;
                return this;
            }

            public Builder setContent(StickerState content) {
                this.content = content;
                return this;
            }

            public SlotState build() {
                return new SlotState(this);
            }
        }


        /**
         * Copies the slot's bounds into a flat rectangle. For example, bounds left=10, top=20,
         * right=110, bottom=70 give x=10, y=20, width=100, height=50.
         */
        public static SlotState fromFrameSlot(FrameSlot slot) {
            if (slot == null) return null;

            RectF bounds = slot.getBounds();

            Builder builder = new Builder()
                    .setId(slot.slotNumber)
                    .setName(slot.getDisplayName())
                    .setX(bounds.left)
                    .setY(bounds.top)
                    .setWidth(bounds.width())
                    .setHeight(bounds.height())
                    .setMaskImageUrl(slot.label);

            // Content is attached only when the slot reports content, has a sticker, and that
            // sticker has an owner transform. Otherwise the slot is saved as empty.
            if (slot.hasContent() && slot.sticker != null) {
                StickerItem insetTransform = slot.sticker.owner;
                if (insetTransform != null) {
                    StickerState contentState = StickerState.fromCanvasSticker(slot.sticker);
                    if (contentState != null) {
                        builder.setContent(contentState);
                        int typeId = insetTransform.typeId;
                    }
                }
            }

            return builder.build();
        }

        public static SlotState fromJson(JSONObject json) {
            if (json == null) return null;

            Builder builder = new Builder()
                    .setId(json.optInt("id"))
                    .setName(json.optString("name", ""))
                    .setX((float) json.optDouble("x", 0))
                    .setY((float) json.optDouble("y", 0))
                    .setWidth((float) json.optDouble("width", 100))
                    .setHeight((float) json.optDouble("height", 100))
                    .setMaskImageUrl(json.optString("mask_image_url", null));

            // A missing key, a JSON null and an empty object {} all load as an empty slot. This
            // matches toJson, which writes JSONObject.NULL for an empty slot.
            if (json.has("content") && !json.isNull("content")) {
                JSONObject contentJson = json.optJSONObject("content");
                if (contentJson != null && contentJson.length() > 0) {
                    builder.setContent(StickerState.fromJson(contentJson));
                } else {
                    builder.setContent(null);
                }
            } else {
                builder.setContent(null);
            }

            return builder.build();
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            // A null name is written as "", so fromJson reads it back as "" and not null.
            json.put("name", name != null ? name : "");
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
            if (maskImageUrl != null) json.put("mask_image_url", maskImageUrl);

            // The "content" key is always written, with JSONObject.NULL for an empty slot, so an
            // empty slot is explicit in the JSON rather than absent.
            if (content != null) {
                json.put("content", content.toJson());
            } else {
                json.put("content", JSONObject.NULL); // ✅ empty slot
            }

            return json;
        }

    }
}
