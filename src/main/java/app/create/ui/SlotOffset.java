/*
 * Mutable x and y offsets as floats, together with a label string.
 */
package app.create.ui;

public final class SlotOffset {
    public float x;
    public float y;
    public String label;
}
