package app.ui;

/**
 * Told the outcome code once a view has been dealt with (0 when it was hidden or already gone).
 */
public interface ViewCallback {
    void onResult(int result);
}
