/*
 * Holds a poster listing response: message and error text, a list of poster groups, available
 * styles and languages, and a locale string. The whole response can be passed as a Parcel. The
 * Parcel constructor and writeToParcel share one field order, and the list fields are rebuilt
 * through each item type's own CREATOR.
 */
package com.talnedor.birthdayinvitation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PosterWithList  implements Parcelable {

    private String message;

    private String error;

    /**
     * The lists may be null, either after parsing or after a null was written to the parcel.
     * Callers must check before iterating.
     */
    private ArrayList<PosterDataList> data;
    private ArrayList<PosterStyleItem> styles;
    private ArrayList<PosterLanguageItem> languages;
    private String locale;

    /**
     * Reads fields in the same order writeToParcel writes them: message, error, data, styles,
     * languages, locale. Reordering one side without the other corrupts everything that follows.
     */
    public PosterWithList(Parcel in) {
        this.message = in.readString();
        this.error = in.readString();
        this.data = in.createTypedArrayList(PosterDataList.CREATOR);
        this.styles = in.createTypedArrayList(PosterStyleItem.CREATOR);
        this.languages = in.createTypedArrayList(PosterLanguageItem.CREATOR);
        this.locale = in.readString();
    }

    public String getMessage () {
        return message;
    }

    public void setMessage ( String message){
        this.message = message;
    }

    public String getError () {
        return error;
    }

    public void setError ( String error){
        this.error = error;
    }

    public ArrayList<PosterDataList> getData () {
        return data;
    }

    public void setData (ArrayList<PosterDataList> data){
        this.data = data;
    }

    public ArrayList<PosterStyleItem> getStyles() {
        return styles;
    }

    public void setStyles(ArrayList<PosterStyleItem> styles) {
        this.styles = styles;
    }

    public ArrayList<PosterLanguageItem> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<PosterLanguageItem> languages) {
        this.languages = languages;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Only message, error and data are included. Styles, languages and locale do not appear in
     * this text.
     */
    @Override
    public String toString () {
        return "ClassPojo [message = " + message + ", error = " + error + ", data = " + data + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList delegates each element's layout to its own writeToParcel, so the element
     * types must stay Parcelable with matching CREATORs.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(message);
        dest.writeString(error);
        dest.writeTypedList(data);
        dest.writeTypedList(styles);
        dest.writeTypedList(languages);
        dest.writeString(locale);
    }

    public static final Creator<PosterWithList> CREATOR = new Creator<PosterWithList>() {
        @Override
        public PosterWithList createFromParcel(Parcel in) {
            return new PosterWithList(in);
        }

        @Override
        public PosterWithList[] newArray(int size) {
            return new PosterWithList[size];
        }
    };
}
