package app.dispatch2;

import android.os.Bundle;

/**
 * Receives a measurement event: its name, parameters and the package that logged it.
 */
public interface ConsentObserver {
    void logEvent(String name, Bundle params, String callerPackage);
}
