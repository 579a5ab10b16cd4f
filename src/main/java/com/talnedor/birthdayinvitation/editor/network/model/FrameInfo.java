/*
 * Holds one frame of an invitation layout: its frame and mask image names, placement, rotation,
 * stacking order, shape type, lock flag, the photo placed inside it and optional collage slots.
 * fromJson fills every field from a JSON object, with defaults for missing keys. toJson writes the
 * same keys back, keeping image names as they were received rather than as URLs. The image getters
 * turn a bare file name into a URL under ApiConfig's base URL, while the Raw getters return the
 * stored name. Collage slots are parsed into TextStyle objects whose fields hold slot geometry and
 * images rather than text styling.
 */
package com.talnedor.birthdayinvitation.editor.network.model;

import app.text.data.TextStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.ApiConfig;

public class FrameInfo {

    private int id;
    private String frameImage;
    private String maskImage;
    private float xPos;
    private float yPos;
    private float width;
    private float height;
    private float rotation;
    /**
     * Kept as the string received; getOrder parses it and setOrder converts an int back to a
     * string.
     */
    private String order;
    private String frameType;
    /**
     * Stored as "1" or "0"; isLocked treats only "1" as locked.
     */
    private String lock;
    private String contentImage;
    private float contentXOffset;
    private float contentYOffset;
    private float contentScale;
    private boolean isCollage = false;
    /**
     * Filled only by fromJson, but getSlots hands out this same list, so callers that add or clear
     * entries change what isCollage and toJson see.
     */
    private final List<TextStyle> slots = new ArrayList<TextStyle>();

    /**
     * Null or empty gives "", a value starting with "http" is used as a full URL, and anything
     * else is a file name under the content folder, e.g. "cake.png" becomes the base URL +
     * "/images/frames/content/cake.png".
     */
    public String getContentImage() {
        if (contentImage == null || contentImage.isEmpty()) {
            return "";
        }
        if (contentImage.startsWith("http")) {
            return contentImage;
        }
        return ApiConfig.getBaseUrl() + "/images/frames/content/" + contentImage;
    }

    /**
     * Missing keys fall back to defaults: order "0", frame type "square", lock "1" so a frame
     * without the key loads locked, and content scale 1.0.
     */
    public static FrameInfo fromJson(JSONObject obj) {
        FrameInfo frame = new FrameInfo();
        frame.id = obj.optInt("id", 0);
        frame.frameImage = obj.optString("frame_image", "");
        frame.maskImage = obj.optString("mask_image", "");
        frame.xPos = (float) obj.optDouble("x_pos", 0);
        frame.yPos = (float) obj.optDouble("y_pos", 0);
        frame.width = (float) obj.optDouble("width", 0);
        frame.height = (float) obj.optDouble("height", 0);
        frame.rotation = (float) obj.optDouble("rotation", 0);
        frame.order = obj.optString("order", "0");
        frame.frameType = obj.optString("frame_type", "square");
        frame.lock = obj.optString("lock", "1");

        frame.contentImage = obj.optString("content_image", "");
        frame.contentXOffset = (float) obj.optDouble("content_x_offset", 0);
        frame.contentYOffset = (float) obj.optDouble("content_y_offset", 0);
        frame.contentScale = (float) obj.optDouble("content_scale", 1.0);
        // Only the integer 1 turns collage on; any other value or a missing key gives false.
        frame.isCollage = obj.optInt("is_collage", 0) == 1;

        JSONArray slotsArray = obj.optJSONArray("slots");
        if (slotsArray != null) {
            // Entries that are not JSON objects are skipped, but i still advances, so default ids
            // and names follow the array position, e.g. the third entry with no id or name gets id
            // 3 and name "slot_3".
            for (int i = 0; i < slotsArray.length(); i++) {
                JSONObject slotObj = slotsArray.optJSONObject(i);
                if (slotObj != null) {
                    TextStyle slot = new TextStyle();
                    // Slot data goes into TextStyle fields by position: id in fontSize, name in
                    // fontName, x and y in tracking and lineHeight, width and height in
                    // baselineShift and strokeWidth, the mask and content images in fillColor and
                    // strokeColor, and content scale and offsets in boxWidth, boxHeight and
                    // startOffset.
                    slot.boxWidth = 1;
                    slot.fontSize = slotObj.optInt("id", i + 1);
                    slot.fontName = slotObj.optString("name", "slot_" + (i + 1));
                    slot.tracking = (float) slotObj.optDouble("x", 0);
                    slot.lineHeight = (float) slotObj.optDouble("y", 0);
                    slot.baselineShift = (float) slotObj.optDouble("width", 1);
                    slot.strokeWidth = (float) slotObj.optDouble("height", 1);
                    slot.fillColor = slotObj.optString("mask_image", "");
                    slot.strokeColor = slotObj.optString("content_image", "");
                    slot.boxWidth = (float) slotObj.optDouble("content_scale", 1);
                    slot.boxHeight = (float) slotObj.optDouble("content_x_offset", 0);
                    slot.startOffset = (float) slotObj.optDouble("content_y_offset", 0);
                    frame.slots.add(slot);
                }
            }
        }

        // A collage flag with no usable slot is dropped, so a frame marked is_collage 1 with an
        // empty or missing slots array loads as an ordinary frame.
        if (frame.slots.isEmpty()) {
            frame.isCollage = false;
        }

        return frame;
    }

    /**
     * Resolves the name the same way as getContentImage, but relative names go under
     * /images/frames/frames/.
     */
    public String getFrameImage() {
        if (frameImage == null || frameImage.isEmpty()) {
            return "";
        }

        if (frameImage.startsWith("http")) {
            return frameImage;
        }

        return ApiConfig.getBaseUrl() + "/images/frames/frames/" + frameImage;
    }

    /**
     * Resolves the name the same way as getContentImage, but relative names go under
     * /images/frames/masks/.
     */
    public String getMaskImage() {
        if (maskImage == null || maskImage.isEmpty()) {
            return "";
        }

        if (maskImage.startsWith("http")) {
            return maskImage;
        }

        return ApiConfig.getBaseUrl() + "/images/frames/masks/" + maskImage;
    }

    /**
     * Returns the stored name without building a URL; toJson uses it so that saved data keeps
     * relative names.
     */
    public String getFrameImageRaw() {
        return frameImage != null ? frameImage : "";
    }

    public String getMaskImageRaw() {
        return maskImage != null ? maskImage : "";
    }

    public float getXPosPercent() {
        return xPos;
    }

    public float getYPosPercent() {
        return yPos;
    }

    public float getWidthPercent() {
        return width;
    }

    public float getHeightPercent() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * A null or non-numeric order, e.g. "top", throws inside parseInt and is reported as 0.
     */
    public int getOrder() {
        try {
            return Integer.parseInt(order);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getFrameType() {
        return frameType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFrameImageRaw(String frameImage) {
        this.frameImage = frameImage;
    }

    public void setMaskImageRaw(String maskImage) {
        this.maskImage = maskImage;
    }

    public void setXPosPercent(float xPos) {
        this.xPos = xPos;
    }

    public void setYPosPercent(float yPos) {
        this.yPos = yPos;
    }

    public void setWidthPercent(float width) {
        this.width = width;
    }

    public void setHeightPercent(float height) {
        this.height = height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setOrder(int order) {
        this.order = String.valueOf(order);
    }

    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }

    public boolean isLocked() {
        return "1".equals(lock);
    }

    public void setLocked(boolean locked) {
        this.lock = locked ? "1" : "0";
    }

    public float getContentXOffset() {
        return contentXOffset;
    }

    public float getContentYOffset() {
        return contentYOffset;
    }

    public float getContentScale() {
        return contentScale;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public void setContentXOffset(float contentXOffset) {
        this.contentXOffset = contentXOffset;
    }

    public void setContentYOffset(float contentYOffset) {
        this.contentYOffset = contentYOffset;
    }

    public void setContentScale(float contentScale) {
        this.contentScale = contentScale;
    }

    public boolean hasContent() {
        return contentImage != null && !contentImage.isEmpty();
    }

    /**
     * Requires both the parsed flag and at least one slot, so clearing the list returned by
     * getSlots turns collage off.
     */
    public boolean isCollage() {
        return isCollage && !slots.isEmpty();
    }

    public List<TextStyle> getSlots() {
        return slots;
    }

    public int getId() {
        return id;
    }

    /**
     * Null strings are written with fallbacks so every key is present: a null order as "0", frame
     * type as "square", lock as "0" and content image as "".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("frame_image", getFrameImageRaw());
        obj.put("mask_image", getMaskImageRaw());
        obj.put("x_pos", xPos);
        obj.put("y_pos", yPos);
        obj.put("width", width);
        obj.put("height", height);
        obj.put("rotation", rotation);
        obj.put("order", order != null ? order : "0");
        obj.put("frame_type", frameType != null ? frameType : "square");
        obj.put("lock", lock != null ? lock : "0");
        obj.put("content_image", contentImage != null ? contentImage : "");
        obj.put("content_x_offset", contentXOffset);
        obj.put("content_y_offset", contentYOffset);
        obj.put("content_scale", contentScale);
        // Slots and is_collage are written with the same keys and TextStyle fields that fromJson
        // reads.
        obj.put("is_collage", isCollage ? 1 : 0);
        JSONArray slotsArray = new JSONArray();
        for (TextStyle slot : slots) {
            JSONObject slotObj = new JSONObject();
            // fontSize is cast to int to give back the integer id that fromJson read into it.
            slotObj.put("id", (int) slot.fontSize);
            slotObj.put("name", slot.fontName);
            slotObj.put("x", slot.tracking);
            slotObj.put("y", slot.lineHeight);
            slotObj.put("width", slot.baselineShift);
            slotObj.put("height", slot.strokeWidth);
            slotObj.put("mask_image", slot.fillColor);
            slotObj.put("content_image", slot.strokeColor);
            slotObj.put("content_scale", slot.boxWidth);
            slotObj.put("content_x_offset", slot.boxHeight);
            slotObj.put("content_y_offset", slot.startOffset);
            slotsArray.put(slotObj);
        }
        obj.put("slots", slotsArray);
        return obj;
    }
}
