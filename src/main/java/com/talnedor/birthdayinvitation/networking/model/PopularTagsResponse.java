/*
 * Gson model of a popular-tags reply. An envelope of cause, code and message wraps a Data object,
 * which holds one page of TagList entries, a next-page flag and a total record count. Unlike the
 * other responses beside it, it does not extend BaseResponse and declares its own status fields.
 * No getter substitutes a default, so any key missing from the JSON reads back as null.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PopularTagsResponse implements Serializable {

    @SerializedName("cause")
    @Expose
    private String cause;

    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("data")
    @Expose
    private Data data;

    @SerializedName("message")
    @Expose
    private String message;


    public String getCause() {
        return cause;
    }

    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so Gson can build it without an enclosing PopularTagsResponse instance.
     */
    public static class Data {

        /**
         * Boxed and null when is_next_page is absent, so callers must check for null before
         * unboxing it in a condition.
         */
        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        @SerializedName("tag_list")
        @Expose
        private ArrayList<TagList> tagList;

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;

        public Boolean getIsNextPage() {
            return isNextPage;
        }

        /**
         * Returns the stored list itself, or null when tag_list was absent from the JSON.
         */
        public ArrayList<TagList> getTagList() {
            return tagList;
        }

        public Integer getTotalRecord() {
            return totalRecord;
        }

        public void setIsNextPage(Boolean isNextPage) {
            this.isNextPage = isNextPage;
        }

        public void setTagList(ArrayList<TagList> tagList) {
            this.tagList = tagList;
        }

        /**
         * Stored as given; null is allowed and is returned as is by getTotalRecord.
         */
        public void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }

    }
}
