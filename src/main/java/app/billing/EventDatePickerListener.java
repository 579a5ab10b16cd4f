/*
 * Writes a date picked in a date picker dialog into one of three calendars on the create-event
 * activity, chosen by the mode given at construction: 0 for the deadline, 1 for the event date,
 * anything else for the end date. Each branch sets its calendar, raises the matching selected
 * flag, and shows the date in its own text view as day, short month and four-digit year in the
 * device locale.
 */
package app.billing;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class EventDatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;

    public final CreateEventActivity activity;

    public EventDatePickerListener(CreateEventActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /*
     * month is zero-based (0-11), as in Calendar.
     */
    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        switch (mode) {
            case 0: {
                final CreateEventActivity activity = this.activity;
                // The deadline is pinned to 23:59:00, so the whole chosen day still falls before
                // it.
                activity.deadlineCalendar.set(year, month, day, 23, 59, 0);
                activity.endDateSelected = true;
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                activity.deadlineView.setText(sdf.format(activity.deadlineCalendar.getTime()));
                break;
            }
            case 1: {
                final CreateEventActivity activity = this.activity;
                // The three-argument set only changes year, month and day, so any time of day
                // eventCalendar already holds is kept.
                activity.eventCalendar.set(year, month, day);
                activity.dateSelected = true;
                // Choosing an event date hides any error shown for the missing date.
                activity.whenErrorView.setVisibility(View.GONE);
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                activity.dateView.setText(sdf.format(activity.eventCalendar.getTime()));
                break;
            }
            default: {
                final CreateEventActivity activity = this.activity;
                // As with the event date, the time fields already in endCalendar are left as they
                // were.
                activity.endCalendar.set(year, month, day);
                activity.endTimeSelected = true;
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                activity.endDateView.setText(sdf.format(activity.endCalendar.getTime()));
                break;
            }
        }
    }
}
