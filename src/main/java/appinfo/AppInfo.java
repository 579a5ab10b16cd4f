package appinfo;

/** The app as the crash-report settings request names it: its app id and build. */
public final class AppInfo {
    public final String appId;
    public final BuildInfo buildInfo;

    public AppInfo(String appId, BuildInfo buildInfo) {
        this.appId = appId;
        this.buildInfo = buildInfo;
    }
}
