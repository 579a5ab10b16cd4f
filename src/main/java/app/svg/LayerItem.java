/*
 * Row model for a layer list. Position, nesting depth, element type and group flag are fixed at
 * construction; the label and the lock and selection flags can change.
 */
package app.svg;

import support.Helpers;

public final class LayerItem {
    public final int index, depth;
    public final String type;
    public final boolean isGroup;
    public String label;
    public boolean locked, selected;

    public LayerItem(String type, int index, int depth, boolean isGroup) {
        this.index   = index;
        this.type    = type;
        this.isGroup = isGroup;
        this.depth   = depth;
        // The group flag takes precedence over the type. Otherwise "text" and "image" get their
        // own prefixes and any other type falls to the shape prefix. A null type with isGroup
        // false throws, because switch on a null String does.
        this.label   = isGroup
                ? Helpers.format(index, "Group ")
                : switch (type) { case "text"  -> Helpers.format(index, "Text ");
            case "image" -> Helpers.format(index, "Image ");
            default  -> Helpers.format(index, "Shape ");
        };
    }
}
