/*
 * Opens a URI with a view intent, and does nothing when no installed app can handle it.
 */
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Ads utilities. */
public final class zzs {
    /** Opens uri in the browser. */
    public static void zzU(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A context that is not an Activity has no task to start into, so a new task is requested.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
