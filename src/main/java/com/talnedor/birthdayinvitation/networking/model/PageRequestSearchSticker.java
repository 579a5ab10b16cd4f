/*
 * Carries the parameters of a paged sticker search request, and Gson serializes it to JSON using
 * the @SerializedName keys. Getters smooth over unset values: the string getters return "" instead
 * of null, getPage falls back to 1, and getAdvertiseIdList falls back to a new empty list. Numeric
 * ids such as blogId, catalogId and jsonId stay nullable. The template flag is kept as an integer
 * 0 or 1 but read and written as a boolean. toString prints the raw fields, so it can show null
 * where a getter would report "" or 1.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageRequestSearchSticker implements Serializable {

    /**
     * Starts as an empty list. The setter stores a copy, so later changes to the caller's list do
     * not reach this request.
     */
    @SerializedName("advertise_id_list")
    @Expose
    private List<Integer> advertiseIdList = new ArrayList<>();

    @SerializedName("blog_id")
    @Expose
    private Integer blogId;

    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    /**
     * Defaults to 0 but is boxed, so setIsCacheEnabled(null) stores null and the getter passes
     * that null through unchanged.
     */
    @SerializedName("is_cache_enable")
    @Expose
    private Integer isCacheEnabled = 0;

    /**
     * Serialized as the number 0 or 1. isTemplate() is true only for exactly 1, so any other value
     * read from JSON counts as false.
     */
    @SerializedName("is_template")
    @Expose
    private int isTemplate = 0;

    @SerializedName("item_count")
    @Expose
    private Integer itemCount;

    @SerializedName("json_id")
    @Expose
    private Integer jsonId;

    @SerializedName("last_sync_time")
    @Expose
    private String lastSyncTime;

    /**
     * Defaults to 1, the first page. setPage(null) is accepted and leaves the field null even
     * though getPage still reports 1.
     */
    @SerializedName("page")
    @Expose
    private Integer page = 1;

    @SerializedName("platform")
    @Expose
    private Integer platform;

    @SerializedName("search_category")
    @Expose
    private String searchCategory;

    @SerializedName("sub_category_id")
    @Expose
    private String subCategoryId;


    public List<Integer> getAdvertiseIdList() {
        // When present, the stored list itself is returned, so callers can change this request
        // through it. The fresh list returned for null is not stored, so anything added to it is
        // lost.
        return advertiseIdList != null ? advertiseIdList : new ArrayList<>();
    }

    public Integer getBlogId() {
        return blogId;
    }

    public Integer getCatalogId() {
        return catalogId;
    }

    public String getCategoryName() {
        return categoryName != null ? categoryName : "";
    }

    public String getCountryCode() {
        return countryCode != null ? countryCode : "";
    }

    public Integer getIsCacheEnabled() {
        return isCacheEnabled;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public Integer getJsonId() {
        return jsonId;
    }

    public String getLastSyncTime() {
        return lastSyncTime != null ? lastSyncTime : "";
    }

    public Integer getPage() {
        // Example: after setPage(null), getPage() returns 1 while toString shows page=null.
        return page != null ? page : 1;
    }

    public Integer getPlatform() {
        return platform;
    }

    public String getSearchCategory() {
        return searchCategory != null ? searchCategory : "";
    }

    public String getSubCategoryId() {
        return subCategoryId != null ? subCategoryId : "";
    }


    public boolean isTemplate() {
        // Example: a JSON value of 2 for is_template gives false here, the same result as 0.
        return isTemplate == 1;
    }

    public void setAdvertiseIdList(List<Integer> advertiseIdList) {
        // Takes a defensive copy, and null becomes an empty list, so the field is non-null after
        // any call to this setter.
        this.advertiseIdList = advertiseIdList != null ? new ArrayList<>(advertiseIdList) : new ArrayList<>();
    }

    public void setBlogId(Integer blogId) {
        this.blogId = blogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setIsCacheEnabled(Integer isCacheEnabled) {
        this.isCacheEnabled = isCacheEnabled;
    }

    public void setIsTemplate(boolean isTemplate) {
        // Maps true to 1 and false to 0 to match the integer form sent to the server.
        this.isTemplate = isTemplate ? 1 : 0;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setSearchCategory(String searchCategory) {
        this.searchCategory = searchCategory;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than the getters, so unset strings print as null, not
        // "".
        return "PageRequestSearchSticker{" +
                "advertiseIdList=" + advertiseIdList +
                ", blogId=" + blogId +
                ", catalogId=" + catalogId +
                ", categoryName='" + categoryName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", isCacheEnabled=" + isCacheEnabled +
                ", isTemplate=" + isTemplate +
                ", itemCount=" + itemCount +
                ", jsonId=" + jsonId +
                ", lastSyncTime='" + lastSyncTime + '\'' +
                ", page=" + page +
                ", platform=" + platform +
                ", searchCategory='" + searchCategory + '\'' +
                ", subCategoryId='" + subCategoryId + '\'' +
                '}';
    }
}
