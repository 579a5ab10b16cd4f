package sortable;

/** An item ordered by its sort key. */
public class SortableElement implements SortableItem {
    public String sortKey;
}
