/*
 * Calls the editor activity's fill-or-stroke action when a view is clicked.
 */
package app.editor.actions;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

public final class ShapeClickListener implements View.OnClickListener {
    public final SvgShapeEditorActivity activity;
    public final int index;
    public final boolean flag;

    public ShapeClickListener(int index, SvgShapeEditorActivity activity, boolean flag) {
        this.activity = activity;
        this.index = index;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; the index and flag fixed at construction decide what is
        // applied.
        activity.applyFillOrStroke(index, flag);
    }
}
