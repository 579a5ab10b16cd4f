package config;

/** The app's shared configuration object, made once on first use. */
public final class AppConfig {
    public static AppConfig instance;

    public final int kind;

    public AppConfig(int kind) {
        this.kind = kind;
    }
}
