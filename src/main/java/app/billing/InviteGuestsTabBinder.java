package app.billing;

import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;

import refresh.RefreshListener;

/**
 * Reloads the guest list of an {@link InviteGuestsActivity} on refresh and
 * gives each of its tabs its title.
 */
public final class InviteGuestsTabBinder implements RefreshListener, TabConfigurator {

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
    public void configureTab(com.google.android.material.tabs.b_2 tab, int position) {
        // The title comes from the activity for this tab's position.
        tab.b(activity.getTabTitle(position));
    }
}
