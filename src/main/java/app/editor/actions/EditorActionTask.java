/*
 * Runs one of twenty editor commands on the shape editor activity, chosen by an action code fixed
 * at construction, so instances can be handed to toolbox buttons or run as plain Runnables. Most
 * codes forward to a single activity method. Codes 3 and 5 take the ids of the active
 * multi-selection, clear the selection and submit an edit built from those ids. Code 4 builds a
 * combine panel whose buttons are new instances of this class with codes 15 to 18. Every other
 * code falls to the default, which animates the canvas into view.
 */
package app.editor.actions;

import android.view.View;
import android.view.ViewGroup;

import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.compat.CallbackHost;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import editor.shape.panels.Toolbox;
import editor.shape.panels.ToolboxAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EditorActionTask implements Runnable {
    public final int action;
    public final SvgShapeEditorActivity activity;

    public EditorActionTask(SvgShapeEditorActivity activity, int i) {
        action = i;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        int action = this.action;
        SvgShapeEditorActivity activity = this.activity;
        switch (action) {
            case 0:
                SvgShapeEditorActivity.openFlipPanel(activity);
                return;
            case 1:
                SvgCanvasView canvasView = activity.canvasView;
                canvasView.morphReady = false;
                canvasView.animateToFit();
                return;
            case 2:
                activity.toggleLayersPanel();
                return;
            case 3:
                // Does nothing unless a document is loaded and a multi-selection is active.
                if (activity.shapeDocument != null && activity.canvasView.multiActive) {
                    // The ids are read before the selection is cleared below, so the edit still
                    // receives what was selected.
                    List<Integer> multiLids = activity.canvasView.getMultiLids();
                    SvgCanvasView vavasView2 = activity.canvasView;
                    vavasView2.multiSelection.clear();
                    vavasView2.multiActive = false;
                    vavasView2.multiBox.setEmpty();
                    // The ids reach submitEdit inside a CallbackHost with code 14; false and 2 are
                    // passed to submitEdit as they are.
                    activity.submitEdit(new CallbackHost(activity, 14, multiLids), false, 2);
                    return;
                }
                return;
            case 4:
                Toolbox panelController = activity.panelController;
                // The panel view is inflated without attaching it to contentFrame, so that
                // pushPanel can place it afterwards.
                View view2 = panelController.inflater.inflate(LayoutIds.sve_panel_actions, panelController.contentFrame, false);
                Toolbox panelController2 = activity.panelController;
                List emptyList = Collections.EMPTY_LIST;
                panelController2.populateActions((ViewGroup) view2.findViewById(ViewIds.action_row1), emptyList);
                // Only the middle row gets buttons. Each button wraps a new task with a code from
                // 15 to 18, and those codes call applyMultiColor with 0 to 3 further down. Rows
                // one and three receive the empty list.
                activity.panelController.populateActions((ViewGroup) view2.findViewById(ViewIds.action_row2), Arrays.asList(new ToolboxAction(DrawableIds.ic_sve_union, "Union", new EditorActionTask(activity, 15)), new ToolboxAction(DrawableIds.ic_sve_subtract, "Subtract", new EditorActionTask(activity, 16)), new ToolboxAction(DrawableIds.ic_sve_intersect, "Intersect", new EditorActionTask(activity, 17)), new ToolboxAction(DrawableIds.ic_sve_exclude, "Exclude", new EditorActionTask(activity, 18))));
                activity.panelController.populateActions((ViewGroup) view2.findViewById(ViewIds.action_row3), emptyList);
                activity.pushPanel(view2, activity.getString(StringIds.sve_combine));
                return;
            case 5:
                if (activity.shapeDocument != null && activity.canvasView.multiActive) {
                    List<Integer> nuMultiLids = activity.canvasView.getMultiLids();
                    activity.canvasView.clearSelection();
                    // Unlike case 3, this case clears the selection through clearSelection and
                    // wraps the ids in a CategoryTabConfigurer with code 0.
                    activity.submitEdit(new CategoryTabConfigurer(nuMultiLids, 0), false, 2);
                    return;
                }
                return;
            case 6:
                activity.progressBar.setVisibility(View.GONE);
                return;
            case 7:
                // Cases 7 to 10 change opacity in steps of +3, +1, -1 and -3.
                activity.applyOpacity(3);
                return;
            case 8:
                activity.applyOpacity(1);
                return;
            case 9:
                activity.applyOpacity(-1);
                return;
            case 10:
                activity.applyOpacity(-3);
                return;
            case 11:
                // The layer selection helper is dropped before the panel goes back.
                activity.layerSelectionHelper = null;
                activity.panelController.goBack();
                return;
            case 12:
                activity.flipSelection(true);
                return;
            case 13:
                activity.flipSelection(false);
                return;
            case 14:
                activity.progressBar.setVisibility(View.GONE);
                return;
            case 15:
                // Cases 15 to 18 are the targets of the combine panel buttons built in case 4.
                activity.applyMultiColor(0);
                return;
            case 16:
                activity.applyMultiColor(1);
                return;
            case 17:
                activity.applyMultiColor(2);
                return;
            case 18:
                activity.applyMultiColor(3);
                return;
            case 19:
                activity.exitNodeMode();
                return;
            default:
                // Every code not listed above ends here, including negative codes and codes above
                // 19.
                activity.canvasView.animateIntoView();
                return;
        }
    }
}
