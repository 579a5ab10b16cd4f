/*
 * Thin static wrappers around Android notification-channel calls, so callers can create a channel
 * at default importance, point a notification builder at a channel id, and turn on vibration for a
 * channel.
 */
package app.birthday.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannelHelper {
    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setChannelId(Notification.Builder builder, String id) {
        builder.setChannelId(id);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}
