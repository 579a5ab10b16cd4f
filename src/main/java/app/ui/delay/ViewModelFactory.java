package app.ui.delay;

import android.app.Application;

/**
 * Builds the consent component's objects for one application.
 */
public final class ViewModelFactory {
    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }
}
