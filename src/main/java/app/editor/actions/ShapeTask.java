/*
 * Performs editor work on the whole SVG document, chosen by mode. Mode 0 records an undo snapshot.
 * Modes 1 and the default render bitmaps. Modes 2 and 3 redo and undo by moving serialized XML
 * between two stacks, and mode 4 simplifies the path being node-edited. The work runs inside run,
 * and branches with a result post a follow-up task through runOnUiIfAlive that carries bitmaps, a
 * parsed editor or a count. Here both stacks are touched only while holding the undoStack monitor.
 */
package app.editor.actions;

import android.graphics.Bitmap;

import app.seldara.DeferredTask;
import app.svg.SvgEditor;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

public final class ShapeTask implements Runnable {

    public final int mode;
    public final SvgShapeEditorActivity activity;
    public final SvgEditor editor;

    public ShapeTask(SvgShapeEditorActivity activity, SvgEditor editor, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final SvgShapeEditorActivity A = activity;
                final SvgEditor E = editor;
                A.pushUndoSnapshot(E);
                return;
            }
            case 1: {
                final SvgShapeEditorActivity A = activity;
                final SvgEditor E = editor;
                // computeBitmapSize gives width then height, and both renders use it, so the two
                // bitmaps have the same size.
                int[] s = A.computeBitmapSize(E);

                Bitmap raw;
                Bitmap rendered;
                try {
                    raw = E.renderBitmap(s[0], s[1]);
                    rendered = E.renderWithLidColors(s[0], s[1]);
                } catch (final OutOfMemoryError e) {
                    return;
                }

                A.runOnUiIfAlive(new BackgroundLoadTask(A, s, raw, rendered, E, 0));
                return;
            }
            case 2: {
                // Redo: save the current state to the undo stack and restore the last redo snapshot
                final SvgShapeEditorActivity self = activity;
                final SvgEditor salvaged = editor;
                String fromStack;
                // The redo stack is also guarded by the undoStack monitor, so undo and redo cannot
                // interleave their pushes and pops.
                synchronized (self.undoStack) {
                    if (self.redoStack.isEmpty()) {
                        // An empty redo stack posts an EditorActionTask with code 6 and leaves
                        // both stacks as they were.
                        self.runOnUiIfAlive(new EditorActionTask(self, 6));
                        return;
                    }
                    String snapshot = null;
                    try {
                        // Serialization failures are swallowed. The current state is then not
                        // saved, but the redo entry is still popped.
                        snapshot = SvgEditor.toXmlString(salvaged.doc);
                    } catch (Throwable ignored) {
                    }
                    if (snapshot != null) {
                        self.undoStack.push(snapshot);
                    }
                    fromStack = (String) self.redoStack.pop();
                }
                // busy is set outside the lock, before the popped XML is parsed and rendered.
                self.busy = true;
                final SvgEditor freshEditor = SvgEditor.parse2(fromStack);
                Bitmap[] bitmaps = null;
                try {
                    if (freshEditor.hasLayers) {
                        Bitmap[] rendered = new Bitmap[2];
                        int[] size = self.computeBitmapSize(freshEditor);
                        // The computed size is also stored in renderSizeLimitA and
                        // renderSizeLimitB, and the second render reads those fields back.
                        rendered[0] = freshEditor.renderBitmap(self.renderSizeLimitA = size[0], self.renderSizeLimitB = size[1]);
                        rendered[1] = freshEditor.renderWithLidColors(self.renderSizeLimitA, self.renderSizeLimitB);
                        bitmaps = rendered;
                    }
                } catch (final OutOfMemoryError exhausted) {
                }
                final androidx.fragment.app.l_2 task = new androidx.fragment.app.l_2(self, bitmaps, freshEditor, 17);
                self.runOnUiIfAlive(task);
                return;
            }
            case 3: {
                // Undo: save the current state to the redo stack and restore the last undo snapshot
                final SvgShapeEditorActivity selfCopy = activity;
                final SvgEditor theEditor = editor;
                String restoredXml;

                // This mirrors the redo branch. The current state goes onto the redo stack and the
                // top undo snapshot is restored; an empty undo stack posts code 14 instead.
                synchronized (selfCopy.undoStack) {
                    if (selfCopy.undoStack.isEmpty()) {
                        selfCopy.runOnUiIfAlive(new EditorActionTask(selfCopy, 14));
                        return;
                    }

                    String snapshotOrNull = null;
                    try {
                        snapshotOrNull = SvgEditor.toXmlString(theEditor.doc);
                    } catch (final Throwable trap) {
                    }
                    if (snapshotOrNull != null) {
                        selfCopy.redoStack.push(snapshotOrNull);
                    }
                    restoredXml = (String) selfCopy.undoStack.pop();
                }

                selfCopy.busy = true;
                SvgEditor parsedDoc = SvgEditor.parse2(restoredXml);
                Bitmap[] bitmaps = null;
                try {
                    if (parsedDoc.hasLayers) {
                        Bitmap[] rendered = new Bitmap[2];
                        int[] dim = selfCopy.computeBitmapSize(parsedDoc);
                        rendered[0] = parsedDoc.renderBitmap(selfCopy.renderSizeLimitA = dim[0], selfCopy.renderSizeLimitB = dim[1]);
                        rendered[1] = parsedDoc.renderWithLidColors(selfCopy.renderSizeLimitA, selfCopy.renderSizeLimitB);
                        bitmaps = rendered;
                    }
                } catch (final OutOfMemoryError oom) {
                }

                final androidx.fragment.app.l_2 applySnapshotTask = new androidx.fragment.app.l_2(selfCopy, bitmaps, parsedDoc, 17);
                selfCopy.runOnUiIfAlive(applySnapshotTask);
                return;
            }
            case 4: {
                // Simplify the edited path by removing nearly collinear points
                final SvgShapeEditorActivity activityRef = activity;
                final SvgEditor docRef = editor;
                // The snapshot is taken before any point is removed, so it holds the path in its
                // original form.
                activityRef.pushUndoSnapshot(docRef);
                int simplifiedCount = 0;
                final int targetLid = activityRef.nodeEditLid;
                final SvgEditor workingDoc = docRef;
                // A missing element leaves simplifiedCount at 0, and that count is still reported.
                Element targetEl = (Element) workingDoc.elementsById.get(targetLid);
                if (targetEl != null) {
                    String d = targetEl.getAttribute("d");
                    ArrayList tokens = SvgEditor.parsePathData(d);

                    ArrayList subpaths = new ArrayList();
                    Iterator it = tokens.iterator();
                    while (it.hasNext()) {
                        float[] cmd = (float[]) it.next();
                        // getPointIndices gives the positions of x and y inside a command's
                        // values. Commands that return null add nothing, so list index i is the
                        // i-th command that carries a point.
                        int[] i = SvgEditor.getPointIndices(cmd);
                        if (i != null) {
                            float px = cmd[i[0]];
                            float py = cmd[i[1]];
                            subpaths.add(new float[]{px, py});
                        }
                    }

                    final int pntCount = subpaths.size();
                    // Paths with fewer than five points are left alone.
                    final boolean tooShort = pntCount < 5;
                    if (!tooShort) {
                        float minX = Float.MAX_VALUE;
                        float maxX = -Float.MAX_VALUE;
                        float minY = Float.MAX_VALUE;
                        float maxY = -Float.MAX_VALUE;

                        Iterator it2 = subpaths.iterator();
                        while (it2.hasNext()) {
                            float[] p = (float[]) it2.next();
                            minX = Math.min(minX, p[0]);
                            maxX = Math.max(maxX, p[0]);
                            minY = Math.min(minY, p[1]);
                            maxY = Math.max(maxY, p[1]);
                        }

                        float diag = (float) Math.hypot(maxX - minX, maxY - minY);
                        // The tolerance is 0.4% of the bounding-box diagonal; e.g. a 300 by 400
                        // box has diagonal 500 and tolerance 2.
                        float tol = diag * 0.004f;
                        // A zero tolerance means all points coincide, so nothing is removed.
                        if (!(tol <= 0.0f)) {
                            // At most half the points, rounded down, can be removed; e.g. 9 points
                            // allow 4 removals.
                            int aggr = pntCount / 2;
                            // The scan runs from the second-to-last point down to index 1. Both
                            // end points therefore stay, and a removal never shifts the indices
                            // still to be visited.
                            int loopIndex = pntCount - 2;
                            while (loopIndex >= 1) {
                                if (simplifiedCount >= aggr) {
                                    break;
                                }
                                float[] prev = (float[]) subpaths.get(loopIndex - 1);
                                float[] mid = (float[]) subpaths.get(loopIndex);
                                // next is re-read on every step, so after a removal the comparison
                                // uses the surviving neighbour.
                                float[] next = (float[]) subpaths.get(loopIndex + 1);

                                float dx = next[0] - prev[0];
                                float dy = next[1] - prev[1];
                                float lenSq = dx * dx + dy * dy;

                                float dev;
                                if (lenSq > 1.0e-6f) {
                                    // t projects mid onto the line from prev to next and is
                                    // clamped to 0..1, so dev is the distance to the segment
                                    // rather than the infinite line. E.g. prev (0,0), next (10,0)
                                    // and mid (5,1) give t 0.5 and dev 1.
                                    float t = ((mid[0] - prev[0]) * dx + (mid[1] - prev[1]) * dy) / lenSq;
                                    t = Math.max(0.0f, Math.min(1.0f, t));
                                    float projX = prev[0] + t * dx;
                                    float projY = prev[1] + t * dy;
                                    dev = (float) Math.hypot(mid[0] - projX, mid[1] - projY);
                                } else {
                                    // When prev and next nearly coincide the segment has no
                                    // direction, so the distance to prev is used instead.
                                    float dX = mid[0] - prev[0];
                                    float dY = mid[1] - prev[1];
                                    dev = (float) Math.hypot(dX, dY);
                                }

                                if (!(dev > tol)) {
                                    // The local list changes only when the document reports a
                                    // removal, which keeps the list indices matched to the path.
                                    if (workingDoc.removeSubpath(targetLid, loopIndex)) {
                                        subpaths.remove(loopIndex);
                                        simplifiedCount++;
                                    }
                                }
                                loopIndex--;
                            }
                        }
                    }
                }

                // The count is posted whether or not anything was removed, and PathUpdateTask mode
                // 0 picks the message.
                PathUpdateTask updateTask = new PathUpdateTask(activityRef, simplifiedCount, 0);
                activityRef.runOnUiIfAlive(updateTask);
                return;
            }
            default: {
                final SvgShapeEditorActivity A = activity;
                final SvgEditor E = editor;

                float[] before = E.getViewBox();
                // The view box is read before and after expandViewBoxToContent, and both arrays
                // are passed to the posted task.
                E.expandViewBoxToContent();
                float[] after = E.getViewBox();

                int[] sz = A.computeBitmapSize(E);

                Bitmap raw, rendered;
                try {
                    raw = E.renderBitmap(sz[0], sz[1]);
                    rendered = E.renderWithLidColors(sz[0], sz[1]);
                } catch (OutOfMemoryError e) {
                    // Running out of memory ends the task with nothing posted.
                    return;
                }

                final DeferredTask panel = new DeferredTask(A, sz, raw, rendered, before, after, 3);
                A.runOnUiIfAlive(panel);
                return;
            }
        }
    }
}
