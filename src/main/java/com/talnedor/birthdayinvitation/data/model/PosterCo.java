/*
 * Poster template model that travels between Android components as a Parcelable and turns its
 * ratio string into canvas dimensions. Five strings and three lists are written in a fixed order
 * by writeToParcel and read back in that order by the Parcel constructor; text items go as Gson
 * JSON, while stickers go through writeList. The two canvas getters parse ratio as "w:h", "wxh" or
 * a single number, falling back to 1080.
 */
package com.talnedor.birthdayinvitation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;

import java.util.ArrayList;
import java.util.List;

public class PosterCo implements Parcelable {

    private String cat_id;
    private String ratio;
    private String back_image;
    private String post_id;
    private String post_thumb;
    private List<TextInfo> text_info;
    private List<StickerInfo> sticker_info;
    private List<String> fontFiles;

    public PosterCo() {}

    /**
     * Always returns null; no field backs it.
     */
    public String getBackgroundColor() {
        return null;
    }

    public String getBack_image() {
        return back_image;
    }

    public String getCat_id() {
        return cat_id;
    }

    public List<String> getFontFiles() {
        return fontFiles;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_thumb() {
        return post_thumb;
    }

    public String getRatio() {
        return ratio;
    }

    public List<StickerInfo> getSticker_info() {
        return sticker_info;
    }

    public List<TextInfo> getText_info() {
        return text_info;
    }

    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setFontFiles(List<String> fontFiles) {
        this.fontFiles = fontFiles;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_thumb(String post_thumb) {
        this.post_thumb = post_thumb;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setSticker_info(List<StickerInfo> sticker_info) {
        this.sticker_info = sticker_info;
    }

    public void setText_info(List<TextInfo> text_info) {
        this.text_info = text_info;
    }

    @Override
    public String toString() {
        return
                "ClassPojo [cat_id = " + cat_id + ", ratio = " + ratio + ", back_image = " + back_image + ", post_id = " + post_id + ", post_thumb = " + post_thumb + ", text_info = " + text_info + ", sticker_info = " + sticker_info + ", fontFiles = " + fontFiles + "]";
    }

    /**
     * The read order must match writeToParcel exactly: five strings, then the font, text and sticker lists.
     */
    public PosterCo(Parcel in) {
        cat_id = in.readString();
        ratio = in.readString();
        back_image = in.readString();
        post_id = in.readString();
        post_thumb = in.readString();
        // The font and sticker lists are read into new ArrayLists created here.
        in.readStringList(fontFiles = new ArrayList<>());
        // TextInfo is not Parcelable, so the text list travels as Gson JSON.
        text_info = new Gson().fromJson(in.readString(), new TypeToken<List<TextInfo>>() {}.getType());
        // The StickerInfo class loader lets Parcel rebuild the list elements, which must be values
        // writeValue can handle.
        in.readList(sticker_info = new ArrayList<>(), StickerInfo.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PosterCo> CREATOR = new Creator<PosterCo>() {
        @Override
        public PosterCo createFromParcel(Parcel in) {
            return new PosterCo(in);
        }

        @Override
        public PosterCo[] newArray(int size) {
            return new PosterCo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cat_id);
        dest.writeString(ratio);
        dest.writeString(back_image);
        dest.writeString(post_id);
        dest.writeString(post_thumb);
        dest.writeStringList(fontFiles);
        // Serialized with a fresh Gson instance; the constructor parses it back as a List of
        // TextInfo.
        dest.writeString(new Gson().toJson(text_info));
        dest.writeList(sticker_info);
    }

    /**
     * Takes the part before the first separator, checking ":" before a lowercase "x": "1080:1920"
     * gives 1080, "4x5" gives 4 and "720" gives 720, while "4X5" or "abc" fail to parse and give
     * 1080.
     */
    public int getCanvasWidth() {
        if (ratio != null && !ratio.isEmpty()) {
            try {
                if (ratio.contains(":")) {
                    String[] parts = ratio.split(":");
                    return Integer.parseInt(parts[0].trim());
                } else if (ratio.contains("x")) {
                    String[] parts = ratio.split("x");
                    return Integer.parseInt(parts[0].trim());
                } else {
                    // If it's just one number, assume it's square
                    return Integer.parseInt(ratio.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1080; // fallback default
            }
        }
        return 1080; // default if ratio missing
    }

    /**
     * Takes the part after the separator: "1080:1920" gives 1920; "5:" splits into one part, so
     * parts[1] throws and the catch returns 1080.
     */
    public int getCanvasHeight() {
        if (ratio != null && !ratio.isEmpty()) {
            try {
                if (ratio.contains(":")) {
                    String[] parts = ratio.split(":");
                    return Integer.parseInt(parts[1].trim());
                } else if (ratio.contains("x")) {
                    String[] parts = ratio.split("x");
                    return Integer.parseInt(parts[1].trim());
                } else {
                    // If only one number is given, assume square canvas
                    return Integer.parseInt(ratio.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1080; // fallback default
            }
        }
        return 1080; // default if ratio missing
    }



}
