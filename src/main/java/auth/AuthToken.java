package auth;

/** An installation's auth token, sent with requests to the config service. */
public final class AuthToken {
    public final String token;

    public AuthToken(String token) {
        this.token = token;
    }
}
