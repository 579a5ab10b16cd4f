package app.dispatch2;

/** The measurement service as trigger registration uses it: its flags and its app identity. */
public final class BlurChangeListener {
    public final Config config;
    private final Identity identity;

    public BlurChangeListener(Config config, Identity identity) {
        this.config = config;
        this.identity = identity;
    }

    public Identity identity() {
        return identity;
    }

    /**
     * The flags switched on for this app; nothing is switched on by default. identity is the app
     * the flags are read for.
     */
    public static final class Config {
        public final java.util.Set<Object> enabled = new java.util.HashSet<>();
        public Identity identity;

        public boolean isEnabled(String appId, Object flag) {
            return enabled.contains(flag);
        }

        /** The app declares no measurement service, so it never runs in that service's process. */
        public boolean isServiceProcess() {
            return false;
        }
    }

    /** The app the measurements are for. */
    public static final class Identity {
        private final String appId;

        public Identity(String appId) {
            this.appId = appId;
        }

        public String appId() {
            return appId;
        }
    }
}
