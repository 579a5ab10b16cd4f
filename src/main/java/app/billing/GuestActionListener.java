/*
 * Mode 0 acts on the row tapped in a guest's options list, with indexes 0 to 5 handled one by one
 * and any higher index treated as removal. Removal takes two steps: the option opens a
 * confirmation whose positive button is a new instance of this class in mode 1. That instance then
 * posts the delete request with the guest's id. Both share options start a share and also report a
 * "link" invite for this single guest to the server.
 */
package app.billing;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.actions.ActionDialogListener;
import app.actions.DispatchRunnable;
import app.res.StringIds;
import app.res.StyleIds;
import app.ui.UiUtils;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet;
import com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet;

import db.AlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog listener for a guest on the event detail screen, selected by {@code mode}:
 *
 *  <ul>
 *    <li><b>0</b> — the guest's options menu: pass, verification, message,
 *        RSVP link, pass link, RSVP status or removal.</li>
 *    <li><b>1</b> — the "remove guest?" confirmation; sends the delete request.</li>
 *  </ul>
 */
public final class GuestActionListener implements DialogInterface.OnClickListener {

    /**
     * Any value other than 0 takes the delete branch, including the 1 set by the removal
     * confirmation.
     */
    public final int mode;
    public final EventDetailActivity activity;
    public final GuestModel guest;

    public GuestActionListener(EventDetailActivity activity, GuestModel guest, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.guest = guest;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventDetailActivity ctx = activity;
        GuestModel guest = this.guest;
        switch (mode) {
            case 0:
                EventModel event = ctx.event;
                // Both pass sheets get the invite code when the event is loaded and has one, or
                // else the numeric event id as text. For example, eventId 42 with no invite code
                // gives "42".
                String code = event != null && !TextUtils.isEmpty(event.inviteCode)
                    ? ctx.event.inviteCode : String.valueOf(ctx.eventId);
                if (which == 0) {
                    GuestPassBottomSheet.newInstance(code, String.valueOf(guest.id))
                            .show(ctx.getSupportFragmentManager(), "guest_pass");
                } else if (which == 1) {
                    VerifyPassBottomSheet.newInstance(code, String.valueOf(guest.id),
                            guest.name, guest.email)
                            .show(ctx.getSupportFragmentManager(), "verify_pass");
                } else if (which == 2) {
                    // DispatchRunnable action 26 for this guest is handed to UiUtils.runIfAdFree,
                    // which decides whether it runs.
                    UiUtils.runIfAdFree(ctx, ctx.getSupportFragmentManager(), "message_guest", new DispatchRunnable(ctx, 26, guest));
                } else if (which == 3) {
                    // share the guest's RSVP link
                    if (!TextUtils.isEmpty(guest.rsvpUrl)) {
                        // If the event isn't loaded yet, the share text gets an empty name instead
                        // of the event name.
                        String en = ctx.event != null ? ctx.event.name : "";
                        ctx.shareInvite(ctx.getString(StringIds.invite_share_text, en, guest.rsvpUrl), ctx.getString(StringIds.guest_share_link));
                        // Records the send on the server as a "link" invite for this guest's id
                        // alone; EventDetailCallback mode 0 gets the result.
                        EventApi.sendInvites(ctx, ctx.eventId, "link", new long[]{guest.id}, new EventDetailCallback(ctx, 0));
                    }
                } else if (which == 4) {
                    // share the guest's pass link
                    if (!TextUtils.isEmpty(guest.passUrl)) {
                        String en = ctx.event != null ? ctx.event.name : "";
                        ctx.shareInvite(ctx.getString(StringIds.invite_share_text, en, guest.passUrl), ctx.getString(StringIds.guest_send_pass));
                        // Reports the send the same way as the RSVP link, but the result goes to
                        // EventDetailImportCallback.
                        EventApi.sendInvites(ctx, ctx.eventId, "link", new long[]{guest.id}, new EventDetailImportCallback(ctx, 0));
                    }
                } else if (which == 5) {
                    // pick an RSVP status; labels and values share their index
                    final String[] rsvp = {ctx.getString(StringIds.rsvp_going), ctx.getString(StringIds.rsvp_maybe),
                            ctx.getString(StringIds.rsvp_no), ctx.getString(StringIds.rsvp_pending)};
                    // These are the values sent to the server. Index i here matches label i in
                    // rsvp, so tapping the second label ("maybe") makes ActionDialogListener mode
                    // 2 use "maybe".
                    final String[] val = {"yes", "maybe", "no", "pending"};
                    AlertDialogBuilder rsvpDialog = new AlertDialogBuilder(ctx, StyleIds.EventDialog);
                    rsvpDialog.setTitle(StringIds.guest_set_rsvp);
                    rsvpDialog.setItems(rsvp, new ActionDialogListener(ctx, guest, val, 2));
                    rsvpDialog.show();
                } else {
                    // Any index above 5 lands here, and nothing is deleted until the positive
                    // button is tapped.
                    AlertDialogBuilder cb = new AlertDialogBuilder(ctx, StyleIds.EventDialog);
                    cb.setMessage(ctx.getString(StringIds.guest_remove) + "?");
                    cb.setPositiveButton(StringIds.guest_remove, new GuestActionListener(ctx, guest, 1));
                    cb.setNegativeButton(android.R.string.cancel);
                    cb.show();
                }
                return;
            default:
                // The body from newRequestBody gets guest_id and is posted to v1/guests/delete.
                // EventResponseParser(8) reads the reply and EventDetailCallback mode 1 receives
                // it.
                long guestId = guest.id;
                EventDetailCallback callback = new EventDetailCallback(ctx, 1);
                JSONObject body = EventApi.newRequestBody(ctx);
                Long boxedId = Long.valueOf(guestId);
                try {
                    // JSONObject.put throws only for a null name or a non-finite number, and
                    // neither can happen with a Long, so the catch stays empty.
                    body.put("guest_id", boxedId);
                } catch (JSONException ignore) {
                }
                EventApi.post(ctx, null, "v1/guests/delete", body, new EventResponseParser(8), callback);
        }
    }
}
