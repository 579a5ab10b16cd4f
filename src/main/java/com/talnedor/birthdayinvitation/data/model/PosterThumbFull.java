/*
 * Gson-mapped, Parcelable poster thumbnail record that turns raw server fields into display
 * values. The getters for the post and front thumbs, getDisplayThumb and getPageThumbs all build
 * URLs the same way: an absolute http(s) value is kept, and a relative path is appended to
 * ApiConfig.getBaseUrl() plus "/images/poster/thumb/". A poster counts as two-sided whenever
 * front_thumb is non-blank, and that choice drives the ratio, thumb and page-count logic. Parcel
 * reading and writing must keep one shared field order.
 */
package com.talnedor.birthdayinvitation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;

public class PosterThumbFull implements Parcelable {
    /**
     * The id is filled from either the "post_id" or the "id" JSON key.
     */
    @SerializedName(value = "post_id", alternate = "id") @Expose
    public int id;
    @SerializedName("styles") @Expose
    public String styles;
    @SerializedName("ratio") @Expose
    public String ratio;
    @SerializedName("combined_ratio") @Expose
    public String combined_ratio;
    @SerializedName("combined_thumb") @Expose
    public String combined_thumb;
    @SerializedName("post_thumb") @Expose
    public String post_thumb;
    /**
     * The flag fields use boxed types so that a key missing from the JSON stays null, which lets
     * isPremium skip it and fall through to the next flag.
     */
    @SerializedName("paid") @Expose
    public Integer paid;
    @SerializedName("is_premium") @Expose
    public Integer isPremiumInt;
    @SerializedName("is_pro") @Expose
    public Integer isProInt;
    @SerializedName("premium") @Expose
    public Boolean premiumFlag;
    @SerializedName("is_legacy") @Expose
    public Integer isLegacyInt;
    /**
     * The category is filled from either "cat_id" or "category_id".
     */
    @SerializedName(value = "cat_id", alternate = "category_id") @Expose
    public int catId;
    @SerializedName("front_thumb") @Expose
    public String front_thumb;
    /**
     * Raw page paths, which may be relative. getPageThumbs and getPageCount interpret them.
     */
    @SerializedName("page_thumbs") @Expose
    public List<String> page_thumbs;

    public PosterThumbFull() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If one side changes and the
     * other does not, every later field is shifted. readValue restores a null boxed flag as null.
     */
    public PosterThumbFull(Parcel in) {
        id = in.readInt();
        catId = in.readInt();
        post_thumb = in.readString();
        combined_thumb = in.readString();
        combined_ratio = in.readString();
        ratio = in.readString();
        styles = in.readString();
        paid = (Integer) in.readValue(Integer.class.getClassLoader());
        isPremiumInt = (Integer) in.readValue(Integer.class.getClassLoader());
        isProInt = (Integer) in.readValue(Integer.class.getClassLoader());
        premiumFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isLegacyInt = (Integer) in.readValue(Integer.class.getClassLoader());
        front_thumb = in.readString();
        page_thumbs = in.createStringArrayList();
    }

    public static final Creator<PosterThumbFull> CREATOR = new Creator<PosterThumbFull>() {
        @Override
        public PosterThumbFull createFromParcel(Parcel in) {
            return new PosterThumbFull(in);
        }

        @Override
        public PosterThumbFull[] newArray(int size) {
            return new PosterThumbFull[size];
        }
    };

    public int getPost_id() {
        return id;
    }

    public void setPost_id(int post_id) {
        this.id = post_id;
    }

    public String getRatio() {
        return ratio;
    }

    /**
     * A two-sided poster always keeps ratio. Otherwise a non-blank combined_ratio wins, trimmed:
     * with no front_thumb and combined_ratio " 4:5 ", the result is "4:5".
     */
    public String getDisplayRatio() {
        if (isTwoSided()) {
            return ratio;
        }
        if (combined_ratio != null && !combined_ratio.trim().isEmpty()) {
            return combined_ratio.trim();
        }
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
    /**
     * A styleId of zero or less matches any poster. Otherwise the comma list is scanned and
     * non-numeric parts are skipped: styles "3, x,7" with styleId 7 gives true.
     */
    public boolean hasStyle(int styleId) {
        if (styleId <= 0) {
            return true;
        }
        if (styles == null || styles.trim().isEmpty()) {
            return false;
        }
        String[] parts = styles.split(",");
        for (String part : parts) {
            try {
                if (Integer.parseInt(part.trim()) == styleId) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    /**
     * The first non-null flag decides, in this priority order, so premiumFlag false overrides paid
     * 1. The integer flags count only when exactly 1, so a value of 2 gives false.
     */
    public boolean isPremium() {
        if (premiumFlag != null) return premiumFlag;
        if (paid != null) return paid == 1;
        if (isPremiumInt != null) return isPremiumInt == 1;
        if (isProInt != null) return isProInt == 1;
        return false;
    }

    public boolean isLegacyTemplate() {
        return isLegacyInt != null && isLegacyInt == 1;
    }

    /**
     * "//a.jpg" becomes the base URL plus "/images/poster/thumb/a.jpg", because all leading
     * slashes are stripped first. A null or whitespace-only field is returned unchanged.
     */
    public String getPost_thumb() {
        if (post_thumb != null && !post_thumb.trim().isEmpty()) {
            String value = post_thumb.trim();
            if (value.startsWith("http://") || value.startsWith("https://")) {
                return value;
            }
            return ApiConfig.getBaseUrl().concat("/images/poster/thumb/") + value.replaceFirst("^/+", "");
        }
        return post_thumb;
    }

    public void setPost_thumb(String post_thumb) {
        this.post_thumb = post_thumb;
    }

    /**
     * The fallback order is the resolved post thumb, then the front thumb for two-sided posters,
     * then the resolved combined_thumb. If none applies, the original null or blank primary value
     * is returned.
     */
    public String getDisplayThumb() {
        String primary = getPost_thumb();
        if (primary != null && !primary.trim().isEmpty()) {
            return primary;
        }
        if (isTwoSided()) {
            return getFront_thumb();
        }
        if (combined_thumb == null || combined_thumb.trim().isEmpty()) {
            return primary;
        }
        String value = combined_thumb.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        return ApiConfig.getBaseUrl().concat("/images/poster/thumb/") + value.replaceFirst("^/+", "");
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public boolean isTwoSided() {
        return front_thumb != null && !front_thumb.trim().isEmpty();
    }

    /**
     * A page list with more than one entry gives its size, so 3 entries give 3. With one entry or
     * none, the count is 2 when front_thumb is set and 1 otherwise.
     */
    public int getPageCount() {
        if (page_thumbs != null && page_thumbs.size() > 1) {
            return page_thumbs.size();
        }
        return isTwoSided() ? 2 : 1;
    }

    /**
     * Builds a new list on each call and drops pages that resolve to null or empty. If no pages
     * survive, the list falls back to the post thumb followed by the front thumb, so a two-sided
     * poster without page_thumbs yields two entries.
     */
    public List<String> getPageThumbs() {
        ArrayList<String> thumbs = new ArrayList<>();
        if (page_thumbs != null && !page_thumbs.isEmpty()) {
            for (String page_thumb : page_thumbs) {
                String resolved = resolveThumbUrl(page_thumb);
                if (resolved != null && !resolved.isEmpty()) {
                    thumbs.add(resolved);
                }
            }
        }
        if (thumbs.isEmpty()) {
            String fallback = getPost_thumb();
            if (fallback != null && !fallback.isEmpty()) {
                thumbs.add(fallback);
            }
            String back = getFront_thumb();
            if (back != null && !back.isEmpty()) {
                thumbs.add(back);
            }
        }
        return thumbs;
    }

    public String getFront_thumb() {
        if (front_thumb != null && !front_thumb.trim().isEmpty()) {
            String value = front_thumb.trim();
            if (value.startsWith("http://") || value.startsWith("https://")) {
                return value;
            }
            return ApiConfig.getBaseUrl().concat("/images/poster/thumb/") + value.replaceFirst("^/+", "");
        }
        return front_thumb;
    }

    /**
     * Uses the same resolution as the getters, but returns null for blank input so that
     * getPageThumbs can drop it.
     */
    private static String resolveThumbUrl(String thumb) {
        if (thumb == null || thumb.trim().isEmpty()) {
            return null;
        }
        String value = thumb.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        return ApiConfig.getBaseUrl().concat("/images/poster/thumb/") + value.replaceFirst("^/+", "");
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(catId);
        dest.writeString(post_thumb);
        dest.writeString(combined_thumb);
        dest.writeString(combined_ratio);
        dest.writeString(ratio);
        dest.writeString(styles);
        dest.writeValue(paid);
        dest.writeValue(isPremiumInt);
        dest.writeValue(isProInt);
        dest.writeValue(premiumFlag);
        dest.writeValue(isLegacyInt);
        dest.writeString(front_thumb);
        dest.writeStringList(page_thumbs);
    }
}
