/*
 * Category node that Gson fills and Android passes as a Parcelable; nodes form a tree through
 * children and hold the category's posters in poster_list. Gson fills id from "cat_id" or "id" and
 * poster_list from "poster_list" or "poster". writeToParcel and the Parcel constructor must keep
 * the same field order, and children are written and read recursively with this class's own
 * CREATOR.
 */
package com.talnedor.birthdayinvitation.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PosterDataList implements Parcelable {
    /**
     * The JSON key is thumb_img; the getter and setter use that name while the field is called
     * image.
     */
    @SerializedName("thumb_img") @Expose
    private String image;
    /**
     * Either key fills the id; if the JSON holds both, Gson keeps the one it reads last, and a
     * missing key leaves 0.
     */
    @SerializedName(value = "cat_id", alternate = "id") @Expose
    private int id;
    @SerializedName("cat_name") @Expose
    private String cat_name;

    // Recursive structure
    @SerializedName("parent_id") @Expose
    private int parentId;

    /**
     * Null when the JSON has no children; hasChildren treats null and empty alike.
     */
    @SerializedName("children") @Expose
    private ArrayList<PosterDataList> children;

    /**
     * These two fields carry no Gson annotations and are not part of toString.
     */
    private String categoryType;
    private String packageName;
    public PosterDataList() {}

    /**
     * 
     * @return
     *     The id
     */
    public int getCat_id() {
        return id;
    }

    /**
     *
     * @param cat_id
     *     The id
     */
    public void setCat_id(int cat_id) {
        this.id = cat_id;
    }

    /**
     * 
     * @return
     *     The cat_name
     */
    public String getCat_name() {
        return cat_name;
    }

    /**
     * 
     * @param cat_name
     *     The cat_name
     */
    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    /**
     * 
     * @return
     *     The thumb_img
     */
    public String getThumb_img() {
        return image;
    }
    public String getCategoryType() {
        return categoryType;
    }
    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    /**
     * 
     * @param thumb_img
     *     The thumb_img
     */
    public void setThumb_img(String thumb_img) {
        this.image = thumb_img;
    }
    /**
     * Package-private, unlike the other fields; reached through the getter and setter below.
     */
    @Expose @SerializedName(value = "poster_list", alternate = "poster") ArrayList<PosterThumbFull> poster_list;
    public ArrayList<PosterThumbFull> getPoster_list() {
        return poster_list;
    }
    public void setPoster_list(ArrayList<PosterThumbFull> poster_list) {
        this.poster_list = poster_list;
    }


        @Override
        public String toString() {
            // Shows only the id, thumbnail and name; parent, children and posters are left out.
            return	"ClassPojo [cat_id = "+id+", thumb_img = "+image+", cat_name = "+ cat_name +"]";
        }


    /**
     * writeTypedList writes null lists as a marker that createTypedArrayList turns back into null,
     * so null poster and child lists stay null after the round trip.
     */
    public PosterDataList(Parcel in) {
        id = in.readInt();
        cat_name = in.readString();
        image = in.readString();
        poster_list = in.createTypedArrayList(PosterThumbFull.CREATOR);
        packageName = in.readString();
        categoryType = in.readString();
        parentId = in.readInt();
        // Each child is rebuilt through this same constructor, so the recursion goes as deep as
        // the tree.
        children=in.createTypedArrayList(CREATOR);
    }

    public static final Creator<PosterDataList> CREATOR = new Creator<PosterDataList>() {
        @Override
        public PosterDataList createFromParcel(Parcel in) {
            return new PosterDataList(in);
        }

        @Override
        public PosterDataList[] newArray(int size) {
            return new PosterDataList[size];
        }
    };

      @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cat_name);
        dest.writeString(image);
        dest.writeTypedList(poster_list);
        dest.writeString(packageName);
        dest.writeString(categoryType);
        dest.writeInt(parentId);
        dest.writeTypedList(children);
    }
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ArrayList<PosterDataList> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<PosterDataList> children) {
        this.children = children;
    }

    /**
     * False both when children is null and when it is an empty list.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

}
