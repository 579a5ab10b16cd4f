/*
 * Handles clicks for DailyReminderActivity, with mode choosing the action: close the screen, open
 * a single-choice dialog for the reminder date, or open a time picker. The dialogs take their
 * starting values from the activity's fields. Applying a choice is left to the listeners attached
 * to the dialogs' confirm actions.
 */
package app.birthday.support;

import androidx.appcompat.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;


import app.billing.TimePickerListener;
import app.res.ArrayIds;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.editor.fragments.ConfirmDialogListener;
import com.talnedor.birthdayinvitation.notifications.DailyReminderActivity;

import java.text.SimpleDateFormat;

public final class ReminderDialogListener implements View.OnClickListener {
    public final int mode;
    public final DailyReminderActivity activity;

    public ReminderDialogListener(DailyReminderActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                SimpleDateFormat simpleDateFormat = DailyReminderActivity.timeFormat;
                this.activity.finish();
                break;
            case 1:
                SimpleDateFormat simpleDateFormat2 = DailyReminderActivity.timeFormat;
                String[] optionsArr = this.activity.getResources().getStringArray(ArrayIds.reminder_date_options);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(StringIds.reminder_date_dialog_title);
                // Preselects dateOffset as an index into the options array. The null item listener
                // means tapping an option only moves the check mark, and nothing is reported until
                // a button is pressed.
                builder.setSingleChoiceItems(optionsArr, this.activity.dateOffset, null);
                builder.setNegativeButton(StringIds.reminder_dialog_cancel, null);
                builder.setPositiveButton(StringIds.reminder_dialog_ok, new ConfirmDialogListener(10, this.activity));

                builder.show();
                break;
            // Any mode other than 0 or 1 lands here, so the time picker is the fallback action.
            default:
                SimpleDateFormat simpleDateFormat3 = DailyReminderActivity.timeFormat;
                DailyReminderActivity daily = this.activity;
                TimePickerListener listener = new TimePickerListener(daily, 2);
                // false selects the 12-hour picker, which opens at the activity's stored hour and
                // minute.
                new TimePickerDialog(daily, listener, daily.hour, daily.minute, false).show();
                break;
        }
    }
}
