/*
 * Applies a style edit to one element of an SvgEditor document and returns that element's id. Mode
 * 0 sets stroke width and any other mode sets opacity.
 */
package app.editor.actions;

import app.svg.SvgEditor;
import app.svg.SvgUtils;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import org.w3c.dom.Element;

public final class ShapeStyleAction implements IndexResolver {
    public final int mode;
    public final int elementId;
    public final float value;

    public ShapeStyleAction(int elementId, float value, int mode) {
        this.mode = mode;
        this.elementId = elementId;
        this.value = value;
    }

    @Override
    public final int resolveIndex(SvgEditor doc) {
        float alpha;
        switch (this.mode) {
            case 0: {
                float f = this.value;
                int id = this.elementId;
                Element el = doc.elementsById.get(id);
                Integer curStroke = el == null ? null : SvgUtils.parseColor(el.getAttribute("stroke"));
                // A positive width is applied with the current stroke colour. Zero or a negative
                // width instead removes stroke from the inline style and sets the stroke attribute
                // to none, which hides the outline.
                if (!(f <= 0.0f)) {
                    // keep the current stroke colour, default to 0 when none is set
                    int i2 = curStroke != null ? curStroke.intValue() : 0;
                    doc.setStroke(id, f, i2);
                } else {
                    Element el2 = doc.elementsById.get(id);
                    if (el2 != null) {
                        SvgEditor.removeStyleProperty(el2, "stroke");
                        el2.setAttribute("stroke", "none");
                    }
                }
                // The id is returned even when no element has it, so callers get the same index
                // either way.
                return id;
            } default: {
                float f = this.value;
                int id = this.elementId;
                Element el = doc.elementsById.get(id);
                if (el != null) {
                    // Opacity is clamped to 0..1 before formatting, so 1.4 is written as
                    // formatFloat(1.0) and -0.2 as formatFloat(0.0); a missing element is skipped.
                    if (f < 0.0f) {
                        alpha = 0.0f;
                    } else if (f > 1.0f) {
                        alpha = 1.0f;
                    } else
                        alpha = f;
                    el.setAttribute("opacity", SvgEditor.formatFloat(alpha));
                }
                return id;
            }
        }
    }
}
