package inject;

import android.os.Bundle;

/** Takes an analytics event to log. */
public interface AnalyticsListener {
    void logEvent(Bundle bundle);
}
