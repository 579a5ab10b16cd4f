package app.billing;

/**
 * Called when a guest add/edit step has finished, so the owner reloads its guest list.
 */
public interface ActivityAction {
    void onComplete();
}
