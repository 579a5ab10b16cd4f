/*
 * Handles clicks in the shape editor, choosing the behaviour from an action code fixed at
 * construction. Codes 0 and 1 close the editor. Code 0 cancels, while code 1 tightens the viewBox
 * around the content, saves the SVG to svgPath and returns the path and viewBoxes to the caller.
 * Codes 2 and 3 unwind every open panel and start a ShapeTask on the render executor, and code 4
 * toggles the layers panel. Codes 5 to 12 pass 0 to 7 to applyColorEdit, and 13 through the
 * default nudge the selection by nudgeStep.
 */
package app.editor.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.svg.SvgEditor;
import app.svg.ToastUtils;

import org.w3c.dom.Element;

public final class EditorClickListener implements View.OnClickListener {
    public final int action;
    public final SvgShapeEditorActivity activity;

    public EditorClickListener(SvgShapeEditorActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (action) {
            case 0:
                // Result code 0 is Activity.RESULT_CANCELED, so the caller receives no data.
                Activity activity = this.activity;
                activity.setResult(0);
                activity.finish();
                return;
            case 1:
                SvgShapeEditorActivity activity2 = this.activity;
                // With no document, or when busy is false, nothing is saved and the editor closes
                // as cancelled.
                if (activity2.shapeDocument == null || !activity2.busy) {
                    activity2.setResult(0);
                    activity2.finish();
                    return;
                }
                SvgEditor shapeDocument = activity2.shapeDocument;
                // pad the content bounds by 2% and use them as the new viewBox
                try {
                    shapeDocument.getViewBox();
                    // measureContent is read as x, y, width, height. For content at (10, 20) sized
                    // 100 by 50, the pad is 0.02 × 100 = 2, which gives the viewBox "8 18 104 54".
                    float[] measureContent = shapeDocument.measureContent();
                    if (measureContent != null) {
                        float pad = Math.max(0.0f, 0.02f) * Math.max(measureContent[2], measureContent[3]);
                        float vx = measureContent[0] - pad;
                        float vy = measureContent[1] - pad;
                        float w = measureContent[2] + (pad * 2.0f);
                        float h = measureContent[3] + (pad * 2.0f);
                        // A zero or negative padded size leaves the root element untouched.
                        if (!(w <= 0.0f) && !(h <= 0.0f)) {
                            Element krossSvg = shapeDocument.doc.getDocumentElement();
                            krossSvg.setAttribute("viewBox",
                                    SvgEditor.formatFloat(vx) + " " + SvgEditor.formatFloat(vy)
                                            + " " + SvgEditor.formatFloat(w) + " "
                                            + SvgEditor.formatFloat(h));
                            // width and height are rewritten only when the root already has them,
                            // so an SVG without a size stays without one.
                            if (krossSvg.hasAttribute("width"))
                                krossSvg.setAttribute("width", SvgEditor.formatFloat(w));
                            if (krossSvg.hasAttribute("height"))
                                krossSvg.setAttribute("height", SvgEditor.formatFloat(h));
                        }
                    }
                } catch (Throwable ignored) {
                }
                // When the save fails, the editor stays open and shows a toast, and no result is
                // set.
                if (!activity2.shapeDocument.saveToFile(activity2.svgPath)) {
                    ToastUtils.showToast(activity2, "Couldn't save changes", Toast.LENGTH_SHORT);
                    return;
                }
                Intent result = new Intent();
                result.putExtra("svg_path", activity2.svgPath);
                // orig_viewbox is sent only when the activity holds one. final_viewbox is read
                // after the rewrite above. Result code -1 is Activity.RESULT_OK.
                float[] originalViewBox = activity2.viewBox;
                if (originalViewBox != null)
                    result.putExtra("orig_viewbox", originalViewBox);
                result.putExtra("final_viewbox", activity2.shapeDocument.getViewBox());
                activity2.setResult(-1, result);
                activity2.finish();
                return;
            case 2:
                SvgShapeEditorActivity activity3 = this.activity;
                SvgEditor document = activity3.shapeDocument;
                if (document != null) {
                    // goBack is called until it returns false, which empties the panel stack
                    // before the progress bar appears.
                    while (activity3.panelController.goBack())
                        ;
                    activity3.progressBar.setVisibility(View.VISIBLE);
                    // Codes 2 and 3 differ only in the mode given to ShapeTask: code 2 passes 3
                    // and code 3 passes 2.
                    activity3.renderExecutor.execute(new ShapeTask(activity3, document, 3));
                    return;
                }
                return;
            case 3:
                SvgShapeEditorActivity activity4 = this.activity;
                SvgEditor svgEditor = activity4.shapeDocument;
                if (svgEditor != null) {
                    while (activity4.panelController.goBack())
                        ;
                    activity4.progressBar.setVisibility(View.VISIBLE);
                    activity4.renderExecutor.execute(new ShapeTask(activity4, svgEditor, 2));
                    return;
                }
                return;
            case 4:
                SvgShapeEditorActivity activity5 = this.activity;
                activity5.toggleLayersPanel();
                return;
            case 5:
                SvgShapeEditorActivity activity6 = this.activity;
                activity6.applyColorEdit(0);
                return;
            case 6:
                SvgShapeEditorActivity activity7 = this.activity;
                activity7.applyColorEdit(1);
                return;
            case 7:
                SvgShapeEditorActivity activity8 = this.activity;
                activity8.applyColorEdit(2);
                return;
            case 8:
                SvgShapeEditorActivity activity9 = this.activity;
                activity9.applyColorEdit(3);
                return;
            case 9:
                SvgShapeEditorActivity activity10 = this.activity;
                activity10.applyColorEdit(4);
                return;
            case 10:
                SvgShapeEditorActivity activity11 = this.activity;
                activity11.applyColorEdit(5);
                return;
            case 11:
                SvgShapeEditorActivity activity12 = this.activity;
                activity12.applyColorEdit(6);
                return;
            case 12:
                SvgShapeEditorActivity activity13 = this.activity;
                activity13.applyColorEdit(7);
                return;
            case 13:
                SvgShapeEditorActivity activity14 = this.activity;
                // Codes 13, 14 and 15 translate the selection by -nudgeStep in y, +nudgeStep in y
                // and -nudgeStep in x.
                activity14.translateSelection(0.0f, -activity14.nudgeStep);
                return;
            case 14:
                SvgShapeEditorActivity activity15 = this.activity;
                activity15.translateSelection(0.0f, activity15.nudgeStep);
                return;
            case 15:
                SvgShapeEditorActivity activity16 = this.activity;
                activity16.translateSelection(-activity16.nudgeStep, 0.0f);
                return;
            default:
                SvgShapeEditorActivity activity17 = this.activity;
                // Moves the selection by +nudgeStep in x. Every code above 15 and every negative
                // code ends here.
                activity17.translateSelection(activity17.nudgeStep, 0.0f);
                return;
        }
    }
}
