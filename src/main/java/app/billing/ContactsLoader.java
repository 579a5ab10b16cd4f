/*
 * Runnable for AddGuestsActivity. In mode 0 it only reloads the activity's guests. In any other
 * mode it reads every e-mail row from the device contacts, turns each distinct address into a
 * GuestModel and posts the list back through runOnUiThread.
 */
package app.billing;

import android.text.TextUtils;

import app.actions.DispatchRunnable;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ContactsLoader implements Runnable {

    public final int mode;
    public final AddGuestsActivity activity;

    public ContactsLoader(AddGuestsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                List<GuestModel> guests = new ArrayList<>();
                android.database.Cursor c = null;
                // Query and cursor failures are swallowed, so a refused permission or a provider
                // error gives an empty or partial list, and that list is still delivered below.
                try {
                    c = activity.getContentResolver().query(
                            android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            new String[]{
                                    android.provider.ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                                    android.provider.ContactsContract.CommonDataKinds.Email.DATA},
                            null, null,
                            android.provider.ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");
                    // one guest per e-mail address, compared case-insensitively
                    java.util.Set<String> seen = new java.util.HashSet<>();
                    while (c != null && c.moveToNext()) {
                        String name = c.getString(0);
                        String email = c.getString(1);
                        // Empty addresses are skipped, and Set.add returns false for an address
                        // already seen, so a later row with the same address in different letter
                        // case is dropped; rows come sorted by display name, so the first name in
                        // that order is kept.
                        if (!TextUtils.isEmpty(email) && seen.add(email.toLowerCase(Locale.ROOT))) {
                            GuestModel g = new GuestModel();
                            // A contact with no display name uses its e-mail address as the name.
                            g.name = TextUtils.isEmpty(name) ? email : name;
                            g.email = email;
                            guests.add(g);
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (c != null)
                        c.close();
                }
                // The list goes back to the main thread even after a failure, so the activity
                // always gets a result.
                activity.runOnUiThread(new DispatchRunnable(activity, 24, guests));
                break;

            case 0:
                activity.loadGuests();
        }
    }
}
