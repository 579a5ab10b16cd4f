// Stand-in for the OneSignal SDK (not served): push messaging is off; the calls the app makes do nothing.
package com.onesignal.inAppMessages.internal;

import android.content.DialogInterface;

import java.util.List;

public final class InAppMessagesManager {
    /** A click in an in-app message dialog; without the SDK no message is ever shown. */
    public static void a(InAppMessagesManager manager, InAppMessage message, List list, DialogInterface dialog, int which) {}
}
