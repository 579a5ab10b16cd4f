/*
 * Routes one click to one of three behaviours, chosen by an action code fixed at construction;
 * target and enabled serve as that behaviour's parameters. Actions 0 and 1 cast target to the
 * shape editor activity, and every other code casts it to a PageStripView. A mismatched target and
 * action pair therefore fails with a ClassCastException only when the view is clicked.
 */
package app.editor.actions;

import android.view.View;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorCallbackHolder;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.editor.pages.PageStripView;
import app.svg.ToastUtils;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final boolean enabled;

    public ClickActionListener(Object target, boolean enabled, int action) {
        this.action = action;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        boolean enabled = this.enabled;
        Object obj = this.target;
        switch (action) {
            case 0:
                SvgShapeEditorActivity activity =
                        (SvgShapeEditorActivity) obj;
                // Action 0 passes enabled straight through to the fill-or-stroke change, with -1
                // as the first argument.
                activity.applyFillOrStroke(-1, enabled);
                return;
            case 1:
                SvgShapeEditorActivity activity2 = (SvgShapeEditorActivity) obj;
                ToastUtils.showToast(activity2, "Tap the artwork to pick a colour", Toast.LENGTH_SHORT);
                activity2.panelController.setVisible(false);
                // The panel is hidden before the pipette is installed. enabled is not used here
                // but is stored in the pipette callback.
                activity2.canvasView.setPipette(new EditorCallbackHolder(activity2, enabled));
                return;
            default:
                // step the editor pager one page forward or back
                EditorActivity editorActivity = ((PageStripView) obj).activity;
                ViewPager2 viewPager = editorActivity.getEditorPager();
                if (viewPager != null) {
                    // enabled true moves forward and false moves back. The bounds check drops any
                    // move past either end: stepping back from page 0 gives -1 and nothing
                    // happens, and a null pager also does nothing.
                    int targetPos = viewPager.getCurrentItem() + (enabled ? 1 : -1);
                    if (targetPos >= 0 && targetPos < editorActivity.getPageOrder().size()) {
                        viewPager.setCurrentItem(targetPos, true);
                    }
                }
                return;
        }
    }
}
