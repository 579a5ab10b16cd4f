package services;

/** The default settings for bound consent services. */
public final class ServiceDefaults {
    public static final ServiceConfig config = new ServiceConfig();
}
