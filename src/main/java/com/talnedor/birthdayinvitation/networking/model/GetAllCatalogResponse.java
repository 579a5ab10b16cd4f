/*
 * Wraps one page of catalog results under the "data" key, together with paging information:
 * whether another page exists and the total record count. The outer accessors absorb a missing
 * data object or missing fields. As a result, callers get an empty list, 0 or false instead of
 * null.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAllCatalogResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private CatalogData data;

    /**
     * A static nested class, so it can be created without an enclosing response.
     */
    public static class CatalogData {
        @Expose
        @SerializedName("category_list")
        private ArrayList<CatalogItem> catalogItems;
        @Expose
        @SerializedName("is_next_page")
        private Boolean hasNextPage;
        @Expose
        @SerializedName("total_record")
        private Integer totalRecords;

        /**
         * When the list is absent, each call returns a new empty list. Items added to that list
         * are therefore not kept in this object.
         */
        public ArrayList<CatalogItem> getCatalogItems() {
            ArrayList<CatalogItem> list = this.catalogItems;
            return list != null ? list : new ArrayList<>();
        }

        public Boolean getHasNextPage() {
            return this.hasNextPage;
        }

        public Integer getTotalRecords() {
            return this.totalRecords;
        }

        public void setCatalogItems(ArrayList<CatalogItem> catalogItems) {
            this.catalogItems = catalogItems;
        }

        public void setHasNextPage(Boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setTotalRecords(Integer totalRecords) {
            this.totalRecords = totalRecords;
        }
    }

    public ArrayList<CatalogItem> getCatalogItems() {
        CatalogData catalogData = this.data;
        return catalogData != null ? catalogData.getCatalogItems() : new ArrayList<>();
    }

    public CatalogData getData() {
        return this.data;
    }

    /**
     * Checks both the data object and the boxed count before unboxing. For example, data present
     * but "total_record" missing gives 0 instead of a NullPointerException.
     */
    public int getTotalRecords() {
        CatalogData catalogData = this.data;
        return (catalogData == null || catalogData.getTotalRecords() == null) ? 0 : this.data.getTotalRecords();
    }

    /**
     * Boolean.TRUE.equals treats both null and false as "no next page".
     */
    public boolean hasNextPage() {
        CatalogData catalogData = this.data;
        return catalogData != null && Boolean.TRUE.equals(catalogData.getHasNextPage());
    }

    public void setData(CatalogData catalogData) {
        this.data = catalogData;
    }
}
