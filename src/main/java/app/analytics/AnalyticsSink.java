package app.analytics;

/**
 * Where remote-config personalization events would be logged; the app has no analytics, so no
 * sink is ever supplied.
 */
public interface AnalyticsSink {
}
