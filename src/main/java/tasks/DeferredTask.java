package tasks;

import android.view.View;

/** Work posted to a view to run once it is attached; kind 5 lays out the remove-colour bar after its buttons are in. */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 5) {
            ((View) target).requestLayout();
        }
    }
}
