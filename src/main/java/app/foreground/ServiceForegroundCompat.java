package app.foreground;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;


import androidx.work.Logger;

/**
 * Enters the foreground with an explicit service type. If the platform refuses, the service keeps
 * running in the background and the caller is not told.
 */
public abstract class ServiceForegroundCompat {
    public static void startForegroundCompat(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        try {
            service.startForeground(notificationId, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException e) {
            // The service may not enter the foreground right now; the failure is swallowed.
            Logger logger = Logger.get();
            logger.getClass();
        }
    }
}
