/*
 * Receives the hour and minute picked in a TimePickerDialog and writes them into the activity
 * given at construction, with the mode choosing the target. Modes 0 and 1 cast that activity to
 * CreateEventActivity and set its event calendar or its end calendar. Any other mode casts it to
 * DailyReminderActivity. The mode must therefore match the activity's type, or the cast throws.
 */
package app.billing;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.talnedor.birthdayinvitation.notifications.DailyReminderActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimePickerListener
    implements TimePickerDialog.OnTimeSetListener
{

    public final int mode;
    public final AppCompatActivity activity;

    public TimePickerListener(AppCompatActivity target, int i)
    {
	    mode = i;
        activity = target;

    }

    @Override
    public final void onTimeSet(TimePicker timepicker, int i, int k)
    {
	    switch (mode) {
	    case 0:
	        CreateEventActivity eventActivity = (CreateEventActivity)activity;
	        Calendar calendar = eventActivity.eventCalendar;
	        // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so i runs from 0 to
	        // 23. Picking 14:05 sets those fields, and the label then reads 2:05 PM.
	        calendar.set(11, i);
	        calendar.set(12, k);
	        // The flag records that a time was chosen, and the pending "when" error is hidden.
	        eventActivity.timeSelected = true;
	        eventActivity.whenErrorView.setVisibility(View.GONE);
	        eventActivity.timeView.setText(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(calendar.getTime()));
		    return;
	    case 1:
	        CreateEventActivity deadlineActivity = (CreateEventActivity)activity;
	        Calendar cal = deadlineActivity.endCalendar;
	        cal.set(11, i);
	        cal.set(12, k);
	        deadlineActivity.deadlineSelected = true;
	        deadlineActivity.endTimeView.setText(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(cal.getTime()));
		    return;
	    default:
	        DailyReminderActivity dailyreminderactivity = (DailyReminderActivity)activity;
	        dailyreminderactivity.hour = i;
	        dailyreminderactivity.minute = k;
	        TextView timeText = dailyreminderactivity.timeText;
	        // A fresh Calendar at the current date is used only to format the label.
	        Calendar instance = Calendar.getInstance();
	        instance.set(11, i);
	        instance.set(12, k);
	        timeText.setText(DailyReminderActivity.timeFormat.format(instance.getTime()));
	        // scheduleReminder is called each time a time is set, right after the hour and minute
	        // are stored.
	        dailyreminderactivity.scheduleReminder();
		    return;
	    }

    }
}
