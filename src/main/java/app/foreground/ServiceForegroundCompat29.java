package app.foreground;

import android.app.Notification;
import android.app.Service;

/**
 * Enters the foreground with a service type on API 29 and 30, where the platform cannot refuse it.
 */
public final class ServiceForegroundCompat29 {
    public static void startForegroundCompat(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        service.startForeground(notificationId, notification, foregroundServiceType);
    }
}
