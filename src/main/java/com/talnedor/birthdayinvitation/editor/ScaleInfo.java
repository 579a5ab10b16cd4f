package com.talnedor.birthdayinvitation.editor;

/**
 * How a design is fitted into a view: the two scale values and the offset of its top-left corner.
 */
public final class ScaleInfo {
    public final float scaleX;
    public final float scaleY;
    public final float offsetX;
    public final float offsetY;

    public ScaleInfo(float scaleX, float scaleY, float offsetX, float offsetY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
