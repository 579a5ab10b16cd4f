package app.billing;

import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Reloads the guest list of an {@link InviteGuestsActivity} on refresh and
 * gives each of its tabs its title.
 */
public final class InviteGuestsTabBinder implements SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy, ActivityAction {

    public final InviteGuestsActivity activity;

    public InviteGuestsTabBinder(InviteGuestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
            // Each refresh reloads the whole guest list.
            activity.loadGuests();
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // The title comes from the activity for this tab's position.
        tab.setText(activity.getTabTitle(position));
    }

    @Override
    public void onComplete() {
        // A saved guest reloads the list too.
        activity.loadGuests();
    }
}
