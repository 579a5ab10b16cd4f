/*
 * Holds a frame-category response: a code and a message, plus a data block with the category list
 * and a total record count. CategoryItem exposes the id, name, thumbnail and frame count; the
 * search screen uses the name for chips and matching, and the id as its frame-cache key.
 */
package com.talnedor.birthdayinvitation.frames.model;

import java.util.List;

public class FrameCategoriesResponse {
    private int code;
    private String message;
    private String cause;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private List<CategoryItem> category_list;
        private int total_record;

        public List<CategoryItem> getCategoryList() { return category_list; }
        public int getTotal() { return total_record; }
    }

    public static class CategoryItem {
        private int catalog_id;
        private String name;
        private String thumbnail_img;
        private int frames_count;

        public int getId() { return catalog_id; }
        public String getName() { return name; }
        public String getThumbnail() { return thumbnail_img; }
        public int getFramesCount() { return frames_count; }
    }
}
