/*
 * Describes one image entry exchanged as JSON through Gson: several image references of different
 * kinds, its dimensions, a free flag, a search category, a template name and an optional SVG
 * payload. Each field carries @Expose, so it is still included when Gson is built to drop
 * unannotated fields. Each also carries @SerializedName, which maps it to its snake_case JSON key.
 * Apart from plain accessors, the class derives only two things: whether SVG content is present,
 * and a readable dump of its fields. It implements Serializable, so instances can also travel
 * through Java serialization, for example in bundles or intents.
 */
package com.talnedor.birthdayinvitation.networking.model;

import util.StringFormatter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BgImage implements Serializable {

    @Expose
    @SerializedName("compressed_img")
    private String compressedImg;
    /**
     * Stored as a boxed Float, so it stays null when the JSON omits the key, and callers must
     * check before unboxing; the same holds for the other Float and Integer fields.
     */
    @Expose
    @SerializedName("height")
    private Float height;
    @Expose
    @SerializedName("img_id")
    private Integer imgId;
    /**
     * Kept as the raw integer from the JSON; this class never turns it into a boolean.
     */
    @Expose
    @SerializedName("is_free")
    private Integer isFree;
    @Expose
    @SerializedName("original_img")
    private String originalImg;
    @Expose
    @SerializedName("original_img_height")
    private Float originalImgHeight;
    @Expose
    @SerializedName("original_img_width")
    private Float originalImgWidth;
    @Expose
    @SerializedName("sample_image")
    private String sampleImage;
    @Expose
    @SerializedName("search_category")
    private String searchCategory;
    @Expose
    @SerializedName("svg_image")
    private String svgImage;
    @Expose
    @SerializedName("template_name")
    private String templateName;
    @Expose
    @SerializedName("thumbnail_img")
    private String thumbnailImg;
    @Expose
    @SerializedName("width")
    private Float width;

    /**
     * Builds an entry that knows only its id; every other field is null until a setter or
     * deserialization fills it.
     */
    public BgImage(Integer imgId) {
        this.imgId = imgId;
    }

    /**
     * Gson uses a no-argument constructor when one exists, so field initialisation runs normally
     * for deserialized instances.
     */
    public BgImage() {
    }

    public String getCompressedImg() {
        return this.compressedImg;
    }

    public Float getHeight() {
        return this.height;
    }

    public Integer getImgId() {
        return this.imgId;
    }

    public Integer getIsFree() {
        return this.isFree;
    }

    public String getOriginalImg() {
        return this.originalImg;
    }

    public Float getOriginalImgHeight() {
        return this.originalImgHeight;
    }

    public Float getOriginalImgWidth() {
        return this.originalImgWidth;
    }

    public String getSampleImage() {
        return this.sampleImage;
    }

    public String getSearchCategory() {
        return this.searchCategory;
    }

    public String getSvgImage() {
        return this.svgImage;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public String getThumbnailImg() {
        return this.thumbnailImg;
    }

    public Float getWidth() {
        return this.width;
    }

    /**
     * True only when the SVG field has non-whitespace content; for example null, "" and "   " all
     * give false, while "<svg/>" gives true.
     */
    public boolean isSvg() {
        String svgImage = this.svgImage;
        return (svgImage == null || svgImage.trim().isEmpty()) ? false : true;
    }

    public void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public void setOriginalImgHeight(Float originalImgHeight) {
        this.originalImgHeight = originalImgHeight;
    }

    public void setOriginalImgWidth(Float originalImgWidth) {
        this.originalImgWidth = originalImgWidth;
    }

    public void setSampleImage(String sampleImage) {
        this.sampleImage = sampleImage;
    }

    public void setSearchCategory(String searchCategory) {
        this.searchCategory = searchCategory;
    }

    public void setSvgImage(String svgImage) {
        this.svgImage = svgImage;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    /**
     * Writes every field except the SVG payload, wrapping the string values in single quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BgImage{imgId=");
        sb.append(this.imgId);
        sb.append(", thumbnailImg='");
        sb.append(this.thumbnailImg);
        sb.append("', compressedImg='");
        sb.append(this.compressedImg);
        sb.append("', originalImg='");
        sb.append(this.originalImg);
        sb.append("', sampleImage='");
        sb.append(this.sampleImage);
        sb.append("', isFree=");
        sb.append(this.isFree);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", originalImgHeight=");
        sb.append(this.originalImgHeight);
        sb.append(", originalImgWidth=");
        sb.append(this.originalImgWidth);
        sb.append(", searchCategory='");
        sb.append(this.searchCategory);
        sb.append("', templateName='");
        // The template name and the closing "'}" go to StringFormatter.appendToString together
        // with the builder, and its result is what gets returned.
        return StringFormatter.appendToString(sb, this.templateName, "'}");
    }
}
