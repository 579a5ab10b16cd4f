/*
 * Collects the paging and filter parameters of a request body that Gson writes to JSON: page and
 * item count, catalog and category ids, search text, sync time, country and package details, and
 * several integer flags. Most fields start as null. Gson leaves null fields out of the JSON unless
 * it is configured with serializeNulls, so only the values that were set, plus the initialised
 * flags, are normally sent. The template flag starts at 1 and the background flag starts at 0.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PageRequest implements Serializable {
    /**
     * Null until setAdvertiseIdList is called. From then on it is never null, because the setter
     * replaces a null argument with an empty list.
     */
    @Expose
    @SerializedName("advertise_id_list")
    private ArrayList<Integer> advertiseIdList = null;
    @Expose
    @SerializedName("ai_json_id")
    private Integer aiJsonId;
    @Expose
    @SerializedName("blog_id")
    private Integer blogId;
    @Expose
    @SerializedName("catalog_id")
    private Integer catalogId;
    @Expose
    @SerializedName("category_id")
    private Integer categoryId;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("is_background")
    private Integer isBackground = 0;
    /**
     * Kept as the raw integer value; this class attaches no meaning to its values.
     */
    @Expose
    @SerializedName("is_cache_enable")
    private Integer isCacheEnabled;
    @Expose
    @SerializedName("is_get_data_for_1st_catalog")
    private Integer isFirstCatalogData;
    @Expose
    @SerializedName("is_template")
    private Integer isTemplate = 1;
    @Expose
    @SerializedName("item_count")
    private Integer itemCount;
    @Expose
    @SerializedName("json_id")
    private Integer jsonId;
    /**
     * A plain string whose format this class neither checks nor converts.
     */
    @Expose
    @SerializedName("last_sync_time")
    private String lastSyncTime;
    @Expose
    @SerializedName("package_name")
    private String packageName;
    @Expose
    @SerializedName("page")
    private Integer page;
    @Expose
    @SerializedName("platform")
    private Integer platform;
    @Expose
    @SerializedName("search_category")
    private String searchCategory;
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;

    public ArrayList<Integer> getAdvertiseIdList() {
        return this.advertiseIdList;
    }

    public Integer getAiJsonId() {
        return this.aiJsonId;
    }

    public Integer getBlogId() {
        return this.blogId;
    }

    public Integer getCatalogId() {
        return this.catalogId;
    }

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public Integer getIsCacheEnabled() {
        return this.isCacheEnabled;
    }

    public Integer getIsFirstCatalogData() {
        return this.isFirstCatalogData;
    }

    /**
     * Falls back to 1 when the field is null, which can only happen through deserialization,
     * because the setter takes a primitive int.
     */
    public int getIsTemplate() {
        Integer isTemplate = this.isTemplate;
        return isTemplate != null ? isTemplate : 1;
    }

    public Integer getItemCount() {
        return this.itemCount;
    }

    public Integer getJsonId() {
        return this.jsonId;
    }

    public String getLastSyncTime() {
        return this.lastSyncTime;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Integer getPage() {
        return this.page;
    }

    public Integer getPlatform() {
        return this.platform;
    }

    public String getSearchCategory() {
        return this.searchCategory;
    }

    public Integer getSubCategoryId() {
        return this.subCategoryId;
    }

    /**
     * Turns null into an empty list, so once this has been called the key is sent as [] rather
     * than left out.
     */
    public void setAdvertiseIdList(ArrayList<Integer> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.advertiseIdList = list;
    }

    public void setAiJsonId(Integer aiJsonId) {
        this.aiJsonId = aiJsonId;
    }

    public void setBlogId(Integer blogId) {
        this.blogId = blogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Accepts null, which drops the initial 0 so the key can be omitted from the JSON.
     */
    public void setIsBackground(Integer isBackground) {
        this.isBackground = isBackground;
    }

    public void setIsCacheEnabled(Integer isCacheEnabled) {
        this.isCacheEnabled = isCacheEnabled;
    }

    public void setIsFirstCatalogData(Integer isFirstCatalogData) {
        this.isFirstCatalogData = isFirstCatalogData;
    }

    /**
     * The int is autoboxed, so this setter can never store null in the field.
     */
    public void setIsTemplate(int i) {
        this.isTemplate = i;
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

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
