/*
 * Flips one of two activity flags on each click and updates the button it was built with to match.
 * Code 0 toggles showOriginalOnly, and every other code toggles canvasModeFlag.
 */
package app.editor.actions;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.google.android.material.button.MaterialButton;

import app.res.DrawableIds;

public final class ToggleClickListener implements View.OnClickListener {
    public final int action;
    public final SvgShapeEditorActivity activity;
    public final MaterialButton button;

    public ToggleClickListener(SvgShapeEditorActivity activity, MaterialButton materialButton, int action) {
        this.action = action;
        this.activity = activity;
        this.button = materialButton;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        SvgShapeEditorActivity activity = this.activity;
        switch (action) {
            case 0:
                boolean originalOnly = activity.showOriginalOnly;
                activity.showOriginalOnly = !originalOnly;
                // originalOnly holds the old value. Turning the mode on shows the link icon at
                // full opacity, and turning it off shows link_off at half opacity.
                int iconRes = !originalOnly ? DrawableIds.ic_sve_link : DrawableIds.ic_sve_link_off;
                button.setIconResource(iconRes);
                button.setAlpha(activity.showOriginalOnly ? 1.0f : 0.5f);
                return;
            default:
                boolean newMode = !activity.canvasModeFlag;
                activity.canvasModeFlag = newMode;
                // The label shows the new mode: "Canvas" when the flag is now true and "Selection"
                // when it is false.
                String label = newMode ? "Canvas" : "Selection";
                button.setText(label);
        }
    }
}
