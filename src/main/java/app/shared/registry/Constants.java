/*
 * Holds two static instances, a JsonConverter and an ApplicationInfo2, each created once at class
 * initialization.
 */
package app.shared.registry;

import dispatch.JsonConverter;

import appinfo.ApplicationInfo2;

public abstract class Constants {
    public static final JsonConverter sharedPool =
            new JsonConverter(1);
    public static final ApplicationInfo2 sharedBuffer =
            new ApplicationInfo2(13);
}
