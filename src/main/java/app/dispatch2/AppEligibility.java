package app.dispatch2;

/**
 * Whether this install may send measurement triggers; status 1 means eligible. The app sends none,
 * so the status stays 0.
 */
public final class AppEligibility {
    public int status;

    public void refresh() {
    }

    public int getStatus() {
        return status;
    }
}
