/*
 * Handles two results for AddGuestsActivity. A contacts-permission result either starts a
 * background contact read or shows the permission-empty state. Completion of the add-guest flow
 * reloads the guests, directly or by way of an event-detail request.
 */
package app.billing;

import androidx.activity.result.ActivityResultCallback;

import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.google.android.gms.internal.measurement.m4_2;

/**
 * Handles the contacts permission result and the completion of the add-guest
 * dialog for AddGuestsActivity.
 */
public final class AddGuestsResultCallback
        implements ActivityResultCallback, ActivityAction {

    public final AddGuestsActivity activity;

    public AddGuestsResultCallback(AddGuestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object r) {
        // The cast needs a non-null Boolean. True means the permission was granted, so loading is
        // shown before the contacts are read on a new thread.
        if ((Boolean) r) {
            activity.setLoading(true);
            new Thread(new ContactsLoader(activity, 1)).start();
        } else {
            activity.showPermissionEmpty();
        }
    }

    @Override
	public void onComplete() {
        ContactsLoader r = new ContactsLoader(activity, 0);
        AddGuestsActivity a = activity;
        // An id of zero or below means there is no saved event to fetch, so the mode 0 loader runs
        // at once on this thread; otherwise it goes with the event-detail request.
        if (a.eventId <= 0L) {
            r.run();
            return;
        }
        EventApi.getEventDetail(a, a.eventId,
                new m4_2(a, 14, r));
	}
}
