/*
 * Applies one of two node edits to a path, as a Consumer that receives the SvgEditor document. The
 * path is the element whose id is the activity's nodeEditLid, and findCommandIndex maps index to a
 * command position. Code 0 adds or removes the close command of the subpath that holds the node.
 * Any other code switches the node's segment between a straight line and a cubic. Both edits parse
 * d, change the command list and write it back only when something changed, and return silently
 * when the element or the node is missing.
 */
package app.editor.actions;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.svg.SvgEditor;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.w3c.dom.Element;

public final class PathSegmentConsumer implements Consumer {
    public final int action;
    public final SvgShapeEditorActivity activity;
    public final int index;
    public final boolean flag;

    public PathSegmentConsumer(SvgShapeEditorActivity activity, int i, boolean z, int action) {
        this.action = action;
        this.activity = activity;
        this.index = i;
        this.flag = z;
    }

    @Override // java.util.function.Consumer
    public void accept(Object obj) {
        boolean lineType;
        int action = this.action;
        boolean flag = this.flag;
        int index = this.index;
        SvgShapeEditorActivity activity = this.activity;
        switch (action) {
            case 0:
                // open or close the subpath that holds the node
                SvgEditor svgEditor = (SvgEditor) obj;
                // nodeEditLid is read when the consumer runs, not when it is constructed.
                int i = activity.nodeEditLid;
                Element element = svgEditor.elementsById.get(i);
                if (element == null) {
                    return;
                }
                lineType = flag;
                ArrayList<float[]> parsePathData = SvgEditor.parsePathData(element.getAttribute("d"));
                // A negative result means index maps to no command, so nothing changes.
                int findCommandIndex = SvgEditor.findCommandIndex(index, parsePathData);
                if (findCommandIndex >= 0) {
                    int i2 = findCommandIndex;
                    // Walks back to the nearest 77 command, or to position 0, and treats that as
                    // the start of the subpath.
                    while (i2 > 0 && (int) parsePathData.get(i2)[0] != 77) {
                        i2--;
                    }
                    int findNextSubpathStart = SvgEditor.findNextSubpathStart(i2, parsePathData);
                    // z2 is true when a 90 already sits where the subpath ends. flag true asks for
                    // a closed subpath and false for an open one.
                    boolean z2 = findNextSubpathStart < parsePathData.size() && (int) parsePathData.get(findNextSubpathStart)[0] == 90;
                    if (lineType != z2) {
                        if (lineType) {
                            // Inserting at and removing from the same position makes the two
                            // directions mirror each other, so toggling twice restores the
                            // original list.
                            parsePathData.add(findNextSubpathStart, new float[]{90.0f});
                        } else {
                            parsePathData.remove(findNextSubpathStart);
                        }
                        element.setAttribute("d", SvgEditor.buildPathString(parsePathData));
                        return;
                    }
                    return;
                }
                return;
            default:
                // turn a line segment into a cubic curve, or a curve back into a line
                SvgEditor svgEditor2 = (SvgEditor) obj;
                int i3 = activity.nodeEditLid;
                Element element2 = svgEditor2.elementsById.get(i3);
                if (element2 == null) {
                    return;
                }
                lineType = flag;
                ArrayList<float[]> parsePathData2 = SvgEditor.parsePathData(element2.getAttribute("d"));
                int findCommandIndex2 = SvgEditor.findCommandIndex(index, parsePathData2);
                if (findCommandIndex2 >= 0) {
                    float[] fArr = parsePathData2.get(findCommandIndex2);
                    switch ((int) fArr[0]) {
                        case 67:
                        case 81:
                            // flag true asks for a curve, and a 67 or 81 already is one, so
                            // nothing changes.
                            if (lineType) {
                                return;
                            }
                            int[] pointIndices2 = SvgEditor.getPointIndices(fArr);
                            // The curve becomes a 76 to its own end point, and its control points
                            // are dropped.
                            parsePathData2.set(findCommandIndex2, new float[]{76.0f, fArr[pointIndices2[0]], fArr[pointIndices2[1]]});
                            element2.setAttribute("d", SvgEditor.buildPathString(parsePathData2));
                            return;
                        case 77:
                        case 90:
                        case 65:
                            // Commands 77, 90 and 65 are never converted.
                            return;
                        case 76:
                            if (!lineType) {
                                return;
                            }
                            float[] fArr2 = null;
                            // Scans back for the nearest earlier command with an end point, which
                            // is where this line starts. If there is none, the line is left as it
                            // is.
                            int i4 = findCommandIndex2 - 1;
                            while (i4 >= 0) {
                                int[] pointIndices = SvgEditor.getPointIndices(parsePathData2.get(i4));
                                if (pointIndices != null) {
                                    fArr2 = new float[]{parsePathData2.get(i4)[pointIndices[0]], parsePathData2.get(i4)[pointIndices[1]]};
                                    break;
                                }
                                i4--;
                            }
                            if (fArr2 == null) {
                                return;
                            }
                            float f3 = fArr2[0];
                            float f4 = fArr2[1];
                            float f5 = fArr[1];
                            float f6 = fArr[2];
                            float f7 = f5 - f3;
                            float f8 = f6 - f4;
                            // The control points sit at one third and two thirds of the way along
                            // the line, so the cubic still draws a straight line. From (0,0) to
                            // (9,3), they are (3,1) and (6,2).
                            parsePathData2.set(findCommandIndex2, new float[]{67.0f, f3 + (f7 / 3.0f), f4 + (f8 / 3.0f), f3 + ((2.0f * f7) / 3.0f), f4 + ((2.0f * f8) / 3.0f), f5, f6});
                            element2.setAttribute("d", SvgEditor.buildPathString(parsePathData2));
                            return;
                    }
                }
                return;
        }
    }
}
