/*
 * Routes a tap on an event item to the adapter's owner. Whatever the action number, onClick casts
 * adapter.owner to EventsFragmentCallback and, if it is not null, opens the manage sheet for the
 * bound event. An owner that is set but is not an EventsFragmentCallback makes the cast throw
 * ClassCastException.
 */
package app.billing;

import android.view.View;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;

public final class EventItemClickListener implements View.OnClickListener {
    public final int action;
    public final MultiViewAdapter adapter;
    public final EventModel event;

    public EventItemClickListener(MultiViewAdapter adapter, EventModel model, int action) {
        super();
        this.action = action;
        this.adapter = adapter;
        this.event = model;
    }

    @Override
    public final void onClick(View view) {
        EventsFragmentCallback fragment;
        // Every case, including default, runs the same code, so the action number does not change
        // the result.
        switch (this.action) {
            case 0: {
                fragment = (EventsFragmentCallback)adapter.owner;
                // A null owner makes the tap do nothing instead of throwing.
                if (fragment != null) {
                    fragment.showManageSheet(event);
                }
                return;
            }
            case 1: {
                fragment = (EventsFragmentCallback)adapter.owner;
                if (fragment != null) {
                    fragment.showManageSheet(event);
                }
                return;
            }
            case 2: {
                fragment = (EventsFragmentCallback)adapter.owner;
                if (fragment != null) {
                    fragment.showManageSheet(event);
                }
                return;
            }
            default: {
                fragment = (EventsFragmentCallback)adapter.owner;
                if (fragment != null) {
                    fragment.showManageSheet(event);
                }
            }
        }
    }
}
