/*
 * Gson-mapped reply to a template search, holding a status code, a message and a nested data
 * object. The category list, next-page flag and total count are not fields here: their getters
 * reach into the data object and return null when the reply carried none.
 */
package com.talnedor.birthdayinvitation.ui.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response envelope for the template search; the category list lives inside
 * the {@code data} wrapper. See {@link SearchTemplateData}.
 */
public class SearchTemplateResponse {
    /**
     * Gson fills this from either a "code" or a "status" key, and writes it back under "code".
     */
    @SerializedName(alternate = "status", value = "code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private SearchTemplateData data;

    /**
     * Returns null rather than an empty list when there is no data object, so callers must check
     * for null before iterating.
     */
    public ArrayList<com.talnedor.birthdayinvitation.ui.home.CategoryData> getCategoryList() {
        return data != null ? data.getCategoryList() : null;
    }

    public Integer getCode() {
        return code;
    }

    public SearchTemplateData getData() {
        return data;
    }

    /**
     * This is a boxed Boolean, so a missing data object yields null, not false; unboxing it
     * directly would throw.
     */
    public Boolean getIsNextPage() {
        return data != null ? data.getIsNextPage() : null;
    }

    public String getMessage() {
        return message;
    }

    public Integer getTotalRecord() {
        return data != null ? data.getTotalRecord() : null;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(SearchTemplateData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SearchTemplateResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + (data != null ? data.toString() : "null") +
                '}';
    }
}
