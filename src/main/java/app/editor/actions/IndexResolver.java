/*
 * Maps an SVG editor to an integer index through a single method.
 */
package app.editor.actions;

import app.svg.SvgEditor;

public interface IndexResolver {
    int resolveIndex(SvgEditor svgEditor);
}
