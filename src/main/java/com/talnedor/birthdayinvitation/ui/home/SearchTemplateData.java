/*
 * Gson model for the data part of a template search response: total record count, a next-page flag
 * and the list of matched categories. All three fields carry @Expose, so they are also read by a
 * Gson built to ignore fields without it. The fields are boxed and stay null when a key is missing
 * from the JSON.
 */
package com.talnedor.birthdayinvitation.ui.home;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchTemplateData {
    @Expose
    @SerializedName("total_record")
    private Integer totalRecord;

    @Expose
    @SerializedName("is_next_page")
    private Boolean isNextPage;

    @Expose
    @SerializedName("category_list")
    private ArrayList<CategoryData> categoryList;

    public ArrayList<CategoryData> getCategoryList() {
        return categoryList;
    }

    public Boolean getIsNextPage() {
        return isNextPage;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setCategoryList(ArrayList<CategoryData> categoryList) {
        this.categoryList = categoryList;
    }

    public void setIsNextPage(Boolean isNextPage) {
        this.isNextPage = isNextPage;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the list size instead of its contents, and 0 for a null list.
        return "SearchTemplateData{" +
                "totalRecord=" + totalRecord +
                ", isNextPage=" + isNextPage +
                ", categoryListSize=" + (categoryList != null ? categoryList.size() : 0) +
                '}';
    }
}
