/*
 * Kind 0 takes the activity as payload and the loaded SvgEditor as the accepted value, and
 * rewrites the d attribute of the path at nodeEditLid in place. Any other kind takes a
 * ProjectsFragment payload and a string value. It builds the export file from that string, copies
 * the fragment's projects and starts a thread running a kind 0 BackgroundTask with them.
 */
package app.editor.actions;

import android.content.Context;

import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import app.svg.SvgEditor;
import app.billing.CallbackDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.w3c.dom.Element;

// joins the two nearest open subpaths of the edited path, or exports projects
public final class ShapeResultConsumer implements Consumer {

    public final int kind;
    public final Object payload;
    public ShapeResultConsumer(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        Object target = this.payload;
        switch (this.kind) {
            case 0: {
                SvgShapeEditorActivity activity = (SvgShapeEditorActivity) target;
                SvgEditor svgEditor = (SvgEditor) value;
                int lid = activity.nodeEditLid;
                // Returns without change when nodeEditLid names no element.
                Element element = (Element) svgEditor.elementsById.get(lid);
                if (element == null) {
                    return;
                }
                ArrayList commands = SvgEditor.parsePathData(element.getAttribute("d"));
                ArrayList subpaths = SvgEditor.findSubpaths(commands);
                // The search checks the control point of each open subpath against the end point
                // of every other open subpath and keeps the closest pair by straight-line
                // distance. Because the test is a strict less-than, ties keep the first pair
                // found.
                int bestFrom = -1;
                int bestTo = -1;
                float minDistance = Float.MAX_VALUE;
                // subpaths whose third entry is 1 are closed and are skipped
                for (int from = 0; from < subpaths.size(); from++) {
                    if (((int[]) subpaths.get(from))[2] != 1) {
                        float[] controlPoint = SvgEditor.getControlPoint(commands, (int[]) subpaths.get(from));
                        for (int to = 0; to < subpaths.size(); to++) {
                            if (to != from && ((int[]) subpaths.get(to))[2] != 1) {
                                float[] endPoint = SvgEditor.getEndPoint(commands, (int[]) subpaths.get(to));
                                // For example, a control point at (0,0) and an end point at (3,4)
                                // give a distance of 5.
                                float distance = (float) Math.hypot(controlPoint[0] - endPoint[0], controlPoint[1] - endPoint[1]);
                                if (distance < minDistance) {
                                    minDistance = distance;
                                    bestFrom = from;
                                    bestTo = to;
                                }
                            }
                        }
                    }
                }
                // With fewer than two open subpaths no pair is found, and the path is left as it
                // was.
                if (bestFrom >= 0 && bestTo >= 0) {
                    int[] fromRange = (int[]) subpaths.get(bestFrom);
                    int[] toRange = (int[]) subpaths.get(bestTo);
                    float[] fromPoint = SvgEditor.getControlPoint(commands, fromRange);
                    float[] toPoint = SvgEditor.getEndPoint(commands, toRange);
                    ArrayList joined = new ArrayList();
                    // Subpaths are written out in their original order with bestTo dropped. Its
                    // commands after the first are appended right after bestFrom's, so the two
                    // become one subpath.
                    for (int index = 0; index < subpaths.size(); index++) {
                        if (index != bestTo) {
                            int[] range = (int[]) subpaths.get(index);
                            joined.add((float[]) commands.get(range[0]));
                            for (int command = range[0] + 1; command < range[1]; command++) {
                                joined.add((float[]) commands.get(command));
                            }
                            if (index == bestFrom) {
                                // The connecting line is added only when isNear reports that the
                                // two points are not already close.
                                if (!SvgEditor.isNear(fromPoint[0], fromPoint[1], toPoint[0], toPoint[1])) {
                                    // 'L' line to the start of the appended subpath
                                    joined.add(new float[]{76.0f, toPoint[0], toPoint[1]});
                                }
                                for (int command = toRange[0] + 1; command < toRange[1]; command++) {
                                    joined.add((float[]) commands.get(command));
                                }
                            }
                            if (range[2] == 1) {
                                // 'Z' closes the subpath again
                                joined.add(new float[]{90.0f});
                            }
                        }
                    }
                    // The rebuilt string replaces d directly on the element, so no other copy of
                    // the path is kept.
                    element.setAttribute("d", SvgEditor.buildPathString(joined));
                    return;
                } else {
                    return;
                }
            }
            default: {
                ProjectsFragment projectsFragment = (ProjectsFragment) target;
                File buildExportFile = projectsFragment.buildExportFile((String) value);
                // The project list is copied before the thread starts, so later changes to the
                // fragment's list do not reach the export.
                ArrayList projects = new ArrayList(projectsFragment.projects);
                Context requireContext = projectsFragment.requireContext();
                // CallbackDispatcher kind 17 holds the fragment and is passed to the background
                // task together with the file, list and context.
                CallbackDispatcher callback = new CallbackDispatcher(17, projectsFragment);
                new Thread(new BackgroundTask(callback, buildExportFile, projects, requireContext, 0), "kvs-export").start();
                return;
            }
        }
    }
}
