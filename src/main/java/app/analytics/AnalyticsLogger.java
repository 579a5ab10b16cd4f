package app.analytics;

import android.os.Bundle;

/**
 * An analytics sink that logs named events with their parameters.
 */
public interface AnalyticsLogger extends AnalyticsSink {
    void logEvent(String origin, Bundle params, String name);
}
