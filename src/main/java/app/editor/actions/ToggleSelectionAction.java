package app.editor.actions;

import app.svg.SvgEditor;

/**
 * Hides or shows one element (a layer entry's selected flag mirrors its hidden state). resolveIndex returns the fixed value -2, not an element index.
 */
public final class ToggleSelectionAction implements IndexResolver {
    public final int index;
    public final boolean selected;

    public ToggleSelectionAction(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    @Override
    public int resolveIndex(SvgEditor engine) {
        engine.setHidden(index, selected);
        return -2;
    }
}
