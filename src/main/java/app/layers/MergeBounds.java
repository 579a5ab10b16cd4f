package app.layers;

import java.util.ArrayList;

/**
 * The combined box of the layers being merged (with room for their shadows and glows), the lowest
 * z-index among them, and the layers themselves in drawing order.
 */
public final class MergeBounds {
    public ArrayList<LayerSelectionState> items;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float width;
    public float height;
    public int zIndex;
}
