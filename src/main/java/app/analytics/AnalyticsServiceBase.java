/*
 * Abstract base class that only declares that its subclasses implement the k2_2 interface.
 */
package app.analytics;

import app.dispatch2.k2_2;

public abstract class AnalyticsServiceBase implements k2_2 {
}
