/*
 * Repeats a step change while a button is held. Each run checks that the view's sve_repeat_tag is
 * still Boolean.TRUE. It then moves the owner's value by direction times step times a multiplier
 * that grows with time held, and reposts itself 60 ms later. Clearing the tag ends the chain.
 */
package editor.shape.panels;

import android.os.SystemClock;
import android.view.View;

import app.res.ViewIds;
import com.talnedor.birthdayinvitation.editor.shape.ui.SveValueControls;

public final class ValueRepeater implements Runnable {
    public final SveValueControls owner;
    public final View view;
    public final long startTime;
    public final int direction;
    public ValueRepeater(SveValueControls owner, View view, long startTime, int direction) {
        this.owner = owner;
        this.view = view;
        this.startTime = startTime;
        this.direction = direction;
    }

    public void run() {
        if(!Boolean.TRUE.equals(view.getTag(ViewIds.sve_repeat_tag))) return;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Accelerate: normal, 4x, then 8x step
        float multiplier = elapsed > 2000 ? 8f : (elapsed > 1000 ? 4f : 1f);
        SveValueControls c = owner;
        // Example: step 0.5, direction -1 and 1.5 s held give multiplier 4, so each tick subtracts
        // 2. Passing false marks the change as unfinished.
        c.setValueAndNotify(c.value + direction * c.step * multiplier, false);
        view.postDelayed(this, 60);
    }
}
