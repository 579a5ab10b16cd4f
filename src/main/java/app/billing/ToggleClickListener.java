/*
 * Click listener that writes a choice into a shared one-element flag array and then runs the given
 * task synchronously on the click thread; kind 0 stores false and any other kind stores true. The
 * flag is written before task.run(), so a task reading the same array sees the new value.
 */
package app.billing;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final boolean[] flag;
    public final TaskRunnable task;

    @Override
    public void onClick(View v) {
        int kind = this.kind;
        TaskRunnable task = this.task;
        boolean[] flag = this.flag;
        switch (kind) {
            case 0:
                int defaultMode = EventDetailActivity.defaultMode;
                flag[0] = false;
                task.run();
                return;
            default:
                flag[0] = true;
                task.run();
                return;
        }
    }


    public ToggleClickListener(boolean[] flag, TaskRunnable task, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.task = task;
    }

}
