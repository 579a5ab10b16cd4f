/*
 * Gson model for one sticker entry, filled from the JSON keys "id", "stiker_image" and
 * "stiker_thumb" through the exposed fields. StickerViewModel builds each sticker's local file
 * path from id and stikerImage, and its download URL from stikerImage alone.
 */
package com.talnedor.birthdayinvitation.editor.viewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryList {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("stiker_image")
    @Expose
    private String stikerImage;
    @SerializedName("stiker_thumb")
    @Expose
    private String stikerThumb;

    public String getId() {
        return id;
    }

    public String getStikerImage() {
        return stikerImage;
    }

    public String getStikerThumb() {
        return stikerThumb;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStikerImage(String stikerImage) {
        this.stikerImage = stikerImage;
    }

    public void setStikerThumb(String stikerThumb) {
        this.stikerThumb = stikerThumb;
    }
}
