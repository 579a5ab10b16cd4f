package app.editor.actions;

import app.svg.SvgEditor;

/** One edit on the SVG shape document; returns the index of the element it leaves selected. */
public interface Operation {
    int apply(SvgEditor engine);
}
