/*
 * Handles the results of the event detail screen's network requests. The action code fixed at
 * construction picks which branch of onError and onSuccess runs and what type the success payload
 * is cast to. As an invite callback, it reloads the guest list when the flow completes, or opens
 * the credits sheet when a limit is reached. Each result flows back into the held activity: the
 * guest list is reloaded, the screen is finished, or a picker dialog is shown whose taps go to a
 * MultiActionListener with code 3.
 */
package app.billing;

import android.text.TextUtils;
import android.widget.Toast;

import app.actions.MultiActionListener;
import app.res.StringIds;
import app.res.StyleIds;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.InviteCallback;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Callbacks of the event detail screen's requests.
public final class EventDetailCallback implements InviteCallback, ApiCallback {

    // Dispatches onError/onSuccess:
    //   1 = guest removed (Void), 2 = event deleted (Void),
    //   otherwise the user's events to import guests from (List<EventModel>).
    public final int action;
    public final EventDetailActivity activity;

    public EventDetailCallback(EventDetailActivity eventDetailActivity, int i) {
        this.action = i;
        this.activity = eventDetailActivity;
    }

    private void ignoreError(String s) {
    }

    @Override
    public void onComplete() {
        int i = EventDetailActivity.defaultMode;
        // Reloads guests from the activity once the invite flow reports completion, so the list
        // reflects the result.
        this.activity.loadGuests();
    }

    @Override
    public void onLimitReached(int i, int i2) {
        // Both limit values are passed unchanged to the activity's credits sheet.
        EventDetailActivity.showInviteCreditsSheet(this.activity, i, i2);
    }

    @Override
    public void onError(String str) {
        // Action 0 shows nothing. Actions 1 and 2 show the server message, or the generic error
        // when it is null, as a long toast. Any other action leaves the message handling to
        // showToastOrError.
        switch (action) {
            case 0:
                break;
            case 1:
                Toast.makeText(this.activity, str == null ? this.activity.getString(StringIds.generic_error) : str, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this.activity, str == null ? this.activity.getString(StringIds.generic_error) : str, Toast.LENGTH_LONG).show();
                return;
            default:
                EventDetailActivity.showToastOrError(this.activity, str);
                return;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (action) {
            default: {
                // -- List<EventModel>: the user's other events to import guests from --------
                List list = (List) obj;
                ArrayList eArrayList = new ArrayList();
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        EventModel eventModel = (EventModel) it.next();
                        // Null entries and the event currently shown are dropped. For example,
                        // events with ids 5 and 7 while eventId is 7 leave only event 5 to offer.
                        if (eventModel != null && eventModel.id != activity.eventId) {
                            eArrayList.add(eventModel);
                        }
                    }
                }
                // A null list, an empty list, or a list holding only the current event gives a
                // toast instead of an empty dialog.
                if (eArrayList.isEmpty()) {
                    Toast.makeText(activity, StringIds.import_no_past_events, Toast.LENGTH_SHORT).show();
                } else {
                    String[] strArr = new String[eArrayList.size()];
                    for (int i = 0; i < eArrayList.size(); i++) {
                        EventModel event = (EventModel) eArrayList.get(i);
                        // Labels are built in the same order as eArrayList, so a tapped index i
                        // maps back to eArrayList.get(i). An event with an empty or null name
                        // shows the untitled text.
                        strArr[i] = !TextUtils.isEmpty(event.name) ? event.name : activity.getString(StringIds.event_untitled);
                    }
                    db.AlertDialogBuilder builder = new db.AlertDialogBuilder(activity, StyleIds.EventDialog);
                    builder.setTitle(StringIds.import_from_past_event);
                    // The listener gets the filtered list itself, so it can resolve the tapped
                    // position to an event.
                    builder.setItems(strArr, new MultiActionListener(this, 3, eArrayList));
                    builder.show();
                }
                return;
            }
            case 1: {
                // -- Void: guest removed; toast + reload guest list ---------------------------
                Void v = (Void) obj;
                Toast.makeText(this.activity, StringIds.guest_removed, Toast.LENGTH_SHORT).show();
                int i2 = EventDetailActivity.defaultMode;
                // Reloads the guest list so the removed guest no longer appears.
                this.activity.loadGuests();
                return;
            }
            case 2: {
                // -- Void: event deleted; finish ----------------------------------------------
                Void v2 = (Void) obj;
                // Closes the screen, because the event it shows has been deleted.
                this.activity.finish();
                return;
            }
        }
    }

}
