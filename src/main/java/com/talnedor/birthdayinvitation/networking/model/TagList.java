/*
 * Gson model of one tag, holding its id and tag_name. StickerTagAdapter treats an entry with id
 * -11 as its refresh row instead of a tag.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagList {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("tag_name")
    @Expose
    private String tagName;


    /**
     * Both fields stay null until set, either by Gson or through the setters.
     */
    public TagList() {
    }

    /**
     * Leaves tagName null. StickerTagAdapter shows an entry like this with empty text and ignores
     * taps on it.
     */
    public TagList(Integer id) {
        this.id = id;
    }

    public TagList(Integer id, String tagName) {
        this.id = id;
        this.tagName = tagName;
    }

    public Integer getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        // Labels the output TagItem rather than the class name, so log searches for TagList will
        // not match it.
        return "TagItem{" +
                "id=" + id +
                ", tagName='" + tagName + '\'' +
                '}';
    }
}
