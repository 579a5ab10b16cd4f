package app.dispatch2;

import android.app.Service;
import android.content.Context;

/**
 * The analytics measurement state that the library-side branches of the merged callback classes
 * (TaskRunner kind 0, CallbackDispatcher) act on. The app sends no analytics, so nothing creates
 * a live session: getInstance returns a session that is not enabled and has no app id.
 */
public final class AppMeasurementSession {
    public static AppMeasurementSession instance;

    public final AppEligibility eligibility = new AppEligibility();
    public final TriggerEvent triggerEvent = new TriggerEvent(this);
    public final SessionState sessionState = new SessionState();
    public final MeasurementLog measurementLog = new MeasurementLog();
    public final Object clock = new Object();
    public final BlurChangeListener.Config flags = new BlurChangeListener.Config();
    private final PageReadyTask serviceClient = new PageReadyTask();
    public String appId;

    public static synchronized AppMeasurementSession getInstance(Context context, Object options, Long initTime) {
        if (instance == null) {
            instance = new AppMeasurementSession();
        }
        return instance;
    }

    public static AppMeasurementSession getInstance(Service service, Object options, Long initTime) {
        return getInstance((Context) service, options, initTime);
    }

    /** Throws when a part was used before it was set up. */
    public static void ensureInitialized(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void bindEligibility(AppEligibility eligibility) {
        ensureInitialized(eligibility);
    }

    public static void registerTrigger(TriggerEvent triggerEvent) {
        ensureInitialized(triggerEvent);
    }

    public static void registerSession(SessionState sessionState) {
        ensureInitialized(sessionState);
    }

    public boolean isEnabled() {
        return false;
    }

    public SessionTracker sessionTracker() {
        return new SessionTracker();
    }

    public PageReadyTask serviceClient() {
        return serviceClient;
    }

    /** Notified when a new analytics session starts. */
    public static final class SessionTracker {
        public void onSessionStart() {
        }
    }

    /** Log of the measurement state; only errors are kept, in the Android log. */
    public static final class MeasurementLog {
        public final Channel errorChannel = new Channel("E");
        public final Channel infoChannel = new Channel("I");
        public final Channel debugChannel = new Channel("D");
        public final Channel verboseChannel = new Channel("V");

        public boolean isLoggable(int level) {
            return level >= android.util.Log.ERROR;
        }
    }

    /** One log level. */
    public static final class Channel {
        public final String level;

        public Channel(String level) {
            this.level = level;
        }

        public void log(String message) {
            if ("E".equals(level)) {
                android.util.Log.e("Measurement", message);
            }
        }

        public void logWith(Object value, String message) {
            log(message + ": " + value);
        }

        public void logWithValues(String message, Object first, Object second) {
            log(message + ": " + first + ", " + second);
        }

        public void warn(String message) {
            android.util.Log.w("Measurement", message);
        }
    }
}
