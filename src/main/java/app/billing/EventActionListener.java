/*
 * Dispatches taps on EventDetailActivity's own controls by an index fixed at construction. The
 * actions are closing the screen, showing the event options popup, showing the RSVP paywall,
 * picking a contact phone number, opening the guest-management sheet, or opening poll results. The
 * listener holds no state besides the activity and the index. Contact picking goes through the
 * activity's exportLauncher, and the popup hands the chosen item to EventMenuClickListener.
 */
package app.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.PollResultsActivity;

/** Click handlers for EventDetailActivity, selected by action index. */
public final class EventActionListener implements View.OnClickListener {
    public final int action;
    public final EventDetailActivity activity;

    public EventActionListener(EventDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EventDetailActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.finish();
                return;
            }
            case 1: {
                // Event options menu
                PopupMenu popupMenu = new PopupMenu(activity, view);
                // The item IDs 1 to 5 are what EventMenuClickListener receives. The order argument,
                // not the ID, sets the position, so "question responses" (ID 5) shows second.
                popupMenu.getMenu().add(0, 1, 0, activity.getString(R.string.add_question));
                popupMenu.getMenu().add(0, 5, 1, activity.getString(R.string.question_responses));
                popupMenu.getMenu().add(0, 2, 2, activity.getString(R.string.add_cohost));
                popupMenu.getMenu().add(0, 3, 3, activity.getString(R.string.export_rsvp));
                popupMenu.getMenu().add(0, 4, 4, activity.getString(R.string.event_delete));
                popupMenu.setOnMenuItemClickListener(new EventMenuClickListener(activity));
                popupMenu.show();
                return;
            }
            case 2: {
                // Paywall for viewing RSVPs
                try {
                    Bundle bundle = new Bundle();
                    // The paywall receives "view_rsvp_pro" under "come_from" as its arguments.
                    bundle.putString("come_from", "view_rsvp_pro");
                    PaywallBottomSheetFragment fragment = new PaywallBottomSheetFragment();
                    fragment.setArguments(bundle);
                    // show can throw IllegalStateException once the activity state has been saved;
                    // the catch keeps such a tap from crashing and shows nothing.
                    fragment.show(activity.getSupportFragmentManager(), "paywall");
                } catch (Exception ignored) {
                }
                return;
            }
            case 3: {
                // Pick a contact's phone number
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("vnd.android.cursor.dir/phone_v2");
                try {
                    activity.exportLauncher.launch(intent);
                } catch (Exception ignored) {
                    Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: {
                // Indices 4 and 5 both open the guest-management sheet, so two controls can share
                // it.
                activity.showManageGuestsSheet();
                return;
            }
            case 5: {
                activity.showManageGuestsSheet();
                return;
            }
            default: {
                // Any index not listed above opens poll results for this event.
                long eventId = activity.eventId;
                Intent intent = new Intent(activity, PollResultsActivity.class);
                intent.putExtra("event_id", eventId);
                activity.startActivity(intent);
                return;
            }
        }
    }
}
