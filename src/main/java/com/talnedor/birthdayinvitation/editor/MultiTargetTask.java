/*
 * A Runnable whose three constructors each set kind and store their arguments in shared Object
 * slots, so one class can defer three unrelated jobs. Kind 0 applies a canvas background through
 * EditorActivity.applyPendingCanvasBackground2, and kind 1 fills a ColorMenuFragment colour
 * selector. Any other kind re-renders an SVG shape for SvgShapeEditorActivity; its constructor
 * sets kind 2. The meaning of target, source, extra and flag depends on kind, and run() casts them
 * back to match.
 */
package com.talnedor.birthdayinvitation.editor;

import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.fragments.ColorMenuFragment;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.colorpicker.GradientSpec;
import app.editor.actions.IndexResolver;
import app.editor.actions.ShapeEditorAction;
import app.svg.SvgEditor;

public final class MultiTargetTask implements Runnable {
    public final int kind;
    public final Object source;
    public final Object target;
    public final int token;
    public final int index;
    public final Object extra;
    /**
     * For the shape kind, flag asks for the view box to be expanded to fit the content before
     * rendering. For kinds 0 and 1 it is passed through unchanged.
     */
    public final boolean flag;

    public MultiTargetTask(SvgShapeEditorActivity svgShapeEditorActivity, SvgEditor svgEditor, IndexResolver indexResolver, boolean bl, int n, int n2) {
        this.kind = 2;
        this.target = svgShapeEditorActivity;
        this.source = svgEditor;
        this.extra = indexResolver;
        this.flag = bl;
        this.token = n;
        this.index = n2;
    }

    public MultiTargetTask(EditorActivity editorActivity, int n, int n2, GradientSpec spec, String string, boolean bl) {
        this.kind = 0;
        this.target = editorActivity;
        this.token = n;
        this.index = n2;
        this.source = spec;
        this.extra = string;
        this.flag = bl;
    }

    public MultiTargetTask(ColorMenuFragment colorMenuFragment, int n, int n2, GradientSpec spec, boolean bl, LinearLayout linearLayout) {
        this.kind = 1;
        this.target = colorMenuFragment;
        this.token = n;
        this.index = n2;
        this.source = spec;
        this.flag = bl;
        this.extra = linearLayout;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                SvgShapeEditorActivity svgShapeEditorActivity = (SvgShapeEditorActivity)this.target;
                SvgEditor svgEditor = (SvgEditor)this.source;
                IndexResolver indexResolver = (IndexResolver)this.extra;
                boolean bl = this.flag;
                int n = this.token;
                int n2 = this.index;
                int n3 = SvgShapeEditorActivity.DEFAULT_STATE;
                try {
                    // The current view box is saved and an undo snapshot is pushed before the node
                    // is resolved, so the snapshot exists even when the render below is skipped.
                    svgShapeEditorActivity.pendingMatrixValues = svgEditor.getViewBox();
                    svgShapeEditorActivity.pushUndoSnapshot(svgEditor);
                    n3 = indexResolver.resolveIndex(svgEditor);
                    // -2 means "keep the currently active node"
                    if (n3 == -2) {
                        n3 = svgShapeEditorActivity.activeNodeIndex;
                    }
                    if (bl) {
                        svgEditor.expandViewBoxToContent();
                    }
                    // A render happens only while editCounter still equals token. If the counter
                    // has moved, for example token 7 against a current count of 8, the work is
                    // treated as outdated and renderShape is not called.
                    if (svgShapeEditorActivity.editCounter.get() == n) {
                        svgShapeEditorActivity.renderShape(svgEditor, n3, n2);
                    }
                }
                catch (Throwable throwable) {
                    // Any Throwable from the steps above is caught rather than thrown out of
                    // run(). It is handled by passing ShapeEditorAction kind 0 to runOnUiIfAlive.
                    svgShapeEditorActivity.runOnUiIfAlive(new ShapeEditorAction(svgShapeEditorActivity, 0));
                }
                break;
            }
            case 1: {
                ColorMenuFragment.populateColorSelector((ColorMenuFragment)this.target, this.token, this.index, (GradientSpec)this.source, this.flag, (LinearLayout)this.extra);
                break;
            }
            case 0: {
                EditorActivity.applyPendingCanvasBackground2((EditorActivity)this.target, this.token, this.index, (GradientSpec)this.source, (String)this.extra, this.flag);
            }
        }
    }
}
