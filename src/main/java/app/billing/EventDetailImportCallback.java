/*
 * Callback for EventDetailActivity requests; its mode selects the handling. In any mode other than
 * 1, a successful result is read as a past event: its named guests become a JSON array that is
 * added to the current event, with a message giving the count. Mode 1 only confirms an added
 * question. Errors are shown through the activity's helper, except in mode 0, which stays silent.
 * The class also reloads guests when an invite completes, passes invite-credit limits to the
 * credits sheet, and can build the guest options dialog.
 */
package app.billing;

import android.text.TextUtils;
import android.widget.Toast;

import app.res.StringIds;
import app.res.StyleIds;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.InviteCallback;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.google.android.gms.internal.measurement.m4_2;
import db.AlertDialogBuilder;

public final class EventDetailImportCallback implements InviteCallback, ApiCallback {

    public final int mode;
    public final EventDetailActivity activity;

    public EventDetailImportCallback(EventDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private void reportError(String msg) {}

    @Override
    public void onComplete() {
        int defaultTeam = EventDetailActivity.defaultMode;
        // Each completed invite refetches the whole guest list.
        activity.loadGuests();
    }

    /**
     * Titles the dialog with the guest's name and lists seven labels, two fixed English strings
     * followed by resource strings; a choice goes to a GuestActionListener built with this guest
     * and mode 0.
     */
    public void showGuestOptions(GuestModel guest) {
        int defaultTeam = EventDetailActivity.defaultMode;
        String[] options = {
                "View VIP Pass", "Verify Pass with Code",
                activity.getString(StringIds.message_guest),
                activity.getString(StringIds.guest_share_link),
                activity.getString(StringIds.guest_send_pass),
                activity.getString(StringIds.guest_set_rsvp),
                activity.getString(StringIds.guest_remove)
        };
        AlertDialogBuilder b = new AlertDialogBuilder(
                activity, StyleIds.EventDialog);
        b.setTitle(guest.name);
        b.setItems(options, new GuestActionListener(
                activity, guest, 0));
        b.show();
    }

    @Override
    public void onLimitReached(int used, int limit) {
        // The used and limit counts go unchanged to the activity's credits sheet.
        EventDetailActivity.showInviteCreditsSheet(activity, used, limit);
    }

    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            default:
                EventModel event = (EventModel) result;
                // A missing event or guest list ends here with the empty-import toast, and no
                // request is sent.
                if (event == null || event.guests == null || event.guests.isEmpty()) {
                    Toast.makeText(activity, StringIds.import_past_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                org.json.JSONArray arr = new org.json.JSONArray();
                for (GuestModel g : event.guests) {
                    // Guests without a name are skipped, because guest_name is the one field
                    // always sent; e-mail and phone are added only when present.
                    if (g == null || TextUtils.isEmpty(g.name))
                        continue;
                    // A JSON failure for one guest drops only that guest, and the loop goes on.
                    try {
                        org.json.JSONObject j = new org.json.JSONObject();
                        j.put("guest_name", g.name);
                        if (!TextUtils.isEmpty(g.email))
                            j.put("guest_email", g.email);
                        if (!TextUtils.isEmpty(g.phone))
                            j.put("guest_phone_number", g.phone);
                        arr.put(j);
                    } catch (Exception ignored) {
                    }
                }
                // If every guest was skipped, the same empty toast is shown and no request goes
                // out.
                if (arr.length() == 0) {
                    Toast.makeText(activity, StringIds.import_past_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: with 3 guests and one of them unnamed, arr holds 2 objects, so the
                // message is the imported text followed by " (2)".
                String msg = activity.getString(StringIds.csv_imported) + " (" + arr.length() + ")";
                int defaultTeam = EventDetailActivity.defaultMode;
                // The guests are added to the event open on this screen, not to the past event
                // they came from.
                EventApi.addGuests(activity, activity.eventId, arr, new m4_2(activity, 16, msg));
                break;

            case 1:
                Toast.makeText(activity, StringIds.question_added, Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public void onError(String msg) {
        switch (mode) {
            case 0:
                break;

            case 1:
                EventDetailActivity.showToastOrError(activity, msg);
                return;

            default:
                EventDetailActivity.showToastOrError(activity, msg);
        }
    }

}
