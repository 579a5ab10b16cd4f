package core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** One named app instance of the push and config services, with the app id it is registered under. */
public final class AppInstance {
    private final String name;
    private final String appId;

    public AppInstance(String name, String appId) {
        this.name = name;
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    /** The prefix of this instance's stored keys: name and app id, each in URL-safe Base64, joined by '+'. */
    public String getPersistenceKey() {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), flags) + "+"
                + Base64.encodeToString(appId.getBytes(StandardCharsets.UTF_8), flags);
    }
}
