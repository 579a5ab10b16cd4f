/*
 * Models one catalog entry parsed from JSON by Gson: its ids, name, free and featured flags, an
 * offline marker, five alternative image references and a list of BgImage entries. Two getters do
 * not just return their own field. Each walks a fixed fallback order over the image references, so
 * a usable image can be shown even when the server fills only some of them. equals and hashCode
 * cover the same thirteen fields, which keeps them consistent for use in sets and as map keys.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class CatalogItem implements Serializable {

    /**
     * Pins the Java serialization version, so serialized forms stay readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1;
    @Expose
    @SerializedName("catalog_id")
    private Integer catalogId;
    @Expose
    @SerializedName("category_id")
    private Integer categoryId;
    @Expose
    @SerializedName("compressed_img")
    private String compressedImageUrl;
    /**
     * Compared by equals and hashCode through ArrayList, which delegates to BgImage.equals and
     * hashCode. BgImage does not override either, so two lists only match when they hold the same
     * BgImage instances.
     */
    @Expose
    @SerializedName("image_list")
    private ArrayList<BgImage> imageDetails;
    @Expose
    @SerializedName("is_featured")
    private Integer isFeatured;
    @Expose
    @SerializedName("is_free")
    private Integer isFree;
    /**
     * A primitive that defaults to false, so a missing "is_offline" key reads as online.
     */
    @Expose
    @SerializedName("is_offline")
    private boolean isOffline = false;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("original_img")
    private String originalImageUrl;
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;
    @Expose
    @SerializedName("thumbnail_img")
    private String thumbnailImageUrl;
    @Expose
    @SerializedName("webp_original_img")
    private String webpOriginalImageUrl;
    @Expose
    @SerializedName("webp_thumbnail_img")
    private String webpThumbnailImageUrl;

    public CatalogItem() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CatalogItem)) {
            return false;
        }
        CatalogItem catalogItem = (CatalogItem) obj;
        return this.isOffline == catalogItem.isOffline && Objects.equals(this.catalogId, catalogItem.catalogId) && Objects.equals(this.categoryId, catalogItem.categoryId) && Objects.equals(this.compressedImageUrl, catalogItem.compressedImageUrl) && Objects.equals(this.isFeatured, catalogItem.isFeatured) && Objects.equals(this.isFree, catalogItem.isFree) && Objects.equals(this.name, catalogItem.name) && Objects.equals(this.originalImageUrl, catalogItem.originalImageUrl) && Objects.equals(this.subCategoryId, catalogItem.subCategoryId) && Objects.equals(this.thumbnailImageUrl, catalogItem.thumbnailImageUrl) && Objects.equals(this.webpOriginalImageUrl, catalogItem.webpOriginalImageUrl) && Objects.equals(this.webpThumbnailImageUrl, catalogItem.webpThumbnailImageUrl) && Objects.equals(this.imageDetails, catalogItem.imageDetails);
    }

    public Integer getCatalogId() {
        return this.catalogId;
    }

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public String getCompressedImageUrl() {
        return this.compressedImageUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * item and in its equals and hashCode.
     */
    public ArrayList<BgImage> getImageDetails() {
        return this.imageDetails;
    }

    public Integer getIsFeatured() {
        return this.isFeatured;
    }

    public Integer getIsFree() {
        return this.isFree;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginalImageUrl() {
        return this.originalImageUrl;
    }

    public Integer getSubCategoryId() {
        return this.subCategoryId;
    }

    /**
     * A reference counts as usable only when it is non-null and not blank. The order tried is
     * thumbnail, webp thumbnail, compressed, then original. If none of those is usable, the webp
     * original is returned unchecked, so the result can still be null or blank. Example: thumbnail
     * "  ", webp thumbnail null and compressed "c.jpg" returns "c.jpg".
     */
    public String getThumbnailImageUrl() {
        String thumbnailImageUrl = this.thumbnailImageUrl;
        if (thumbnailImageUrl != null && !thumbnailImageUrl.trim().isEmpty()) {
            return this.thumbnailImageUrl;
        }
        String webpThumbnailImageUrl = this.webpThumbnailImageUrl;
        if (webpThumbnailImageUrl != null && !webpThumbnailImageUrl.trim().isEmpty()) {
            return this.webpThumbnailImageUrl;
        }
        String compressedImageUrl = this.compressedImageUrl;
        if (compressedImageUrl != null && !compressedImageUrl.trim().isEmpty()) {
            return this.compressedImageUrl;
        }
        String originalImageUrl = this.originalImageUrl;
        if (originalImageUrl != null && !originalImageUrl.trim().isEmpty()) {
            return this.originalImageUrl;
        }
        return this.webpOriginalImageUrl;
    }

    /**
     * Tries the webp original first, then the thumbnail, webp thumbnail, compressed and original
     * references. Unlike the thumbnail getter, it returns null when every one is null or blank, so
     * callers never receive a whitespace-only string from it.
     */
    public String getWebpOriginalImageUrl() {
        String webpOriginalImageUrl = this.webpOriginalImageUrl;
        if (webpOriginalImageUrl != null && !webpOriginalImageUrl.trim().isEmpty()) {
            return this.webpOriginalImageUrl;
        }
        String thumbnailImageUrl = this.thumbnailImageUrl;
        if (thumbnailImageUrl != null && !thumbnailImageUrl.trim().isEmpty()) {
            return this.thumbnailImageUrl;
        }
        String webpThumbnailImageUrl = this.webpThumbnailImageUrl;
        if (webpThumbnailImageUrl != null && !webpThumbnailImageUrl.trim().isEmpty()) {
            return this.webpThumbnailImageUrl;
        }
        String compressedImageUrl = this.compressedImageUrl;
        if (compressedImageUrl != null && !compressedImageUrl.trim().isEmpty()) {
            return this.compressedImageUrl;
        }
        String originalImageUrl = this.originalImageUrl;
        if (originalImageUrl == null || originalImageUrl.trim().isEmpty()) {
            return null;
        }
        return this.originalImageUrl;
    }

    public String getWebpThumbnailImageUrl() {
        return this.webpThumbnailImageUrl;
    }

    /**
     * Hashes exactly the fields equals compares, so equal items always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.catalogId, this.categoryId, this.compressedImageUrl, this.isFeatured, this.isFree, this.name, this.originalImageUrl, this.subCategoryId, this.thumbnailImageUrl, this.webpOriginalImageUrl, this.webpThumbnailImageUrl, this.isOffline, this.imageDetails);
    }

    /**
     * Only the value 1 counts as featured; null, 0 or any other number gives false. isFree below
     * applies the same rule.
     */
    public boolean isFeatured() {
        Integer isFeatured = this.isFeatured;
        return isFeatured != null && isFeatured.intValue() == 1;
    }

    public boolean isFree() {
        Integer isFree = this.isFree;
        return isFree != null && isFree.intValue() == 1;
    }

    public boolean isOffline() {
        return this.isOffline;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCompressedImageUrl(String compressedImageUrl) {
        this.compressedImageUrl = compressedImageUrl;
    }

    public void setImageDetails(ArrayList<BgImage> imageDetails) {
        this.imageDetails = imageDetails;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public void setWebpOriginalImageUrl(String webpOriginalImageUrl) {
        this.webpOriginalImageUrl = webpOriginalImageUrl;
    }

    public void setWebpThumbnailImageUrl(String webpThumbnailImageUrl) {
        this.webpThumbnailImageUrl = webpThumbnailImageUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CatalogItem{catalogId=");
        sb.append(this.catalogId);
        sb.append(", name='");
        sb.append(this.name);
        sb.append("', thumbnailImageUrl='");
        sb.append(this.thumbnailImageUrl);
        sb.append("', compressedImageUrl='");
        sb.append(this.compressedImageUrl);
        sb.append("', originalImageUrl='");
        sb.append(this.originalImageUrl);
        sb.append("', webpThumbnailImageUrl='");
        sb.append(this.webpThumbnailImageUrl);
        sb.append("', webpOriginalImageUrl='");
        sb.append(this.webpOriginalImageUrl);
        sb.append("', isFree=");
        sb.append(this.isFree);
        sb.append(", isFeatured=");
        sb.append(this.isFeatured);
        sb.append(", categoryId=");
        sb.append(this.categoryId);
        sb.append(", subCategoryId=");
        sb.append(this.subCategoryId);
        sb.append(", isOffline=");
        sb.append(this.isOffline);
        sb.append(", imageDetails=");
        sb.append(this.imageDetails);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convenience constructor for an entry with an id, name and thumbnail. The other references
     * stay null, so both fallback getters can only end up at the thumbnail or at null.
     */
    public CatalogItem(Integer catalogId, String name, String thumbnailImageUrl) {
        this.catalogId = catalogId;
        this.name = name;
        this.thumbnailImageUrl = thumbnailImageUrl;
    }
}
