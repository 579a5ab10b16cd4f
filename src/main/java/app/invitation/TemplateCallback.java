package app.invitation;

/**
 * Callback for template load state changes.
 */
public interface TemplateCallback {
    /**
     * When a callback is set, openTemplate calls this instead of showing its own loading dialog.
     */
    void onStarted();
    void onReady();
    void onError(String message);
}
