/*
 * Gson model for one sticker category: its id, name, cover image and nested list of CategoryList
 * stickers. StickerViewModel reads the nested list through getCategoryList and publishes a
 * reversed copy of it.
 */
package com.talnedor.birthdayinvitation.editor.viewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThumbnailStiker {
    /**
     * Gson fills this field from the primary key or from any alternate name, so "thumb_img" or
     * "cover_image" also work; if several appear in one object, the last one read wins.
     */
    @SerializedName(value = "category_image", alternate = {"image", "thumbnail_img", "webp_original_img", "webp_thumbnail_img", "thumb_img", "cover_image", "category_thumb", "original_img", "compressed_img"})
    @Expose
    private String categoryImage;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    /**
     * Null when the key is absent; runSelectCategory then posts nothing for the category.
     */
    @SerializedName("category_list")
    @Expose
    private ArrayList<CategoryList> categoryList;
    @SerializedName("category_name")
    @Expose
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public ArrayList<CategoryList> getCategoryList() {
        return categoryList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setCategoryList(ArrayList<CategoryList> categoryList) {
        this.categoryList = categoryList;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
