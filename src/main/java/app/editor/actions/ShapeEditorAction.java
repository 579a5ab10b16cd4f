/*
 * Each case either shows a short toast, opens or leaves a panel, or checks that a shape is
 * selected and a document is loaded before handing the edit on. Edits reach the document through
 * runWithDocument, submitEdit or the activity's render executor. Panels are built here from plain
 * views or inflated layouts and pushed onto the activity's Toolbox. Case 8 reloads the file,
 * renders it and passes the results back through runOnUiIfAlive.
 */
package app.editor.actions;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;
import com.google.android.material.button.MaterialButton;

import app.seldara.DeferredTask;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.SvgEditor;
import app.svg.SvgRenderer;
import app.svg.ToastUtils;
import editor.shape.panels.Toolbox;
import editor.shape.panels.ToolboxAction;
import editor.shape.panels.ToolboxPage;

import java.util.Arrays;
import java.util.Collections;

import org.w3c.dom.Element;

// toolbox actions of the shape editor, chosen by actionId
public final class ShapeEditorAction implements Runnable {

    /**
     * Selects the branch that run() takes. Ids 0 through 28 have their own case, and any other
     * value opens the nudge panel.
     */
    public final int actionId;
    public final SvgShapeEditorActivity activity;
    public ShapeEditorAction(SvgShapeEditorActivity svgShapeEditorActivity, int i) {
        this.actionId = i;
        this.activity = svgShapeEditorActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0: {
                SvgShapeEditorActivity activity = this.activity;
                // Cases 0, 3, 5, 7, 9, 10 and 12 only show a short toast and change no state.
                ToastUtils.showToast(activity, "That edit couldn't be applied", Toast.LENGTH_SHORT);
                return;
            }
            case 1: {
                SvgShapeEditorActivity activity = this.activity;
                // Refreshes the action panel with lastPanelKey left as it is, unlike case 4.
                activity.updateActionPanel();
                return;
            }
            case 2:
                SvgShapeEditorActivity.refreshDocument(this.activity);
                return;
            case 3: {
                SvgShapeEditorActivity activity = this.activity;
                ToastUtils.showToast(activity, "Those shapes can't be grouped together", Toast.LENGTH_SHORT);
                return;
            }
            case 4: {
                SvgShapeEditorActivity activity = this.activity;
                // Clearing the stored key first means updateActionPanel runs with no previous
                // panel key.
                activity.lastPanelKey = null;
                activity.updateActionPanel();
                return;
            }
            case 5: {
                SvgShapeEditorActivity activity = this.activity;
                ToastUtils.showToast(activity, "Combine needs two or more plain paths", Toast.LENGTH_SHORT);
                return;
            }
            case 6: {
                SvgShapeEditorActivity activity = this.activity;
                // drop the multi-selection, then leave the panel
                SvgCanvasView canvasView = activity.canvasView;
                canvasView.multiSelection.clear();
                canvasView.multiActive = false;
                // All three pieces of multi-selection state are reset together, so no box from the
                // old selection stays behind.
                canvasView.multiBox.setEmpty();
                activity.panelController.goBack();
                return;
            }
            case 7: {
                SvgShapeEditorActivity activity = this.activity;
                ToastUtils.showToast(activity, "Couldn't duplicate this shape", Toast.LENGTH_SHORT);
                return;
            }
            case 8: {
                SvgShapeEditorActivity activity = this.activity;
                // The document is reloaded from svgPath on each run. The shape list and both
                // bitmaps are made only when the loaded document has layers; otherwise they stay
                // null.
                SvgEditor document = SvgEditor.loadFromFile(activity.svgPath);
                SvgRenderer shapeList = null;
                if (document.hasLayers) {
                    shapeList = document.toShapeList();
                }
                Bitmap[] bitmaps = null;
                try {
                    if (document.hasLayers) {
                        Bitmap[] rendered = new Bitmap[2];
                        // The two computed limits are stored on the activity and then used for
                        // both renders, so the plain and lid-colored bitmaps share one size.
                        int[] size = activity.computeBitmapSize(document);
                        activity.renderSizeLimitA = size[0];
                        activity.renderSizeLimitB = size[1];
                        rendered[0] = document.renderBitmap(activity.renderSizeLimitA, activity.renderSizeLimitB);
                        rendered[1] = document.renderWithLidColors(activity.renderSizeLimitA, activity.renderSizeLimitB);
                        bitmaps = rendered;
                    }
                } catch (OutOfMemoryError e) {
                    bitmaps = null;
                }
                activity.runOnUiIfAlive(new BackgroundTask(activity, bitmaps, document, shapeList, 7));
                return;
            }
            case 9: {
                SvgShapeEditorActivity activity = this.activity;
                ToastUtils.showToast(activity, "This artwork is very large \u2014 working at lower detail", Toast.LENGTH_SHORT);
                return;
            }
            case 10: {
                SvgShapeEditorActivity activity = this.activity;
                ToastUtils.showToast(activity, "Select 3 or more shapes to distribute", Toast.LENGTH_SHORT);
                return;
            }
            case 11:
                this.activity.progressBar.setVisibility(View.GONE);
                return;
            case 12: {
                SvgShapeEditorActivity activity = this.activity;
                ToastUtils.showToast(activity, "Couldn't duplicate this layer", Toast.LENGTH_SHORT);
                return;
            }
            case 13: {
                SvgShapeEditorActivity activity = this.activity;
                // Cases 13, 14 and 16 each run a PathNodeEditor on the active node, differing only
                // in its mode number: 2, 0 and 1. Each needs an active node of 0 or more and a
                // loaded document.
                int activeNode = activity.canvasView.getActiveNode();
                if (activeNode >= 0 && activity.shapeDocument != null) {
                    activity.runWithDocument(new PathNodeEditor(activity, activeNode, 2));
                    return;
                }
                return;
            }
            case 14: {
                SvgShapeEditorActivity activity = this.activity;
                int activeNode = activity.canvasView.getActiveNode();
                if (activeNode >= 0 && activity.shapeDocument != null) {
                    activity.runWithDocument(new PathNodeEditor(activity, activeNode, 0));
                    return;
                }
                return;
            }
            case 15: {
                SvgShapeEditorActivity activity = this.activity;
                int activeNode = activity.canvasView.getActiveNode();
                if (activeNode >= 0) {
                    SvgEditor document = activity.shapeDocument;
                    if (document != null) {
                        // busy is set before the EditorTask is queued, and commitShape is called
                        // as soon as execute returns.
                        activity.busy = true;
                        activity.renderExecutor.execute(new EditorTask(activity, document, activeNode, 3));
                        activity.commitShape();
                        return;
                    }
                }
                return;
            }
            case 16: {
                SvgShapeEditorActivity activity = this.activity;
                int activeNode = activity.canvasView.getActiveNode();
                if (activeNode < 0 || activity.shapeDocument == null) {
                    return;
                }
                activity.runWithDocument(new PathNodeEditor(activity, activeNode, 1));
                // After the mode 1 edit, the active node is reset to -1 and the handles are
                // rebuilt and redrawn, so no node stays selected.
                activity.canvasView.activeNode = -1;
                activity.canvasView.updateNodeHandles();
                activity.canvasView.invalidate();
                return;
            }
            case 17: {
                SvgShapeEditorActivity activity = this.activity;
                // Keyed on nodeEditLid rather than the active node. ShapeResultConsumer kind 0
                // joins the two nearest open subpaths of that path, and then the node selection is
                // cleared as in case 16.
                if (activity.shapeDocument == null || activity.nodeEditLid < 0) {
                    return;
                }
                activity.runWithDocument(new ShapeResultConsumer(0, activity));
                activity.canvasView.activeNode = -1;
                activity.canvasView.updateNodeHandles();
                activity.canvasView.invalidate();
                return;
            }
            case 18: {
                SvgShapeEditorActivity activity = this.activity;
                SvgEditor svgEditor = activity.shapeDocument;
                if (svgEditor == null || activity.nodeEditLid < 0) {
                    return;
                }
                // Like case 15 but keyed on nodeEditLid, queuing a ShapeTask of kind 4 on the
                // whole document.
                activity.busy = true;
                activity.renderExecutor.execute(new ShapeTask(activity, svgEditor, 4));
                activity.commitShape();
                return;
            }
            case 19: {
                SvgShapeEditorActivity activity = this.activity;
                int selectedLid = activity.canvasView.getSelectedLid();
                if (selectedLid >= 0 && activity.shapeDocument != null) {
                    activity.submitEdit(new SwitchableAction(selectedLid, 1, activity), true, 2);
                    return;
                }
                return;
            }
            case 20: {
                SvgCanvasView canvasView = this.activity.canvasView;
                // morphReady is turned off before animateToFit starts.
                canvasView.morphReady = false;
                canvasView.animateToFit();
                return;
            }
            case 21: {
                SvgShapeEditorActivity activity = this.activity;
                int selectedLid = activity.canvasView.getSelectedLid();
                if (selectedLid >= 0 && activity.shapeDocument != null) {
                    // Morphing is switched on only when a rendered bitmap exists. The selection is
                    // cleared and the kind 3 edit submitted either way.
                    if (activity.canvasView.renderedBitmap != null) {
                        activity.canvasView.morphing = true;
                        activity.canvasView.invalidate();
                    }
                    activity.canvasView.clearSelection();
                    activity.submitEdit(new IndexedAction(selectedLid, 3), false, 2);
                    return;
                }
                return;
            }
            case 22: {
                SvgShapeEditorActivity activity = this.activity;
                int selectedLid = activity.canvasView.getSelectedLid();
                // Only groups qualify. A selected shape that is not a group leaves the selection
                // and document untouched.
                if (selectedLid >= 0 && activity.shapeDocument != null && activity.shapeDocument.isGroup(selectedLid)) {
                    activity.canvasView.clearSelection();
                    activity.submitEdit(new IndexedAction(selectedLid, 2), false, 2);
                    return;
                }
                return;
            }
            case 23: {
                SvgShapeEditorActivity activity = this.activity;
                // Cases 23 and 24 both open the color panel, passing true and false respectively.
                activity.openColorPanel(true);
                return;
            }
            case 24: {
                SvgShapeEditorActivity activity = this.activity;
                activity.openColorPanel(false);
                return;
            }
            case 25: {
                SvgShapeEditorActivity activity = this.activity;
                int selectedLid = activity.canvasView.getSelectedLid();
                SvgEditor document = activity.shapeDocument;
                if (selectedLid < 0 || document == null) {
                    return;
                }
                // opacity of the element, 1 when missing or unparsable
                Float opacity = null;
                // When the id has no element, opacity stays null and the panel also starts at 100.
                Element element = document.elementsById.get(selectedLid);
                if (element != null) {
                    String attribute = element.getAttribute("opacity");
                    opacity = 1.0f;
                    if (attribute != null && !attribute.isEmpty()) {
                        try {
                            opacity = Float.parseFloat(attribute.trim());
                        } catch (Throwable th) {
                            opacity = 1.0f;
                        }
                    }
                }
                // For example, an opacity of 0.456 gives round(45.6) = 46, shown as 46% and used
                // as the bar's start. Stored values are not clamped here, so 1.5 would label as
                // 150%.
                int round = Math.round((opacity != null ? opacity.floatValue() : 1.0f) * 100.0f);
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setPadding(activity.dpToPx(20.0f), activity.dpToPx(8.0f), activity.dpToPx(20.0f), activity.dpToPx(8.0f));
                TextView textView = new TextView(activity);
                textView.setText(round + "%");
                textView.setTextSize(28.0f);
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
                SeekBar seekBar = new SeekBar(activity);
                seekBar.setMax(100);
                seekBar.setProgress(round);
                // The bar spans the panel width.
                linearLayout.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The listener is attached after setProgress, so setting the start value does not
                // trigger a preview or an edit.
                seekBar.setOnSeekBarChangeListener(new OpacitySeekListener(activity, textView));
                activity.pushPanel(linearLayout, activity.getString(StringIds.sve_opacity));
                return;
            }
            case 26: {
                SvgShapeEditorActivity activity = this.activity;
                int selectedLid = activity.canvasView.getSelectedLid();
                SvgEditor document = activity.shapeDocument;
                if (selectedLid < 0 || document == null) {
                    return;
                }
                RectF shapeBounds = document.getShapeBounds(selectedLid);
                // Missing bounds, or a width or height of zero or less, stops here with a toast,
                // so the transform controls never open on an empty box.
                if (shapeBounds == null || shapeBounds.width() <= 0.0f || shapeBounds.height() <= 0.0f) {
                    ToastUtils.showToast(activity, "This shape has no measurable box", Toast.LENGTH_SHORT);
                    return;
                }
                Toolbox toolbox = activity.panelController;
                // The layout is inflated against contentFrame for its layout parameters but not
                // attached to it here.
                View inflate = toolbox.inflater.inflate(LayoutIds.sve_panel_transform, toolbox.contentFrame, false);
                SveValueControls xControls = (SveValueControls) inflate.findViewById(ViewIds.controls_x);
                SveValueControls yControls = (SveValueControls) inflate.findViewById(ViewIds.controls_y);
                SveValueControls widthControls = (SveValueControls) inflate.findViewById(ViewIds.controls_w);
                SveValueControls heightControls = (SveValueControls) inflate.findViewById(ViewIds.controls_h);
                SveValueControls rotationControls = (SveValueControls) inflate.findViewById(ViewIds.controls_rotation);
                MaterialButton materialButton = (MaterialButton) inflate.findViewById(ViewIds.btn_ratio_lock);
                float[] viewBox = activity.shapeDocument.getViewBox();
                // Ranges scale with the larger of viewBox elements 2 and 3. For a 500 by 300
                // viewBox, max is 500: X and Y run from -2000 to 2000, width and height from 1 to
                // 4000, and the step is max(1, 2) = 2.
                float max = Math.max(viewBox[2], viewBox[3]);
                xControls.configure("X", -max * 4.0f, max * 4.0f, Math.max(1.0f, max * 0.004f), 0, "");
                yControls.configure("Y", -max * 4.0f, 4.0f * max, Math.max(1.0f, max * 0.004f), 0, "");
                float sizeMax = max * 8.0f;
                widthControls.configure("Width", 1.0f, sizeMax, Math.max(1.0f, max * 0.004f), 0, "");
                heightControls.configure("Height", 1.0f, sizeMax, Math.max(1.0f, max * 0.004f), 0, "");
                rotationControls.configure("Rotation", -360.0f, 360.0f, 1.0f, 0, "\u00b0");
                // Values are set silently before any listener is attached, so loading the current
                // bounds and rotation does not fire edits.
                xControls.setValueSilently(shapeBounds.left);
                yControls.setValueSilently(shapeBounds.top);
                widthControls.setValueSilently(shapeBounds.width());
                heightControls.setValueSilently(shapeBounds.height());
                rotationControls.setValueSilently(activity.getRotationDegrees(selectedLid));
                // The ratio lock button mirrors showOriginalOnly: the linked icon at full alpha
                // when true, and the unlinked icon at half alpha when false. Clicks go to
                // ToggleClickListener kind 0.
                materialButton.setIconResource(activity.showOriginalOnly ? DrawableIds.ic_sve_link : DrawableIds.ic_sve_link_off);
                materialButton.setAlpha(activity.showOriginalOnly ? 1.0f : 0.5f);
                materialButton.setOnClickListener(new ToggleClickListener(activity, materialButton, 0));
                // Each control gets a ShapeEditorListener with its own index: 0 for X, 1 for Y, 2
                // for width, 3 for height and 4 for rotation.
                xControls.setOnValueChanged(new ShapeEditorListener(activity, 0));
                yControls.setOnValueChanged(new ShapeEditorListener(activity, 1));
                widthControls.setOnValueChanged(new ShapeEditorListener(activity, 2));
                heightControls.setOnValueChanged(new ShapeEditorListener(activity, 3));
                rotationControls.setOnValueChanged(new ShapeEditorListener(activity, 4));
                // The five controls are kept in layerSelectionHelper as a DeferredTask of kind 4,
                // replacing any earlier one.
                activity.layerSelectionHelper = new DeferredTask(activity, xControls, yControls, widthControls, heightControls, rotationControls, 4);
                // One EditorActionTask of kind 11 serves as both the Done and the Back handler, so
                // either way of leaving the page runs the same code.
                EditorActionTask closeTask = new EditorActionTask(activity, 11);
                Toolbox pageToolbox = activity.panelController;
                ToolboxPage page = new ToolboxPage(inflate, activity.getString(StringIds.sve_transform));
                page.onDone = closeTask;
                page.onBack = closeTask;
                // The page is pushed onto stack first and then shown, so the stack holds the
                // visible page.
                pageToolbox.stack.push(page);
                pageToolbox.showPage(page);
                return;
            }
            case 27:
                SvgShapeEditorActivity.openAlignPanel(this.activity);
                return;
            case 28: {
                SvgShapeEditorActivity activity = this.activity;
                Toolbox toolbox = activity.panelController;
                // Only the second row gets actions; rows one and three are populated with empty
                // lists. The four ordering actions map to EditorActionTask kinds 7 to 10: to
                // front, forward, backward and to back.
                View inflate = toolbox.inflater.inflate(LayoutIds.sve_panel_actions, toolbox.contentFrame, false);
                Toolbox firstRowToolbox = activity.panelController;
                firstRowToolbox.populateActions((ViewGroup) inflate.findViewById(ViewIds.action_row1), Collections.emptyList());
                Toolbox secondRowToolbox = activity.panelController;
                secondRowToolbox.populateActions((ViewGroup) inflate.findViewById(ViewIds.action_row2), Arrays.asList(new ToolboxAction(DrawableIds.ic_sve_to_front, "To front", new EditorActionTask(activity, 7)), new ToolboxAction(DrawableIds.ic_sve_forward, "Forward", new EditorActionTask(activity, 8)), new ToolboxAction(DrawableIds.ic_sve_backward, "Backward", new EditorActionTask(activity, 9)), new ToolboxAction(DrawableIds.ic_sve_to_back, "To back", new EditorActionTask(activity, 10))));
                activity.panelController.populateActions((ViewGroup) inflate.findViewById(ViewIds.action_row3), Collections.emptyList());
                activity.pushPanel(inflate, activity.getString(StringIds.sve_arrange));
                return;
            }
            default:
                // Any id not matched above, including negative ones, opens the nudge panel.
                SvgShapeEditorActivity.openNudgePanel(this.activity);
                return;
        }
    }
}
