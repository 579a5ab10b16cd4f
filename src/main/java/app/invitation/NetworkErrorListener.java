/*
 * Handles Volley errors for a template request: it ignores them once the activity is going away,
 * turns a timeout into a ProgressNotifier posted to the presenter's main handler, and reports
 * anything else as "Network error".
 */
package app.invitation;

import android.app.Activity;

import app.logo.download.ProgressNotifier;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class NetworkErrorListener implements Response.ErrorListener {
    public final TemplateEditorHelper presenter;
    public final int retries;
    public final int jsonId;
    public final int variantId;

    /**
     * The retries field takes the variantId argument, and the variantId field takes depth.
     */
    public NetworkErrorListener(TemplateEditorHelper presenter, String label,
                                int variantId, int jsonId, int depth) {
        this.presenter = presenter;
        this.retries = variantId;
        this.jsonId = jsonId;
        this.variantId = depth;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        TemplateEditorHelper presenter = this.presenter;
        Activity activity = presenter.activity;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // Only a TimeoutError with retries 0 is handed on; a timeout with any other retries value
        // shows the network error. The new request tag is the current time in milliseconds.
        if (error instanceof TimeoutError && retries == 0) {
            String requestTag = String.valueOf(System.currentTimeMillis());
            presenter.mainHandler.post(new ProgressNotifier(
                    presenter, this.jsonId, this.variantId, requestTag, 1));
        } else {
            presenter.showError("Network error");
        }
    }
}
