package app.dispatch;

/** WebView features the web message listener asks about. */
public final class WebFeatures {
    public static final Feature arrayBufferMessages = new Feature("WEB_MESSAGE_ARRAY_BUFFER");

    /** One feature; supported only when the WebView reports it, which none here does. */
    public static final class Feature {
        public final String name;
        public boolean supported;

        public Feature(String name) {
            this.name = name;
        }

        public boolean isSupported() {
            return supported;
        }
    }
}
