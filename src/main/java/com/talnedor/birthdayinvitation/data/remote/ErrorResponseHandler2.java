package com.talnedor.birthdayinvitation.data.remote;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.logo.download.SaveCallback;

/**
 * Error side of a template save (kind 1): closes the progress dialog and reports the failure,
 * with the server's message when there is one.
 */
public final class ErrorResponseHandler2 implements Response.ErrorListener {
    public final ProgressDialog progressDialog;
    public final int kind;
    public final SaveCallback callback;

    public ErrorResponseHandler2(ProgressDialog progressDialog, int kind, SaveCallback callback) {
        this.progressDialog = progressDialog;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        if (callback != null) {
            callback.onFailure(EventApi.parseError(error));
        }
    }
}
