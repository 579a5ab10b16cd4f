package app.sheet;

import android.view.View;

import androidx.core.view.ViewCompat;

import app.evlenia.ActionRunnable;

/**
 * Keeps a side sheet settling toward targetState: one frame callback is posted at a time, and
 * each run posts the next while the drag helper is still moving.
 */
public final class SettleTracker {
    public final Object behavior;
    public final View view;
    public int targetState;
    public boolean posted;

    public SettleTracker(Object behavior, View view) {
        this.behavior = behavior;
        this.view = view;
    }

    public void scheduleSettle(int state) {
        targetState = state;
        if (view == null || posted) return;
        ViewCompat.postOnAnimation(view, new ActionRunnable(18, this));
        posted = true;
    }
}
