package app.logo.download;

/**
 * Callback interface for save-template completion.
 * {@link #onSuccess(int)} is called with the post id after the server confirms the save.
 * {@link #onFailure(String)} is called with an error message.
 */
public interface SaveCallback {
    /**
     * Receives params.postId as it was sent, not an id read from the response.
     */
    void onSuccess(int postId);
    void onFailure(String message);
}
