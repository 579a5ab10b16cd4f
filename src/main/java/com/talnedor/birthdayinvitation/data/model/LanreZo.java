/*
 * Brand profile mapped by Gson, holding text details, fonts and color and image lists, each field
 * bound to a snake_case JSON key. Getters never return null: strings come back trimmed or as "",
 * and a list Gson set to null is replaced by an empty one. The has* checks build on those getters,
 * and isEmpty is true only when details, colors, images and fonts are all absent, so
 * whitespace-only text counts as missing.
 */
package com.talnedor.birthdayinvitation.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LanreZo implements Serializable {
    /**
     * These defaults apply when the object is built by its constructor; an explicit JSON null can
     * still overwrite them, which the getters absorb.
     */
    @SerializedName("brand_name")   @Expose  private String brandName = "";
    @SerializedName("brand_slogan") @Expose  private String brandSlogan = "";
    @SerializedName("brand_contact_person") @Expose private String brandContactPerson = "";
    @SerializedName("brand_designation") @Expose private String brandDesignation = "";
    @SerializedName("brand_phone") @Expose private String brandPhone = "";
    @SerializedName("brand_phone2") @Expose private String brandPhone2 = "";
    @SerializedName("brand_email") @Expose private String brandEmail = "";
    @SerializedName("brand_website") @Expose private String brandWebsite = "";
    @SerializedName("brand_address") @Expose private String brandAddress = "";
    @SerializedName("brand_colors") @Expose private ArrayList<String> brandColors = new ArrayList<>();
    @SerializedName("brand_images") @Expose private ArrayList<String> brandImages = new ArrayList<>();

    @SerializedName("brand_header_font") @Expose private String brandHeaderFont = "";
    @SerializedName("brand_sub_header_font") @Expose private String brandSubHeaderFont = "";
    @SerializedName("brand_body_font") @Expose private String brandBodyFont = "";

    /**
     * Null or "" becomes "", anything else is trimmed: "  Blue Cake " gives "Blue Cake" and "   "
     * gives "".
     */
    private static String safe(String v) {
        return TextUtils.isEmpty(v) ? "" : v.trim();
    }

    public String getBrandAddress() { return safe(brandAddress); }
    public String getBrandBodyFont() {
        return safe(brandBodyFont); }
    /**
     * A null list is replaced by a new one stored back in the field; the live list is returned, so
     * caller changes alter this object.
     */
    public ArrayList<String> getBrandColors() {
        if (brandColors == null) brandColors = new ArrayList<>();
        return brandColors;
    }
    public String getBrandContactPerson() { return safe(brandContactPerson); }
    public String getBrandDesignation() {
        return safe(brandDesignation); }
    public String getBrandEmail() {
        return safe(brandEmail); }
    public String getBrandHeaderFont() { return safe(brandHeaderFont); }
    public ArrayList<String> getBrandImages() {
        if (brandImages == null) brandImages = new ArrayList<>();
        return brandImages;
    }
    public String getBrandName() {
        return safe(brandName); }
    public String getBrandPhone() { return safe(brandPhone); }
    public String getBrandPhone2() {
        return safe(brandPhone2); }
    public String getBrandSlogan() {
        return safe(brandSlogan); }
    public String getBrandSubHeaderFont() { return safe(brandSubHeaderFont); }
    public String getBrandWebsite() {
        return safe(brandWebsite); }

    public boolean hasColors() {
        return !getBrandColors().isEmpty();
    }

    /**
     * True if any of eight text fields is non-blank after trimming; brandPhone2 is not among them,
     * so a profile with only a second phone reports no details.
     */
    public boolean hasDetails() {
        return !getBrandName().isEmpty()
                || !getBrandContactPerson().isEmpty()
                || !getBrandPhone().isEmpty()
                || !getBrandEmail().isEmpty()
                || !getBrandWebsite().isEmpty()
                || !getBrandAddress().isEmpty()
                || !getBrandSlogan().isEmpty()
                || !getBrandDesignation().isEmpty();
    }

    /**
     * Any one non-blank font name among header, sub-header and body is enough.
     */
    public boolean hasFonts() {
        return !getBrandHeaderFont().isEmpty()
                || !getBrandSubHeaderFont().isEmpty()
                || !getBrandBodyFont().isEmpty();
    }

    public boolean hasImages() {
        return !getBrandImages().isEmpty();
    }

    /**
     * An object built by its constructor with no setters called is empty, and so is one whose
     * strings are all blank and whose lists are empty.
     */
    public boolean isEmpty() {
        return !hasDetails() && !hasColors() && !hasImages() && !hasFonts();
    }

    /**
     * Setters store raw values, including null or untrimmed text; trimming and null handling
     * happen only on read.
     */
    public void setBrandAddress(String brandAddress) {
        this.brandAddress = brandAddress;
    }
    public void setBrandBodyFont(String brandBodyFont) { this.brandBodyFont = brandBodyFont; }
    public void setBrandContactPerson(String brandContactPerson) { this.brandContactPerson = brandContactPerson; }
    public void setBrandDesignation(String brandDesignation) { this.brandDesignation = brandDesignation; }
    public void setBrandEmail(String brandEmail) { this.brandEmail = brandEmail; }
    public void setBrandHeaderFont(String brandHeaderFont) { this.brandHeaderFont = brandHeaderFont; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    public void setBrandPhone(String brandPhone) {
        this.brandPhone = brandPhone;
    }
    public void setBrandPhone2(String brandPhone2)   {
        this.brandPhone2 = brandPhone2;
    }
    public void setBrandSlogan(String brandSlogan)   {
        this.brandSlogan = brandSlogan; }
    public void setBrandSubHeaderFont(String brandSubHeaderFont) { this.brandSubHeaderFont = brandSubHeaderFont; }
    public void setBrandWebsite(String brandWebsite) { this.brandWebsite = brandWebsite; }
}
