/*
 * Plain holder for one named invitation size: title, subtitle, pixel width and height, an icon
 * resource and a mutable selection flag.
 */
package com.talnedor.birthdayinvitation.data.model;

/**
 * Model class for invitation size preset
 */
public class SizePreset {
    private String title;
    private String subtitle;
    private int width;         // in pixels
    private int height;        // in pixels
    private int iconResId;     // resource ID for icon
    private boolean isSelected; // for selection state

    /**
     * A new preset always starts unselected. Selection changes only through setSelected.
     */
    public SizePreset(String title, String subtitle, int width, int height, int iconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.width = width;
        this.height = height;
        this.iconResId = iconResId;
        this.isSelected = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Get formatted size string for display
     */
    public String getSizeText() {
        // For a width of 1080 and a height of 1920, this returns "1080 × 1920 px". The values are
        // printed as stored, with no scaling.
        return width + " × " + height + " px";
    }
}
