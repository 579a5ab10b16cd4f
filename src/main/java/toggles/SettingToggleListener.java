/*
 * Applies a settings switch through the SessionManager singleton and does nothing while it is
 * absent. Kind 0 stores the reminder flag and then either reschedules the reminder or cancels its
 * alarm. Every other kind sets canvas snapping.
 */
package toggles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.CompoundButton;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;

import app.config.ReminderScheduler;

/**
 * A switch of the settings screen: 0 the reminder notifications ("3_day"; on reschedules the
 * reminder, off cancels it), 1 canvas snapping.
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingFragment fragment;
    public final int kind;

    public SettingToggleListener(SettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SessionManager sm = SessionManager.getInstance();
        if (sm == null) return;
        // Any nonzero kind is treated as snapping, not only 1.
        if (kind != 0) {
            sm.setCanvasSnappingEnabled(isChecked);
            return;
        }
        // The flag is saved before the alarm is touched, whichever way the switch went.
        sm.getTinyDB().putBooleanPref("3_day", isChecked);
        Context context = buttonView.getContext().getApplicationContext();
        ReminderScheduler scheduler = new ReminderScheduler(context, 8);
        if (isChecked) {
            scheduler.rescheduleReminder();
        } else {
            // Cancelling uses a PendingIntent built with request code 333. The alarm is cancelled
            // only when both that intent and the AlarmManager are non-null.
            PendingIntent pendingIntent = scheduler.createPendingIntent(333);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (pendingIntent != null && alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
