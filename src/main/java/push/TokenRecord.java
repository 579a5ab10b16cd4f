package push;

/** A stored push token with the app version and time it was stored under; VERSION is the record format. */
public final class TokenRecord {
    public static final int VERSION = 1;

    public final String token;
    public final String appVersion;
    public final long timestamp;

    public TokenRecord(String token, String appVersion, long timestamp) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }
}
