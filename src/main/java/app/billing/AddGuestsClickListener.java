/*
 * Click handler for AddGuestsActivity whose fixed mode picks the action. It can pass the
 * activity's event id and a new AddGuestsResultCallback to an outside helper, close the screen,
 * clear the search box, or request the contacts permission through the activity's picker launcher.
 */
package app.billing;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;

public final class AddGuestsClickListener implements View.OnClickListener {

    public final int mode;
    public final AddGuestsActivity activity;

    public AddGuestsClickListener(AddGuestsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0, 2, 3 and 4 make the same call, so buttons bound to any of them behave alike;
        // any mode outside 0 to 5, negatives included, falls to the default branch and requests
        // the permission.
        switch (mode) {
            case 0: {
                com.bumptech.glide.d_2.y(activity,
                        activity.eventId, null, new AddGuestsResultCallback(activity));
                return;
            }

            case 1: {
                activity.finish();
                return;
            }

            case 2: {
                com.bumptech.glide.d_2.y(activity,
                        activity.eventId, null, new AddGuestsResultCallback(activity));
                return;
            }

            case 3: {
                com.bumptech.glide.d_2.y(activity,
                        activity.eventId, null, new AddGuestsResultCallback(activity));
                return;
            }

            case 4: {
                com.bumptech.glide.d_2.y(activity,
                        activity.eventId, null, new AddGuestsResultCallback(activity));
                return;
            }

            case 5:
                activity.searchField.setText("");
                return;

            default:
                activity.pickerLauncher.launch("android.permission.READ_CONTACTS");
        }
    }
}
