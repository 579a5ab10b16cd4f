/*
 * Sets or removes the fill or the stroke of one layer. The fill flag picks fill or stroke, and a
 * negative color means removal. A new stroke keeps the layer's existing positive width, or else
 * falls back to a default sized from the document width. The layer id is always returned.
 */
package app.editor.actions;

import app.svg.SvgEditor;

import org.w3c.dom.Element;

public final class StrokeCommand implements IndexResolver {

    public final boolean fill;
    public final int color;
    public final int layerId;

    public StrokeCommand(int color, int layerId, boolean fill) {
        this.fill = fill;
        this.color = color;
        this.layerId = layerId;
    }

    @Override
    public final int resolveIndex(SvgEditor doc) {
        SvgEditor d = doc;

        if (fill) {
            if (color < 0) {
                int key = layerId;
                d.clearFill(key);
            } else {
                d.setFillColor(layerId, color);
            }
        } else {
            if (color < 0) {
                Element el = (Element) d.elementsById.get(layerId);
                if (el == null) {
                    // An unknown id is returned with no change.
                    return layerId;
                }
                SvgEditor.removeStyleProperty(el, "stroke");
                // The style property is removed first because, under SVG rules, a style
                // declaration overrides the stroke presentation attribute set here.
                el.setAttribute("stroke", "none");
            } else {
                Float existing = d.getStrokeWidth(layerId);
                float width = (existing != null && existing > 0) ? existing : 0.0f;
                if (width <= 0) {
                    // Default stroke width relative to the document width
                    float[] vb = d.getViewBox();
                    float docWidth = vb[2];
                    float ratio = docWidth * 0.006f;
                    // The default width is 0.6% of the view box width with a floor of 2; e.g. a
                    // width of 1000 gives 6, and a width of 200 gives 1.2, which is raised to 2.
                    if (2.0f >= ratio) {
                        width = 2.0f;
                    } else {
                        width = ratio;
                    }
                }
                d.setStroke(layerId, width, color);
            }
        }

        return layerId;
    }
}
