/*
 * Gson body for the template search call; SearchResultActivity.requestSearch fills it with the
 * app's package name, a page size of 10, the 1-based page and the query text. Each field has
 * @Expose and a snake_case @SerializedName, so the activity's Gson, which only includes exposed
 * fields, writes them as package_name, item_count, page and search_category. The no-argument
 * constructor leaves every field null, and Gson by default leaves null fields out of the output.
 */
package com.talnedor.birthdayinvitation.ui.home;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchTemplateRequest {
    @Expose
    @SerializedName("package_name")
    private String packageName;
    @Expose
    @SerializedName("item_count")
    private Integer itemCount;
    @Expose
    @SerializedName("page")
    private Integer page;
    @Expose
    @SerializedName("search_category")
    private String searchCategory;

    public SearchTemplateRequest() {
    }

    public SearchTemplateRequest(String packageName, Integer itemCount, Integer page, String searchCategory) {
        this.packageName = packageName;
        this.itemCount = itemCount;
        this.page = page;
        this.searchCategory = searchCategory;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getPage() {
        return page;
    }

    public String getSearchCategory() {
        return searchCategory;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setSearchCategory(String searchCategory) {
        this.searchCategory = searchCategory;
    }

    @NonNull
    @Override
    public String toString() {
        return "SearchTemplateRequest{" +
                "packageName='" + packageName + '\'' +
                ", itemCount=" + itemCount +
                ", page=" + page +
                ", searchCategory='" + searchCategory + '\'' +
                '}';
    }
}
