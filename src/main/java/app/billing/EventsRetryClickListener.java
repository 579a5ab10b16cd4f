/*
 * Reopens the fragment's create-event sheet on click; every mode, including values other than 0
 * and 1, reaches the same call, so mode has no effect on behaviour.
 */
package app.billing;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.events.EventsFragment;

public final class EventsRetryClickListener implements View.OnClickListener {

    public final int mode;

    public final EventsFragment fragment;

    public EventsRetryClickListener(EventsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            default:
            case 0:
            case 1:
                fragment.showCreateEventSheet();
                break;
        }
    }
}
