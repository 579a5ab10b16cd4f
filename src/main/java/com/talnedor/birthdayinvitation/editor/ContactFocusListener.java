/*
 * Focus listener for the feedback dialog's message field: on gaining focus it sets the dialog
 * window's soft input mode to 5, Android's stateAlwaysVisible, so the keyboard is shown.
 */
package com.talnedor.birthdayinvitation.editor;

import android.app.Dialog;
import android.view.View;

public final class ContactFocusListener implements View.OnFocusChangeListener {
    public final FeedbackDialog dialog;

    public ContactFocusListener(FeedbackDialog feedbackDialog) {
        this.dialog = feedbackDialog;
    }

    @Override
    public final void onFocusChange(View object, boolean bl) {
        Dialog dialog = this.dialog;
        if (bl) {
            dialog.getWindow().setSoftInputMode(5);
            return;
        }
        dialog.getClass();
    }
}
