/*
 * Gives fragments one shared, non-cancelable spinner dialog that says please wait, tied to the
 * activity the fragment is attached to. showDialog builds the dialog on first use and afterwards
 * only re-shows it. dismissDialog hides it if it is showing. onDetach drops both references, so
 * the next attach builds a fresh dialog for the new activity.
 */
package com.talnedor.birthdayinvitation.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.res.StringIds;
import app.res.StyleIds;

import app.svg.DialogUtils;

public class ProgressFragment extends Fragment {

    public ProgressDialog progressDialog;
    public Activity activity;

    public final void  dismissDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    public final void showDialog() {
        try {
            // Both checks must pass, since the dialog needs a live activity and getString needs
            // the fragment to be added; otherwise the call does nothing.
            if (DialogUtils.isContextUsable(activity)) {
                if (isAdded()) {
                    if (progressDialog == null) {
                        String str = getString(StringIds.please_wait);
                        progressDialog = new ProgressDialog(activity,StyleIds.RoundedProgressDialog);
                        progressDialog.setMessage(str);
                        // Style 0 is ProgressDialog.STYLE_SPINNER.
                        progressDialog.setProgressStyle(0);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } else if (!progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(StringIds.please_wait));
                        progressDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        progressDialog = null;
    }
}
