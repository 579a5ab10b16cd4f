/*
 * Scrolls one of the create-event activity's scroll containers so that a given anchor view sits at
 * its leading edge with a small margin. The anchor's position is read only when run executes, so
 * the anchor must be laid out by then.
 */
package app.billing;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

public final class ScrollToViewRunnable implements Runnable {

    // 0 scrolls the form to the anchor, anything else scrolls the tab strip
    public final int mode;

    public final CreateEventActivity activity;
    public final View anchorView;

    public ScrollToViewRunnable(CreateEventActivity activity, View anchorView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int padding = activity.dpToPx(6);
                int targetY = anchorView.getTop();
                // Clamping at 0 keeps an anchor near the top from asking for a negative scroll;
                // e.g. with 6dp = 12px, a top of 4 gives 0 and a top of 100 gives 88.
                int finalY = Math.max(0, targetY - padding);

                int currentX = activity.formScroll.getScrollX();
                int currentY = activity.formScroll.getScrollY();
                // smoothScrollBy takes deltas, so the current offsets are subtracted: X is brought
                // back to 0 and Y ends on finalY.
                activity.formScroll.smoothScrollBy(0 - currentX, finalY - currentY);
                break;
            }
            default: {
                int padding = activity.dpToPx(16);
                int targetX = anchorView.getLeft();
                int finalX = Math.max(0, targetX - padding);

                // The tab strip uses the absolute smoothScrollTo, with a 16dp margin left of the
                // anchor and the same clamp at 0.
                activity.tabScroll.smoothScrollTo(finalX, 0);
                break;
            }
        }
    }
}
