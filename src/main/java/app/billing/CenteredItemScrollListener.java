/*
 * Keeps the activity's selected dot index in step with the item that a pager-style snap helper has
 * centred in the list. Only when scrolling comes to rest does it ask the snap helper for the
 * centred view, map that view to an adapter position through the layout manager, and refresh the
 * dots if the position changed.
 */
package app.billing;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

public final class CenteredItemScrollListener extends RecyclerView.OnScrollListener {

    public final CreateEventActivity activity;
    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper;

    public CenteredItemScrollListener(
            CreateEventActivity activity,
            PagerSnapHelper helper,
            LinearLayoutManager layoutManager
    ) {
        this.activity = activity;
        this.snapHelper = helper;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Waiting for the idle state means the dots change once per settled swipe, not on every
        // frame of a fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            View centerView = snapHelper.findSnapView(layoutManager);
            if (centerView != null) {
                int pos = layoutManager.getPosition(centerView);
                if (pos != activity.selectedDotIndex) {
                    activity.selectedDotIndex = pos;
                    activity.refreshRegistryDots();
                }
            }
        }
    }
}
