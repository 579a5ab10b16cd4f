/*
 * Gson model of one page of a sticker category. It adds to the BaseResponse envelope a data object
 * holding the BgImage list, the next-page flag and the total record count. Because the list is
 * also keyed "data", the JSON nests as data.data.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerCategoryResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private StickerCategoryData data;

    public StickerCategoryData getData() {
        return data;
    }

    public void setData(StickerCategoryData data) {
        this.data = data;
    }

    public static class StickerCategoryData implements Serializable {
        /**
         * Starts empty so a newly built object never hands out a null list through getStickerList.
         */
        @SerializedName("data")
        @Expose
        private List<BgImage> stickerList = new ArrayList<>();

        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;

        public List<BgImage> getStickerList() {
            return stickerList;
        }

        public Integer getTotalRecord() {
            return totalRecord;
        }

        /**
         * Returns the raw Boolean, which is null when is_next_page is absent. Gson binds the field
         * directly, so this method's name has no effect on the JSON key.
         */
        public Boolean hasNextPage() {
            return isNextPage;
        }

        public void setHasNextPage(Boolean isNextPage) {
            this.isNextPage = isNextPage;
        }

        public void setStickerList(List<BgImage> stickerList) {
            // Replaces null with an empty list but stores a non-null list without copying it, so
            // the caller's later changes show through.
            this.stickerList = stickerList != null ? stickerList : new ArrayList<>();
        }

        public void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }
    }
}
