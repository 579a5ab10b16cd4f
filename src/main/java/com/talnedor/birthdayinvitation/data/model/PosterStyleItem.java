/*
 * Holds a code and display name from the server's JSON. Gson fills them through the serialized
 * names, and Parcelable carries them between components.
 */
package com.talnedor.birthdayinvitation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One template style the server offers: its code and display name. */
public class PosterStyleItem implements Parcelable {
    @SerializedName("code") @Expose
    private String code;
    @SerializedName("name") @Expose
    private String name;

    /**
     * Must read code and then name, the order writeToParcel writes them, or the two values swap.
     */
    public PosterStyleItem(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    /**
     * Used by Parcel to rebuild single items and arrays of them.
     */
    public static final Creator<PosterStyleItem> CREATOR = new Creator<PosterStyleItem>() {
        @Override
        public PosterStyleItem createFromParcel(Parcel in) {
            return new PosterStyleItem(in);
        }

        @Override
        public PosterStyleItem[] newArray(int size) {
            return new PosterStyleItem[size];
        }
    };
}
