package app.svg;

import java.util.ArrayList;

import support.Helpers;

/**
 * Ordered list of layer styles.
 */
public final class LayerList {
    public ArrayList items;

    public LayerList() {
        items = new ArrayList<>();
    }

    /** Returns null if the list is empty. */
    public PathStyle getFirstItem() {
        // Throws if items is still unset from the int constructor.
        return items.isEmpty() ? null : (PathStyle) Helpers.fromEnd(1, items);
    }

    /** Leaves the item list unset. */
    public LayerList(int ignored) {}

}
