/*
 * Edits one path element's d attribute in place, after first pushing an undo snapshot of the
 * document. targetType picks the edit. -2 splits the segment at segmentIndex at its midpoint;
 * other negative values translate the point at segmentIndex; non-negative values are passed to
 * SvgEditor.movePoint. Deltas are mapped through the inverse of the element's matrix before use.
 * Every edit parses d into command arrays, changes them and writes the rebuilt string back, and a
 * missing element leaves d untouched.
 */
package app.editor.actions;

import android.graphics.Matrix;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.svg.SvgEditor;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public final class PathNodeEditTask implements Runnable {
    public final SvgShapeEditorActivity activity;
    public final SvgEditor document;
    public final int targetType;

    /**
     * Key into the document's elementsById map.
     */
    public final int elementId;

    public final int segmentIndex;
    /**
     * The delta is mapped back through the element's matrix before any point moves. The split
     * ignores it.
     */
    public final float deltaX;
    public final float deltaY;

    public PathNodeEditTask(SvgShapeEditorActivity activity, SvgEditor svgEditor, int i, int i2, int i3, float f, float f2) {
        this.activity = activity;
        document = svgEditor;
        targetType = i;
        elementId = i2;
        segmentIndex = i3;
        deltaX = f;
        deltaY = f2;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The snapshot is taken before any change, so the whole edit can be undone as one step.
        activity.pushUndoSnapshot(document);
        HashMap<Integer, Element> lids = document.elementsById;
        int targetType = this.targetType;
        int elementId = this.elementId;
        int segmentIndex = this.segmentIndex;
        // -2 splits the chosen segment in half; other values move a point by the mapped delta
        if (targetType == -2) {
            Element elementById = lids.get(elementId);
            if (elementById == null) {
                return;
            }
            ArrayList<float[]> parsePathData = SvgEditor.parsePathData(elementById.getAttribute("d"));
            // f and f2 track the end point of the previous command, which is the start of the
            // segment being counted. i2 counts segments and skips 77 and 90 commands.
            int i = 0;
            float f = 0.0f;
            float f2 = 0.0f;
            int i2 = -1;
            while (true) {
                if (i >= parsePathData.size()) {
                    break;
                }
                float[] fArr = parsePathData.get(i);
                int i3 = (int) fArr[0];
                // A 77 command only sets the current point and is not counted as a segment.
                if (i3 != 77) {
                    if (i3 == 90) {
                        // a close command is not a segment of its own
                        i++;
                        continue;
                    }
                    i2++;
                    if (i2 == segmentIndex) {
                        float[] fArr2 = parsePathData.get(i);
                        switch ((int) fArr2[0]) {
                            case 65:
                                // A 65 command keeps its arc, and a 76 to the midpoint of its
                                // chord is inserted in front of it. For a chord from (0,0) to
                                // (8,4), the new point is (4,2).
                                parsePathData.add(i, new float[]{76.0f, (f + fArr2[6]) / 2.0f, (f2 + fArr2[7]) / 2.0f});
                                break;
                            case 67:
                                // Splits the cubic at t = 0.5 by repeated midpoints. Starting at
                                // (0,0) with controls (0,6) and (6,6) and end (6,0), the two
                                // halves meet at (3,4.5). The first half uses controls (0,3) and
                                // (1.5,4.5), and the second uses (4.5,4.5) and (6,3).
                                float f3 = (f + fArr2[1]) / 2.0f;
                                float f4 = (f2 + fArr2[2]) / 2.0f;
                                float f5 = (fArr2[1] + fArr2[3]) / 2.0f;
                                float f6 = (fArr2[2] + fArr2[4]) / 2.0f;
                                float f7 = (fArr2[3] + fArr2[5]) / 2.0f;
                                float f8 = (fArr2[4] + fArr2[6]) / 2.0f;
                                float f9 = (f3 + f5) / 2.0f;
                                float f10 = (f4 + f6) / 2.0f;
                                float f11 = (f5 + f7) / 2.0f;
                                float f12 = (f6 + f8) / 2.0f;
                                parsePathData.set(i, new float[]{67.0f, f3, f4, f9, f10, (f9 + f11) / 2.0f, (f10 + f12) / 2.0f});
                                parsePathData.add(i + 1, new float[]{67.0f, f11, f12, f7, f8, fArr2[5], fArr2[6]});
                                break;
                            case 76:
                                // The 76 stays as it is, and a new 76 to the halfway point is
                                // inserted before it. From (0,0) to (10,4), the new point is
                                // (5,2).
                                parsePathData.add(i, new float[]{76.0f, (f + fArr2[1]) / 2.0f, (f2 + fArr2[2]) / 2.0f});
                                break;
                            case 81:
                                // The single-control 81 command is split the same way. The first
                                // half ends at the midpoint between the two control midpoints.
                                float f13 = (f + fArr2[1]) / 2.0f;
                                float f14 = (f2 + fArr2[2]) / 2.0f;
                                float f15 = (fArr2[3] + fArr2[1]) / 2.0f;
                                float f16 = (fArr2[4] + fArr2[2]) / 2.0f;
                                parsePathData.set(i, new float[]{81.0f, f13, f14, (f13 + f15) / 2.0f, (f14 + f16) / 2.0f});
                                parsePathData.add(i + 1, new float[]{81.0f, f15, f16, fArr2[3], fArr2[4]});
                                break;
                        }
                        // d is written only when the counted segment is found, so a segmentIndex
                        // past the last segment leaves d unchanged.
                        elementById.setAttribute("d", SvgEditor.buildPathString(parsePathData));
                        return;
                    }
                    // getPointIndices gives the positions of a command's end point. When it
                    // returns null, the previous current point carries over.
                    int[] pointIndices = SvgEditor.getPointIndices(fArr);
                    if (pointIndices != null) {
                        f = fArr[pointIndices[0]];
                        f2 = fArr[pointIndices[1]];
                    }
                } else {
                    f = fArr[1];
                    f2 = fArr[2];
                }
                i++;
            }
        } else {
            float[] fArr3 = null;
            if (targetType < 0) {
                Element elementById2 = lids.get(elementId);
                if (elementById2 != null) {
                    // mapVectors ignores translation, so only the inverse's scale, rotation and
                    // skew change the delta: with a scale of 2, a drag of (10,0) becomes (5,0). A
                    // matrix that cannot be inverted leaves fArr3 null, and nothing changes.
                    Matrix transformMatrix = document.getElementMatrix(elementId);
                    Matrix matrix = new Matrix();
                    if (transformMatrix.invert(matrix)) {
                        fArr3 = new float[]{deltaX, deltaY};
                        matrix.mapVectors(fArr3);
                    }
                    if (fArr3 != null) {
                        ArrayList<float[]> parsePathData2 = SvgEditor.parsePathData(elementById2.getAttribute("d"));
                        // Negative target types other than -2 move the point at segmentIndex
                        // through translatePoint.
                        SvgEditor.translatePoint(parsePathData2, segmentIndex, fArr3);
                        elementById2.setAttribute("d", SvgEditor.buildPathString(parsePathData2));
                        return;
                    }
                    return;
                }
                return;
            }
            Element elementById3 = lids.get(elementId);
            if (elementById3 != null) {
                Matrix transformMatrix2 = document.getElementMatrix(elementId);
                Matrix matrix2 = new Matrix();
                if (transformMatrix2.invert(matrix2)) {
                    fArr3 = new float[]{deltaX, deltaY};
                    matrix2.mapVectors(fArr3);
                }
                if (fArr3 != null) {
                    ArrayList<float[]> parsePathData3 = SvgEditor.parsePathData(elementById3.getAttribute("d"));
                    // Non-negative target types are passed to movePoint together with segmentIndex
                    // and the mapped delta.
                    SvgEditor.movePoint(parsePathData3, segmentIndex, targetType, fArr3);
                    elementById3.setAttribute("d", SvgEditor.buildPathString(parsePathData3));
                }
            }
        }
    }
}
