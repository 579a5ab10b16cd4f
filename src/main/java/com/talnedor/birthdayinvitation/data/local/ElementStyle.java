/*
 * Mutable holder for one element's size, position, label and colour stops.
 */
package com.talnedor.birthdayinvitation.data.local;

public final class ElementStyle {
    public float width;
    public float height;
    public float x;
    public float y;
    public String label;
    public int[] colorStops;
}
