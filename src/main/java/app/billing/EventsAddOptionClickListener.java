/*
 * Handles the entries of the add-event bottom sheet on the events list, with the mode given at
 * construction choosing the entry. Mode 0 opens an empty create-event screen, mode 1 launches the
 * system contact picker through the fragment's createContactLauncher, and any other mode shows the
 * calendar event picker, requesting the calendar read permission first when it is missing. Each
 * branch dismisses the sheet before acting.
 */
package app.billing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;


import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;

public final class EventsAddOptionClickListener implements View.OnClickListener {

    public final int mode;

    public final EventsFragment fragment;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public EventsAddOptionClickListener(EventsFragment fragment, com.google.android.material.bottomsheet.BottomSheetDialog sheet, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                Fragment fragment = this.fragment;
                fragment.getClass();
                sheet.dismiss();
                fragment.startActivity(new Intent(fragment.getContext(), CreateEventActivity.class));
                break;
            }
            case 1: {
                sheet.dismiss();
                // Picking from the phone-number content URI limits the choice to contacts' phone
                // entries, so the returned URI points at a single phone row.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                fragment.createContactLauncher.launch(intent);
                break;
            }
            default: {
                sheet.dismiss();
                EventsFragment fragment = this.fragment;
                // With the permission already granted the picker opens at once; otherwise only the
                // permission request is launched here, and showing the picker is left to that
                // launcher's result.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_CALENDAR)
                        == PackageManager.PERMISSION_GRANTED) {
                    fragment.showCalendarEventPicker();
                } else {
                    fragment.createCalendarLauncher.launch(Manifest.permission.READ_CALENDAR);
                }
                break;
            }
        }
    }
}
