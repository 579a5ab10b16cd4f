/*
 * Handles a failed background-removal request: it closes the progress dialog and shows a long
 * toast on the erase dialog's context. The message carries the HTTP status when the server
 * answered, otherwise the error's own message, otherwise a generic text.
 */
package app.erase;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.svg.ToastUtils;

public final class RemoveBgErrorListener implements Response.ErrorListener
{
    public final EraseBitmapDialog dialog;
    public final ProgressDialog progress;

    public RemoveBgErrorListener(EraseBitmapDialog dialog, ProgressDialog progressDialog) {

        this.dialog = dialog;
        this.progress = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        VolleyError volleyError2 = volleyError;
        ProgressDialog progressDialog = this.progress;
        String str;
        // Dismissed first, so the spinner goes away on every error path before the toast appears.
        progressDialog.dismiss();
        NetworkResponse networkResponse = volleyError2.networkResponse;
        // A response exists when the server replied with an error status, e.g. 500 gives "Failed
        // to remove background (Error 500)".
        if (networkResponse != null) {
            StringBuilder StrungBuilder = new StringBuilder("Failed to remove background (Error ");
            StrungBuilder.append(networkResponse.statusCode);
            StrungBuilder.append(")");
            str = StrungBuilder.toString();
            try {
                new String(volleyError2.networkResponse.data, "UTF-8");
            } catch (Exception e) {
            }
        } else {
            String message = volleyError2.getMessage();
            if (message != null) {
                str = message;
            } else {
                str = "Failed to remove background";
            }
        }
        ToastUtils.showToast(this.dialog.requireContext(), str, Toast.LENGTH_LONG);
    }
}
