package app.sheet;

import android.view.View;

import androidx.core.view.ViewCompat;

import app.dispatch2.TaskRunner;

/**
 * Keeps a bottom sheet settling toward targetState: one frame callback is posted at a time, and
 * each run posts the next while the drag helper is still moving.
 */
public final class SheetHelper {
    public final Object behavior;
    public final View view;
    public int targetState;
    public boolean pending;

    public SheetHelper(Object behavior, View view) {
        this.behavior = behavior;
        this.view = view;
    }

    public void applyState(int state) {
        targetState = state;
        if (view == null || pending) return;
        ViewCompat.postOnAnimation(view, new TaskRunner(20, this));
        pending = true;
    }
}
