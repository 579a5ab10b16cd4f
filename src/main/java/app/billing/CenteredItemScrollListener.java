package app.billing;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.a1_2;
import androidx.recyclerview.widget.o1_2;
import androidx.recyclerview.widget.t1_2;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

/**
 * Keeps the activity's selected dot index in step with the item the snap helper settles on.
 */
public final class CenteredItemScrollListener extends t1_2 {

    public final CreateEventActivity activity;
    public final LinearLayoutManager layoutManager;
    public final a1_2 snapHelper;

    public CenteredItemScrollListener(
            CreateEventActivity activity,
            a1_2 helper,
            LinearLayoutManager layoutManager
    ) {
        this.activity = activity;
        this.snapHelper = helper;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void a(int newState) {
        // Acts only once scrolling stops, so the dots are not redrawn for every intermediate
        // position.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            View centerView = snapHelper.e(layoutManager);
            if (centerView != null) {
                int pos = o1_2.S(centerView);
                // The dots refresh only when the index changes. A null snap view leaves the index
                // as it was.
                if (pos != activity.selectedDotIndex) {
                    activity.selectedDotIndex = pos;
                    activity.refreshRegistryDots();
                }
            }
        }
    }
}
