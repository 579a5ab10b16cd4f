/*
 * Handles clicks on the invite screen, with one listener class serving several controls selected
 * by the action code given at construction. Action 0 closes the activity, 1 toggles the consent
 * checkbox, 2 validates and sends email invites for the activity's pending guests, and any other
 * value opens AddGuestsActivity for the same event.
 */
package app.billing;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.res.StringIds;
import app.svg.ToastUtils;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;

import java.util.ArrayList;

public final class InviteGuestsClickListener implements View.OnClickListener {
    public final int action;
    public final InviteGuestsActivity activity;

    public InviteGuestsClickListener(InviteGuestsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.action;
        InviteGuestsActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.consentCheckBox.toggle();
                return;
            case 2:
                ArrayList<GuestModel> fragment = activity.pending;
                // Ignore taps while a send is already in progress.
                if (!activity.sending) {
                    // Consent is checked before emptiness, so when both conditions fail only the
                    // consent toast appears.
                    if (!activity.consentCheckBox.isChecked()) {
                        ToastUtils.showToast(activity, activity.getString(StringIds.invite_need_consent), Toast.LENGTH_SHORT);
                    } else if (fragment.isEmpty()) {
                        ToastUtils.showToast(activity, activity.getString(StringIds.invite_none_to_send), Toast.LENGTH_SHORT);
                    } else {
                        final int count = fragment.size();
                        long[] ids = new long[count];
                        // Ids are collected in the order of the pending list; the list itself is
                        // not changed here.
                        for (int i = 0; i < ids.length; i++) ids[i] = fragment.get(i).id;

                        // Set before the request starts, so a repeated tap while it is pending
                        // hits the sending check above and does nothing.
                        activity.setSending(true);

                        EventApi.sendInvites(activity, activity.eventId, "email", ids,
                                new androidx.appcompat.app.j_2(count, 11, activity));
                    }
                }
                return;
            default:
                long eventId = activity.eventId;
                Intent intent = new Intent(activity, AddGuestsActivity.class);
                // The event id travels under the "event_id" extra key, so the receiving activity
                // reads it by that exact name.
                intent.putExtra("event_id", eventId);
                activity.startActivity(intent);
                return;
        }
    }

}
