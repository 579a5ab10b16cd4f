package delay;

import android.app.Application;

/** The consent state kept for the application under the given settings. */
public final class ConsentStore {
    public final Application application;
    public final ConsentConfig config;

    public ConsentStore(Application application, ConsentConfig config) {
        this.application = application;
        this.config = config;
    }
}
