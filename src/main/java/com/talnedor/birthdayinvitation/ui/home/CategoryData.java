/*
 * Holds one template category as Gson maps it from the JSON keys id, cat_name, image and poster,
 * and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel stores values only, with no field
 * names.
 */
package com.talnedor.birthdayinvitation.ui.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.auth.ParcelCreator;

import java.util.ArrayList;

public class CategoryData implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("cat_name")
    private String catName;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("poster")
    private ArrayList<PosterItem> posters;

    public CategoryData() {
    }

    public final String getCatName() {
        return catName;
    }
    public final ArrayList<PosterItem> getPosters() {
        return posters;
    }

    @Override
    public final String toString() {
        return "CategoryData{" +
                "id=" + id +
                ", catName='" + catName + '\'' +
                ", posterCount=" + (posters != null ? posters.size() : 0) +
                '}';
    }

    public static final Creator<CategoryData> CREATOR = new ParcelCreator(2);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The id may be null, so a marker byte comes first: 0x00 means null with no int after it,
        // and 0x01 is followed by the int. The reader checks this byte before it decides whether
        // to read an int.
        if (id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(id);
        }
        dest.writeString(this.catName);
        dest.writeString(this.image);
        dest.writeTypedList(this.posters);
    }

    /**
     * Reads the values in the writer's order: marker, id, catName, image, posters. A null poster
     * list, which writeTypedList writes as a negative count, comes back as null from
     * createTypedArrayList.
     */
    public CategoryData(Parcel in) {
        if (in.readByte() == 0x00) {
            id = null;
        } else {
            id = in.readInt();
        }
        this.catName = in.readString();
        this.image = in.readString();
        this.posters = in.createTypedArrayList(PosterItem.CREATOR);
    }

}
