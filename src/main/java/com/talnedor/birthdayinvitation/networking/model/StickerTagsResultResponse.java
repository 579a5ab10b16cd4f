/*
 * Gson model of a tag search result. It adds to the BaseResponse envelope a Data object with a
 * CatalogItem list, a BgImage content list, a next-page flag and a total record count. The list
 * getters and getTotalRecord never return null, falling back to an empty list or 0, while
 * hasNextPage may return null. The list setters store copies, so caller-held lists stay separate
 * from the response.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerTagsResultResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Delegates to Data.toString, and prints data=null when the key was absent.
        return "StickerTagsResultResponse{" +
                "data=" + data +
                '}';
    }

    public static class Data implements Serializable {

        /**
         * Starts empty, so an object built in code returns an empty list until one is set.
         */
        @SerializedName("catalog_list")
        @Expose
        private List<CatalogItem> catalogList = new ArrayList<>();

        @SerializedName("content_list")
        @Expose
        private List<BgImage> contentList = new ArrayList<>();

        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;

        public List<CatalogItem> getCatalogList() {
            // A non-null list is returned itself, so changes made to it stick. The empty list
            // returned for null is not stored, so anything added to it is lost.
            return catalogList != null ? catalogList : new ArrayList<>();
        }

        public List<BgImage> getContentList() {
            return contentList != null ? contentList : new ArrayList<>();
        }

        public Integer getTotalRecord() {
            // Example: when total_record is absent this returns 0 instead of null, so callers can
            // unbox it directly.
            return totalRecord != null ? totalRecord : 0;
        }

        /**
         * The only getter here with no default; it is null when is_next_page is absent.
         */
        public Boolean hasNextPage() {
            return isNextPage;
        }

        public void setCatalogList(List<CatalogItem> catalogList) {
            // Copies the list, so the caller's later changes have no effect; null becomes an empty
            // list.
            this.catalogList = catalogList != null ? new ArrayList<>(catalogList) : new ArrayList<>();
        }

        public void setContentList(List<BgImage> contentList) {
            this.contentList = contentList != null ? new ArrayList<>(contentList) : new ArrayList<>();
        }

        public void setHasNextPage(Boolean isNextPage) {
            this.isNextPage = isNextPage;
        }

        public void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }

        @Override
        public String toString() {
            // Reads the raw fields, so a list that Gson left null prints as null here even though
            // the getter would return an empty list.
            return "Data{" +
                    "catalogList=" + catalogList +
                    ", contentList=" + contentList +
                    ", isNextPage=" + isNextPage +
                    ", totalRecord=" + totalRecord +
                    '}';
        }
    }
}
