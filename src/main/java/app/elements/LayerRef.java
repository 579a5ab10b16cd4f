package app.elements;

/**
 * One row of the layer panel: the element's id and type ("text", "sticker" or "frame"), a label,
 * its z-order and its visible/locked state. Two refs are equal when id and type are.
 */
public final class LayerRef {
    public final int id;
    public final String type;
    public final String label;
    public final int order;
    public final boolean visible;
    public final boolean locked;

    public LayerRef(int id, String type, String label, int order, boolean visible, boolean locked) {
        this.id = id;
        this.type = type;
        this.label = label;
        this.order = order;
        this.visible = visible;
        this.locked = locked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LayerRef && ((LayerRef) o).id == id && ((LayerRef) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return id * 31 + type.hashCode();
    }
}
