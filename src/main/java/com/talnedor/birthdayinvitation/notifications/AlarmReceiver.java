/*
 * Runs the reminder check in three steps. First, onReceive holds the broadcast open with goAsync,
 * posts an event list request and hands the code and pending result to PngRowWriter. Next,
 * handleResult turns the stored offset option into a target day, calls notifyEvent for each
 * matching event and sets the next alarm. Last, notifyEvent builds one notification per event.
 * handleResult is static and takes the receiver as a parameter so it can reach notifyEvent.
 */
package com.talnedor.birthdayinvitation.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.birthday.support.NotificationChannelHelper;
import app.birthday.support.PngRowWriter;
import app.config.ReminderScheduler;
import app.res.DrawableIds;
import app.res.StringIds;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.onboarding.BootstrapActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Target of the reminder alarms set by ReminderScheduler (extra "code": 333 the main reminder,
 * 334 the daily reminder). Loads the user's events and notifies about each one that falls on the
 * day chosen in DailyReminderActivity, then sets the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /** Days before the event for each entry of R.array.reminder_date_options. */
    public static final int[] OFFSET_DAYS = {0, 1, 2, 7};

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra falls back to 333, so the alarm is then treated as the main reminder.
        int code = intent.getIntExtra("code", 333);
        // The broadcast stays alive until PngRowWriter finishes it after the reply or an error.
        PendingResult pendingResult = goAsync();
        EventApi.post(context, null, "v1/events/list", EventApi.newRequestBody(context),
                new EventResponseParser(1), new PngRowWriter(this, context, code, pendingResult));
    }

    /**
     * events is a raw list and each item is cast to EventModel, so an item of another type throws
     * ClassCastException; a null list sends no notifications but the next alarm is still set.
     */
    public static void handleResult(AlarmReceiver receiver, Context context, List events, int code) {
        SessionManager sm = SessionManager.getInstance(context);
        int option = sm.getTinyDB().prefs.getInt("daily_reminder_offset", 0);
        // The stored option is clamped to valid indices: option 5 becomes 3, giving 7 days, and
        // option -1 becomes 0, giving today.
        int days = OFFSET_DAYS[Math.max(0, Math.min(option, OFFSET_DAYS.length - 1))];
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_YEAR, days);
        // Locale.US keeps the digits ASCII so the text can be compared with eventDate, and
        // startsWith also matches dates that carry a time after the day.
        String targetDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(target.getTime());
        if (events != null) {
            for (Object item : events) {
                EventModel event = (EventModel) item;
                if (event.eventDate != null && event.eventDate.startsWith(targetDate)) {
                    receiver.notifyEvent(context, event, days);
                }
            }
        }
        // Set the next alarm: the daily reminder repeats at the stored time, the main one follows
        // its own schedule.
        ReminderScheduler scheduler = new ReminderScheduler(context, 8);
        // Only 334 repeats at the stored time, which defaults to "10:00 AM"; every other code,
        // including the 333 default, goes through rescheduleReminder.
        if (code == 334) {
            scheduler.scheduleSecondaryReminder(sm.getTinyDB().prefs.getString("daily_reminder_time", "10:00 AM"));
        } else {
            scheduler.rescheduleReminder();
        }
    }

    public void notifyEvent(Context context, EventModel event, int days) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        String text;
        // Offsets 0 and 1 have their own wording, while 2 and 7 use the counted form, which also
        // receives the day count.
        if (days == 0) {
            text = context.getString(StringIds.reminder_notif_today, event.name);
        } else if (days == 1) {
            text = context.getString(StringIds.reminder_notif_tomorrow, event.name);
        } else {
            text = context.getString(StringIds.reminder_notif_in_days, event.name, days);
        }
        Intent open = new Intent(context, BootstrapActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The event id as request code gives each event its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes an existing one for the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) event.id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(DrawableIds.ic_notification)
                .setContentTitle(context.getString(StringIds.reminder_notif_title))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Notification channels exist only from Android O on, so the channel is created and
        // assigned only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(StringIds.default_notification_channel_id);
            manager.createNotificationChannel(NotificationChannelHelper.createChannel(channelId,
                    context.getString(StringIds.settings_daily_reminders)));
            NotificationChannelHelper.setChannelId(builder, channelId);
        }
        // Because the event id is reused, a later reminder for the same event replaces the earlier
        // notification instead of stacking.
        manager.notify((int) event.id, builder.build());
    }
}
