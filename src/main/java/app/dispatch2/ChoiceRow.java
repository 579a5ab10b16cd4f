package app.dispatch2;

/**
 * Flags of the measurement service that trigger registration, backgrounding and the upload setup
 * check.
 */
public final class ChoiceRow {
    public static final String registerTriggerFlag = "measurement.register_trigger";
    public static final String classifyErrorsFlag = "measurement.classify_trigger_errors";
    public static final String endSessionFirst = "measurement.end_session_before_stop";
    public static final String notifyServiceOnBackground = "measurement.notify_service_on_background";
    /** Age in milliseconds beyond which stored trigger URIs are deleted; 0 turns that off. */
    public static final Flag staleTriggerUriAge = new Flag(86400000L);

    /** A flag with a value; nothing overrides it, so every app reads its default. */
    public static final class Flag {
        private final Object defaultValue;

        public Flag(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Object get(String appId) {
            return defaultValue;
        }
    }
}
