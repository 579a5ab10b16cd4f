package app.layerlist;

import java.util.function.Predicate;

/**
 * Matches the layer rows that are selected in the adapter (used to drop deleted layers).
 */
public final class SelectionPredicate implements Predicate<Object> {
    public final LayerListAdapter adapter;

    public SelectionPredicate(LayerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean test(Object item) {
        return adapter.selectedRefs.contains(item);
    }
}
