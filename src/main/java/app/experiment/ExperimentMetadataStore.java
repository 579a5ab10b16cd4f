package app.experiment;

import android.content.SharedPreferences;

/** The last experiment fetch's status and time, kept in prefs under lock. */
public final class ExperimentMetadataStore {
    public final Object lock = new Object();
    public SharedPreferences prefs;
}
