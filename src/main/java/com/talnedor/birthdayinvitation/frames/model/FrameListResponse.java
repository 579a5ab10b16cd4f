/*
 * Holds a frame-list response: a code and a message, plus a data block with the raw frame list and
 * a total record count. FrameRaw keeps frame fields in snake_case form, with an optional SlotRaw
 * list for collage slots; FrameItem holds the same kinds of values in camelCase form with float
 * slot coordinates.
 */
package com.talnedor.birthdayinvitation.frames.model;

import java.util.List;

public class FrameListResponse {
    private int code;
    private String message;
    private String cause;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private List<FrameRaw> frame_list;
        private int total_record;

        public List<FrameRaw> getFrameList() { return frame_list; }
        public int getTotal() { return total_record; }
    }

    public static class FrameRaw {
        public int id;
        public String name;
        public String thumbnail;
        public String frame_image;  // Frame overlay
        public String mask_image;   // Single frame mask
        public String frame_type;
        public boolean is_premium;
        /**
         * Width and height start at 850 by 680 and keep those values unless set otherwise.
         */
        public int width = 850;

        public int height = 680;

        // Collage structure
        public List<SlotRaw> slots;

        public static class SlotRaw {
            public int id;
            public double x, y, width, height;
            public String mask_image; // Shape for slots
            public String name;
        }
    }
}
