package services;

import android.app.Application;

/** A consent service bound to the application. */
public final class ApplicationService {
    public final Application application;

    public ApplicationService(Application application) {
        this.application = application;
    }
}
