/*
 * Click listener whose target is stored under a general listener type and cast according to kind.
 * Kind 0 is the feedback dialog's OK button, kind 1 is its Cancel button, and any other kind
 * closes a card watermark on the EditorActivity that hosts an EditorPageFragment.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;
import android.widget.Toast;

import app.res.StringIds;
import app.svg.ToastUtils;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final View.OnCreateContextMenuListener target;

    public ViewClickHandler(View.OnCreateContextMenuListener onCreateContextMenuListener, int n) {
        this.kind = n;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View object) {
        int n = this.kind;
        if (n != 0) {
            if (n == 1) {
                FeedbackDialog dialog = (FeedbackDialog)this.target;
                dialog.dismiss();
                return;
            }
            EditorPageFragment fragment = (EditorPageFragment)this.target;
            // The instanceof check skips the call when the fragment has no activity (getActivity()
            // returns null) or is hosted by a different activity.
            if (fragment.getActivity() instanceof EditorActivity) {
                ((EditorActivity)fragment.getActivity()).onCardWatermarkClosePublic();
            }
            return;
        }
        FeedbackDialog dialog = (FeedbackDialog)this.target;
        String text = dialog.contentInput.getText() != null ? dialog.contentInput.getText().toString() : "";
        // A message of 15 characters or fewer gets a toast and the dialog stays open. At 16 or
        // more the email is attempted, and the dialog is dismissed even if sendFeedbackEmail
        // throws, in which case an error toast is shown instead.
        if (text.length() > 15) {
            try {
                dialog.sendFeedbackEmail();
            }
            catch (Exception exception) {
                ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(StringIds.email_load_error), Toast.LENGTH_SHORT);
            }
            dialog.dismiss();
            return;
        }
        ToastUtils.showToast(dialog.getContext(), "Message below required length!", Toast.LENGTH_SHORT);
    }
}
