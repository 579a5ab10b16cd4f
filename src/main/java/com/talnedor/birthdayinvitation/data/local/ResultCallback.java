package com.talnedor.birthdayinvitation.data.local;

/** Callback used to hand results of data operations back to the caller. */
public interface ResultCallback {

    void onSuccess(Object result);

    /**
     * Errors are ignored unless an implementation overrides this.
     */
    default void onError(String message) { /* no-op default */ }

    /** Progress of a long import, 0..100 with a status line; callers that show none ignore it. */
    default void showStatus(int percent, String status) { }
}
