/*
 * Applies path-editing results to the activity's UI. Mode 0 reports a point simplification, with
 * value holding the removed-point count. Any other mode starts node editing for the path whose id
 * is value. Each branch changes canvas state, refreshes the action panel and shows a short toast.
 */
package app.editor.actions;

import android.widget.Toast;
import app.svg.SvgEditor;
import app.svg.ToastUtils;
import util.StringFormatter;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import editor.shape.panels.ToolboxPage;

public final class PathUpdateTask implements Runnable {

    public final int mode;
    public final SvgShapeEditorActivity activity;
    public final int value;

    public PathUpdateTask(SvgShapeEditorActivity activity, int value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final SvgShapeEditorActivity ctx = activity;
                final int removedCount = value;

                // Points may have been removed, so the active node is reset to -1 and the handles
                // are rebuilt before the redraw.
                ctx.canvasView.activeNode = -1;
                ctx.canvasView.updateNodeHandles();
                ctx.canvasView.invalidate();

                String message = "Nothing to simplify on this path";
                // A count of 0 keeps the fallback text; a count of 4, for example, builds the
                // message from "Removed ", 4 and " points".
                if (removedCount > 0) {
                    String pointSuffix = " points";
                    message = StringFormatter.format(removedCount, "Removed ", pointSuffix);
                }

                ToastUtils.showToast(ctx, message, Toast.LENGTH_SHORT);

                ctx.lastPanelKey = null;
                ctx.updateActionPanel();
                return;
            }
            default: {
                final SvgShapeEditorActivity ctx = activity;
                final int pathId = value;

                SvgEditor doc = ctx.shapeDocument;
                if (doc == null) return;
                // A missing document, or an id that is not a path element, leaves the editor
                // untouched.
                if (!doc.isPathElement(pathId)) return;

                ctx.nodeEditLid = pathId;
                ctx.canvasView.nodeMode = true;
                ctx.canvasView.nodeLid = pathId;
                ctx.canvasView.activeNode = -1;
                ctx.canvasView.hoverHandle = -1;
                ctx.canvasView.hoverNode = -1;
                // Hover and active indices are set to -1 and the shape selection flags are cleared
                // while node mode is on.
                ctx.canvasView.hasSelection = false;
                ctx.canvasView.multiActive = false;

                ctx.canvasView.updateNodePoints();
                ctx.updateActionPanel();

                // The top toolbox page is read after updateActionPanel. Its back and done hooks
                // both get a task with code 19, so leaving the page either way runs the same
                // action.
                ToolboxPage toolbox = ctx.panelController.stack.peek();
                if (toolbox != null) {
                    toolbox.onBack = new EditorActionTask(ctx, 19);
                    toolbox.onDone = new EditorActionTask(ctx, 19);
                }

                String toastText = "Drag points to reshape \u00b7 tap a point for its curve handles";
                ToastUtils.showToast(ctx, toastText, Toast.LENGTH_SHORT);
                return;
            }

        }
    }
}
