/*
 * Holds one poster entry that Gson fills from its exposed JSON fields, plus local-only fields
 * (categoryName, itemType, suggestionText) that the type constants and extra constructors use to
 * build placeholder rows. Derived getters turn the "width:height" ratio into width and height,
 * pick the thumbnail to show and count pages. Items move between components as Parcels:
 * writeToParcel and the Parcel constructor must keep the same field order, with a flag byte before
 * each nullable Integer.
 */
package com.talnedor.birthdayinvitation.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.auth.ParcelCreator;

import java.util.List;

public class PosterItem implements Parcelable {
    /**
     * Row types kept in itemType; every type except TYPE_NORMAL is negative.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_LOADING = -11;
    public final static int TYPE_SUGGESTION = -20;
    public final static int TYPE_IMPROVED_SEARCH = -21;

    public static final Creator<PosterItem> CREATOR = new ParcelCreator(3);
    @Expose
    @SerializedName("cat_id")
    private Integer catId;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("post_thumb")
    private String postThumb;
    @Expose
    @SerializedName("ratio")
    private String ratio;
    @Expose
    @SerializedName("paid")
    private Integer paid;
    private String categoryName;
    private int itemType = TYPE_NORMAL;
    private String suggestionText;

    @Expose
    @SerializedName("front_thumb")
    private String frontThumb;
    
    @Expose
    @SerializedName("page_thumbs")
    private List<String> pageThumbs;

    /**
     * id is set to the type too, so new PosterItem(TYPE_LOADING) has id -11 and itemType -11,
     * keeping placeholder ids negative.
     */
    public PosterItem(int itemType) {
        this.id = itemType;
        this.itemType = itemType;
    }

    public PosterItem(int type, String text) {
        this.id = type;
        this.itemType = type;
        this.suggestionText = text;
    }
    
    public PosterItem() {}

    // Restores an item in the order written by writeToParcel
    public PosterItem(Parcel in) {
        // A flag byte of 0 means the Integer was null; any other value means an int follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            catId = null;
        } else {
            catId = in.readInt();
        }
        postThumb = in.readString();
        ratio = in.readString();
        if (in.readByte() == 0) {
            paid = null;
        } else {
            paid = in.readInt();
        }
        categoryName = in.readString();
        itemType = in.readInt();
        suggestionText = in.readString();
        frontThumb = in.readString();
        // Returns null when a null list was written, so a missing pageThumbs stays null after a
        // round trip.
        pageThumbs = in.createStringArrayList();
    }

    public Integer getCatId() {
        return catId;
    }

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * A non-blank postThumb wins, trimmed. Otherwise frontThumb is returned trimmed, or postThumb
     * itself when frontThumb is null, so postThumb "  " with no frontThumb returns "  ".
     */
    public String getDisplayThumb() {
        if (postThumb != null && !postThumb.trim().isEmpty()) {
            return postThumb.trim();
        }
        // Falls back to frontThumb when postThumb is blank
        return frontThumb != null ? frontThumb.trim() : postThumb;
    }

    /**
     * Returns the height part of the "width:height" ratio, 1440 by default
     */
    public float getHeight() {
        // For "1080:1920" the height is 1920. With no colon or a bad number, such as "16:" where
        // the part after the colon is empty, parsing fails and 1440 is returned.
        if (ratio != null && ratio.contains(":")) {
            try {
                return Float.parseFloat(ratio.split(":", -1)[1]);
            } catch (NumberFormatException ignored) {
            }
        }
        return 1440f;
    }

    /**
     * Returns the width part of the "width:height" ratio, 1080 by default
     */
    public float getWidth() {
        // For "1080:1920" the width is 1080; text without a colon or a non-numeric first part
        // gives 1080.
        if (ratio != null && ratio.contains(":")) {
            try {
                return Float.parseFloat(ratio.split(":", -1)[0]);
            } catch (NumberFormatException ignored) {
            }
        }
        return 1080f;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPostThumb() {
        return postThumb;
    }

    public void setPostThumb(String postThumb) {
        this.postThumb = postThumb;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public Integer getPaid() {
        return paid;
    }

    public void setPaid(Integer paid) {
        this.paid = paid;
    }

    /**
     * A null paid is neither free nor premium, and neither is any value other than 0 or 1.
     */
    public boolean isFree() {
        return paid != null && paid == 0;
    }

    public boolean isPremium() {
        return paid != null && paid == 1;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getSuggestionText() {
        return suggestionText;
    }

    public void setSuggestionText(String suggestionText) {
        this.suggestionText = suggestionText;
    }

    public String getFrontThumb() {
        return frontThumb;
    }

    public void setFrontThumb(String frontThumb) {
        this.frontThumb = frontThumb;
    }

    public List<String> getPageThumbs() {
        return pageThumbs;
    }

    /**
     * True when a front thumbnail is present.
     */
    public boolean isTwoSided() {
        return frontThumb != null && !frontThumb.trim().isEmpty();
    }

    /**
     * Number of pages: the page thumbnails when there is more than one,
     * otherwise 2 for two-sided items and 1 for the rest.
     */
    public int getPageCount() {
        // Three page thumbnails give 3 pages; one thumbnail with a frontThumb gives 2, and one
        // without gives 1.
        if (pageThumbs != null && pageThumbs.size() > 1) return pageThumbs.size();
        return isTwoSided() ? 2 : 1;
    }

    @Override
    public String toString() {
        return "PosterItem{" +
                "id=" + id +
                ", catId=" + catId +
                ", ratio='" + ratio + '\'' +
                ", paid=" + paid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; changing one side without the
        // other shifts every later field.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (catId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(catId);
        }
        dest.writeString(postThumb);
        dest.writeString(ratio);
        if (paid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(paid);
        }
        dest.writeString(categoryName);
        dest.writeInt(itemType);
        dest.writeString(suggestionText);
        dest.writeString(frontThumb);
        dest.writeStringList(pageThumbs);
    }
}
