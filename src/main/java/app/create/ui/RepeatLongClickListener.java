/*
 * Handles long presses for two unrelated targets, held as KeyEvent.Callback so one field fits both
 * an activity and a control object. Type 0 treats delta as a slot index and opens the collage
 * source picker; any other type starts repeated value changes on SveValueControls through
 * ValueRepeater.
 */
package app.create.ui;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;
import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;

import app.res.ViewIds;
import editor.shape.panels.ValueRepeater;

public final class RepeatLongClickListener implements View.OnLongClickListener {

    public final int type;

    public RepeatLongClickListener(KeyEvent.Callback target, int delta, int type) {
        this.type = type;
        this.target = target;
        this.delta = delta;
    }

    public final KeyEvent.Callback target;
    public final int delta;

    @Override
    public boolean onLongClick(final View view) {
        switch (type) {
            case 0 -> {
                CollageMakerActivity activity = (CollageMakerActivity) target;
                activity.showSourcePicker(delta);
                // Returning true consumes the long press, so the view does not also deliver a
                // normal click.
                return true;
            }
            default -> {
                SveValueControls controls = (SveValueControls) target;
                // Mark the view as repeating and start the repeat loop
                view.setTag(ViewIds.sve_repeat_tag, Boolean.TRUE);
                // The start time uses uptimeMillis, a monotonic clock that changes to the wall
                // clock do not move; ValueRepeater gets it together with delta as the step.
                long startTime = SystemClock.uptimeMillis();
                view.post(new ValueRepeater(controls, view, startTime, delta));
                return true;
            }
        }
    }
}
