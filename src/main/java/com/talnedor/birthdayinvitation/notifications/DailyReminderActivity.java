/*
 * Lets the user choose a reminder day option and a time of day, saves both, and passes the time to
 * a reminder scheduler. onCreate restores the stored day offset and time text from the session's
 * shared preferences, parses that text into the hour and minute fields, and wires the date and
 * time rows to pickers. Each pick updates those fields and the on-screen text, then calls
 * scheduleReminder. That method requests notification and exact-alarm access, saves the offset,
 * time text and an enabled flag, and schedules from the displayed time. The permission callback
 * shows a toast when request 4401 is denied.
 */
package com.talnedor.birthdayinvitation.notifications;

import android.Manifest;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.local.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.config.ReminderScheduler;
import app.config.ApiConfig;

public class DailyReminderActivity extends AppCompatActivity {

    public TextView dateText;
    public TextView timeText;

    /**
     * Index into the reminder_date_options array; 0 selects the first option.
     */
    public int dateOffset = 0;

    /**
     * Hour in 24-hour form (HOUR_OF_DAY), so 10 with minute 0 is 10:00 AM; these seed the time
     * picker until a stored time is parsed.
     */
    public int hour = 10;
    public int minute = 0;
    /**
     * The same pattern parses stored text and formats picked times, so values round-trip, e.g.
     * 14:05 becomes "2:05 PM"; Locale.US keeps the AM/PM markers fixed whatever the device
     * language.
     */
    public static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("h:mm a", Locale.US);

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }
    /**
     * Permission requests return at once, so saving and scheduling go ahead before the user
     * answers; the time comes from timeText, so callers must set that text first.
     */
    public final void scheduleReminder() {
        // Request notification permission (API 33+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        4401);
            }
        }

        // Request exact-alarm permission (API 31+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // When exact alarms are not allowed, this opens the system screen for this package;
            // any failure to start it is swallowed and scheduling still proceeds.
            if (am != null && !am.canScheduleExactAlarms()) {
                try {
                    startActivity(new Intent(
                            Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                            Uri.parse("package:" + getPackageName())));
                } catch (Exception ignored) {
                }
            }
        }

        String time = timeText.getText().toString();
        SessionManager sm = SessionManager.getInstance();
        // Without a session nothing is saved, but the scheduler below still runs.
        if (sm != null) {
            sm.getTinyDB().putIntPref("daily_reminder_offset", dateOffset);
            sm.getTinyDB().putStringPref("daily_reminder_time", time);
            sm.getTinyDB().putBooleanPref("daily_reminder_enabled", true);
        }
        new ReminderScheduler(this, 8)
                .scheduleSecondaryReminder(time);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reminder);

        // ── Bind views ──
        dateText = findViewById(R.id.txtDate);
        timeText = findViewById(R.id.txtTime);

        // ── Back ──
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // ── Load stored values ──
        SessionManager sm = SessionManager.getInstance();
        dateOffset = sm != null ? sm.getTinyDB().prefs.getInt("daily_reminder_offset", 0) : 0;
        String storedTime = sm != null
                ? sm.getTinyDB().prefs.getString("daily_reminder_time", "10:00 AM")
                : "10:00 AM";
        // An empty stored string falls back to the default as well.
        if (storedTime == null || storedTime.isEmpty()) storedTime = "10:00 AM";

        // "9:30 PM" parses to hour 21, minute 30; if parsing fails, hour and minute keep their
        // previous values while the text still shows the stored string.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(timeFormat.parse(storedTime));
            hour   = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
        } catch (Exception ignored) {}

        // ── Set initial text ──
        String[] dateOptions = getResources().getStringArray(R.array.reminder_date_options);
        // An out-of-range offset only changes what is displayed; dateOffset itself stays as
        // loaded.
        dateText.setText(dateOffset >= 0 && dateOffset < dateOptions.length
                ? dateOptions[dateOffset] : dateOptions[0]);
        timeText.setText(storedTime);

        // ── Date picker ──
        findViewById(R.id.rowDate).setOnClickListener(v -> {
            String[] opts = getResources().getStringArray(R.array.reminder_date_options);
            // Caps the preselected item at the last option, e.g. offset 5 with 3 options checks
            // index 2.
            int checked = Math.min(dateOffset, opts.length - 1);
            new AlertDialog.Builder(this)
                    .setTitle("Select Date")
                    .setSingleChoiceItems(opts, checked, (dialog, which) -> {
                        dateOffset = which;
                        dateText.setText(opts[which]);
                        scheduleReminder();
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });

        // ── Time picker ──
        findViewById(R.id.rowTime).setOnClickListener(v -> {
            // The false flag gives a 12-hour picker, but h still arrives as 0–23.
            TimePickerDialog tpd = new TimePickerDialog(this, (view, h, m) -> {
                hour   = h;
                minute = m;
                // Only hour and minute matter, because the format prints no date.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                String formatted = timeFormat.format(cal.getTime());
                timeText.setText(formatted);
                scheduleReminder();
            }, hour, minute, false);
            tpd.setTitle("Select Time");
            tpd.show();
        });
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4401) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,
                        getString(R.string.daily_reminder_perm_needed),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
