package ec;

import android.content.Context;

/**
 * The Firebase app as the crash-collection setting reads it: a is its context, a() checks it is
 * still usable and g() is its data-collection default.
 */
public final class CrashCollectionApp {
    public final Context a;
    public boolean dataCollectionDefaultEnabled = true;

    public CrashCollectionApp(Context context) {
        this.a = context;
    }

    /** Nothing deletes this app, so it is always usable. */
    public void a() {
    }

    public boolean g() {
        return dataCollectionDefaultEnabled;
    }
}
