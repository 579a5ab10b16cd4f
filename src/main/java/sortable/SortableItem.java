package sortable;

/** An item that SortComparator kind 10 orders; it must be a SortableElement. */
public interface SortableItem {
}
