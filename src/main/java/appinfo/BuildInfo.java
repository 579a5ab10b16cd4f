package appinfo;

/** The app's build: its version code and the version name shown to users. */
public final class BuildInfo {
    public final String buildVersion;
    public final String displayVersion;

    public BuildInfo(String buildVersion, String displayVersion) {
        this.buildVersion = buildVersion;
        this.displayVersion = displayVersion;
    }
}
