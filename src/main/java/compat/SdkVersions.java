package compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

/** Versions of the platform's updatable parts. */
public final class SdkVersions {
    private SdkVersions() {}

    /** The SDK extension version of Android 11 (R); 0 before Android 11. */
    public static int extensionVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) : 0;
    }
}
