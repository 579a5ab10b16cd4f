/*
 * Edits the d attribute of the path element the activity is node-editing (its nodeEditLid); the
 * constructor's index names a node as SvgEditor.findCommandIndex understands it. accept receives
 * the SvgEditor document and parses the path into float arrays whose slot 0 holds the command
 * code. It rewrites the commands around that node according to mode and writes the rebuilt string
 * back with buildPathString. Mode 0 straightens the two segments meeting at the node, mode 1
 * rotates a closed subpath to start there, and every other mode smooths the node into curves. When
 * the element or the node is not found, the path is left untouched.
 */
package app.editor.actions;

import app.util.ListUtils;
import app.helpers.math.MathUtils;
import app.svg.SvgEditor;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.w3c.dom.Element;

// Path command codes: 77 'M', 76 'L', 67 'C', 81 'Q', 65 'A', 90 'Z'.
public final class PathNodeEditor implements Consumer {
    public final int mode;
    public final SvgShapeEditorActivity activity;
    /**
     * Node index handed to SvgEditor.findCommandIndex to locate that node's command in the parsed
     * path.
     */
    public final int index;

    public PathNodeEditor(SvgShapeEditorActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    /**
     * The argument is cast to SvgEditor without a check, so any other type throws
     * ClassCastException.
     */
    @Override
    public final void accept(Object obj) {
        SvgShapeEditorActivity sa;
        SvgEditor doc;
        int lid;
        Element el;
        ArrayList<float[]> list;
        int idxBC;
        switch (this.mode) {
            case 0: {
                // turn the segments on both sides of the node into straight lines
                doc = (SvgEditor) obj;
                lid = this.index;
                sa = this.activity;
                int nodeLid     = sa.nodeEditLid;
                Element el2  = doc.elementsById.get(nodeLid);
                // break leaves the switch and, with nothing after it, ends accept without a
                // change.
                if (el2 == null) break;
                ArrayList<float[]> cmds = SvgEditor.parsePathData(el2.getAttribute("d"));
                int cmdIdx        = SvgEditor.findCommandIndex(lid, cmds);
                if (cmdIdx >= 0) {
                    float[] cmd      = (float[]) cmds.get(cmdIdx);
                    int[]   curvePos = SvgEditor.getPointIndices(cmd);
                    // The node's own command becomes an L to the same end point, dropping any
                    // control points. A move-to is kept, since a line in its place would draw a
                    // segment from the previous point.
                    if (curvePos != null && (int) cmd[0] != 77) {
                        cmds.set(cmdIdx, new float[] { 76.0f, cmd[curvePos[0]], cmd[curvePos[1]] });
                    }
                    if (cmdIdx + 1 < cmds.size()) {
                        float[] next   = (float[]) cmds.get(cmdIdx + 1);
                        int     nextOp = (int) next[0];
                        int[]   nextPos = SvgEditor.getPointIndices(next);
                        // The following segment also touches the node and is straightened the same
                        // way, except for a move-to starting a new subpath, a close command or an
                        // arc, which stay as they are.
                        if (nextPos != null && nextOp != 77 &&
                            nextOp != 90 && nextOp != 65) {
                            cmds.set(cmdIdx + 1, new float[] {
                                    76.0f,
                                    next[nextPos[0]],
                                    next[nextPos[1]] });
                        }
                    }
                    // The attribute is rewritten whenever the node was found, even if neither
                    // command changed.
                    el2.setAttribute("d", SvgEditor.buildPathString(cmds));
                }
                return;
            }
            case 1: {
                // make the closed subpath start at the selected node
                doc = (SvgEditor) obj;
                lid = this.index;
                sa = this.activity;
                int nodeLid2 = sa.nodeEditLid;
                el = doc.elementsById.get(nodeLid2);
                if (el != null) {
                    list = SvgEditor.parsePathData(el.getAttribute("d"));
                    int cmdIdx2 = SvgEditor.findCommandIndex(lid, list);
                    if (cmdIdx2 >= 0) {
                        int pathStart = cmdIdx2;
                        // walk back to the subpath's move-to command
                        while (pathStart > 0 && (int) ((float[]) list.get(pathStart))[0] != 77) {
                            pathStart--;
                        }
                        // Only a subpath closed by a Z at the index findNextSubpathStart returns
                        // is rotated; otherwise nothing is written.
                        int nextM2 = SvgEditor.findNextSubpathStart(pathStart, list);
                        if (nextM2 < list.size() && (int) ((float[]) list.get(nextM2))[0] == 90) {
                            // verts holds the drawing commands strictly between the move-to and
                            // the Z.
                            ArrayList<float[]> verts = new ArrayList(
                                                list.subList(pathStart + 1, nextM2));
                            if (!verts.isEmpty()) {
                                float[] startPt = { ((float[]) list.get(pathStart))[1],
                                                      ((float[]) list.get(pathStart))[2] };
                                int[] fp = SvgEditor.getPointIndices((float[]) ListUtils
                                                    .getAt(1, verts));
                                // If the command ListUtils.getAt picks from verts does not already
                                // end near the start point per isNear, an explicit L back to the
                                // start is added. This keeps the segment the Z drew implicitly
                                // once the start point moves.
                                if (fp != null && !SvgEditor.isNear(
                                                        ((float[]) ListUtils.getAt(1,
                                                                verts))[fp[0]],
                                                        ((float[]) ListUtils.getAt(1,
                                                                verts))[fp[1]],
                                                        startPt[0], startPt[1])) {
                                    verts.add(new float[] { 76.0f, startPt[0],
                                                            startPt[1] });
                                }
                                // rotAt is the node's offset from the move-to. Because verts[k] is
                                // list[pathStart + 1 + k], verts[rotAt - 1] is the node's own
                                // command, and its end point becomes the new move-to.
                                int rotAt = cmdIdx2 - pathStart;
                                ArrayList<float[]> rotated = new ArrayList();
                                float[] newMoveTo;
                                // A node on the move-to itself gives rotAt 0 and keeps the
                                // original order and start point.
                                if (rotAt <= 0) {
                                    newMoveTo = startPt;
                                    rotated.addAll(verts);
                                } else {
                                    float[] newMp;
                                    idxBC = rotAt - 1;
                                    int[] pcs = SvgEditor.getPointIndices(
                                                (float[]) verts.get(idxBC));
                                    // If the node's command has no point, break ends accept
                                    // without writing anything.
                                    if (pcs == null) break;
                                    newMp = new float[] { ((float[]) verts.get(idxBC))[pcs[0]],
                                                           ((float[]) verts.get(idxBC))[pcs[1]] };
                                    rotated.addAll(verts.subList(rotAt, verts.size()));
                                    // Example: M P0 L P1 L P2 L P3 Z with the node on L P2 gives
                                    // rotAt 2. With L P0 appended, verts is L P1 L P2 L P3 L P0,
                                    // and the result is M P2 L P3 L P0 L P1 L P2 followed by the
                                    // Z and the commands after it.
                                    rotated.addAll(verts.subList(0, rotAt));
                                    newMoveTo = newMp;
                                }
                                // The new path keeps everything before the subpath, then adds the
                                // new move-to, the rotated commands, the original Z and every
                                // later command unchanged.
                                ArrayList<float[]> fresh = new ArrayList(
                                                    list.subList(0, pathStart));
                                fresh.add(new float[] { 77.0f, newMoveTo[0],
                                                             newMoveTo[1] });
                                fresh.addAll(rotated);
                                fresh.add(list.get(nextM2));
                                fresh.addAll(list.subList(nextM2 + 1, list.size()));
                                el.setAttribute("d", SvgEditor.buildPathString(fresh));
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // smooth the node: align its control points with the neighbouring nodes
                doc = (SvgEditor) obj;
                lid = this.index;
                sa = this.activity;
                int nodeLid3 = sa.nodeEditLid;
                el = doc.elementsById.get(nodeLid3);
                if (el != null) {
                    list = SvgEditor.parsePathData(el.getAttribute("d"));
                    int cmdIdx3 = SvgEditor.findCommandIndex(lid, list);
                    if (cmdIdx3 >= 0) {
                        // Smoothing needs the node's end point and the nearest points before and
                        // after it; both searches skip commands for which getPointIndices returns
                        // null.
                        int[] pcs = SvgEditor.getPointIndices((float[]) list.get(cmdIdx3));
                        if (pcs != null) {
                            float curX = ((float[]) list.get(cmdIdx3))[pcs[0]];
                            float curY = ((float[]) list.get(cmdIdx3))[pcs[1]];
                            float[] prevPt = null;

                            for (int i = cmdIdx3 - 1; i >= 0; --i) {
                                pcs = SvgEditor.getPointIndices((float[]) list.get(i));
                                if (pcs != null) {
                                    prevPt = new float[] { ((float[]) list.get(i))[pcs[0]],
                                                              ((float[]) list.get(i))[pcs[1]] };
                                    break;
                                }
                            }

                            float[] nextPt = null;

                            for (int i = cmdIdx3 + 1; i < list.size(); ++i) {
                                pcs = SvgEditor.getPointIndices((float[]) list.get(i));
                                if (pcs != null) {
                                    nextPt = new float[] { ((float[]) list.get(i))[pcs[0]],
                                                              ((float[]) list.get(i))[pcs[1]] };
                                    break;
                                }
                            }

                            // A node with no point on one side, such as the first or last one,
                            // gets no change.
                            if (prevPt != null && nextPt != null) {
                                // Both handles lie along the chord from the previous to the next
                                // point, so they are collinear through the node. Example: prev
                                // (0,0), node (10,5) and next (20,0) give u (1,0), d1 and d2 near
                                // 11.18, and h1 and h2 near 3.69, so cp1 is about (6.31,5) and cp2
                                // about (13.69,5).
                                float tdx = nextPt[0] - prevPt[0];
                                float tdy = nextPt[1] - prevPt[1];
                                float tlen = (float) Math.hypot(tdx, tdy);
                                // Coinciding neighbours give no direction, and returning here also
                                // avoids dividing by a near-zero length.
                                if (tlen < 0.001f) {
                                    return;
                                }
                                float ux = tdx / tlen;
                                float uy = tdy / tlen;
                                float d1 = (float) Math.hypot(curX - prevPt[0],
                                                                curY - prevPt[1]);
                                float d2 = (float) Math.hypot(nextPt[0] - curX,
                                                               nextPt[1] - curY);
                                float h1 = d1 * 0.33f;
                                float h2 = d2 * 0.33f;
                                float[] cp1 = new float[] { curX - ux * h1,
                                                               curY - uy * h1 };
                                float[] myCmd = (float[]) list.get(cmdIdx3);
                                int myOp = (int) myCmd[0];
                                // In a cubic, slots 3 and 4 are the second control point, the
                                // handle that enters the node, and they are changed in place
                                // inside the parsed list.
                                if (myOp == 67) {
                                    myCmd[3] = cp1[0];
                                    myCmd[4] = cp1[1];
                                } else if (myOp == 81 || myOp == 76) {
                                    int[] ip = SvgEditor.getPointIndices(myCmd);
                                    float ix = myCmd[ip[0]];
                                    float iy = myCmd[ip[1]];
                                    float c1x = MathUtils.blend(ix, prevPt[0], 0.33f, prevPt[0]);
                                    float c1y = MathUtils.blend(iy, prevPt[1], 0.33f, prevPt[1]);
                                    list.set(cmdIdx3, new float[] { 67.0f,
                                                                     c1x, c1y,
                                                                     cp1[0], cp1[1],
                                                                     ix, iy });
                                }
                                // The outgoing handle goes on the following command. A cubic gets
                                // it in slots 1 and 2, its first control point. A quadratic or
                                // line becomes a cubic starting with it, whose second control
                                // point comes from blend at weight 0.5. Any other command is left
                                // alone.
                                if (cmdIdx3 + 1 < list.size()) {
                                    float[] cp2raw = new float[] { curX + ux * h2,
                                                                      curY + uy * h2 };
                                    float[] nextCmd = (float[]) list.get(cmdIdx3 + 1);
                                    int nextOp = (int) nextCmd[0];
                                    if (nextOp == 67) {
                                        nextCmd[1] = cp2raw[0];
                                        nextCmd[2] = cp2raw[1];
                                    } else if (nextOp == 81 || nextOp == 76) {
                                        int[] ip = SvgEditor.getPointIndices(nextCmd);
                                        float ix = nextCmd[ip[0]];
                                        float iy = nextCmd[ip[1]];
                                        float c2x = MathUtils.blend(ix, cp2raw[0], 0.5f, cp2raw[0]);
                                        float c2y = MathUtils.blend(iy, cp2raw[1], 0.5f, cp2raw[1]);
                                        list.set(cmdIdx3 + 1, new float[] { 67.0f,
                                                cp2raw[0], cp2raw[1],
                                                c2x, c2y,
                                                ix, iy });
                                    }
                                }
                                // The list was changed in place, so it is written back whenever
                                // both neighbours exist, even if neither command was a cubic,
                                // quadratic or line.
                                el.setAttribute("d", SvgEditor.buildPathString(list));
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
