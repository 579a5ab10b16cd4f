/*
 * Edit step on one element of the SVG editor that either removes the element or ungroups it. It
 * returns -1 in every mode rather than an element index.
 */
package app.editor.actions;

import app.svg.SvgEditor;

public final class IndexedAction implements IndexResolver {
    public final int mode;
    public final int index;

    public IndexedAction(int index, int mode) {
        this.mode = mode;
        this.index = index;
    }

    @Override
    public int resolveIndex(SvgEditor engine) {
        // Modes 1 and 2 ungroup; mode 0 and any other value remove the element.
        switch (mode) {
            case 0: {
                int actualIndex = index;
                engine.removeElement(actualIndex);
                return -1;
            }
            case 1: {
                int actualIndex = index;
                engine.ungroup(actualIndex);
                return -1;
            }
            case 2: {
                int actualIndex = index;
                engine.ungroup(actualIndex);
                return -1;
            }
            default: {
                int actualIndex = index;
                engine.removeElement(actualIndex);
                return -1;
            }
        }
    }
}
