/*
 * Gson fills the fields from the server's JSON by their serialized names, and Parcelable lets an
 * item travel in a Bundle or Intent.
 */
package com.talnedor.birthdayinvitation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/** One template language the server offers: its code (e.g. "en", "es-mx") and names. */
public class PosterLanguageItem implements Parcelable {
    @SerializedName("code") @Expose
    private String code;
    @SerializedName("name") @Expose
    private String name;
    @SerializedName("native_name") @Expose
    private String nativeName;

    /**
     * Reads in the same order that writeToParcel writes: code, name, native name. A change to one
     * must be made in the other.
     */
    public PosterLanguageItem(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.nativeName = in.readString();
    }

    public String getCode() {
        return code;
    }

    /** The code without its region, lower-case: "es-MX" gives "es". */
    public String getBaseCode() {
        // Locale.ROOT keeps lower-casing independent of the device language. "pt_BR" becomes
        // "pt_br" and splits on "-" or "_" into "pt". A null code gives "", and a code with no
        // separator comes back whole.
        return code == null ? "" : code.toLowerCase(Locale.ROOT).split("[-_]")[0];
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(nativeName);
    }

    /**
     * Parcel uses CREATOR to rebuild single items and arrays of them.
     */
    public static final Creator<PosterLanguageItem> CREATOR = new Creator<PosterLanguageItem>() {
        @Override
        public PosterLanguageItem createFromParcel(Parcel in) {
            return new PosterLanguageItem(in);
        }

        @Override
        public PosterLanguageItem[] newArray(int size) {
            return new PosterLanguageItem[size];
        }
    };
}
