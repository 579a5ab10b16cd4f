/*
 * Volley success listener for the save POST: it closes the saving dialog, parses the body as JSON
 * and reports to the optional SaveCallback, passing the post id it was built with rather than one
 * read from the response.
 */
package app.logo.download;

import android.app.ProgressDialog;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles the server response for a save request. */
public final class SaveResponseListener implements Listener {
    public final ProgressDialog progressDialog;
    public final TemplateParams params;
    public final SaveCallback callback;

    public SaveResponseListener(ProgressDialog pd, TemplateParams params, SaveCallback callback) {
        this.progressDialog = pd;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        // The cast assumes a string body; the dialog is dismissed before parsing so it closes on
        // every outcome, including a malformed body.
        String resp = (String) response;
        progressDialog.dismiss();
        int postId = params.postId;
        try {
            JSONObject json = new JSONObject(resp);
            String err = json.optString("error", "0");
            String msg = json.optString("message", "Unknown response");
            // Success is signalled by error equal to "1"; a missing error key defaults to "0" and
            // takes the failure branch with the server message, or "Unknown response" if none.
            if ("1".equals(err)) {
                if (callback != null) callback.onSuccess(postId);
            } else {
                if (callback != null) callback.onFailure(msg);
            }
        } catch (JSONException e) {
            if (callback != null) callback.onFailure("Invalid server response");
        }
    }
}
