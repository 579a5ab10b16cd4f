package app.prefs;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * A queue of strings kept in one preference, stored as the items each followed by the separator.
 */
public final class PrefsQueue {
    public final Object prefs;
    public final Object key;
    public final Object separator;
    public final Object queue = new ArrayDeque<String>();

    public PrefsQueue(SharedPreferences prefs, String key, String separator) {
        this.prefs = prefs;
        this.key = key;
        this.separator = separator;
    }
}
