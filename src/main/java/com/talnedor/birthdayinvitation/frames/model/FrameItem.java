package com.talnedor.birthdayinvitation.frames.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so every field type must be too. SlotData implements it for that reason, since
 * slots travels with the item.
 */
public class FrameItem implements Serializable {
    public int id;
    public String name;
    public String frameImageUrl; // The main overlay image
    public String thumbnailUrl;  // For the preview in the list
    public String maskImageUrl;  // Mask image of the frame
    public String frameType;     // Frame type name

    // --- Default width & height ---
    public int width = 850;
    public int height = 680;

    // Collage Slots (Empty list if it's a single frame)
    public List<SlotData> slots = new ArrayList<>();

    public boolean isPremium;

    // Helper to know if this item is a collage
    public boolean isCollage() {
        // A collage is any item with at least one slot. slots must stay non-null, or this throws.
        return !slots.isEmpty();
    }

    public static class SlotData implements java.io.Serializable {
        public int id;
        /**
         * Slot geometry is float here, while FrameListResponse.FrameRaw.SlotRaw holds it as
         * double.
         */
        public float x;
        public float y;
        public float width;
        public float height;
        public String maskImageUrl; // The shape for this specific slot
        public String name;
    }
}
