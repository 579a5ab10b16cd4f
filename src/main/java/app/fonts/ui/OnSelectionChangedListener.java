package app.fonts.ui;

/**
 * Told when the user has dragged the selection of a TextSelectorView to a new range.
 */
public interface OnSelectionChangedListener {
    void onSelectionChanged();
}
