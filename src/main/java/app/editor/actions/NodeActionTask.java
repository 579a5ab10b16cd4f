/*
 * Runs node-editing commands on the active path node, each reading flag. Codes 0 and 1 pass the
 * inverted flag to a PathSegmentConsumer through runWithDocument. Any other code either refuses
 * with a toast or clears the active node and refreshes the canvas and action panel.
 */
package app.editor.actions;

import android.widget.Toast;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.svg.ToastUtils;

public final class NodeActionTask implements Runnable {
    public final int action;
    public final SvgShapeEditorActivity activity;
    public final boolean flag;

    public NodeActionTask(int i, SvgShapeEditorActivity activity, boolean z) {
        action = i;
        this.activity = activity;
        flag = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        int action = this.action;
        boolean flag = this.flag;
        SvgShapeEditorActivity activity = this.activity;
        switch (action) {
            case 0:
                // The consumer's code 1 switches a segment between line and curve. With flag
                // false, a line becomes a cubic; with flag true, a curve becomes a line.
                boolean isCorner = !flag;
                int activeNode = activity.canvasView.getActiveNode();
                if (activeNode >= 0 && activity.shapeDocument != null) {
                    activity.runWithDocument(new PathSegmentConsumer(activity, activeNode, isCorner, 1));
                    return;
                }
                return;
            case 1:
                boolean smooth = !flag;
                // With no active node (-1), node 0 is used. The consumer's code 0 closes the
                // subpath when flag is false and opens it when flag is true.
                int max = Math.max(activity.canvasView.getActiveNode(), 0);
                if (activity.shapeDocument != null) {
                    activity.runWithDocument(new PathSegmentConsumer(activity, max, smooth, 0));
                    return;
                }
                return;
            default:
                // flag false leaves the point in place and only shows a toast.
                if (!flag) {
                    ToastUtils.showToast(activity, "This point can't be removed", Toast.LENGTH_SHORT);
                    return;
                }
                SvgCanvasView svgCanvasView2 = activity.canvasView;
                // The node handles are updated before invalidate, so the redraw shows no selected
                // node. lastPanelKey is reset before updateActionPanel runs.
                svgCanvasView2.activeNode = -1;
                svgCanvasView2.updateNodeHandles();
                svgCanvasView2.invalidate();
                activity.lastPanelKey = null;
                activity.updateActionPanel();
        }
    }
}
