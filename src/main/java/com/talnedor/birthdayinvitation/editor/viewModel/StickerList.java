package com.talnedor.birthdayinvitation.editor.viewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Gson model of the sticker catalog response: its list of sticker categories. */
public class StickerList {
    @SerializedName("thumbnail_stiker")
    @Expose
    private List<ThumbnailStiker> thumbnailStiker;

    public List<ThumbnailStiker> getThumbnailStiker() {
        return thumbnailStiker;
    }

    public void setThumbnailStiker(List<ThumbnailStiker> thumbnailStiker) {
        this.thumbnailStiker = thumbnailStiker;
    }
}
