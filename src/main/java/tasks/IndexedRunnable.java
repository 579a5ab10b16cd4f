package tasks;

import java.io.IOException;
import java.util.ArrayList;

import app.dispatch.ListenerHolder;
import app.seldara.LogoItem;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;

/** One step run for its target on the thread it is posted to; kind says which. */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public IndexedRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 5) {
            // A generate request that failed (holder, 5, exception): the loading row at the end is
            // removed, the button enabled again and the error shown.
            SeldaRaResultActivity activity = (SeldaRaResultActivity) ((ListenerHolder) target).target;
            if (activity.isFinishing() || activity.isDestroyed()) return;
            ArrayList items = activity.logoItems;
            if (!items.isEmpty() && ((LogoItem) items.get(items.size() - 1)).type == 1) {
                items.remove(items.size() - 1);
                activity.logoAdapter.notifyItemRemoved(items.size());
            }
            activity.generateMoreButton.setEnabled(true);
            activity.onError(((IOException) arg).getMessage());
        }
    }
}
